package com.zenbevex.peacehealth.bellingham;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevex.peacehealth.bellingham.Data.Campus;
import com.zenbevex.peacehealth.bellingham.Data.UserPreferences;
import com.zenbevex.peacehealth.bellingham.routing.StartLocationActivity;
import com.zenbevex.peacehealth.bellingham.utilities.Utils;

/**
 * EndNodeActivity lets the user select the destination of the route
 * they want map.
 *
 */
public class EndNodeActivity extends BaseNodeActivity implements AdapterView.OnItemClickListener {
	private Campus campus;
	private LocationDataSource datasource = null;
	private NodesAdapter adapter = null;
	private Cursor cursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_with_region);

		// Hide the campus-switching button on this screen.
		View changeButton = findViewById(R.id.changeRegionButton);
		// The layout may lack this button, so a missing view is skipped.
		if (changeButton != null) {
			changeButton.setVisibility(View.INVISIBLE);
		}

		getCurrentCampus();
		datasource = LocationDataSource.getInstance(this);
		datasource.open();
		// With no campus, or no nodes for the campus, the list stays without an adapter; the
		// latter also shows a toast.
		if (campus == null) {
			Log.e("Zenbevex", "Missing campus object in onCreate().");
		} else if (!datasource.hasCampusNodes(campus)) {
			Utils.showMyToast(this, "No hospital locations currently available for "+ campus.name +"!");
		} else {
			BaseNodeActivity.NodeListData listData = new BaseNodeActivity.NodeListData();

			// Default, generic room icon.
			listData.rowIconName = "other_generic";

			// Gets filtered cursor for the current category.
			cursor = getFilteredCursor(datasource, campus, listData);
			// A null cursor means a missing or unknown filter. The screen then stays empty with no
			// alert.
			if (cursor != null) {
				if (cursor.getCount() == 0) {
					emptyListAlert();
				} else {
					// Set header text at top of UI.
					TextView title = (TextView) findViewById(R.id.listTitle);
					title.setText(listData.screenTitle);

					// Set up the nodes adapter and assign it to the list.
					int iconResId = getResources().getIdentifier(listData.rowIconName, "drawable", getPackageName());
					// A missing icon is only logged. The list is still shown, with resource id 0
					// passed to the adapter.
					if (iconResId == 0)
						Log.e("Zenbevex", "Drawable image resource id not found for icon " + listData.rowIconName);

					adapter = new NodesAdapter(this, R.layout.generic_row, cursor, iconResId);

					// Set the adapter and on-click handler.
					ListView listView = (ListView) findViewById(android.R.id.list);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(this);
				}
			}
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

	/**
	 * Look up the campus for the user's current hospital.
	 */
	private void getCurrentCampus() {
		int hospitalId = UserPreferences.getInstance(this).getHospitalId();
		// The campus is derived from the stored hospital id and the regions JSON.
		campus = Campus.buildFromJSON(Globals.regionsJson, hospitalId);
	}

	/**
	 * The user has selected a destination for his route, so let's start the view
	 * for building this route.
	 */
	public void onItemClick(AdapterView<?> adapterView, View target, int position, long id) {
		// Get node name for row that was clicked on.
		cursor.moveToPosition(position);
		// The route's end point is passed on by node name, not by row id.
		String nodeName = cursor.getString(cursor.getColumnIndex("node_name"));

		// Start StartLocationActivity (which handles screens for choosing
		// the route's starting point), with the Find button in the footer active.
		Intent startLocActivity = new Intent(this, StartLocationActivity.class);
		startLocActivity.putExtra("ActiveButtonId", "findbutton");
		startLocActivity.putExtra("EndNode", nodeName);
		startLocActivity.putExtra("CampusId", campus.getId());
		startLocActivity.putExtra("ShowStupidDialog", true);

		// We're acting as a pass-through here.  StartLocationActivity will
		// need these values, so pass them along via their respective keys.
		startLocActivity.putExtra("ForwardBundleKeys", "EndNode;CampusId");
		startActivity(startLocActivity);
	}
}
