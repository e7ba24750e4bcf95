/*
 * Lists the departments of the service category given by the "CategoryId" extra, scoped to the
 * facility derived from the user's hospital, each row showing the category's icon. Tapping a row
 * opens LabDetailsActivity with that row's _id and mode "Dept". The DoctorDataSource is opened in
 * onCreate, reopened in onResume and closed in onPause, and the cursor is closed in onDestroy.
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

/**
 * Activity for displaying a list of departments for the category that
 * the user clicked on in the Services (Legacy) list.
 *
 */
public class DeptListActivity extends MenuActivity implements AdapterView.OnItemClickListener {
	/**
	 * Backs the adapter and is also read directly in onItemClick; closed in onDestroy.
	 */
	private Cursor cursor;
	/**
	 * Assigned only when the bundle contains CategoryId.
	 */
	private DoctorDataSource datasource = null;
	private DeptListAdapter adapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_with_region);

		TextView titleView = (TextView) findViewById(R.id.listTitle);
		titleView.setText("Select Service");

		int hospitalId = UserPreferences.getInstance(this).getHospitalId();

		Bundle b = getIntent().getExtras();
		if (b != null && b.containsKey("CategoryId")) {
			int categoryId = b.getInt("CategoryId");

			datasource = DoctorDataSource.getInstance(this);
			datasource.open();

			// The facility id is derived from the hospital id rather than read from the bundle.
			int facilityId = UserPreferences.getFacilityId(hospitalId);
			cursor = datasource.getDeptCursor(facilityId, categoryId);
			if (cursor == null) {
				Log.w("Zenbevex", "Null cursor for facility id "+facilityId);
			} else {
				String iconName = datasource.getServiceIconName(categoryId);
				int iconResId = getResources().getIdentifier(iconName, "drawable",
						getPackageName());
				// getIdentifier returns 0 when no drawable has that name; no adapter is then set
				// and the list stays empty.
				if (iconResId == 0) {
					Log.e("Zenbevex", "Drawable image resource id not found for icon "+iconName);
				} else {
					adapter = new DeptListAdapter(this, R.layout.generic_row, cursor, iconResId);
					ListView listView = (ListView) findViewById(android.R.id.list);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(this);
				}
			}
		} else {
			Log.e("Zenbevex", getClass() + ": missing CategoryId key in bundle.");
		}
	}

	@Override
	protected void onResume() {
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

	public void onItemClick(AdapterView<?> adapterView, View target, int position, long id) {
		// The adapter is backed by this same cursor, so the clicked position is also the cursor
		// row to read _id from.
		cursor.moveToPosition(position);
		int locationId = cursor.getInt(cursor.getColumnIndex("_id"));

		Intent detailsActivity = new Intent(this, LabDetailsActivity.class);
		detailsActivity.putExtra("LocationId", locationId);
		detailsActivity.putExtra("Mode", "Dept");
		startActivity(detailsActivity);
	}
}
