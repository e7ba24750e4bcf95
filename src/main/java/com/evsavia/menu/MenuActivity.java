/*
 * Base activity for screens with the shared navigation bar and region label. Subclasses supply the
 * default location, the configuration and the ActivityClasses table that maps each destination to
 * an activity class. Each click handler resolves view ids by name through ResourceHandle, compares
 * them with the clicked view's id, and starts the matching activity.
 */
package com.evsavia.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evsavia.ActivityClasses;
import com.evsavia.StartupManager;
import com.evsavia.config.HealthConfiguration;
import com.evsavia.data.UserPreferences;
import com.evsavia.utilities.ResourceHandle;
import com.evsavia.utilities.Utils;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MenuActivity extends Activity{
    private static final Logger logger = LoggerFactory.getLogger(MenuActivity.class);
	/**
	 * Created in the constructor with this activity, so ids are resolved by resource name, not by
	 * R constants.
	 */
	private final ResourceHandle resourceHandle;
	
	protected MenuActivity()
	{
		resourceHandle = new ResourceHandle(this);
	}
	
    public abstract int getDefaultLocation();
    public abstract HealthConfiguration getConfiguration();
    public abstract ActivityClasses getActivityClasses();
	
	
/**
 * Both the region and the hospital names are looked up, and the flag only chooses which one is
 * shown. Nothing happens when the current layout has no currentRegionTextView.
 */
protected void setRegionView(Boolean useHospital) {
        
        TextView regionView = (TextView) findViewById(resourceHandle.getID("currentRegionTextView"));
        
        if (regionView != null) {
        	int regionId = UserPreferences.getInstance(this, getDefaultLocation()).getRegionId();
            String regionName = UserPreferences.getRegionShortName(regionId);
            
        	int hospitalId = UserPreferences.getInstance(this, getDefaultLocation()).getHospitalId();
        	String hospitalName = UserPreferences.getHospitalName(hospitalId);
        	
        	if (useHospital) {
        		regionView.setText(hospitalName);
        	}
        	
        	else {
        		regionView.setText(regionName);
        	}
        }
    }

	public void changeRegionSettingsHandler(View target) {

		if(target.getId() == resourceHandle.getID("changeRegionButton") ){
			Intent myIntent = new Intent(this, getActivityClasses().getSettingsActivityClass());
			startActivity(myIntent);

		}

	}



	public void navBarButtonHandler(View target) {
		// Until StartupManager reports it has finished, every navigation button only shows a
		// toast.
		if (!StartupManager.isFinished()) {
			Utils.showMyToast(this, "Download in progress");
		}
		else {
			if (target.getId() == resourceHandle.getID("findbutton")) {
				Intent myIntent = new Intent(this, getActivityClasses().getGenericListActivityClass());
				myIntent.putExtra("ActivityName",
						"SearchList");
				myIntent.putExtra("ActiveButtonId", "findbutton");
				startActivity(myIntent);

			} else if (target.getId() == resourceHandle.getID("homebutton")) {
                
                // The base webViewClosed() returns false, so Home always navigates unless a
                // subclass overrides it to return true.
                if (!webViewClosed()) {
                    Intent myIntent = new Intent(this, getActivityClasses().getHomeClass());
                    // CLEAR_TOP removes the activities above an existing home activity instead of
                    // stacking a new one on top.
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);            
                    startActivity(myIntent);                 
                }

			} else if (target.getId() == resourceHandle.getID("favoritesbutton")) {
				Intent myIntent = new Intent(this, getActivityClasses().getFavoritesActivityClass());
				startActivity(myIntent);
			}

			else if (target.getId() == resourceHandle.getID("settingsbutton")) {
				Intent myIntent = new Intent(this, getActivityClasses().getSettingsActivityClass());
				startActivity(myIntent);

			}

			else if (target.getId() == resourceHandle.getID("helpbutton")) {
				Intent myIntent = new Intent(this, getActivityClasses().getHelpActivityClass());
				startActivity(myIntent);

			}
		}

	}
    
    /**
     * A hook for subclasses: returning true stops the Home button from navigating.
     */
    public boolean webViewClosed() {
        return false;
    }


    
	/**
	 * Logs each extra of the launching intent as key => value, wrapped in braces and labelled with
	 * the activity's class name.
	 */
	public void dumpBundle() {
		logger.info(getLocalClassName() + " Bundle {");
		Bundle bundle = getIntent().getExtras();
		Set<String> keys = bundle.keySet();

		for (String key : keys) {
			Object value = bundle.get(key);

			logger.info("  " + key + " => " + value.toString());

		}

		logger.info("}");

	}
}
