/*
 * Looks up one hospital by ID in a regions JSON document nested as Regions, then Hospitals, and
 * copies its name, directory name, link and coordinates into a new Campus.
 */
package com.zenbevex.peacehealth.bellingham.Data;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Campus {
	public int getId() {
		return id;
	}

	private int id = -1;
	public String name = null;
	public String dirName = null;
	public String link = null;
	public double lat = 0;
	public double lng = 0;
	
	public Campus(int id) {
		this.id = id;
	}
	
	/**
	 * Regions and their hospitals are scanned in order, and the first hospital whose Id equals
	 * campusId wins. A JSON parse error or no match only logs and returns null, so callers must
	 * check the result.
	 */
	public static Campus buildFromJSON(JSONObject jobj, int campusId) {
		try {
			// Without the regions data (not loaded at startup) no campus is found.
			JSONArray regions = (jobj == null) ? new JSONArray() : jobj.getJSONArray("Regions");
			for (int r=0; r<regions.length(); r++) {
				JSONObject region = regions.getJSONObject(r);
				JSONArray hospitals = region.getJSONArray("Hospitals");
				for (int h=0; h<hospitals.length(); h++) {
					JSONObject hosp = hospitals.getJSONObject(h);
					int id = hosp.getInt("Id");
					if (id == campusId) {
						Campus campus = new Campus(campusId);
						campus.name = hosp.getString("Name");
						campus.dirName = hosp.getString("DirName");
						campus.link = hosp.getString("Link");
						campus.lat = hosp.getDouble("Lat");
						// The longitude comes from the key Long, not Lng.
						campus.lng = hosp.getDouble("Long");
						return campus;
					}
				}				
			}
		} catch (JSONException e) {
			Log.d("Zenbevex", "Error parsing regions JSON data - " + e.getMessage());
			e.printStackTrace();
		}
		Log.w("Zenbevex", "Campus "+campusId+" not found in JSON.");
		return null;
	}	
}
