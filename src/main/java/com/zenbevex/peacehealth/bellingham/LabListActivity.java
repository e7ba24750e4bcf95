/*
 * Reuses one list screen for a three-level lab search: states, then cities in a state, then the
 * labs in a city, and finally LabDetailsActivity. The LabListMode extra chooses the title, the
 * DoctorDataSource cursor and the displayed column, and a LabListAdapter binds that cursor to the
 * list. onItemClick reads the tapped row from the same cursor and starts a new instance of this
 * activity for the next level, passing State and City along as extras. The cursor is closed in
 * onDestroy, and the data source is opened on create and resume and closed on pause.
 */
package com.zenbevex.peacehealth.bellingham;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class LabListActivity extends MenuActivity implements AdapterView.OnItemClickListener {

	/**
	 * Extra that names the level to show; the values handled are States, Cities and Labs.
	 */
	private static final String MODE_KEY = "LabListMode";

	private DoctorDataSource datasource = null;
	private SimpleCursorAdapter adapter = null;
	/**
	 * Kept so that onItemClick can read the tapped row; closed in onDestroy.
	 */
	private Cursor cursor;

	// Life Cycle

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_list);

		TextView titleView = (TextView)findViewById(R.id.genericListTitle);
		// Without the title view the data source is not opened and no list is set up.
		if (titleView == null) {
			Log.w("Zenbevex", "Warning: Missing title view in LabListAct.");
		} else {
			this.datasource = DoctorDataSource.getInstance(this);
			this.datasource.open();

	 		Bundle bundle = this.getIntent().getExtras();
			if (bundle != null && bundle.containsKey(LabListActivity.MODE_KEY)) {
				this.determineSearchType(titleView, bundle);
				ListView listView = (ListView)findViewById(android.R.id.list);
				// An unrecognized mode leaves the adapter null, so the list stays empty.
				listView.setAdapter(this.adapter);
				listView.setOnItemClickListener(this);
			} else {
				Log.e("Zenbevex", this.getClass() + ": missing " + LabListActivity.MODE_KEY + " key in bundle.");
			}
		}
	}

	// Functions

	private void determineSearchType(TextView titleView, Bundle bundle) {
		String mode = bundle.getString(LabListActivity.MODE_KEY);
		if (mode.equals("States")) {
			titleView.setText("Find Lab by State");
			this.cursor = this.datasource.getLabStatesCursor();
			String[] columns =  { "state" };
			int[] rIds = { R.id.list_name };
			this.adapter = new LabListAdapter(this, R.layout.generic_row,
																cursor, columns, rIds, mode);
		} else if (mode.equals("Cities")) {
			titleView.setText("Find Lab by City");
			// The State extra comes from the previous level's row and filters the cities.
			String state = bundle.getString("State");
			this.cursor = this.datasource.getLabCitiesCursor(state);
			String[] columns =  { "city" };
			int[] rIds = { R.id.list_name };
			this.adapter = new LabListAdapter(this, R.layout.generic_row,
																this.cursor, columns, rIds, mode);
		} else if (mode.equals("Labs")) {
			titleView.setText("Select Lab");
			String city = bundle.getString("City");
			String state = bundle.getString("State");
			this.cursor = this.datasource.getLabCursor(city, state);
			String[] columns =  { "name" };
			int[] rIds = { R.id.list_name };
			this.adapter = new LabListAdapter(this, R.layout.generic_row,
																this.cursor, columns, rIds, mode);
		}
	}

	protected void onResume() {
		this.datasource.open();
		super.onResume();
	}

	protected void onPause() {
		this.datasource.close();
		super.onPause();
	}

	protected void onDestroy() {
		if (this.cursor != null) {
			this.cursor.close();
		}
		super.onDestroy();
	}

	// Callback Listeners

	public void onItemClick(AdapterView<?> adapterView, View target, int position, long id) {
		// The position matches a cursor row because the adapter is built over this same cursor.
		this.cursor.moveToPosition(position);
		Bundle bundle = this.getIntent().getExtras();
		String mode = bundle.getString(LabListActivity.MODE_KEY);
		if (mode.equals("States")) {
			String state = this.cursor.getString(this.cursor.getColumnIndex("state"));
			Intent intent = new Intent(LabListActivity.this, LabListActivity.class);
			intent.putExtra(LabListActivity.MODE_KEY, "Cities");
			intent.putExtra("State", state);
			startActivity(intent);
		} else if (mode.equals("Cities")) {
			String city = this.cursor.getString(this.cursor.getColumnIndex("city"));
			// The state is read from the cities row, so the cities query must return a state
			// column as well as city.
			String state = this.cursor.getString(this.cursor.getColumnIndex("state"));
			Intent intent = new Intent(LabListActivity.this, LabListActivity.class);
			intent.putExtra(LabListActivity.MODE_KEY, "Labs");
			intent.putExtra("City", city);
			intent.putExtra("State", state);
			startActivity(intent);
		} else if (mode.equals("Labs")) {
			// The row's _id becomes the LocationId, and mode "Lab" makes the details page offer
			// favorites of type LAB.
			int labId = this.cursor.getInt(this.cursor.getColumnIndex("_id"));
			Intent intent = new Intent(LabListActivity.this, LabDetailsActivity.class);
			intent.putExtra("LocationId", labId);
			intent.putExtra("Mode", "Lab");
			startActivity(intent);
		}
	}
}
