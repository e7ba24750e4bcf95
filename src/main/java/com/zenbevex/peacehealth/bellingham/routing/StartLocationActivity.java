package com.zenbevex.peacehealth.bellingham.routing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevex.peacehealth.bellingham.Data.Campus;
import com.zenbevex.peacehealth.bellingham.Data.UserPreferences;
import com.zenbevex.peacehealth.bellingham.Globals;
import com.zenbevex.peacehealth.bellingham.LocationDataSource;
import com.zenbevex.peacehealth.bellingham.R;
import com.zenbevex.peacehealth.bellingham.StartNodeActivity;
import com.zenbevex.peacehealth.bellingham.utilities.CurrentLocationActivity;
import com.zenbevex.peacehealth.bellingham.utilities.Graph;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StartLocationActivity extends CurrentLocationActivity implements AdapterView.OnItemClickListener {
	private StartLocationAdapter adapter = null;
	private ArrayList<LocationRow> rows;
	private Campus campus = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_with_region);

		View inVisChangeBtn = findViewById(R.id.changeRegionButton);
		if (inVisChangeBtn != null) {
			inVisChangeBtn.setVisibility(View.INVISIBLE);
		}
		
		((TextView) findViewById(R.id.listTitle)).setText("Choose Start Location Category");

		if (getCampusFromBundle()) {
			initData();
			adapter = new StartLocationAdapter(this, rows);
			ListView list = (ListView) findViewById(android.R.id.list);
			list.setAdapter(adapter);
			list.setOnItemClickListener(this);

			// Pop up a dialog that explains what to do.
			chooseDialog();
		} //if
	}

	@Override
	protected void onResume() {
		setRegionView(true);
		super.onResume();				
	}

	private void initData() {
		rows = new ArrayList<LocationRow>();

		rows.add(new LocationRow("Current Location", "locale_pressed_active", null));
		rows.add(new LocationRow("Nurse's Station", "patient_room", "NurseStation"));
		rows.add(new LocationRow("Department", "department", "Department"));
		rows.add(new LocationRow("Entrance/Exit", "hospital_door", "Entrance"));
		rows.add(new LocationRow("Elevator by Floor", "hospital_elevator", "Elevator"));
		rows.add(new LocationRow("Food/Cafeteria", "other_food", "Food"));
		rows.add(new LocationRow("Security", "security", "Security"));
		rows.add(new LocationRow("Office", "office", "Office"));
		rows.add(new LocationRow("Other", "other_generic", "Other"));
		rows.add(new LocationRow("Parking", "parking", "Parking"));
	}

	private Boolean getCampusFromBundle() {
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("CampusId") == true) {
			int campusId = extras.getInt("CampusId");
			campus = Campus.buildFromJSON(Globals.regionsJson, campusId);
			if (campus == null) {
				Log.e("Zenbevex", "Missing campus object in onCreate().");
				return false;
			}
		} else {
			Log.e("Zenbevex", "StartNodeActivity: Missing bundle or missing campus id data.");
			return false;
		} //if/else
		return true;
	}

	private void chooseDialog() {
		// Dialog to tell the user about choosing a start location.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String mesg = getString(R.string.chooseStartMesg);
		builder.setMessage(mesg).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View target, int position, long id) {
		/*
		 * Link the End and Start node names into a directions activity using a map in a webview.
		 * 
		 * EndNode - Name of the destination node on the map.
		 * StartNode - Name of the start node (if non-GPS call) or GPS location?
		 * RoomFilter - Used to filter room name list when non-GPS starting location has been chosen.
		 * CampusId - Identifies the current campus map being used (for when switching maps).
		 */

		if (position == 0) {
			/*
			 * Current location chosen - using GPS.
			 */
			
			// false -> don't use cached location (b/c it may be old from previous campus).
			// true -> show the fetching dialog
			super.requestLocation(false, true);
		} else {
			// Setup a room selection activity:
			LocationRow row = rows.get(position);
			Intent intent = new Intent(this, StartNodeActivity.class);
			intent.putExtra("RoomFilter", row.roomFilter);
			intent.putExtra("CampusId", campus.getId());

			Bundle extras = getIntent().getExtras();
			if (extras != null && extras.containsKey("EndNode") == true) {
				String endNode = extras.getString("EndNode");
				intent.putExtra("EndNode", endNode);
				startActivity(intent);
			} else {
				Log.e("Zenbevex", "Missing EndNode key in bundle passed to StartNodeActivity.");
			} //if/else
		} //if/else
	}
	
	@Override
	protected void currentLocationAction(Location location) {
		if (locationCancelled) {
			Log.d("Zenbevex", "  User cancelled the location service.  Bailing...");
		} else {
			/*
			 * This routine is called when a new location is found.
			 */	
			
			// Stop here if we are within the hospital grounds.
			if (startLocationInHospital(location) == true) {
				return;				
			}
			
			// Find the closest parking to the end node selected by the user.
			Graph.Node parkingNode = findClosestParking();
			if (parkingNode != null) {
				double endLatitude = 0.0;
				double endLongitude = 0.0;
				LocationDataSource datasource = LocationDataSource.getInstance(this);
				datasource.open();
				Cursor cursor = datasource.findNodeByName(campus, parkingNode.getName());
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					endLatitude = cursor.getDouble(cursor.getColumnIndex("lat"));
					endLongitude = cursor.getDouble(cursor.getColumnIndex("long"));
				}
				cursor.close();
				datasource.close();
				
				launchMapWebView(parkingNode.getName(), location.getLatitude(), location.getLongitude(), 
						         endLatitude, endLongitude);
			} //if				
		} //if/else	
	}
	
	private Boolean startLocationInHospital(Location currentLocation) {
		JSONObject hospital = UserPreferences.getHospitalJSON(campus.getId());
		Location hospitalLocation = new Location("Hosptial");
		double hospitalRadius;
		try {
			hospitalLocation.setLatitude(hospital.getDouble("Lat"));
			hospitalLocation.setLongitude(hospital.getDouble("Long"));
			hospitalRadius = hospital.getDouble("CampusRadius");
		} catch (JSONException e) {
			Log.e("Zenbevex", "Problem parsing hospital JSON - " + e.getMessage());
			e.printStackTrace();
			return false;
		}
		
		double meters = hospitalLocation.distanceTo(currentLocation);
		if (meters < hospitalRadius) {
			// Create the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("It appears that you are within the hospital grounds. Please choose a different starting location.").setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			return true;
		} //if
		
		return false;
	}
	
	private Graph.Node findClosestParking() {
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("EndNode") == true) {
			// Get the end node object from the graph.
			String endNode = extras.getString("EndNode");
			Graph graph = Graph.getLoadedInstance(this, campus);
			Graph.Node nodeEnd = graph.findNodeByName(endNode);
			if (nodeEnd == null) {
				Log.e("Zenbevex", "Unable to find node " + endNode + " in graph.");
				return null;
			}
			
			// Get the closest parking lot node to the end node:
			Graph.Node parkingNode = graph.findClosestNode(nodeEnd, 
					                                       "R", 
					                                       "Parking Lot");
			if (parkingNode == null) {
				Log.e("Zenbevex", "No node of type parking lot found in campus.");
				return null;
			}
			
			return parkingNode;
		} else {
			Log.e("Zenbevex", "Missing EndNode key in bundle passed to StartNodeActivity.");
		} //if/else
	
		return null;
	}
	
	private void launchMapWebView(String parkingLot, double srcLat, double srcLong, 
			                      double destLat, double destLong) {
		String url = "http://maps.google.com/maps?saddr=" + (float)srcLat + "," + (float)srcLong
			       + "&daddr=" + (float)destLat + "," + (float)destLong								
				   + "&hl=en&sensor=true&output=embed";
		Log.d("Zenbevex", "GMap URL = " + url);
		Intent intent = new Intent(this, MapWebActivity.class);
		intent.putExtra("Url", url);
		intent.putExtra("CampusId", campus.getId());
		intent.putExtra("EndNode", getIntent().getExtras().getString("EndNode"));
		intent.putExtra("StartNode", parkingLot);
		startActivity(intent);
	}
	
	public class LocationRow {
		public String title;
		public String iconName;
		public String roomFilter;

		public LocationRow(String title, String iconName, String roomFilter) {
			this.title = title;
			this.iconName = iconName;
			this.roomFilter = roomFilter;
		} //constructor
	} //class
} //class
