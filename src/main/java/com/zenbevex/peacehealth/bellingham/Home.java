package com.zenbevex.peacehealth.bellingham;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.zenbevex.peacehealth.bellingham.Data.UserPreferences;
import com.zenbevex.peacehealth.bellingham.activities.ChooseRouteActivity;
import com.zenbevex.peacehealth.bellingham.erwait.ERWaitActivity;
import com.evsavia.utilities.DownloadUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Home extends MenuActivity {
    // -------------------------- class private members --------------------------
    private UpdateTask updater = null;

	// -------------------------- protected methods --------------------------
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
	}
	
	public void mainHandler(View target) {
		Intent intent;
    	int viewId = target.getId();
    	
    	// dispatch to the activity or web page belonging to the pressed button.
    	switch(viewId) {
        	case R.id.mainDirectionsButton:
        		intent = new Intent(this, ChooseRouteActivity.class); 
        		this.startActivity(intent);
        		break;
        	case R.id.mainPlacesButton:
        		intent = new Intent(this, GenericListActivity.class); 
        		intent.putExtra("ActivityName", "FindBldgs");
        		this.startActivity(intent);
        		break;
        	case R.id.mainDoctorsButton:
        		intent = new Intent(this, GenericListActivity.class); 
        		intent.putExtra("ActivityName", "DoctorDir");
        		this.startActivity(intent);
        		break;
        	case R.id.mainDepartmentsButton:
        		intent = new Intent(this, ServicesActivity.class); 
        		this.startActivity(intent);
        		break;
        	case R.id.mainDonateButton:
        		launchUrl("http://www.hospital.example/foundation/Pages/Foundations.aspx");
        		break;
        	case R.id.mainEmergencyButton:
        		intent = new Intent(this, ERWaitActivity.class); 
        		this.startActivity(intent);
        		break;
        	case R.id.mainSmarTrakButton:
        		this.launchSmarTrack();
        		break;
        	case R.id.mainConnectionButton:
        		this.launchUrl("https://my.hospital.example");
        		break;
        	case R.id.mainMapsButton:
        		// show the page with the map data stored in our database.
        		this.launchUrl("http://websvc.vendor.example/apps/hospital/"+Globals.DATA_VERSION+"Locations.php");
        		break;
        	default:
        		break;
    	}	
	}

	// -------------------------- private routines --------------------------

	/**
	 * build the smartrak url from the regions data and the current hospital, and launch it.
	 */
	private void launchSmarTrack() {
		if (Globals.regionsJson == null) {
			this.noNetworkDialog();
		}
		else {
			int hospitalId = UserPreferences.getInstance(this).getHospitalId();
			try {
				String url = Globals.regionsJson.getString("SmarTrackURL");
				JSONObject hospital = UserPreferences.getHospitalJSON(hospitalId);
				if (hospital.has("SmarTrack")) {
					url += hospital.getString("SmarTrack");
				}
				launchUrl(url);
			} catch (JSONException e) {
				Log.e(Globals.TAG, "Error parsing regions JSON data - "+e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	private void launchUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		this.startActivity(intent);
	}
	
	/**
	 * shows a dialog asking the user to relaunch, used when no regions data is available.
	 */
	private void noNetworkDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String mesg = getString(R.string.relaunchMesg);
		
		builder.setMessage(mesg);
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog .dismiss();
			}}
		);
			
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * part of android activity lifecycle: during onPause(), it is appropriate to cancel any on going
	 * asynchronous map update task.  if one is running.
	 */
	@Override
	protected void onPause() {
		if (this.updater != null && this.updater.getStatus() == AsyncTask.Status.RUNNING) {
			Log.d(Globals.TAG, "Cancelling downloader task...");
			this.updater.cancel(true);
			// Today's update didn't happen, so checkForUpdates runs it again on resume.
			getSharedPreferences(Globals.TAG, MODE_PRIVATE).edit().remove("LastUpdateDate").commit();
		}
		super.onPause();
	}
	
	/*
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
        this.checkForUpdates();
	}

	/**
	 * A shared preference is used to keep track of the last date on which an update has been run.
	 * If no update has been run today and a network is available, the update task is launched and
	 * today's date is stored.
	 */
	private void checkForUpdates() {
		SharedPreferences sharedPrefs = getSharedPreferences(Globals.TAG, MODE_PRIVATE);
		String strLastUpdate = sharedPrefs.getString("LastUpdateDate", "");
		SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd");
		Date now = new Date();
		String strToday = dateFmt.format(now);
		
		// only check for updates once per day.
		if (!strToday.equals(strLastUpdate)) {
			Log.d(Globals.TAG, "  Needs update.");
			if (!DownloadUtils.isNetworkAvailable(this)) {
				Log.d(Globals.TAG, "  No network!");
			} 
			else {
		       this.updateHandler();
		       SharedPreferences.Editor prefsWriter = sharedPrefs.edit();
		       prefsWriter.putString("LastUpdateDate", strToday);
		       prefsWriter.commit();
		    }
		}
	}
	/**
	 * launches the asynchronous update downloader task against the database url.
	 */
	private void updateHandler() {
	    updater = new UpdateTask(this);
		String baseUrl = "http://"+Globals.SQLDB_PATH;
        updater.execute(new String[] { baseUrl });
	}
}
