/*
 * Screen for picking a route's start and end points on one campus, then handing them to a route
 * map or, from outside the hospital, to a web map leading to the nearest parking. onCreate
 * resolves the campus, checks the location database has nodes for it, and builds two
 * category-to-node lists, one for the start box and one for the end box. Both lists share one
 * ExpandableListView, and the tapped text box decides which adapter is shown and which field,
 * startNodeName or endNodeName, a tap fills. The route button needs both names set, and a "Current
 * Location" start first goes through the location request of the parent activity.
 */
package com.evsavia.routing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evsavia.data.Node;
import com.evsavia.data.UserPreferences;
import com.evsavia.routing.view.ExpandableNavigationListAdapter;
import com.evsavia.utilities.CurrentLocationActivity;
import com.evsavia.utilities.RegionsStaticJSON;
import com.evsavia.utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BaseChooseRouteActivity
 * 
 * Lets the user pick the start and end locations of a route
 */
public abstract class BaseChooseRouteActivity extends CurrentLocationActivity {

	private static final Logger logger = LoggerFactory.getLogger(BaseChooseRouteActivity.class);

    /**
     * Shared by the start list's first group, its icon entry and callRouteMapActivity, which
     * compares startNodeName with it to decide whether a location lookup is needed.
     */
    private static final String CURRENT_LOCATION_STR = "Current Location";
    /**
     * Passed to UserPreferences.getInstance in getCampusFromBundle when reading the stored
     * hospital id.
     */
    private static final int HOSPITAL_ID = 1;

	private Campus campus;
	
	private ExpandableListView listView;
	
	/**
	 * Group titles in display order; start and end lists differ only in that the start list also
	 * has the Current Location group.
	 */
	private List<String> startCategories;
	private List<String> endCategories;
	/**
	 * Keyed by category title, each value holding that category's node names in cursor order.
	 */
	private HashMap<String, List<String>> startItemsMap;
	private HashMap<String, List<String>> endItemsMap;
	private HashMap<String, String> iconMap;
	
	private ExpandableNavigationListAdapter startListAdapter;
	private ExpandableNavigationListAdapter endListAdapter;
	
	/**
	 * Null until the user picks something; buttonClickHandler refuses to route while either name
	 * is still null.
	 */
	private String startNodeName = null;
	private String endNodeName = null;
	
	/**
	 * The row last highlighted grey, kept so the next child tap can turn it back to white.
	 */
	private View lastSelected = null;
	/**
	 * Resource id of the text box that taps and the patient-room dialog write into; starts on the
	 * start box.
	 */
	private int activeBoxResId = -1;
	/**
	 * Whichever of the two adapters is on screen; the click listeners read groups and children
	 * through it, so it must change together with listView's adapter.
	 */
	private ExpandableNavigationListAdapter currAdapter = null;
	
	private LocationDataSource datasource = null;
	
	private PatientRoomHelper patientRooms;
	
	/**
	 * Letter put in front of the typed room number; set by the dialog's radio buttons and read
	 * when Okay is pressed.
	 */
	private String patientRoomPrefix = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.choose_route);
		listView = (ExpandableListView) findViewById(R.id.locationExpListView);
		
		// The lists are only set up once the campus is known
		if (getCampusFromBundle()) {	        
	        getEndNodeFromBundle();
	        datasource = LocationDataSource.getInstance(this);
	        datasource.open(); 
	        
	        // Without nodes for this campus every category would be empty, so the screen closes
	        // after a toast instead of showing an empty list.
	        if (!datasource.hasCampusNodes(campus)) {
	        	Utils.showMyToast(this, "No hospital locations currently available for " + campus.name + "!");
	        	finish();
	        	return;
	        }
	        
	        // Needs the opened datasource, since every category is filled by a database query.
	        prepareListData();
	        
	        patientRooms = new PatientRoomHelper(this, campus);
	        
	        startListAdapter = new ExpandableNavigationListAdapter(this, 
	        														startCategories, startItemsMap, iconMap,
	        														R.layout.route_list_item, R.id.lblListItem, R.id.routeListItemIcon,
	        														R.id.lblListHeader, R.layout.route_list_group, R.id.routeListGroupIcon,
	        														R.string.currentloc, R.color.currentLocationColor);

	        endListAdapter = new ExpandableNavigationListAdapter(this, 
	        														endCategories, endItemsMap, iconMap,
	        														R.layout.route_list_item, R.id.lblListItem, R.id.routeListItemIcon, 
	        														R.id.lblListHeader, R.layout.route_list_group, R.id.routeListGroupIcon, 
	        														R.string.currentloc, R.color.currentLocationColor);
	        
			activeBoxResId = R.id.startLocationTextView;    
			currAdapter = startListAdapter;
			listView.setAdapter(currAdapter);
			
			// Listener for when a category item is clicked
			listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
	
				@Override
				public boolean onChildClick(ExpandableListView parent, View view,
						int groupPosition, int childPosition, long id) {
					
					// Children are node names, so the tapped text is what gets stored as the start
					// or end node.
					String nodeName = currAdapter.getChild(groupPosition, childPosition);
					
					if(activeBoxResId == R.id.startLocationTextView) {
						startNodeName = nodeName;
					} else {
						endNodeName = nodeName;
					}
					
					TextView textBox = (TextView) findViewById(activeBoxResId);
			        textBox.setText(nodeName);
			        textBox.setTextColor(Color.BLACK);
			        
					view.setBackgroundColor(Color.GRAY);
					
					// Set white to the equivalent color of your background
					if ((lastSelected != null) && (lastSelected != view)) {
						lastSelected.setBackgroundColor(Color.WHITE);
					}
					
					lastSelected = view;
					
					// Returning false reports the click as unhandled to ExpandableListView.
					return false;
				}
			});
			
			// Listener for when a category group is clicked
			listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
	
				@Override
				public void onGroupExpand(int groupPosition) {
					// Current Location and Patient Rooms act on expansion rather than on a child
					// tap: the first group has no children in startItemsMap, and patient rooms are
					// chosen by number in a dialog.
					String groupName= currAdapter.getGroup(groupPosition);
					
					if(groupName.equalsIgnoreCase(getResources().getString(R.string.currentloc))) {
						startNodeName = groupName;
						
						TextView textBox = (TextView) findViewById(activeBoxResId);
				        textBox.setText(groupName);
				        textBox.setTextColor(getResources().getColor(R.color.currentLocationColor));
				        
					} else if(groupName.equalsIgnoreCase("Patient Rooms")) {
						patientRoomDialog();
						
					}
				}
			});		
		} 
	}
	
	@Override
	protected void onResume() {
		
		// Balances onPause's close; a null datasource means onCreate found no usable campus, so
		// the screen is closed.
		if (null != datasource) {
			datasource.open();
		} else {
			finish();
		}
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		
		if (null != datasource) {
			datasource.close();
		}
		
		super.onPause();
	}
	
 	/**
 	 * Without extras, or with "fromGeneric" set, the campus comes from the hospital id saved in
 	 * preferences; otherwise the intent must carry "CampusId". Either way the id is looked up in
 	 * the static regions JSON, and a failed lookup leaves the campus unset and returns false.
 	 */
 	private Boolean getCampusFromBundle()
 	{
 		int hospitalId = UserPreferences.getInstance(this, HOSPITAL_ID).getHospitalId();

		Bundle bundle = this.getIntent().getExtras();

		if (null == bundle || bundle.getBoolean("fromGeneric", false)) {
			campus = Campus.buildFromJSON(RegionsStaticJSON.regionsJson, hospitalId);
			
			if (null == campus) {
				logger.error("Missing campus object in onCreate().");
				return false;
			}
		} else {
			if (!bundle.containsKey("CampusId")) {
				logger.error("Missing CampusId in ChooseRouteActivity bundle.");
				return false;
			}
			
			int campusId = bundle.getInt("CampusId");
	
			campus = Campus.buildFromJSON(RegionsStaticJSON.regionsJson, campusId);
			
			if (null == campus) {
				logger.error("Missing campus object in onCreate().");
				return false;
			}
		}
 		
 		return true;
 	}
 	
 	/**
 	 * Lets the caller preset the destination; the end box shows it in black as if the user had
 	 * picked it.
 	 */
 	private void getEndNodeFromBundle()
 	{
 		Bundle bundle = this.getIntent().getExtras();
 		if (null != bundle && bundle.containsKey("EndNode")) {
	        endNodeName = bundle.getString("EndNode");
	        TextView endField =  (TextView) findViewById(R.id.endLocationTextView);

	        endField.setText(endNodeName);
	        endField.setTextColor(Color.BLACK);
        }
 	}
	
	/*
	 * Method to define the categories that will populate the map
	 */
	private void prepareListData() {
		startCategories = new ArrayList<String>();
		startItemsMap = new HashMap<String, List<String>>();
		
		// Added before any query and kept even though no items are mapped for it, so the start
		// list always opens with Current Location.
		startCategories.add(CURRENT_LOCATION_STR);
		
		addCategory("Patient Rooms", startCategories, startItemsMap);
		addCategory("Department", startCategories, startItemsMap);
		addCategory("Entrance/Exit", startCategories, startItemsMap);
		addCategory("Elevator by Floor", startCategories, startItemsMap);
		addCategory("Food/Cafeteria", startCategories, startItemsMap);
		addCategory("Security", startCategories, startItemsMap);
		addCategory("Office", startCategories, startItemsMap);
		addCategory("Other", startCategories, startItemsMap);
		addCategory("Parking", startCategories, startItemsMap);
		addCategory("Restroom", startCategories, startItemsMap);
		addCategory("Lobby/Waiting Room", startCategories, startItemsMap);
		
		endCategories = new ArrayList<String>();
		endItemsMap = new HashMap<String, List<String>>();
		
		addCategory("Patient Rooms", endCategories, endItemsMap);
		addCategory("Department", endCategories, endItemsMap);
		addCategory("Entrance/Exit", endCategories, endItemsMap);
		addCategory("Elevator by Floor", endCategories, endItemsMap);
		addCategory("Food/Cafeteria", endCategories, endItemsMap);
		addCategory("Security", endCategories, endItemsMap);
		addCategory("Office", endCategories, endItemsMap);
		addCategory("Other", endCategories, endItemsMap);
		addCategory("Parking", endCategories, endItemsMap);
		addCategory("Restroom", endCategories, endItemsMap);
		addCategory("Lobby/Waiting Room", endCategories, endItemsMap);
		
		prepareIconList();
	}
	
	/**
	 * Runs one query for the category and adds the category only when it returns rows, so neither
	 * list shows an empty group; e.g. a campus with no Security rooms gets no Security heading.
	 * The cursor is closed in both cases.
	 */
	private void addCategory(String category, List<String> categories, HashMap<String, List<String>> itemsMap) {
		
		Cursor cursor = getFilteredCursor(category);
		
		if(cursor.getCount() > 0) {
			categories.add(category);
			
			List<String> childNames = new ArrayList<String>();
			
			while (cursor.moveToNext()) {
				// Only the node_name column is read; the node name is both the displayed text and
				// the value handed to the route activity.
				String nodeName = cursor.getString(cursor.getColumnIndex("node_name"));
				childNames.add(nodeName);
			}
			
			itemsMap.put(category, childNames);
		}
		
		cursor.close();
	}
	
	private void prepareIconList() {
		// Map that will store the id of the category and the icon to be displayed next to it
		iconMap = new HashMap<String, String>(); 
		iconMap.put(CURRENT_LOCATION_STR, "locale_pressed_active");
		iconMap.put("Patient Room", "patient_room");
		iconMap.put("Patient Rooms", "patient_room");
		iconMap.put("Department", "department");
		iconMap.put("Entrance/Exit", "hospital_door");
		iconMap.put("Elevator by Floor", "hospital_elevator");
		iconMap.put("Food/Cafeteria", "other_food");
		iconMap.put("Security", "security");
		iconMap.put("Office", "office");
		iconMap.put("Other", "other_generic");
		iconMap.put("Parking", "parking");
		iconMap.put("Restroom", "other_generic");
		iconMap.put("Lobby/Waiting Room", "other_generic");
	}
	
	/**
	 * Maps each category title to a filter on node_type and, for rooms, room_type; "Patient Rooms"
	 * lists nurse stations, because a typed room number is later resolved to its nurse station.
	 * The titles must match those used in prepareListData exactly, as comparison is
	 * case-sensitive.
	 */
	private Cursor getFilteredCursor(String category) {
		logger.debug(
				"campus " + campus.getId() + " " + campus.dirName + " " + campus.link + " " + campus.lat + " " + campus.lng + " " + campus.name);

		Cursor cursor = null;
		
		if(category.equals("Patient Rooms")) {			
			String filter = "node_type='R' AND room_type='Nurse Station'";
			cursor = datasource.getRoomCursor(filter, campus);
		} else if(category.equals("Department")) {
			String filter = "node_type='R' AND room_type='Department'";
			cursor = datasource.getRoomCursor(filter, campus);
		} else if(category.equals("Parking")) {
			String filter = "node_type='R' AND room_type='Parking Lot'";
			cursor = datasource.getRoomCursor(filter, campus);
		} else if(category.equals("Entrance/Exit")) {
			String filter = "node_type='E'";
			cursor = datasource.getRoomCursor(filter, campus);
		} else if(category.equals("Elevator by Floor")) {
			String filter = "node_type='L'";
			cursor = datasource.getRoomCursor(filter, campus);
		} else if(category.equals("Food/Cafeteria")) {
			String filter = "node_type='R' AND room_type='Food/Cafeteria'";
			cursor = datasource.getRoomCursor(filter, campus);
		} else if(category.equals("Security")) {
			String filter = "node_type='R' AND room_type='Security'";
			cursor = datasource.getRoomCursor(filter, campus);
		} else if(category.equals("Office")) {
			String filter = "node_type='R' AND room_type='Office'";
			cursor = datasource.getRoomCursor(filter, campus);
		} else if(category.equals("Other")) {
			String filter = "node_type='R' AND room_type='Other'";
			cursor = datasource.getRoomCursor(filter, campus);
		} else if(category.equals("Restroom")) {
			String filter = "node_type='R' AND room_type='Restroom'";
			cursor = datasource.getRoomCursor(filter, campus);
		} else if(category.equals("Lobby/Waiting Room")) {
			String filter = "node_type='R' AND room_type='Lobby/Waiting Room'";
			cursor = datasource.getRoomCursor(filter, campus);
		}
		
		return cursor;
	}
	
	/**
	 * Marks the chosen box with the selected background and resets the other to the plain border,
	 * so exactly one box looks active.
	 */
	private void selectTextBox(int selectedResId, int unselectedResId) {
		TextView textView = (TextView) findViewById(selectedResId);
        Drawable background = getResources().getDrawable(R.drawable.text_selected);
		textView.setBackgroundDrawable(background);

		textView = (TextView) findViewById(unselectedResId);
		background = getResources().getDrawable(R.drawable.text_border);
		textView.setBackgroundDrawable(background);
	}
	
	/**
	 * Handles the case when the end location text box is clicked
	 * @param view
	 */
	public void endLocationHandler(View view) {
		// Switching the adapter re-sorts which categories are shown; the end list has no Current
		// Location group.
		activeBoxResId = R.id.endLocationTextView;
		
		selectTextBox(R.id.endLocationTextView, R.id.startLocationTextView);
		
		currAdapter = endListAdapter;
		listView.setAdapter(currAdapter);
	}

	/**
	 * Handles case when start location text box is clicked
	 * @param view
	 */
	public void startLocationHandler(View view) {
		activeBoxResId = R.id.startLocationTextView;
		
		selectTextBox(R.id.startLocationTextView, R.id.endLocationTextView);
		
		currAdapter = startListAdapter;
		listView.setAdapter(currAdapter);
	}
	
	/**
	 * Create a dialog box that will allow the user to input a patient room number,
	 * with the radio buttons choosing the room prefix
	 */
	private void patientRoomDialog() {
	    LayoutInflater inflater = LayoutInflater.from(BaseChooseRouteActivity.this);
	    // Inflated per call, so each dialog starts with an empty room field.
	    final View dialogView = inflater.inflate(R.layout.patient_room_dialog, null);
	    
	    // Reset on every open so a letter chosen in an earlier dialog does not carry over.
	    patientRoomPrefix = "H";
	    
        RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.patientRoomDialogRadioGroup);
        
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
        	@Override
        	public void onCheckedChanged(RadioGroup group, int checkedId) {
        		if (checkedId == R.id.patientRoomDialogRadio1) {
        			patientRoomPrefix = "H";
	            } else if (checkedId == R.id.patientRoomDialogRadio2) {
	            	patientRoomPrefix = "S";
	            } else if (checkedId == R.id.patientRoomDialogRadio3) {
	            	patientRoomPrefix = "R";
	            }
        		
        		// Shows the selected letter next to the number field, so the user sees the full
        		// room code being built.
        		TextView prefixView = (TextView) dialogView.findViewById(R.id.patientRoomDialogPrefix);
        		prefixView.setText(patientRoomPrefix);
        	}
		});
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    			EditText roomNumberView = (EditText) dialogView.findViewById(R.id.patientRoomDialogEditText);
    			// For example, the S button with "204" typed gives "S204"; the helper then maps
    			// that code to its nurse station.
    			String room = patientRoomPrefix + roomNumberView.getText().toString();
    			
    			// A null result means the code is unknown for this campus, which opens a second
    			// dialog instead of changing either box.
    			String nurseStation = patientRooms.getLocationForRoom(room);
    			
    			if(nurseStation == null) {
    				badRoomDialog(room);
    			} else {
    				// The nurse station is stored as the route node, while the box shows the room
    				// and its station, e.g. "S204 (station name)".
    				if(activeBoxResId == R.id.startLocationTextView) {
    					startNodeName = nurseStation;
    				} else {
    					endNodeName = nurseStation;
    				}
    				
    				setActiveBoxText(room + " (" + nurseStation + ")");
    			}
    		}
    	});
    	
    	builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) { }
    	});
    	
    	AlertDialog dialog = builder.create();
    	dialog.show();
	}
	
	/**
	 * Not cancelable, so the user must press OK to dismiss it; the choice in the box stays as it
	 * was.
	 */
	private void badRoomDialog(final String room) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setMessage("Patient Room '" + room + "' is not a room within the Medical Center.  " 
							+ "Please select another room.");
		builder.setCancelable(false);
		
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void setActiveBoxText(String text) {
		TextView textBox = (TextView) findViewById(activeBoxResId);
		textBox.setText(text);
		textBox.setTextColor(Color.BLACK);
	}
    

	/**
	 * Handles the case when the start driving direction button is clicked
	 * @param view
	 */
    public void buttonClickHandler(View view) {    	
		// Both names must be set; a start or end chosen through the patient-room dialog counts, as
		// it stores the station name.
		if (startNodeName != null && endNodeName != null) { 
			callRouteMapActivity();
		} else {
			badSelectionAlert();
		}
    }
    
    private void badSelectionAlert() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage("You must select both a starting and ending location.");
    	builder.setCancelable(true);
    	builder.setInverseBackgroundForced(true);
    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			dialog.cancel();
    		}
    	});
    	
    	AlertDialog dialog = builder.create();
    	dialog.show();
    }

	/**
	 * After the start and the end location is determined and that user wants to get driving direction,
	 * then redirect the user to the next activity to get driving direction
	 */
	private void callRouteMapActivity() {
		
		// Current Location has no node to route from, so the parent's location request is made and
		// the flow continues in currentLocationAction.
		if (startNodeName.equals(CURRENT_LOCATION_STR)) {
            super.requestLocation(false, true, false);
		} else {
			Intent intent = new Intent(this, getActivityClasses()
					.getRouteMapActivity());
			intent.putExtra("StartNode", startNodeName);
			intent.putExtra("SegmentStart", startNodeName);
			intent.putExtra("EndNode", endNodeName);
			intent.putExtra("CampusId", campus.getId());
			// Cleared before starting so the route map does not reuse a path stored from an
			// earlier route.
			RoutingState.setCurrentPath(null);
			startActivity(intent);
		}
	}

	/**
	 * Callback for the location request in callRouteMapActivity. If the user cancelled, it only
	 * logs. If the position is outside the hospital, it finds the parking node closest to the
	 * chosen end node, reads that node's coordinates and opens a web map from the user's position
	 * to it; both other outcomes launch nothing from here.
	 */
	@Override
	protected void currentLocationAction(Location myLocation) {

		if (this.locationCancelled) {

			logger.debug("User cancelled the location service.  Bailing...");

		} else {

			JSONObject hospitalJson = UserPreferences.getHospitalJSON(campus.getId());
			if (!RouteUtils.startLocationInHospital(this, myLocation, hospitalJson)) {

				Graph graph = Graph.getLoadedInstance(this, campus);

				Node parkingNode = RouteUtils.findClosestParking(graph, endNodeName);

				if (parkingNode != null) {

					// Stay 0 when the parking node's name has no row in the database.
					double endLat = 0;
					double endLong = 0;

					// A local datasource handle opened and closed around one lookup, separate from
					// the field used by the lists.
					LocationDataSource datasource = LocationDataSource.getInstance(this);
					datasource.open();

					Cursor cursor = datasource.findNodeByName(campus, parkingNode.getName());

					// moveToFirst on an empty cursor leaves it after the last row, so isAfterLast
					// tells whether a row was found.
					cursor.moveToFirst();
					if (!cursor.isAfterLast()) {
						endLat = cursor.getDouble(cursor.getColumnIndex("lat"));
						endLong = cursor.getDouble(cursor.getColumnIndex("long"));
					}
					cursor.close();
					datasource.close();

					launchMapWebView(parkingNode.getName(), myLocation.getLatitude(), myLocation.getLongitude(), endLat, endLong);

				}
			}
		}
	}

	/**
	 * Builds a maps directions URL from the two coordinate pairs and passes it with the campus,
	 * the end node and the parking lot as start node, so the next screen can continue routing
	 * inside the hospital from that lot.
	 */
	private void launchMapWebView(String parkingLotName, double startLatitude, double startLongitude, double endLatitude, double endLongitude) {

		// Casting to float trims each coordinate to about seven significant digits before it is
		// written into the query string.
		String url = "http://maps.google.com/maps?saddr="+ (float)startLatitude +"," + (float)startLongitude +
				"&daddr="+ (float)endLatitude + "," + (float)endLongitude + 
				"&hl=en&sensor=true&output=embed";
		
		logger.debug("GMap URL = "+ url);

		Intent intent = new Intent(this, getActivityClasses().getWebMapActivity());
		intent.putExtra("Url", url);
		intent.putExtra("CampusId", campus.getId());
		intent.putExtra("EndNode", endNodeName);
		intent.putExtra("StartNode", parkingLotName);
		startActivity(intent);
	}

	@Override
	public int getDefaultLocation() {
		return 8;
	}
    
	/**
	 * Start and stop are reported to the analytics manager after the parent's own lifecycle work.
	 */
	@Override
    protected void onStart() {
        super.onStart();
        getConfiguration().getAnalyticsManager().onStarted(this);
    }
	
	@Override
    protected void onStop() {
        super.onStop();
        getConfiguration().getAnalyticsManager().onStopped(this);
    }
}
