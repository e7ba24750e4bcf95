/*
 * Builds, at construction, a lookup from patient room numbers to the name of the node that serves
 * them. The data comes from the alt_names column of every room row in the campus. Each alt_names
 * value is a semicolon-separated list. Its first entry may be "Prefix=..." to set a prefix for all
 * later entries, and an entry with a dash is expanded as an inclusive numeric range.
 * getLocationForRoom is a plain map lookup and returns null for unknown rooms.
 */
package com.evsavia.routing;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.HashMap;

public class PatientRoomHelper 
{
	private static final String TAG = "Evsavia";
	/**
	 * The key is the prefix plus the room number and the value is the node name; a room listed by
	 * two rows keeps the later row's node.
	 */
	private HashMap<String, String> patientRooms;
	
	public PatientRoomHelper(Context context, Campus campus)
	{
		buildRoomMap(context, campus);
	}
	
	public String getLocationForRoom(String roomNumber)
	{
		return patientRooms.get(roomNumber);
	}
	
	private void buildRoomMap(Context context, Campus campus)
	{
		patientRooms = new HashMap<String, String>();
		
		LocationDataSource lData = LocationDataSource.getInstance(context);
		lData.open();
		Cursor c = lData.getRoomCursor(null, campus);
		
		int locationIndex = c.getColumnIndex(LocationDataSource.COL_NODE_NAME); // node_name
		int altNamesIndex = c.getColumnIndex(LocationDataSource.COL_ALT_NAMES); // alt_names
		
		c.moveToFirst();
		while (c.isAfterLast() == false) 
		{
			String nodeName = c.getString(locationIndex);
			String altNames = c.getString(altNamesIndex);
			
			// A null or empty alt_names value adds no rooms.
			if (altNames != null && altNames.equals("") == false)
				parseAltNames(nodeName, altNames);
			
			c.moveToNext();
		}
		
		c.close();
		lData.close();
	}
	
	private void parseAltNames(String nodeName, String inputNames)
	{
		final String prefixTag = "Prefix=";
		
		String prefix = "";
		
		// For example, "Prefix=W;101;105-107" maps W101, W105, W106 and W107 to nodeName. Empty
		// entries from ";;" are skipped.
		String[] sAltNames = inputNames.split(";");
		for (int i = 0; i < sAltNames.length; i++)
		{
			String name = sAltNames[i];
			
			if (name.equals(""))
				continue;
			
			// A prefix is recognised only as the very first entry. If it appears later,
			// "Prefix=..." is stored as an ordinary room name.
			if (i == 0 && name.startsWith(prefixTag))
			{
				prefix = name.substring(prefixTag.length());
			}
			else
			{
				if (name.contains("-"))
				{
					if (parseRoomRange(name, nodeName, prefix) == false)
					{
						// TODO handle bad room range???
					}
				}
				else
					patientRooms.put(prefix + name, nodeName);
			}
		}
	}
	
	private Boolean parseRoomRange(final String range, final String nodeName,
			final String prefix)
	{
		Boolean ok = true;
		// Needs exactly two parts. "-5" splits into "" and "5", and parsing "" throws, so it is
		// rejected. "5-3" fails the order check.
		String[] roomNums = range.split("-");
		if (roomNums.length != 2)
		{
			Log.w(TAG, "Room range '" + range + "' bad format - skipping...");
			ok = false;
		}
		else
		{
			try
			{
				int begin, end;
				begin = Integer.parseInt(roomNums[0]);
				end = Integer.parseInt(roomNums[1]);
				if (end < begin)
				{
					Log.w(TAG, "Room range '" + range + "' bad format - skipping...");	
					return false;
				}
					
				// Numbers are rebuilt from ints, so "01-03" yields rooms 1, 2 and 3, without
				// leading zeros.
				for (int i = begin; i <= end; i++)
					patientRooms.put(prefix + Integer.toString(i), nodeName);
			}
			catch (NumberFormatException e)
			{
				Log.w(TAG, "Room range '" + range + "' bad format - skipping...");
				ok = false;
			}
		}
		
		return ok;
	}
}
