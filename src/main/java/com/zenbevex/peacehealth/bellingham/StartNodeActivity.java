/*
 * Lists possible start nodes on one campus for a route whose end node came in the launching
 * intent. onCreate reads CampusId, builds the Campus from the regions JSON, and gets a filtered
 * cursor through getFilteredCursor. That call receives a NodeListData, whose title and icon name
 * are then read back for the screen. Tapping a row sends that row's node_name as both start and
 * segment start, along with the end node and campus id, to RouteMapActivity. The location data
 * source is opened in onCreate and onResume and closed in onPause.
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

import com.zenbevex.peacehealth.bellingham.Data.Campus;
import com.zenbevex.peacehealth.bellingham.routing.RouteMapActivity;
import com.zenbevex.peacehealth.bellingham.utilities.Graph;

public class StartNodeActivity extends BaseNodeActivity implements AdapterView.OnItemClickListener {
	private LocationDataSource datasource = null;
	private NodesAdapter adapter = null;
	private Cursor cursor;
	private Campus campus = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_with_region);
		final View changeButton = findViewById(R.id.changeRegionButton);
		if (changeButton != null) {
			// Disable the 'change region' button.
			changeButton.setVisibility(View.INVISIBLE);
		}
		// The data source is opened first, since onResume and onPause use it.
		datasource = LocationDataSource.getInstance(this);
		datasource.open();
		// Without a valid campus, onCreate stops here and the list stays empty.
		if (! getCampusFromBundle()) return;
		NodeListData listData = new NodeListData();
		// Todo: Rethink this default.
		listData.rowIconName = "other_generic";
		cursor = getFilteredCursor(datasource, campus, listData);
		if (cursor == null)
			return;
		// An empty result only raises the alert; no adapter or click listener is set.
		if (cursor.getCount() == 0)
			emptyListAlert();
		else {
			TextView title = (TextView)findViewById(R.id.listTitle);
			title.setText(listData.screenTitle);
			// Returns 0 when no drawable has this name; the error is logged, but the adapter is
			// still built with 0.
			int imageId = getResources().getIdentifier(listData.rowIconName,
					"drawable", getPackageName());
			if (imageId == 0) {
				Log.e("Zenbevex",
						"Drawable image resource id not found for icon "
								+ listData.rowIconName);
			}
			adapter = new NodesAdapter (this, R.layout.generic_row, cursor, imageId);
			ListView listView = (ListView) findViewById(android.R.id.list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		setRegionView(true);
		datasource.open();
		super.onResume();
	}

	@Override
	protected void onPause() {
		datasource.close();
		super.onPause();
	}
  
	private Boolean getCampusFromBundle() {
		Bundle bundle = getIntent().getExtras();
		// Both the extras bundle and its CampusId key must be present, or no campus is built.
		if ((bundle == null) || (! bundle.containsKey("CampusId"))) {
			Log.e("Zenbevex", "StartNodeActivity: Missing bundle or missing campus id data.");
			return false;
		}
		else {
			int campusId = bundle.getInt("CampusId");
			campus = Campus.buildFromJSON(Globals.regionsJson,campusId);
			if (campus == null) {
				Log.e("Zenbevex","Missing campus object in onCreate().");
				return false;
			}
			else
				return true;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		cursor.moveToPosition(position);
		int colIdx = cursor.getColumnIndex("node_name");
		String startNodeId = cursor.getString(colIdx);
		Intent intent = new Intent(this, RouteMapActivity.class);
		intent.putExtra("StartNode", startNodeId);
		// A new route starts with its segment start equal to the overall start node.
		intent.putExtra("SegmentStart", startNodeId);
		Bundle bundle = getIntent().getExtras();
		// Without EndNode the tap only logs the problem, and no route screen starts.
		if ((bundle == null) || (! bundle.containsKey("EndNode")))
			Log.e("Zenbevex",
					"Missing EndNode key in bundle passed to StartNodeActivity.");
		else {
			String endNodeId = bundle.getString("EndNode");
			intent.putExtra("EndNode", endNodeId);
			intent.putExtra("CampusId", campus.getId());
			// The shared static path is cleared before each new route screen is started.
			Graph.currentPath = null;
			startActivity(intent);
		}
	}
}
