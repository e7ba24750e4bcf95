package com.zenbevex.peacehealth.bellingham.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.zenbevex.peacehealth.bellingham.DoctorDataSource;
import com.zenbevex.peacehealth.bellingham.Globals;
import com.zenbevex.peacehealth.bellingham.LocationDataSource;
import com.zenbevex.peacehealth.bellingham.lazyload.FileCache;
import com.evsavia.utilities.RegionsStaticJSON;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

// Class that performs the data syncing. Each database file is synced against the server,
// then, unless one failed or the task was cancelled, the regions JSON is downloaded. If any
// database was updated, the cached data is reset, even when the sync stopped early.
public class DownLoadTask extends AsyncTask<String, Integer, String> 
{

	private static final int numRouteMaps = 5;
	private static final int numDBs = 2;

	protected Activity activity = null;	

	protected String progressMessage = "";
	protected ProgressDialog progressDialog;

	protected boolean hadError = false;
	protected boolean hadUpdates = false;

	//////////////////////////////////////////////////////////////////////////////

	// constructor

	public DownLoadTask(Activity act)
	{
		activity = act;
	}

	//////////////////////////////////////////////////////////////////////////////

	// display the download progress dialog box

	protected void downloadProgressDialog()
	{
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(progressMessage);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();			
	}

	//////////////////////////////////////////////////////////////////////////////

	// sync the database files in the background; params[0] is the base URL of the files

	@Override
	protected String doInBackground(String... params) 
	{
		hadUpdates = false;
		String baseUrl = params[0];	

		for (int cnt = 0; cnt < Globals.DB_NAMES.length; ++cnt) 
		{	
			// Stops end the loop, not the task: a database already replaced still needs the
			// reset below.
			if (isCancelled())
				break;

			String url = baseUrl + Globals.DB_NAMES[cnt];
			if ( DatabaseDownloader.syncDatabaseFile(activity, Globals.DB_NAMES[cnt], url) == false ) 
			{
				hadError = true;
				break;
			}

			if (DatabaseDownloader.gotNewDatabase())
				hadUpdates = true;

			int progressAmt = (int)((float)(cnt+1) / (numDBs + numRouteMaps) * 100);
			publishProgress(progressAmt);				
		}

		if (!hadError && !isCancelled())
			downloadRegions();

		if (hadUpdates) 
		{
			Log.d("Zenbevex", "  hadUpdates = TRUE - resetting...");

			FileCache fileCache = new FileCache(activity);
			fileCache.clear();

			DoctorDataSource.getInstance(activity).reset();
			DoctorDataSource.getInstance(activity).unitTests();

			LocationDataSource.getInstance(activity).reset();
		}

		return null;
	}	

	//////////////////////////////////////////////////////////////////////////////

	// update the progress dialog box

	@Override
	protected void onProgressUpdate(Integer... progress) 
	{		
		progressDialog.setMessage(progressMessage);
		progressDialog.setProgress(progress[0]);
	}

	/////////////////////////////////////////////////////////////////////////////

	// Download the regions JSON and store it in Globals.regionsJson and RegionsStaticJSON.regionsJson.
	// Returns true if the JSON was fetched and had a good status.

	protected boolean downloadRegions()
	{
		boolean success = false;

		Log.d("Zenbevex", "Initializing regions data...");

		Log.d("Zenbevex", "  Fetching online regions JSON...");
		HttpClient httpClient = SharedHttpClient.getInstance();
		String url = "http://websvc.example/apps/clinic/v2/Regions.php";
		Log.d("Zenbevex", "  URL: " + url);
		HttpGet getRequest = new HttpGet(url);		
		try 
		{
			HttpResponse response = httpClient.execute(getRequest);
			HttpEntity httpEntity = response.getEntity();
			String json = EntityUtils.toString(httpEntity);
			if (json != null) 
			{	
				JSONObject jObj = new JSONObject(json);
				String status = jObj.getString("Status");
				if (status.equals("100") == false)
					Log.e("Zenbevex", "Bad Status field in regions JSON - " + status);

				else
				{	
					success = true;

					Globals.regionsJson = jObj;
					RegionsStaticJSON.regionsJson = jObj;
				}
			}

		} 
		catch (Exception e) 
		{
			Log.e("Zenbevex", "Exception during regions download - " + e.getMessage());;
		}

		return success;
	}

	/////////////////////////////////////////////////////////////////////////////
}
