package com.zenbevex.peacehealth.bellingham.doclist;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenbevex.peacehealth.bellingham.Data.UserPreferences;
import com.zenbevex.peacehealth.bellingham.DoctorDataSource;
import com.zenbevex.peacehealth.bellingham.DoctorDetailsActivity;
import com.zenbevex.peacehealth.bellingham.Globals;
import com.zenbevex.peacehealth.bellingham.R;
import com.zenbevex.peacehealth.bellingham.utilities.CurrentLocationActivity;

/**
 * Shows the doctors in this specialty beneath user-configurable 
 * region/sort options
 */
public class DocSortActivity extends CurrentLocationActivity implements OnItemClickListener {

	public DoctorDataSource datasource = null;
	public FindDocAdapter adapter = null;
	private RadioGroup filterTypeGroup = null;
	private RadioGroup sortTypeGroup = null;
	
	/**
	 * Stays -1 when the SpecialtyId extra is missing.
	 */
	private int specialtyId = -1;
	
	// Constants
	private static final String FILTER_TYPE_PREF = "FilterType";
	private static final String SORT_TYPE_PREF = "SortType"; 
	/**
	 * Seconds, compared against the location age in seconds: 600 s is 10 minutes.
	 */
	private static final int STALE_LOCATION_THRESHOLD = 600;	// 10 min
	
	
	// The background task that computes distances in miles for each provider
	private DocListTask bgTask = null;
	public ProgressDialog progDialog;
	
	public Cursor cursor;

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.doc_sort);
        
        filterTypeGroup = (RadioGroup)findViewById(R.id.radioGroupFilter);
        sortTypeGroup = (RadioGroup)findViewById(R.id.radioGroupSort);
        
        // Must run before constructListData, which reads the checked radio buttons.
        loadPreferences();
        
        int regionId = UserPreferences.getInstance(this).getRegionId();
        String regionName = UserPreferences.getRegionShortName(regionId);
        RadioButton regionView = (RadioButton) findViewById(R.id.radioRegion);
        String buttonText = regionName + " Only";
        regionView.setText(buttonText);
        
		datasource = DoctorDataSource.getInstance(this);
		datasource.open();

		// Intent should bear the specialty id extra
		Bundle bundle = this.getIntent().getExtras();
		if(bundle == null) {
			Log.e("Zenbevex", "Missing bundle in DocSortActivity.");
		}
		else if(!bundle.containsKey("SpecialtyId")) {
			Log.e("Zenbevex", "Missing bundle key 'SpecialtyId' in DocSortActivity.");					
		}
		else {
			specialtyId = bundle.getInt("SpecialtyId");

			// If the activity is recreated (screen orientation change)
			// reattach the retained bg task to the new activity context, unless it has
			// already finished: then this new screen builds its own list
			bgTask = (DocListTask) getLastNonConfigurationInstance();
			if(bgTask != null && bgTask.getStatus() != AsyncTask.Status.FINISHED) {
				bgTask.setActivity(this);
			}
			else {
				constructListData();
			}
			
			String specialty = datasource.findSpecialtyById(specialtyId);
			TextView titleView = (TextView) findViewById(R.id.specialtyListTitle);
			titleView.setText(specialty);
		}
	}

	/**
	 * Start the bg task that computes distances of all doctors for the
	 * current specialty
	 */
	private void constructListData() {
		// Check whether current bg task is currently still running
		if(bgTask != null) {
			AsyncTask.Status taskStatus = bgTask.getStatus();
			// A pending or running task blocks a new start, so Refresh presses during a
			// computation are ignored.
			if(taskStatus != AsyncTask.Status.FINISHED) {
				return;
			}
		}
		
		// Build the distance key
		Boolean byDistance = sortTypeGroup.getCheckedRadioButtonId() == R.id.radioDistanceSort;
		Location currentLocation = null;
		if(byDistance) {
			// Do we have a valid user location?
			if(Globals.lastComputedLocation == null) {	
				Log.d("Zenbevex", "  No saved location - getting...");

				// No valid location - request a new one
				super.requestLocation(true, true);
				return;
			}
			else {
				// Got a cached location.  
				// Is it stale?  If so, reset acquisition, otherwise use it	
				long oldTime = Globals.lastComputedLocation.getTime() / 1000;	// millis -> seconds
				long curTime = System.currentTimeMillis() / 1000;
				Log.d("Zenbevex", "  Have a current location - age = " + (curTime-oldTime) + " (sec)");

				// Integer division truncates to whole seconds. A fix 700 s old is refetched; one
				// 300 s old is reused.
				if((curTime - oldTime) > STALE_LOCATION_THRESHOLD) {
					Log.d("Zenbevex", "    Location stale - fetching new one...");

					// Location has expired - acquire new
					super.requestLocation(true, true);
					return;
				}
				else {
					currentLocation = Globals.lastComputedLocation;
				}
			}			
		}
		
		// If we reach this point we have a fresh location, or none when sorting by name
		startDocListTask(currentLocation);
	}

	private void startDocListTask(Location currentLocation) {
		// Build the 'region' key
		Boolean useRegion = filterTypeGroup.getCheckedRadioButtonId() == R.id.radioRegion;
		// -1 is passed when the All filter is chosen.
		int regionId = -1;
		if(useRegion) {
			regionId = UserPreferences.getInstance(this).getRegionId();
		}
		
		// Regardless of How We Got a Location we can get the doc list in the bg
		// Distances will be computed off the main thread
		// Activity callback is called when complete
		Log.d("Zenbevex", "Starting background task to compute distances...");
		// Replacing bgTask here is what makes the status check and rotation retention follow the
		// newest task.
		bgTask = new DocListTask(this, specialtyId, regionId, currentLocation);
		bgTask.execute((String[])null);	
	}
	
	/**
	 * Callback for DocListTask asynchronous task to call back
	 * once distances are computed
	 * @param cursor The fully-populated cursor class
	 * @param byDistance Whether to display mileage info
	 */
	public void buildListAdapter(Cursor cursor, Boolean byDistance) {
		
		String[] columns = new String[] {"name", "provider_id"};
		int[] rIds = new int[] {R.id.docname, R.id.specialty, R.id.facility};
		
		// The new cursor replaces the previous list's one, which is closed here.
		if(adapter != null) {
			adapter.getCursor().close();
		}
		
		// byDistance is true only when the task had a location.
		adapter = new FindDocAdapter(this, R.layout.doclist_row, cursor, columns, rIds, byDistance);

		ListView list = (ListView) findViewById(android.R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);	
	}

	/**
	 * This callback is used to retain a reference to the bg task object
	 * when the phone's screen rotation is changed, so it can be
	 * reattached to the recreated activity
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		// The framework hands this back through getLastNonConfigurationInstance in the recreated
		// activity's onCreate.
		return bgTask;
	}

	@Override
	protected void onResume() {
		datasource.open();
		super.onResume();
	}
	@Override
	protected void onPause() {
		datasource.close();
		// Persists the radio choices each time the screen leaves the foreground, so
		// loadPreferences restores them on the next onCreate.
		writePreferences();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		if(cursor != null) {
			cursor.close();
		}
		super.onDestroy();
	}

	/** 
	 * All dialogs are managed by the activity
	 * This is a requirement in order to maintain a reference to a dialog
	 * across a change in the phones orientation, which otherwise would kill the dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id gets the same spinner, and progDialog is replaced each time; DocListTask
		// reads it right after showDialog.
		progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		return progDialog;
	}
	
	private void loadPreferences() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Missing preference defaults to REGION; any other stored value selects All.
		if(prefs.getString(FILTER_TYPE_PREF, "REGION").equalsIgnoreCase("REGION")) {
			RadioButton filterButton = (RadioButton) findViewById(R.id.radioRegion);
			filterButton.setChecked(true);
		}
		else {
			RadioButton filterButton = (RadioButton) findViewById(R.id.radioAll);
			filterButton.setChecked(true);
		}

		// Missing preference defaults to BYNAME; any other stored value selects distance sort.
		if(prefs.getString(SORT_TYPE_PREF, "BYNAME").equalsIgnoreCase("BYNAME")) {
			RadioButton sortButton = (RadioButton) findViewById(R.id.radioNameSort);
			sortButton.setChecked(true);
		}
		else {
			RadioButton sortButton = (RadioButton) findViewById(R.id.radioDistanceSort);
			sortButton.setChecked(true);
		}
	}
	
	private void writePreferences() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
    	if(filterTypeGroup.getCheckedRadioButtonId() == R.id.radioRegion) {
    		editor.putString(FILTER_TYPE_PREF, "REGION");
    	}
    	else {
    		editor.putString(FILTER_TYPE_PREF, "ALL");
    	}
    	
    	if(sortTypeGroup.getCheckedRadioButtonId() == R.id.radioNameSort) {
    		editor.putString(SORT_TYPE_PREF, "BYNAME");
    	}
    	else {
    		editor.putString(SORT_TYPE_PREF, "BYDISTANCE");
    	}
    	// commit writes synchronously before onPause continues.
    	editor.commit();
	}

	/**
     * User has pressed the Refresh button due to change in sort or filter options
     * @param V
     */
	public void refreshButtonHandler(View V) {		
		// Reconstruct the list
		constructListData();
	}

	/**
	 * When CurrentLocationActivity calls back we will have been given a current location
	 * Perform the background computation of all provider distances and rebuild the activity UI
	 */
	@Override
	protected void currentLocationAction(Location currentLocation) {
		// locationCancelled is inherited; when set, no task starts and the current list stays as
		// it was.
		if(locationCancelled) {
			Log.d("Zenbevex", "User cancelled the location service.  Bailing...");
			return;
		}
		
		// Cached so refreshes within STALE_LOCATION_THRESHOLD reuse this fix without a new
		// request.
		Globals.lastComputedLocation = currentLocation;
		startDocListTask(currentLocation);
	}

	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		cursor.moveToPosition(position);
		// The provider id is taken from the _id column of the task's cursor.
		int providerId = cursor.getInt(cursor.getColumnIndex("_id"));
		
		Intent intent = new Intent(this,DoctorDetailsActivity.class);
		intent.putExtra("ProviderId", providerId);
		startActivity(intent);
		return;
	}
	

}
