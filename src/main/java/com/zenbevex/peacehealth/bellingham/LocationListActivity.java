/*
 * Shows a clinic list from DoctorDataSource and opens the details screen for a tapped row.
 * onCreate picks the cursor from the intent's "Mode" extra, LocationListAdapter binds and indexes
 * it, and onItemClick reads the tapped row back from the same cursor. The data source is reopened
 * in onResume and closed in onPause, while the cursor lives until onDestroy.
 */
package com.zenbevex.peacehealth.bellingham;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevex.peacehealth.bellingham.Data.UserPreferences;

/*
 * LocationListActivity implements an Activity to display a list of offices.
 * 
 * This Activity is assumed to have a "Mode" bundle string with the value "ByName"
 * (offices of the current region) or "ByAddress" (all offices).
 */
public class LocationListActivity extends MenuActivity implements AdapterView.OnItemClickListener {
	
	private DoctorDataSource datasource = null;
	private static final String MODE_KEY = "Mode";
	private LocationListAdapter adapter = null;
	/**
	 * Shared by onCreate, onItemClick and onDestroy; it stays null when the mode extra is missing
	 * or is neither "ByName" nor "ByAddress".
	 */
	private Cursor cursor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_with_region);
				
		// Set the title.
		TextView titleTV = (TextView)findViewById(R.id.listTitle);
		titleTV.setText("Select Office");
		
		UserPreferences userPrefs = UserPreferences.getInstance(this);
		int myRegionId = userPrefs.getRegionId();
		
		// Open the DoctorDataSource.
		datasource = DoctorDataSource.getInstance(this);
		datasource.open();
		
        Bundle extras = getIntent().getExtras();
        if ((extras == null) || !extras.containsKey(MODE_KEY)) {
        	String msg = "LocationListActivity: missing "+MODE_KEY+" key in bundle.";
        	Log.e("CampusNav", msg);
        } else {
        	// Any other mode value leaves cursor null, which the adapter accepts by building no
        	// indexer.
        	String mode = extras.getString(MODE_KEY);
        	if (mode.equals("ByName")) {
        		cursor = datasource.getClinicCursor(myRegionId);
        	} else if (mode.equals("ByAddress")) {
        		// Passes -1 in place of the stored region id.
        		cursor = datasource.getClinicCursor(-1);
        	}
        	
        	// Set up the adapter to bind the cursor to the view.
        	adapter = new LocationListAdapter(this, R.layout.location_row, cursor, mode);
        	ListView list = (ListView)findViewById(android.R.id.list);
        	list.setAdapter(adapter);
        	list.setOnItemClickListener(this);
        }
	}
	
	@Override
	protected void onResume() {
		// true makes the inherited region view show the hospital name rather than the region short
		// name.
		super.setRegionView(true);
		datasource.open();
		super.onResume();
	}
		
	@Override
	protected void onPause() {
		datasource.close();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (cursor != null) {
			cursor.close();
		}
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// position indexes the same cursor the adapter was built on, so the tapped row is the one
		// read; "office_id" must be a column of that cursor.
		cursor.moveToPosition(position);
			
		int officeId = cursor.getInt(cursor.getColumnIndex("office_id"));
		Intent intent = new Intent(this, LabDetailsActivity.class);
		intent.putExtra("OfficeId", officeId);  
		intent.putExtra("Mode", "Office");
		startActivity(intent);
	}
}
