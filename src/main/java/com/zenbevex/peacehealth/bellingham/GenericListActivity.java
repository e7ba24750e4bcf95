package com.zenbevex.peacehealth.bellingham;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevex.peacehealth.bellingham.utilities.ListData;

public class GenericListActivity extends MenuActivity implements AdapterView.OnItemClickListener {
    // -------------------------- private class members --------------------------
	/*
	 * this is the adapter we have built for this activity.
	 */
	private GenericListAdapter adapter = null;
	
	/*
	 * the user selectable title of this activity.
	 */
	private String title = null;
    
    // -------------------------- protected methods --------------------------
	
	/**
	 * 
	 * @see com.zenbevex.peacehealth.bellingham.MenuActivity@onCreate()
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // find the current activity based on the value of the ActivityName passed in bundle. the activity
	    // name key is needed by the list data class so that it can find the appropriate lookup node.
	    Bundle bundle = this.getIntent().getExtras();
	    String activityName = bundle.getString("ActivityName");
	    if (activityName == null){
	    	Log.e(Globals.TAG, "Missing ActivityName keyword in GenericListActivity bundle.");
	    }
	    else {
			ListData  listData = ListData.getInstance(this);
			ListData.ActivityData activityData = listData.find(activityName);

			if (activityData == null){
				Log.e(Globals.TAG, "Null activity data in generic list activity for "+activityName+".");
			}
			else {
				// set the content of our view class based on the layout of our activity data parameter
				String layoutName = activityData.getLayout();
				int layoutId = getResources().getIdentifier(layoutName, "layout", getPackageName());
				if (layoutId == 0) {
					Log.e(Globals.TAG, "Failed to find screen layout resource id for "+activityData.getLayout());
				}
				this.setContentView(layoutId);
				
				// set per-activity title text via the resource id of its text view
				int titleResId = getResources().getIdentifier(activityData.getTitleView(), "id", getPackageName());
				if (titleResId == 0) {
					Log.e(Globals.TAG, "Failed to find title TextView resource id for "+activityData.getTitleView());
				}
				TextView textView = (TextView) findViewById(titleResId);
				title = activityData.getTitle();
				textView.setText(title);
				
				adapter = new GenericListAdapter(this, activityData, activityData.getItems());
				final ListView list = (ListView) findViewById(android.R.id.list);
				list.setAdapter(adapter);
				list.setOnItemClickListener(this);
				
				// if our activity name is one of two start locations, hide the change region button.
				if (activityName.equalsIgnoreCase("FindHospLoc") || activityName.equalsIgnoreCase("FindHospStartLoc")) {
					View changeButton = findViewById(R.id.changeRegionButton);
					if (changeButton != null) {
						changeButton.setVisibility(View.INVISIBLE);
					}
				}
				
				// finaly, if our bundle includes the intent to show "DUH!" dialog to the user, invoke the method to do so.
				if (bundle.containsKey("ShowStupidDialog")) {
					chooseDialog();
				}
			}
	    }
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	// 
	// @see com.zenbevex.peacehealth.bellingham.MenuActivity@onResume()
	// 
	@Override
	protected void onResume() {
		this.setRegionView(true);
		super.onResume();
	}

	// -------------------------- private methods --------------------------

	/*
	 * shows a dialog asking the user to choose a start location.
	 */
	private void chooseDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String mesg = getString(R.string.chooseStartMesg);
		builder.setMessage(mesg);
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * this event handler is invoked when the user clicks on a generic list item.
	 * @param	adapterView	the host view group
	 * @param	target	the actual view clicked
	 * @param	position	the item position in the adapter
	 * @param	id	the long numerical ID of the clicked item
	 */
	@Override
    public void onItemClick(AdapterView<?> adapterView, View target, int position, long id) {
		ListData.ActivityData.ItemData item = adapter.getItem(position);
		if (item.targetType == ListData.TargetType.ACTIVITY) {
			this.launchActivity(item);
		}
		else if (item.targetType == ListData.TargetType.WEBPAGE) {
			this.launchWebPage(item.target);
		}
    }

    /*
     * the target of this item is an activity class.  build an intent including a bundle of data, 
     * and dispatch to that activity.  the data is both extracted from the XML parameter data file
     * and previous bundle, if one exists.
     */
    private void launchActivity(ListData.ActivityData.ItemData item) {
    	Class<?> activityClass;
    	Intent  intent = null;
    	ListData.ActivityData activityData;
    	
		ListData listData = ListData.getInstance(this);
		activityData = listData.find(item.target);
		
		// if we found it in the list data singleton, we are pushing the device to a generic list activity.
		// if we didn't find an activity data instance, but the intent is a known class, we need to otherwize
		// dispatch to that class's view.  if the class didn't exists, the corruption is in the xml so just
		// fail.
		if (activityData == null) {
			try {
				activityClass = Class.forName(getPackageName()+"."+item.target);
				intent = new Intent(this, activityClass); 
			} catch (ClassNotFoundException e) {
				Log.e(Globals.TAG, "Class "+item.target+" not found.  Possibly a corrupt XML data file.");
				e.printStackTrace();
				return;
			}
		}
		else {
			intent = new Intent(this, GenericListActivity.class);
			intent.putExtra("ActivityName", item.target);
		}
		
		this.addBundleItems(item, intent);
		this.startActivity(intent);
	}

	/*
	 * append the bundle items from the XML data file into the passed in intent object, plus any
	 * keys from our own intent extras that are listed for forwarding.
	 */
    private void addBundleItems(ListData.ActivityData.ItemData item, Intent intent) {
		String[] pairs;
		String[] tokens;
		int i;
		
    	// if we have a bundle list, we need to parse it and pass on all these keywords
		if (item.bundleList != null) {
			pairs = item.bundleList.split(";");
			for (i=0; i<pairs.length; ++i) {
				tokens = pairs[i].split("=");
				intent.putExtra(tokens[0], tokens[1]);
			}
		}

		// if we have a bundle key list from our intent extras, add these keys to the new intent dispatch
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("ForwardBundleKeys")) {
				String[] keys = bundle.getString("ForwardBundleKeys").split(";");
				for (i=0; i<keys.length; ++i) {
					Object value = bundle.get(keys[i]);
					if (value instanceof String) {
						intent.putExtra(keys[i], (String) value);
					}
					else if (value instanceof Integer) {
						intent.putExtra(keys[i], (Integer) value);
					}
				}
			}
		}    	
    }
    
    /*
     * launch the web page associated with this item.  this may be a 'secondary' database alias,
     * prefixed by the modifier character, if it is we need to query the appropriate database to
     * attempt to find that url.
     */
    private void launchWebPage(String target) {
        String url = target;
    	LocationDataSource datasource;
    	
		if (target.startsWith(">")) {
			datasource = LocationDataSource.getInstance(this);
	        datasource.open();
	        url = datasource.getURLByAlias(target.substring(1));
	        datasource.close();
	        if (url == null) {
	        	return;
	        }
		}
		
		url = url.replace("${SERVER_PATH}", Globals.SERVER_PATH);
		url = url.replace("${SERVER_NAME}", Globals.SERVER_NAME);
        
        Log.d(Globals.TAG, "Launching browser for " + url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		this.startActivity(intent);
	}
}
