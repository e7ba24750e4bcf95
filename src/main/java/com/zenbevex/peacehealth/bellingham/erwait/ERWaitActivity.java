package com.zenbevex.peacehealth.bellingham.erwait;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenbevex.peacehealth.bellingham.Data.PHLocation;
import com.zenbevex.peacehealth.bellingham.DoctorDataSource;
import com.zenbevex.peacehealth.bellingham.LabDetailsActivity;
import com.zenbevex.peacehealth.bellingham.R;
import com.zenbevex.peacehealth.bellingham.utilities.CurrentLocationActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists ER locations from the local database, fills in wait times from the ER wait API, and
 * re-sorts by distance once a location fix arrives. Tapping a row opens the location details in
 * "ER" mode.
 */
public class ERWaitActivity extends CurrentLocationActivity implements AdapterView.OnItemClickListener {
	
	private static final String ER_API_URL = "https://app.clinic.example/mobileportal/api/edwait/";
	
    private ERWaitDownloader downloader = null;
    private DoctorDataSource datasource = null;
    public ERWaitAdapter adapter = null;
    public ArrayList<ERWaitRecord> erWaitList = null;
	private ProgressDialog progDialog;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erwaitlist);
            
        // Pick up a downloader retained across a configuration change (e.g. a rotate).
        downloader = (ERWaitDownloader)getLastNonConfigurationInstance();
        if (downloader != null) {
        	downloader.setActivity(this);
        }
        
        // Get the list of ER locations we'll be interrogating for wait times.
        erWaitList = new ArrayList<ERWaitRecord>();
        // The list must exist before this call, since buildERList fills it while holding its lock.
        buildERList();

        // Setup the list adapter to bind to this activity (event handling)
        // and the list itself (data list).
        adapter = new ERWaitAdapter(this, R.layout.erwaitrow, erWaitList);
        ListView listView = (ListView)findViewById(android.R.id.list);
        assert(listView != null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
                
        // Update the current location (used to compute distances to the ERs).
        super.requestLocation(true, false);
        
        // Reuses a still-running retained downloader instead of starting a second request.
        downloadWaitTimes();
    }
    
    // This is how we save/cache data across a configuration change
    // (as might typically happen upon an orientation change).    
    public Object onRetainNonConfigurationInstance() {
        // Returned here and picked up in onCreate, where the downloader is re-pointed at the new
        // activity.
        return downloader;
    }
    
    private void buildERList() {
    	
    	// Get the ER locations from the database.
        datasource = DoctorDataSource.getInstance(this);            	        
    	datasource.open();
    	Cursor cursor = datasource.getERLocationsCursor();
    	
    	// The downloader and the distance update change this same list under the same lock.
    	synchronized (erWaitList) {
	    	cursor.moveToFirst();
	        while (!cursor.isAfterLast()) {
	
	        	int locationId = cursor.getInt(cursor.getColumnIndex("_id"));
	        	
	            // Additional lookup for the location details (name, lat/lng).
	        	PHLocation erLocation = datasource.findLocationById(locationId);
	        	// A lat or lng of exactly 0 counts as missing; computeDistance later gives such
	        	// records a fixed far distance.
	        	if (erLocation.address.lat.floatValue() == 0 || erLocation.address.lng.floatValue() == 0) {
	        		// Soft alert for locations that don't have lat/lng set.
	        		Log.w("Zenbevex", "Warning: Missing ER location lat/lng for " + erLocation.name + "!");        		
	        	}
	            int facilityId = cursor.getInt(cursor.getColumnIndex("facility_id"));
	        	
	        	// Store off all the info we have available so far (some will be filled in by calls to the ER Wait API).
	        	ERWaitRecord rec = new ERWaitRecord(locationId);
	        	rec.facilityName = erLocation.name;
	        	rec.facilityId = facilityId;
	        	rec.lat = erLocation.address.lat.floatValue();
	        	rec.lng = erLocation.address.lng.floatValue();
	            erWaitList.add(rec);	            
	            	        	
	            cursor.moveToNext();
	        }
	        cursor.close();
	        
	        // Sort the list by name so it doesn't "jump around" on first load (the list is
	        // re-sorted by distance once the user's location is known).
	        Collections.sort(erWaitList, new Comparator<ERWaitRecord>() {
				public int compare(ERWaitRecord obj1, ERWaitRecord obj2) {
					return obj1.facilityName.compareToIgnoreCase(obj2.facilityName);
				}        	
	        });
	
	        // On first load the adapter is still null because it is created after buildERList, so
	        // this only notifies on a later rebuild.
	        if (adapter != null) {
	        	adapter.notifyDataSetChanged();
	        }
    	}
    	
        // The datasource stays open through the loop because findLocationById is called for every
        // row.
        datasource.close();    	
    }

    protected void currentLocationAction(Location location) {
		// When location is cancelled, distances stay NOT_VALID and the list keeps its name order.
		if (locationCancelled) {
			// Bail out gracefully...
			Log.d("Zenbevex", "User cancelled the location service.  Bailing...");
		} else {
			updateERDistances(location);
		}
    }
    
	private void updateERDistances(Location fromLocation) {
		
		// Update the distances in the array and notify the adapter to 
		// call getView again for the rows (as the values will have changed).
		
		synchronized (erWaitList) {
			for (int i=0; i<erWaitList.size(); i++) {
				ERWaitRecord rec = erWaitList.get(i);
				
				// Determine how far this ER is from the user.
				Location erLocation = new Location("PH API");				// This only gets used to tell where the ER is located :) 
				erLocation.setLatitude(rec.lat);
				erLocation.setLongitude(rec.lng);
				rec.distance = computeDistance(fromLocation, erLocation);
			}
			
			// ...re-sort by distance...
			Collections.sort(erWaitList, new Comparator<ERWaitRecord>() {
				public int compare(ERWaitRecord obj1, ERWaitRecord obj2) {
		            // Ascending order, so the nearest ER comes first.
		            return obj1.distance == obj2.distance ? 0 : obj1.distance < obj2.distance ? -1 : 1;
				}
	
			});
			adapter.notifyDataSetChanged();
		}
	}	
    
	/**
	 * Returns miles. For example, 1609 m * 0.000621371 ≈ 1.0 mile. A missing coordinate gives
	 * 1,000,000 m, about 621 miles, which the adapter shows as "> 500 miles".
	 */
	private double computeDistance(Location from, Location to) {

		float meters;
				
        // ERs without lat/lng are treated as "really far away" so they sort to the end.
		if (to.getLatitude() == 0 || to.getLongitude() == 0) {
			meters = 1000000;
		} else {
			meters = from.distanceTo(to);
		}

		// meters to miles
		return meters * 0.000621371;
	}
    
	/**
	 * The same spinner dialog is built whatever id is asked for.
	 */
	protected Dialog onCreateDialog(int id) {

		progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setMessage("Loading...");
		
		return progDialog;
	}
	

    
    private void downloadWaitTimes() {
    	
    	if (downloader != null) {

        	// If the downloader was previously set, check to see if the 
        	// current task is still running (if so the user can meander
    		// through the location list while it completes).
    		AsyncTask.Status taskStatus = downloader.getStatus(); 
    		// A PENDING or RUNNING task is kept so a retained download is not duplicated; only a
    		// FINISHED task is replaced.
    		if (taskStatus != AsyncTask.Status.FINISHED) {
    			return;
    		} 
    	}
    	
    	downloader = new ERWaitDownloader(this);
    	downloader.execute(ER_API_URL);
    }
    
	public void onItemClick(AdapterView<?> parent, View target, int position, long id) {

		// Grab the record that was selected.
		ERWaitRecord rec = erWaitList.get(position);
		// position indexes erWaitList directly because the adapter is backed by this same list.
		int locationId = rec.getId();

        Intent intent = new Intent(this, LabDetailsActivity.class);							
        intent.putExtra("LocationId", locationId);
        intent.putExtra("Mode", "ER");							
        startActivity(intent);
	}	

}
