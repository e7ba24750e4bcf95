/*
 * Maps the "RoomFilter" extra of the launching intent to a node_type/room_type filter, fetches the
 * matching campus nodes from LocationDataSource, and fills a NodeListData with the screen title
 * and row icon name. A subclass such as EndNodeActivity presets defaults in NodeListData, calls
 * getFilteredCursor, then checks the cursor for null and calls emptyListAlert when it has no rows.
 */
package com.zenbevex.peacehealth.bellingham;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.zenbevex.peacehealth.bellingham.Data.Campus;

/**
 * Base class for clases that handle lists of nodes.
 *
 */
public class BaseNodeActivity extends MenuActivity {
	/**
	 * ListData for node list screens.
	 */
	public class NodeListData {
		/**
		 * Both fields start null and are overwritten only when the filter value is recognized, so
		 * callers preset any defaults they rely on.
		 */
		public String screenTitle = null;
		public String rowIconName = null;
	}

	/**
	 * Returns a cursor that points to a list of the (campus specific)
	 * nodes based on the RoomFilter value in the activity's intent bundle.
	 * 
	 * @param datasource
	 * @param campus
	 * @param listData
	 * @return
	 */
	protected Cursor getFilteredCursor(LocationDataSource datasource, Campus campus, NodeListData listData) {
		// Stays null when the key is missing or the value matches no branch, so callers must check
		// for null before using it.
		Cursor cursor = null;
		// Requires the intent to carry extras.
		Bundle bundle = getIntent().getExtras();

		if (!bundle.containsKey("RoomFilter")) {
			Log.e("Zenbevex", "Missing RoomFilter key in BaseNodeActivity bundle.");
		} else{
			// Get node category based on button choice on parent list screen.
			String roomFilter = bundle.getString("RoomFilter");

			// Each branch pairs a filter with a title and icon name, e.g. "Parking" gives
			// room_type 'Parking Lot', title "Parking" and icon "parking".
			if (roomFilter.equals("NurseStation")) {
				String filter = "node_type='R' AND room_type='Nurse Station'";
				cursor = datasource.getRoomCursor(filter, campus);
				listData.screenTitle = "Nurse Station";
				listData.rowIconName = "patient_room";
			} else if (roomFilter.equals("Department")) {
				String filter = "node_type='R' AND room_type='Department'";
				cursor = datasource.getRoomCursor(filter, campus);
				listData.screenTitle = "Department";
				listData.rowIconName = "department";
			} else if (roomFilter.equals("Parking")) {
				String filter = "node_type='R' AND room_type='Parking Lot'";
				cursor = datasource.getRoomCursor(filter, campus);
				listData.screenTitle = "Parking";
				listData.rowIconName = "parking";
			} else if (roomFilter.equals("Entrance")) {
				// Entrances and elevators are picked by node_type alone, with no room_type
				// condition.
				String filter = "node_type='E'";
				cursor = datasource.getRoomCursor(filter, campus);
				listData.screenTitle = "Entrance";
				listData.rowIconName = "hospital_door";
			} else if (roomFilter.equals("Elevator")) {
				String filter = "node_type='L'";
				cursor = datasource.getRoomCursor(filter, campus);
				listData.screenTitle = "Elevator";
				listData.rowIconName = "hospital_elevator";
			} else if (roomFilter.equals("Food")) {
				String filter = "node_type='R' AND room_type='Food/Cafeteria'";
				cursor = datasource.getRoomCursor(filter, campus);
				listData.screenTitle = "Food Service";
				listData.rowIconName = "other_food";
			} else if (roomFilter.equals("Security")) {
				String filter = "node_type='R' AND room_type='Security'";
				cursor = datasource.getRoomCursor(filter, campus);
				listData.screenTitle = "Security";
				listData.rowIconName = "security";
			} else if (roomFilter.equals("Office")) {
				String filter = "node_type='R' AND room_type='Office'";
				cursor = datasource.getRoomCursor(filter, campus);
				listData.screenTitle = "Office";
				listData.rowIconName = "office";
			} else if (roomFilter.equals("Other")) {
				String filter = "node_type='R' AND room_type='Other'";
				cursor = datasource.getRoomCursor(filter, campus);
				// "Other" gets an empty title, so the header shows no text.
				listData.screenTitle = "";
				listData.rowIconName = "other_generic";
			}
		}

		// An unknown value such as "Lab" returns null and leaves listData unchanged.
		return cursor;
	}

	/**
	 * Popup alert dialog box indicating that there are no results
	 * for a particular category.
	 */
	protected void emptyListAlert() {
		// Tapping OK or pressing back only dismisses the dialog; the activity itself stays open.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("There are no locations in this category.");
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
}
