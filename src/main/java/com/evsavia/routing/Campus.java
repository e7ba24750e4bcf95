/*
 * Builds a Campus by searching a regions JSON object, where each "Regions" entry holds a
 * "Hospitals" array, and copying the first hospital whose "Id" matches. With a private
 * constructor, buildFromJSON is the only way this class hands out instances; it returns null for
 * null JSON, no match, or a parse failure.
 */
package com.evsavia.routing;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Campus
{
	private static final String TAG = "Evsavia";
	private int id = -1;
	public String name = null;
	public String dirName = null;
	public String link = null;
	public double lat = 0.0;
	public double lng = 0.0;
	
	private Campus(int id)
	{
		this.id = id;
	}
	
	public int getId()
	{
		return this.id;
	}
	
	public static Campus buildFromJSON(JSONObject jobj, int id)
	{
		Campus campus = null;
		
		if (null == jobj)
		{
			return campus;
		}
		
		try
		{
			JSONArray regions = jobj.getJSONArray("Regions");
			for (int r = 0; r < regions.length(); r++)
			{
				JSONArray hospitals = regions.getJSONObject(r).getJSONArray("Hospitals");
				for (int h = 0; h < hospitals.length(); h++)
				{
					JSONObject hospital = hospitals.getJSONObject(h);
					int hId = hospital.getInt("Id");
					// The first match returns at once, so a later duplicate Id is never read.
					if (hId == id)
					{
						campus = new Campus(id);
						campus.name = hospital.getString("Name");
						campus.dirName = hospital.getString("DirName");
						campus.link = hospital.getString("Link");
						campus.lat = hospital.getDouble("Lat");
						campus.lng = hospital.getDouble("Long");
						return campus;
					}
				}
			}
		}
		catch (JSONException e)
		{
			// Any missing key or wrong type ends the whole search, even if a later hospital would
			// match, and control falls through to the not-found warning.
			Log.d(TAG, "Error parsing regions JSON data - " + e.getMessage());
			e.printStackTrace();
		}
		
		Log.w(TAG, "Campus " + id + " not found in JSON.");
		return campus;
	}
}
