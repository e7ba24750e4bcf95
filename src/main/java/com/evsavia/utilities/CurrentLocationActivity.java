/*
 * Base activity that gets one location fix and hands it to subclasses through
 * currentLocationAction. requestLocation reuses the shared cached fix while it is under ten
 * minutes old. Otherwise it picks the network or GPS provider through initProvider, registers this
 * activity as the LocationListener and can show a cancellable spinner backed by a 20 second
 * MyCountDownTimer. The first fix stops updates, closes the spinner, caches the fix and calls the
 * hook; a timeout shows a dialog instead. Without a usable provider a dialog offers the location
 * settings, and onActivityResult restarts the wait on return.
 */
package com.evsavia.utilities;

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
import android.provider.Settings;

import com.evsavia.data.UserPreferences;
import com.evsavia.menu.MenuActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Date;

public abstract class CurrentLocationActivity extends MenuActivity implements DialogInterface.OnClickListener, LocationListener
    {
        private static final 	Logger logger = LoggerFactory.getLogger(CurrentLocationActivity.class);
        /**
         * Static, so it is shared by every instance of every subclass: a fix taken on one screen
         * can satisfy a later request on another while it is younger than TIME_THRESHOLD.
         */
        protected static Location cachedLocation = null; 
        /**
         * Seconds; waitForUpdatesDialog multiplies it by 1000, giving the timer 20000
         * milliseconds.
         */
        static final long LOCATION_TIMEOUT = 20L;	// 20 secs
        /**
         * Compared in requestLocation against the cached fix's age in minutes.
         */
        static final float TIME_THRESHOLD = 10; // 10 mins
        private LocationManager locationManager = null;
        /**
         * initProvider sets this to null when the provider is disabled or Wi-Fi is unusable, and
         * that null sends requestLocation to the settings dialog.
         */
        private String provider = null;
        /**
         * Non-null only while a wait spinner is up; updateWithNewLocation and the timer's onFinish
         * null it, which the cancel listener uses to tell a user cancel from the code's own.
         */
        private ProgressDialog progDialog;

        /**
         * Created only together with progDialog in waitForUpdatesDialog, so it stays null until
         * the first spinner is shown.
         */
        private MyCountDownTimer timer = null;
        /**
         * Custom text for the settings dialog; null means the generic message is shown.
         */
        private String wirelessMsg = null;
        /**
         * Set by cancelUpdates and cleared by each new request, so subclasses can tell whether the
         * user gave up on the latest wait.
         */
        protected boolean locationCancelled = false; 
        
        protected CurrentLocationActivity()
        {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) 
        {
            super.onCreate(savedInstanceState);
        }

        /**
         * Chooses GPS or network and leaves provider null when it cannot be used, so callers check
         * provider rather than a return value.
         */
        protected void initProvider(Boolean useGPS)
        {
        	locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        	wirelessMsg = null;
            if (useGPS)
            	{
            		provider = getGPSProvider();
            		wirelessMsg = "Location services using GPS appear to be disabled.";
            	}
            else
            	{
            		provider = getLocationProvider();
            	}
           
            // the provider may have been disabled in settings
            if (provider != null)
            	{
	            	// A disabled provider is dropped here, so requestLocation never registers a
	            	// listener for it.
	            	if (locationManager.isProviderEnabled(provider))
		            	{
		            		if (provider.equals(LocationManager.NETWORK_PROVIDER))
		            			{
		            				// only use the network provider when Wi-Fi is available and connected
		            				ConnectivityManager connectivityMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		            				NetworkInfo[] nwInfos = connectivityMgr.getAllNetworkInfo();
		            				for (NetworkInfo nwInfo : nwInfos)
		            					{
		            						// Only the entry whose type name is WIFI decides; a
		            						// connected mobile data network does not keep the
		            						// network provider.
		            						if (nwInfo.getTypeName().equals("WIFI"))
		            							{
		            								if (!nwInfo.isAvailable() || !nwInfo.isConnected())
		            									{
		            										logger.debug("Wireless not available - ignoring network provider.");
		            										wirelessMsg = "Location services using Wi-Fi appear to be disabled.  Wi-Fi may not be turned on.";
		            										provider = null;
		            										// The scan stops at the first Wi-Fi entry that is
		            										// unavailable or disconnected.
		            										break;
		            									}
		            							}
		            					}
		            			}
		            	}
	            	else
	            		{
	            			logger.debug("Not enabled!");
	            			provider = null;
	            		}
            	}
        }
        
        private String getLocationProvider()
        	{
		        return LocationManager.NETWORK_PROVIDER;
        	}
        
        private String getGPSProvider()
			{
		        return LocationManager.GPS_PROVIDER;
			}
        	
            
        @Override
        protected void onResume() 
        {
            super.onResume();
            // A wait that onPause stopped starts again, while its dialog still shows.
            if (progDialog != null && progDialog.isShowing())
            	{
            		// Calling start after cancel gives the resumed wait a full fresh 20 seconds
            		// instead of the time that was left.
            		locationManager.requestLocationUpdates(provider, 0, 0, this);
            		timer.cancel();
            		timer.start();
            	}
        }

        @Override
        protected void onPause() 
        {
            super.onPause();
            // locationManager stays null until a request is made, so pausing before any request
            // must not touch it.
            if (locationManager != null)
            	locationManager.removeUpdates(this);
            // No timer exists until a spinner has been shown.
            if (timer != null)
                timer.cancel();
        }

 
        /**
         * Has three outcomes. A recent cached fix goes straight to currentLocationAction and no
         * listener is registered. A usable provider is registered, with the spinner only when
         * showDialog is true. Otherwise the settings dialog appears. Without the spinner there is
         * no timer, so updates run until a fix arrives or onPause removes them.
         */
        protected void requestLocation(Boolean useCachedLocation, Boolean showDialog, Boolean useGPS)
        {
        	// use the cached location if it is recent enough
	        if (cachedLocation != null && useCachedLocation)
	        	{
	        		long currTs = System.currentTimeMillis()/1000; // seconds
	        		long last = cachedLocation.getTime()/1000; // seconds
	        		// Age in whole minutes, because the long division truncates before the result
	        		// becomes a float. A fix 599 seconds old gives 9 and is reused, while one 600
	        		// seconds old gives 10 and is not. The absolute value makes a fix stamped
	        		// ahead of the clock count the same way.
	        		float diff = Math.abs(currTs - last)/60;
	        		if (diff < TIME_THRESHOLD) // allow cached location only for short lived
	        			{
	        				currentLocationAction(cachedLocation);
	        				return;
	        			}
	        	}
	        initProvider(useGPS);
	        
	        if (provider != null)
	        	{
	        		logger.debug("  requesting loc updates...");
	        		// Request location updates
	        		locationManager.requestLocationUpdates(provider, 0, 0, this);
	        	}
	        
	        // Reset before any dialog appears, so a cancel from an earlier request does not carry
	        // over.
	        locationCancelled = false;
	        if (provider == null)
	        	{
	        		updateSettingsDialog();
	        	}	        
	        else if (locationManager.isProviderEnabled(provider))
	        	{
					if (showDialog)
						waitForUpdatesDialog(useGPS);
	        	}
	        else
	        	{
	        		updateSettingsDialog();
	        	}
        }
        
        /**
         * Null is ignored. A fix removes the listener before it is cached and passed on, so later
         * fixes from the same request do not reach currentLocationAction.
         */
        private void updateWithNewLocation(Location loc) 
		{
		    if (loc != null) 
		    	{
		    		if (progDialog != null)
		    			{
			    			progDialog.cancel();
			    			progDialog = null;
				    		// Safe to call here because timer is always assigned right after
				    		// progDialog in waitForUpdatesDialog.
				    		timer.cancel();
				    		timer = null;
		    			}
		    		logger.debug("  stopping updates...");
		    		locationManager.removeUpdates(this);
		    		cachedLocation = loc;
		    		// Also runs for the default-hospital location, which then becomes the cached
		    		// fix as well.
		    		currentLocationAction(loc);
		    	}
		}

        // This is the default implementation just to provide a stub if
        // the activity has not overridden it.  So they implement this to take
        // their activity's action with the current location.
        protected void currentLocationAction(Location loc)
        {        	
        	logger.debug("CurrentLocationActivity.currentLocationAction not implemented.");
        }

        
		@Override
		public void onLocationChanged(Location loc) 
		{
	        updateWithNewLocation(loc);
		}

		@Override
		public void onProviderDisabled(String provider) 
		{
			logger.debug("Provider " + provider + " disabled!");
		}

		@Override
		public void onProviderEnabled(String provider) 
		{
			logger.debug("Provider " + provider + " enabled!");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) 
		{
		}
		
		/**
		 * Names the user's saved hospital and, on Okay, substitutes its coordinates for a real
		 * fix. Only a MyCountDownTimer built with useFallback true leads here.
		 */
		private void fallbackDialog() 
        {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			int hospitalId = UserPreferences.getInstance(this, getDefaultLocation()).getHospitalId();
			String hospitalName = UserPreferences.getHospitalName(hospitalId);
			
			String msg = "Unable to get the current location. Using " + hospitalName + " Locale.";
			builder.setMessage(msg);
			builder.setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id)
						{
							useDefaultHospital();
							dialog.dismiss();
						}
				});
			
			AlertDialog alert = builder.create();
			alert.show();
		}    
		
		private void noLocationDialog() 
        {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			String msg = "Unable to get the current location.";
			builder.setMessage(msg);
			builder.setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id)
						{
							dialog.dismiss();
						}
				});
			
			AlertDialog alert = builder.create();
			alert.show();
		}
	    
		/**
		 * Builds a Location from the hospital's Lat and Long fields, stamped with the current time
		 * so it passes the age check on later requests. A missing hospital record or an unreadable
		 * field delivers no location at all.
		 */
		private void useDefaultHospital()
			{
				double longitude;
				double latitude;
				Location location = new Location("Default Hospital");
				
				int hospitalId = UserPreferences.getInstance(this, getDefaultLocation()).getHospitalId();
	            JSONObject hospitalJSON = UserPreferences.getHospitalJSON(hospitalId);
	            if (hospitalJSON != null)
	            	{
	            		try 
	            			{
	            				latitude = hospitalJSON.getDouble("Lat");
		            			longitude = hospitalJSON.getDouble("Long");
	            			} 
	            		catch (JSONException e) 
	            			{
	            				e.printStackTrace();
	            				return;
	            			}	            		
	            		location.setLatitude(latitude);
	            		location.setLongitude(longitude);
	            		long now = new Date().getTime();
	            		location.setTime(now);  // Set time as current Timestamp
	            		updateWithNewLocation(location);
	            	}
			}
		
        /**
         * Yes opens the system location settings, and onActivityResult handles the return; No
         * closes the dialog without retrying.
         */
        private void updateSettingsDialog()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				String msg = "Location services appear to be disabled.";
				if (wirelessMsg != null)
					msg = wirelessMsg;
				builder.setMessage(msg + "  Would you like to go to the settings to enable them?");
				builder.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int id)
							{
	                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	                            // onActivityResult does not check request code 0 or the result
	                            // code, so any return from settings starts a new wait.
	                            startActivityForResult(intent, 0);
								dialog.dismiss();
							}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
						}
					});

				AlertDialog alert = builder.create();
				alert.show();
			}
       
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) 
        	{
				super.onActivityResult(requestCode, resultCode, data);
				// The retry always uses the network provider, whatever was first requested, and
				// skips initProvider's enabled and Wi-Fi checks; useGPS below is therefore false.
				provider = getLocationProvider();
				logger.debug("onActivityResult = provider = " + provider);
				if (provider != null)
					{
						// The activity may have been recreated since initProvider ran.
						locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
						locationManager.requestLocationUpdates(provider, 0, 0, this);
						Boolean useGPS = (provider.equals(LocationManager.GPS_PROVIDER));
						waitForUpdatesDialog(useGPS);
					}
			}

		/**
		 * The tick interval equals the total length, so only onFinish does any work.
		 */
		public class MyCountDownTimer extends CountDownTimer
			{
				// use fallback dialog if true, use no location dialog if false
                private Boolean useFallback = false;
                
				public MyCountDownTimer(long startTime, Boolean useFallback)
					{
                        super(startTime, startTime);
                        this.useFallback = useFallback;
					}
				@Override
				public void onTick(long millisUntilFinished) 
					{
					}
				@Override
				public void onFinish() 
					{
						logger.debug("Timed out - cancelling dialog...");
						progDialog.cancel();
						progDialog = null;
						locationManager.removeUpdates(CurrentLocationActivity.this);
						
                        if (useFallback)
                            fallbackDialog();   // fallback to Default Hospital
                        else
                            noLocationDialog();
					}
			}

		/**
		 * Must run after locationManager is set, because onFinish and cancelUpdates both call
		 * removeUpdates on it.
		 */
		private void waitForUpdatesDialog(Boolean requireAccurate) 
			{
                locationCancelled = false;
				// use an indeterminate progress dialog
				progDialog = new ProgressDialog(this);
				progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progDialog.setTitle("Updating current location...");
				progDialog.setCancelable(true);				
				progDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", this);
				// Back cancels the same way. The dialog's own cancel on a fix or a timeout comes
				// after progDialog was cleared, so it is no user cancel.
				progDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						public void onCancel(DialogInterface dialog)
							{
								if (dialog == progDialog)
									cancelUpdates();
							}
					});
				progDialog.show();
				
				// 20 sec timeout
				timer = new MyCountDownTimer(LOCATION_TIMEOUT * 1000, false);
				logger.debug("Starting " + LOCATION_TIMEOUT + " seconds timer...");
				timer.start();
			}

		/**
		 * progDialog is cancelled but not nulled, so onResume finds it not showing and does not
		 * restart the wait.
		 */
		protected void cancelUpdates()
			{
				logger.debug("CurrentLocationActivity.cancelUpdates()");
				if (timer != null)
                    timer.cancel();
                if (progDialog != null)
                    progDialog.cancel();				
				locationCancelled = true;
				locationManager.removeUpdates(this);
			}
		
		/**
		 * Serves only the spinner's Cancel button; the other dialogs here use their own anonymous
		 * listeners.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) 
			{
				// on cancel, cancel the timer, dialog and location request
				cancelUpdates();
			}
    }
