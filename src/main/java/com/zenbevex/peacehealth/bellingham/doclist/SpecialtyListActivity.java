/*
 * Shows the specialties from DoctorDataSource in a list and starts DocSortActivity for the tapped
 * row. The data source comes from getInstance and is opened in onCreate, closed in every onPause
 * and opened again in every onResume. The cursor behind the list is made once in onCreate and
 * closed only in onDestroy.
 */
package com.zenbevex.peacehealth.bellingham.doclist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.zenbevex.peacehealth.bellingham.DoctorDataSource;
import com.zenbevex.peacehealth.bellingham.MenuActivity;
import com.zenbevex.peacehealth.bellingham.R;

/**
 * Lists every specialty by name; tapping a row opens the doctors of that specialty.
 */
public class SpecialtyListActivity extends MenuActivity implements OnItemClickListener {

	/**
	 * Set in onCreate; onResume and onPause use it, so it is set before either of them runs.
	 */
	private DoctorDataSource datasource = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_with_region);

		TextView listTitle = (TextView)findViewById(R.id.listTitle);
		listTitle.setText("Select Specialty");

		datasource = DoctorDataSource.getInstance(this);
		datasource.open();

		// SimpleCursorAdapter needs an "_id" column in the cursor, and that column becomes the row
		// id that onItemClick receives; the "specialty" column fills list_name in each
		// generic_row.
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.generic_row,
				datasource.getSpecialtyCursor(), new String[] {"specialty"}, new int[] {R.id.list_name});
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		// The call to setRegionView and the reopening of the source come before super.onResume(),
		// so both are in place before the base class resumes.
		setRegionView(true);
		datasource.open();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Closing here balances the open in onResume. The adapter's cursor stays open while the
		// screen is paused.
		datasource.close();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The adapter set in onCreate is the only holder of the cursor, so it is read back from
		// the list to close the cursor.
		ListView list = (ListView) findViewById(android.R.id.list);
		((SimpleCursorAdapter) list.getAdapter()).getCursor().close();
		super.onDestroy();
	}

	/**
	 * The row id is the specialty id, which DocSortActivity reads as an int.
	 */
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		Intent intent = new Intent(this, DocSortActivity.class);
		// The row id is a long and is cast to int, so an id above Integer.MAX_VALUE would wrap.
		intent.putExtra("SpecialtyId", (int) id);
		startActivity(intent);
	}
}
