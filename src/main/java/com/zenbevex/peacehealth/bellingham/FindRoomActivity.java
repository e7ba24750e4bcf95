package com.zenbevex.peacehealth.bellingham;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevex.peacehealth.bellingham.Data.Campus;
import com.zenbevex.peacehealth.bellingham.Data.UserPreferences;
import com.zenbevex.peacehealth.bellingham.routing.StartLocationActivity;
import com.zenbevex.peacehealth.bellingham.utilities.Utils;

import java.util.HashMap;

public class FindRoomActivity extends MenuActivity {
    // -------------------------- private class members --------------------------
	private HashMap<String,String> patientRooms;  // maps room id (a string) to node in locations database
	private Campus campus;  // remember campus for computing start locations on our exit

    // -------------------------- protected methods --------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        this.buildRoomMap();
        TextView regionView = (TextView) findViewById(R.id.findRoomRegionTextView);
        int hospitalId = UserPreferences.getInstance(this).getHospitalId();
        String hospitalName = UserPreferences.getHospitalName(hospitalId);
        // The room entry layout is set only when the campus has nodes.
        if (regionView != null) {
        	regionView.setText(hospitalName);
        }
	}

	// -------------------------- private methods --------------------------

	/**
	 * build map of all possible patient room options to the node name in the locations data source.
	 * we need to make a first pass through this list, because single rooms and ranges of rooms may 
	 * be jumbled up, and to make it easier to look up a room, we want to build a hash of them.
	 */
	private void buildRoomMap() {
		int colNodeName, colAltNames;
		String nodeName, altNames;
		patientRooms = new HashMap<String,String>();
		LocationDataSource locations = LocationDataSource.getInstance(this);
		locations.open();
		
		// find the campus that matches the current home hospital, built from the regions JSON object.
		int hospitalId = UserPreferences.getInstance(this).getHospitalId();
		campus = Campus.buildFromJSON(Globals.regionsJson, hospitalId);
		if (campus == null) {
			Log.e(Globals.TAG, "Missing campus object in buildRoomMap().");
		}
		else {
			if (!locations.hasCampusNodes(campus)) {
				Utils.showMyToast(this, "No hospital locations currently available for "+campus.name+"!");
			}
			else {
				// show the room entry user interface
				setContentView(R.layout.findroom);

				// do a single pass through the entire room list, building our lookup hash
				Cursor cursor = locations.getRoomCursor(null, campus);
				colNodeName = cursor.getColumnIndex("node_name");
				colAltNames = cursor.getColumnIndex("alt_names");
				
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {			
					nodeName = cursor.getString(colNodeName);
					altNames = cursor.getString(colAltNames);
					if (altNames != null && !altNames.equals("")) {
						parseAltNames(nodeName, altNames);
					}
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		locations.close();
	}
	
	private void parseAltNames(String nodeName, String altNames) {
		String[] tokens = altNames.split(";");
		int i;
		
		for (i=0; i<tokens.length; ++i) {
			String token = tokens[i];
			if (!token.equals("")) {
				// if it is not a range, just store it.  otherwise split range string and store all individual elements.
				if (!token.contains("-")) {
					patientRooms.put(token, nodeName);
				}
				else {
					if (!parseRoomRange(token, nodeName)) {
						continue;
					}
				}				
			}
		}
	}

	/**
	 * parse a single room range string, assuming it is a valid integer range in the format
	 * num-num.  
	 * @param rangeString  string of the format '%d-%d' containing a valid range of numbers.
	 * @param nodeName  node corresponding to this range of rooms
	 * @return  true if range all consecutive numbers sucessfully stored, else false
	 */
	private Boolean parseRoomRange(String rangeString, String nodeName) {
		String[] rangeTokens = rangeString.split("-");
		int start, end, i;
		
		if (rangeTokens.length != 2) {
			Log.w(Globals.TAG, "Room range '"+rangeString+"' bad format - skipping...");
			return false;
		}
		
		try {
			start = Integer.parseInt(rangeTokens[0]);
			end = Integer.parseInt(rangeTokens[1]);
			if (end < start) {
				Log.w(Globals.TAG, "Room range '"+rangeString+"' bad format - skipping...");
				return false;
			}

			for (i = start; i <= end; ++i) {
				patientRooms.put(Integer.toString(i), nodeName);
			}
		}
		catch (NumberFormatException nfe) {
			Log.w(Globals.TAG, "Room range '"+rangeString+"' bad format - skipping...");
			return false;
		}

		return true;
	}
		
	// -------------------------- public methods --------------------------

	/**
	 * handles the submit button event, showing the user a dialog if and only if the
	 * result entered wasn't a valid room.
	 * @param target
	 */
	public void buttonHandler(View target) {
    	if (target.getId() == R.id.submit_roomnumber) {
    		// we need the value of the edit view
    		EditText roomNumberView = (EditText) findViewById(R.id.roomNumberEditText);
    		String room = roomNumberView.getText().toString();
    		Log.d(Globals.TAG, "Current selected number is "+room);
    		
    		// if the result found is null, this isn't a valid room.  otherwise, launch the start location activity.
    		String location = patientRooms.get(room);
    		if (location == null) {
    			badRoomDialog(room);
    		}
    		else {
    			launchStartLocation(location);
    		}
    	}
	}
	
	private void launchStartLocation(String location) {
		Intent intent = new Intent(this, StartLocationActivity.class); 
		intent.putExtra("ActiveButtonId", "findbutton");
		intent.putExtra("EndNode", location);	// so the start location class can forward us to the map
		intent.putExtra("CampusId", campus.getId()); // so that start location has a valid campus with which to calculate travel time
		intent.putExtra("ShowStupidDialog", true);	// tell the start location activity it should show the "DUH!" dialog to the user
		intent.putExtra("ForwardBundleKeys", "EndNode;CampusId");
		startActivity(intent);
	}
	
	/**
	 * invoked by buttonHandler in the case that the user has entered an invalid room.  this method is responsible
	 * for popping up an appropriate error dialog for that situation.
	 */
	private void badRoomDialog(String room) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Patient Room '"+room+"' is not a room within the Medical Center.  Please select another room.");
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
			
		AlertDialog alert = builder.create();
		alert.show();
	}
}
