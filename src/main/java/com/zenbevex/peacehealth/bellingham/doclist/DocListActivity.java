/*
 * Shows the current region's doctors in a list and opens a details screen for the tapped one.
 * onCreate opens the shared data source, queries a doctor cursor for the stored region id and
 * binds it through FindDocAdapter. The cursor is kept as a field so that clicks can read
 * provider_id by list position. The data source is opened on resume and closed on pause, while the
 * cursor is closed only in onDestroy.
 */
package com.zenbevex.peacehealth.bellingham.doclist;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevex.peacehealth.bellingham.Data.UserPreferences;
import com.zenbevex.peacehealth.bellingham.DoctorDataSource;
import com.zenbevex.peacehealth.bellingham.DoctorDetailsActivity;
import com.zenbevex.peacehealth.bellingham.MenuActivity;
import com.zenbevex.peacehealth.bellingham.R;

public class DocListActivity extends MenuActivity implements OnItemClickListener{
	
	private DoctorDataSource datasource = null;
	private FindDocAdapter adapter = null;
	
	private Cursor cursor;
    /**
     * Column index of provider_id, looked up once in onCreate and reused by every click.
     */
    private int idCol;
    
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.list_with_region);
    	
    	TextView listTitle = (TextView)findViewById(R.id.listTitle);
    	listTitle.setText("Select Name");
    	
    	int regionId = UserPreferences.getInstance(this).getRegionId();
    	
    	datasource = DoctorDataSource.getInstance(this);
		datasource.open();
		
		cursor = datasource.getDoctorCursor(regionId);
		
		String[] columns = new String[] {"name", "provider_id"};
		int[] rIds = new int[] {R.id.docname, R.id.specialty, R.id.facility};
		
		// Passing true turns on distance binding, but the adapter shows mileage only if the cursor
		// has a distance column.
		adapter = new FindDocAdapter(this, R.layout.doclist_row, cursor, columns, rIds, true);

		ListView list = (ListView) findViewById(android.R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		
		idCol = cursor.getColumnIndex("provider_id");
    }

	@Override
	protected void onResume() {
		setRegionView(true);
		// Reopens the data source that onPause closes, so the screen can query again after
		// returning.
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
		cursor.close();
		super.onDestroy();
	}
	
	/**
     * When a doctor list item is clicked on we start a new Activity
     * that shows details about the doctor
     */
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		// The list position matches the cursor row because the adapter is backed by this same
		// cursor, so moving there first makes getInt read the tapped doctor.
		cursor.moveToPosition(position);
		Integer providerId = cursor.getInt(idCol);
		Intent myIntent = new Intent(this,DoctorDetailsActivity.class);
		myIntent.putExtra("ProviderId", providerId.intValue());
		startActivity(myIntent);
		return;
	}

}
