package com.zenbevex.peacehealth.bellingham;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evsavia.StartupManager;
import com.zenbevex.peacehealth.bellingham.Data.UserPreferences;
import com.zenbevex.peacehealth.bellingham.favs.FavoritesActivity;
import com.zenbevex.peacehealth.bellingham.utilities.AnalyticsActivity;
import com.zenbevex.peacehealth.bellingham.utilities.Utils;

import java.util.Set;

/**
 * MenuActivity provides menu and navigation bar functionality common
 * to several Activity sub-classes.
 * 
 * The setRegionView method displays either the current region short
 * name or the hospital name in the region view.
 */

public class MenuActivity extends AnalyticsActivity {

	protected MenuActivity() {
		super();
	}

	/**
	 * Sets the menu region view with either hospital or map region
	 * short name. If true is supplied for the parm the hospital will
	 * be used. On encountering a null view the method should not
	 * do anything and not throw any exceptions.
	 * 
	 */
	protected void setRegionView(Boolean useHospital) {
		// Check if the current region view exists. If it does not, this Activity
		// does not support changing the region.
		TextView currentRegionTV = (TextView)findViewById(R.id.currentRegionTextView);
		// Activities whose layout lacks this view are left unchanged.
		if (null != currentRegionTV) {
			UserPreferences userPrefs = UserPreferences.getInstance(this);
			int myRegionId = userPrefs.getRegionId();
			String regionShortName = UserPreferences.getRegionShortName(myRegionId);
			int myHospitalId = UserPreferences.getInstance(this).getHospitalId();
			String hospitalName = UserPreferences.getHospitalName(myHospitalId);
			// useHospital is a Boolean, so a null value throws when it is unboxed here.
			if (useHospital) {
				currentRegionTV.setText(hospitalName);
			} else {
				currentRegionTV.setText(regionShortName);
			}
		}
	}
	
	/**
	 * changeRegionSettingsHandler is an event handler for clicks on the change
	 * region button. Clicking this button opens the settings.
	 */
	public void changeRegionSettingsHandler(View view) {
		// Only the change region button opens settings. Any other view routed to this handler is
		// ignored.
		if (view.getId() == R.id.changeRegionButton) {
			Intent intent = new Intent(MenuActivity.this, SettingsActivity.class);
			MenuActivity.this.startActivity(intent);	
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.options_menu, menu);
		return true;
	}

	/* 
	 *	Options menu entries:
	 * 
	 *  Find
	 *  Home ( Main menu )
	 *  Favorites
	 *	Help - Options
	 *	Settings
	 */
   @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	   boolean rc = false;
 	   // While the startup download runs, every item only shows a toast and the method returns
 	   // false.
 	   if (!StartupManager.isFinished()) {
 		   Utils.showMyToast(this, "Download in progress");
 	   } else if (item.getItemId() == R.id.menuFind) {
   			Intent intent = new Intent(this, GenericListActivity.class);
   			intent.putExtra("ActivityName", "SearchList");
   			startActivity(intent);
   			rc = true;
   			
		} else if (item.getItemId() == R.id.menuHome) {
			Intent intent = new Intent(this, Home.class);
			// Remove activities above Home from stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Used together with CLEAR_TOP to return to Home and finish the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			rc = true;
			
		} else if (item.getItemId() == R.id.menuFavorites) {
			Intent intent = new Intent(this, FavoritesActivity.class);
			startActivity(intent);
			rc = true;
			
		}  else if (item.getItemId() == R.id.menuHelp) {
			Intent intent = new Intent(this, GenericListActivity.class);
			intent.putExtra("ActivityName", "Options");
			startActivity(intent);
			rc = true;
			
		}  else if (item.getItemId() == R.id.menuSettings) {
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
			rc = true;
        }
        
        // false lets unhandled items fall through to the default menu handling.
        return rc;
    }

    /**
     * Handles the nav bar buttons, gated by the same startup check as the options menu.
     */
    public void navBarButtonHandler(View v) {
    	if (!StartupManager.isFinished()) {
    		Utils.showMyToast(this, "Download in progress");
    	} else if (v.getId() == R.id.findbutton) {
    		// Start GenericListActivity with the SearchList activity name.
    		Intent intent = new Intent(this, GenericListActivity.class);
    		intent.putExtra("ActivityName", "SearchList");
    		// Only the nav bar Find passes ActiveButtonId. The Find menu entry does not.
    		intent.putExtra("ActiveButtonId", "findbutton");
    		startActivity(intent);
    	} else if (v.getId() == R.id.homebutton) {
    		Intent intent = new Intent(this, Home.class);
    		// Remove activities above Home from stack.
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		startActivity(intent);
    	} else if (v.getId() == R.id.favoritesbutton) {
    		Intent intent = new Intent(this, FavoritesActivity.class);
    		startActivity(intent);	
    	} else if (v.getId() == R.id.settingsbutton) {
    		Intent intent = new Intent(this, SettingsActivity.class);
    		startActivity(intent);	
    	} else if (v.getId() == R.id.helpbutton) {
    		// The nav bar help button opens HelpActivity, whereas the Help menu entry opens the
    		// Options list.
    		Intent intent = new Intent(this, HelpActivity.class);
    		startActivity(intent);
    	}
    }
    
	/**
	 * Logs every intent extra. It requires extras to be present and every value to be non-null.
	 */
	public void dumpBundle() {
        Log.i("CampusNav",this.getLocalClassName()+" Bundle {");
        Bundle b = getIntent().getExtras();
        Set<String> keys = b.keySet();
        for (String k : keys) {
        	Object o = b.get(k);
            Log.i("CampusNav","  "+k+" => "+o.toString());
        }
        Log.i("CampusNav","}");
    }
    
}
