package com.zenbevex.peacehealth.bellingham.utilities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import com.zenbevex.peacehealth.bellingham.Data.UserPreferences;
import com.zenbevex.peacehealth.bellingham.MenuActivity;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Super class that provides the current location to activities
 * that use location data.
 */
public class CurrentLocationActivity extends MenuActivity implements DialogInterface.OnClickListener, LocationListener {
	private LocationManager locationManager = null;
	private ProgressDialog progDialog;
	private String provider = null;
	private MyCountDownTimer timer = null;
	static final float TIME_THRESHOLD = 10; // threshold in minutes
	static final long LOCATION_TIMEOUT = 15; // time in seconds to wait.
	private String wirelessMsg = null;
	protected static Location cachedLocation = null;

	protected boolean locationCancelled = false;
	
	protected CurrentLocationActivity() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void initProvider() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		wirelessMsg = null;
		provider = getLocationProvider();
		if (provider != null) {
			if (locationManager.isProviderEnabled(provider) == false) {
				Log.d("Zenbevex", "Not enabled!");
				provider = null;
			} else {
				if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
					// The device states that the network provider is available.
					// Obviously this is not always true - check for wifi connectivity
					// to make sure that network provider is truly enabled (good reception).
					ConnectivityManager connectivityMgr = (ConnectivityManager) 
					       getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo[] nwInfos = connectivityMgr.getAllNetworkInfo();
					for (NetworkInfo nwInfo : nwInfos) {
						if (nwInfo.getTypeName().equals("WIFI")) {
							if (nwInfo.isAvailable() == false ||
								nwInfo.isConnected() == false) {
								Log.d("Zenbevex", "Wireless not available - ignoring network provider.");
								wirelessMsg = "Location services using Wi-Fi appear to be disabled.  Wi-Fi may not be turned on.";
								provider = null;
								break;
							} //if
						} //if
					} //for			
				} //if
			} //if/else
		} //if
	}

	private String getLocationProvider() {
		// Always use the network provider.
		provider = LocationManager.NETWORK_PROVIDER;
		return provider;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A wait that onPause stopped starts again, while its dialog still shows.
		if (progDialog != null && progDialog.isShowing()) {
			locationManager.requestLocationUpdates(provider, 0, 0, this);
			timer.cancel();
			timer.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Call from sub class to get the location.  The location is delivered
	 * through currentLocationAction().
	 * 
	 * @param useCachedLocation true - uses the cached location if it isn't too old.
	 *        false - always getting a new location.
	 * @param showDialog true - shows a progress dialog while waiting for the location.
	 */
	protected void requestLocation(Boolean useCachedLocation, Boolean showDialog) {
		/*
		 * Early use of the cached location, unless there is none or it is too old.
		 */
		if (cachedLocation != null && useCachedLocation == true) {
			// Find out the age of the location...
			long rightNow = System.currentTimeMillis() / 1000;
			long locationTime = cachedLocation.getTime() / 1000;
			long timeDiff = Math.abs(rightNow - locationTime);
			float diffMinutes = ((float) timeDiff) / 60;
			if (diffMinutes < TIME_THRESHOLD) {			
				currentLocationAction(cachedLocation);
				return;
			}
		}

		// No cached location - continue.
		if (provider == null) { // Tests for network change.
			initProvider();
		}
		if (provider != null) {
			Log.d("Zenbevex", "  requesting loc updates...");
			locationManager.requestLocationUpdates(provider, 0, 0, this);
		}

		// Try to get a location...
		locationCancelled = false;
		if (provider == null || !locationManager.isProviderEnabled(provider)) {
			// Prompt user to turn on location services.
			updateSettingsDialog();	
		} else if (showDialog == true) {
			waitForUpdatesDialog();
		} //if/else
	}
	

	private void updateWithNewLocation(Location location) {
		if (location != null) {
			// Close the progress dialog and stop the timer (if present). Dismiss, not cancel:
			// cancelling is the user's stop.
			if (progDialog != null) {
				progDialog.dismiss();
				progDialog = null;
				timer.cancel();
				timer = null;
			}
			locationManager.removeUpdates(this); // don't need more updates.
			cachedLocation = location;
			currentLocationAction(location);												
		} //if
	}

	protected void currentLocationAction(Location location) {
		Log.w("Zenbevex", "CurrentLocationActivity.currentLocationAction not implemented.");		
	}

	/** Start of LocationListener overrides */
	@Override
	public void onLocationChanged(Location location) {
		updateWithNewLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {			
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	/** end of LocationListener overrides. */

	private void fallbackDialog() {
		// Get the default hospital name and internal ID.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		UserPreferences userPrefs = UserPreferences.getInstance(this);
		int id = userPrefs.getHospitalId();
		String hospitalName = UserPreferences.getHospitalName(id);
							
		// Create a dialog to inform user that we will fallback when ok is clicked on dialog.
		// This is started when no location update occurs after the timeout period.
		String message = "Unable to get the current location. Using " + hospitalName + " Locale.";
		builder.setMessage(message).setCancelable(false)
			   .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
					   // Fallback to default location.
					   useDefaultHospital();
					   dialog.dismiss();
				   }
			   });
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void useDefaultHospital() {
		// Get the default hospital name and internal ID.
		Location location = new Location("Default Hospital");
		UserPreferences userPrefs = UserPreferences.getInstance(this);
		int id = userPrefs.getHospitalId();
		JSONObject hospitalObj = UserPreferences.getHospitalJSON(id);
		if (hospitalObj != null) {
			// Force app to use default campus...
			double latitude;
			double longitude;
			try {
				latitude = hospitalObj.getDouble("Lat");
				longitude = hospitalObj.getDouble("Long");
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			long currTime = System.currentTimeMillis();
			location.setTime(currTime);
			updateWithNewLocation(location);
		}
	}

	private void updateSettingsDialog() {
		// Location services are not enabled - ask the user whether to open
		// the location settings to turn them on.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String msg = "Location services appear to be disabled.";
		if (wirelessMsg != null) {
			msg = wirelessMsg;
		}
		builder.setMessage(msg + "  Would you like to go to the settings to enable them?").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
						startActivityForResult(intent, 0);
						dialog.dismiss();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Get update from settings dialog:
		provider = getLocationProvider();
		Log.d("Zenbevex", "onActivityResult = provider = " + provider);
		if (provider != null) {
			// The activity may have been recreated since initProvider ran.
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			locationManager.requestLocationUpdates(provider, 0, 0, this);
			waitForUpdatesDialog();
		}
	}
	
	private void waitForUpdatesDialog() {
		// Until the user's location is supplied by LocationMgr, display a progress dialog:
		locationCancelled = false;
		progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setTitle("Updating current location...");
		progDialog.setCancelable(true);
		progDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", this);
		// The back key (or a touch outside) cancels the dialog; it stops as the Cancel button does.
		progDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				CurrentLocationActivity.this.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
			}
		});
		progDialog.show();
		
		// Set the timout:
		timer = new MyCountDownTimer(LOCATION_TIMEOUT * 1000);	
		timer.start();			
	}
	
	protected void cancelUpdates() {
		if (timer != null)
			timer.cancel();

		if (progDialog != null) {
			progDialog.cancel();
		}
		locationCancelled = true;
		locationManager.removeUpdates(this);
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		cancelUpdates();
	}

	public class MyCountDownTimer extends CountDownTimer {
	    public MyCountDownTimer(long startTime) {
	        super(startTime, startTime); // Count-down interval is the same as startTime
	    }

		@Override
		public void onFinish() {
			progDialog.dismiss();
			progDialog = null;
			locationManager.removeUpdates(CurrentLocationActivity.this);
			fallbackDialog();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Nothing to do each "tick"
		}
	}
}
