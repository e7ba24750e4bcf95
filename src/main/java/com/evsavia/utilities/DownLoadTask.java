package com.evsavia.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evsavia.config.ApplicationLoaders;
import com.evsavia.data.datasource.DoctorDataSource;
import com.evsavia.routing.LocationDataSource;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Syncs each database in DB_NAMES, then, unless one failed or the task was cancelled, fetches the
 * regions JSON, and clears caches if any database was replaced.
 */
public class DownLoadTask extends AsyncTask<String, Integer, String> 
	{
		protected Activity 		activity = null;
		protected ProgressDialog 	progressDialog;
		protected String progressMessage = "";
		protected boolean hadError = false;
		// did we need to download any new updated databases
		protected boolean hadUpdates = false;
		
		private static final Logger logger = LoggerFactory.getLogger(DownLoadTask.class);
		private static final int numDBs = 2;
		private static final int numRouteMaps = 5;
		
	    private final DoctorDataSource doctorDataSource;
		private final String REGIONS_URL;
	    private final ApplicationLoaders loaders;
	    private String VERSION_URL;
        private final String[] DB_NAMES;
	    
	    public DownLoadTask(Activity act, String[] DB_NAMES, String VERSION_URL, ApplicationLoaders loaders, String REGIONS_URL, DoctorDataSource doctorDataSource)
	        {
				this.doctorDataSource = doctorDataSource;
				
	    		this.REGIONS_URL = REGIONS_URL;
	    		this.loaders = loaders;

	    		this.VERSION_URL = VERSION_URL;
	    		this.DB_NAMES = DB_NAMES;
	    		activity = act;
	        }
		
	    /**
	     * Displays spinner while we check versions for updates
	     */
		protected void downloadProgressDialog()
			{
				progressDialog = new ProgressDialog(activity);
				progressDialog.setMessage(this.progressMessage);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.show();
			}

        @Override
        protected String doInBackground(String... sUrl) 
        {
        	logger.debug("downloading databases");
        	hadUpdates = false;
        	// sUrl[0] is the base URL; each database name is appended with no separator.
        	String baseUrl = sUrl[0];
        	
			for (int ii = 0; ii < DB_NAMES.length; ii ++)
				{
	            	// Stops end the loop, not the task: a database already replaced still needs the
	            	// reset below.
	            	if (isCancelled())
	            		break;
					String cDBName = DB_NAMES[ii];
					String cDBURL = baseUrl + cDBName;
					logger.debug("syncing " + cDBURL);
					// The first failed sync ends the loop. The remaining databases and the regions
					// fetch are skipped, but caches are still reset if an earlier database was
					// replaced.
					boolean synced = DatabaseDownloader.syncDatabaseFile(activity, cDBName, cDBURL, VERSION_URL);
					if (!synced)
						{
							this.hadError = true;
							logger.debug("had error");
							break;
						}
					if (DatabaseDownloader.gotNewDatabase())
						{
							this.hadUpdates = true;
							logger.debug("had updates");
						}
					// update spinner
	                int percent = (int) (((float)(ii+1)/((float)numDBs+numRouteMaps))*100);
	                publishProgress(percent);   
				}

			
			// The result is ignored, so a regions failure does not set hadError.
			if (!hadError && !isCancelled())
				downloadRegions();
			if (hadUpdates)
				{
					logger.debug("  hadUpdates = TRUE - resetting...");
                    // These resets run on the background thread, after all databases have been
                    // swapped.
                    loaders.getClearAllCacheCallback().call(null);
                    doctorDataSource.reset();
                    LocationDataSource.getInstance(activity).reset();
				}
			
			return null;
			
        }

		protected boolean downloadRegions()
			{
				boolean	retVal = false;
				logger.debug("Initializing regions data...");
		        logger.debug("  Fetching online regions JSON...");
		        
		        HttpClient httpClient = SharedHttpClient.getInstance();
				String url = REGIONS_URL ;
				logger.debug("  URL: " + url);
				
				HttpGet request = new HttpGet(url);
				String jsonStr;
		        try
					{
						HttpResponse	response = httpClient.execute(request);
						HttpEntity		entity = response.getEntity();
						jsonStr = EntityUtils.toString(entity);

				    	// Parse to JSON object
				    	if (jsonStr != null)
				    		{
				    			JSONObject tempJson = new JSONObject(jsonStr);
				    			// status check
				    			String status = tempJson.getString("Status");
				    			// Status is compared as the string "100". On any other value,
				    			// regionsJson keeps its previous content.
				    			if (!status.equals("100"))
				    				{
		    							logger.error("Bad Status field in regions JSON - " + status);
				    				}
				    			else
				    				{
				    					RegionsStaticJSON.regionsJson = tempJson;
				    					
				    					retVal = true;
				    				}			    			
				    		}
					} 
		        catch (Exception e) 
					{
		        		logger.error("Exception during regions download - " + e.getMessage());
					}
				
				return retVal;
			}
		
		/**
		 * Updating the progress bar
		 */
        @Override
        protected void onProgressUpdate(Integer... values) {
            // setting progress percentage
        	progressDialog.setMessage(progressMessage);
        	// progressDialog must have been created by downloadProgressDialog before progress is
        	// published.
        	progressDialog.setProgress(values[0]);
        }
	}
