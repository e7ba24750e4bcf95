package com.zenbevex.peacehealth.bellingham.Data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zenbevex.peacehealth.bellingham.Globals;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPreferences {
	
	private static final String REGION_ID = "PreferredRegionId";
	private static final String HOSPITAL_ID = "PreferredHospitalId";
	
	private static UserPreferences instance = null;	
	private UserPreferences(Context c) {
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(c);
        prefsWriter = sharedPrefs.edit();
	}	
	public static UserPreferences getInstance(Activity context) {
		if (instance == null)
			instance = new UserPreferences(context.getApplicationContext());
		return instance;
	}
	
    private SharedPreferences sharedPrefs = null;
    private SharedPreferences.Editor prefsWriter = null; 
    
    public int getRegionId() {
		// Get the region ID from preferences. Default is the Bellingham region.
    	return sharedPrefs.getInt(REGION_ID, 8);
    }
    
    public void setRegionId(int regionId) {
    	prefsWriter.putInt(REGION_ID, regionId);
    	prefsWriter.commit();
    }

    public int getHospitalId() {
		// Get the hospital ID from preferences. Default is the Bellingham campus.
		return sharedPrefs.getInt(HOSPITAL_ID, 8);
    }
    
    public void setHospitalId(int hospitalId) {
    	prefsWriter.putInt(HOSPITAL_ID, hospitalId);
    	prefsWriter.commit();
    }    
    
    /**
     * Returns the 'short name' of the region with the given ID.
     * The user preferences and the region JSON need to be loaded for this to work.
     * @param regionId
     */
    public static String getRegionShortName(int regionId) {
		String shortName = null;
		if (Globals.regionsJson != null) {
	    	try {
				JSONArray regions = Globals.regionsJson.getJSONArray("Regions");
				for (int r=0; r<regions.length(); r++) {
					JSONObject region = regions.getJSONObject(r);
					int id = region.getInt("Id");
					if (id == regionId) {
						// Found it.
						shortName = region.getString("ShortName");
						return shortName;
					}				
				}
			} catch (JSONException e) {
				Log.d("Zenbevex", "Error parsing regions JSON data - " + e.getMessage());
				e.printStackTrace();
			}	    	
			Log.e("Zenbevex", "Region "+regionId+" not found in JSON.");		
		}
		
		return shortName;
    }
    
    /**
     * Returns the name of the hospital with the given ID.
     * The user preferences and the region JSON need to be loaded for this to work.
     * @param hospitalId
     */
    static public String getHospitalName(int hospitalId) {
    	String hospitalName = null;
    	JSONObject hosp = getHospitalJSON(hospitalId);
    	if (hosp != null) {
	    	try {
	    		hospitalName = hosp.getString("Name");
			} catch (JSONException e) {
				Log.d("Zenbevex", "Error parsing regions JSON data - " + e.getMessage());
				e.printStackTrace();
				Log.e("Zenbevex", "Hospital "+hospitalId+" not found in JSON.");
			}
    	}
		return hospitalName;
    }

    /**
     * Returns the JSONObject of hospital information from the regions file.
     * The user preferences and the region JSON need to be loaded for this to work.
     * @param hospitalId
     * @return a JSONObject with the information
     */
    static public JSONObject getHospitalJSON(int hospitalId) {
		if (Globals.regionsJson == null) {
			Log.e("Zenbevex", "INTERNAL: Regions JSON not loaded!");
		} else {
	    	try {
				JSONArray regions = Globals.regionsJson.getJSONArray("Regions");
				for (int r=0; r<regions.length(); r++) {
					JSONObject region = regions.getJSONObject(r);
					JSONArray hospitals = region.getJSONArray("Hospitals");
					for (int h=0; h<hospitals.length(); h++) {
						JSONObject jhosp = hospitals.getJSONObject(h);
						int hId = jhosp.getInt("Id");
						if (hId == hospitalId)
							return jhosp;
					}				
				}
			} catch (JSONException e) {
				Log.d("Zenbevex", "Error parsing regions JSON data - " + e.getMessage());
				e.printStackTrace();
			}
	    	Log.e("Zenbevex", "Hospital "+hospitalId+" not found in JSON.");
		}
		return null;				
    }

    /**
     * Returns the facility ID of the hospital.
     * This is NOT the same as Region ID! 
     * The user preferences and the region JSON need to be loaded for this to work.
     * @param hospitalId
     * @return the facility ID, or -1 if it could not be found
     */
    static public int getFacilityId(int hospitalId) {
    	int facId = -1;
    	JSONObject hosp = getHospitalJSON(hospitalId);
    	if (hosp != null) {    		
	    	try {
	    		facId = hosp.getInt("FacilityId");
			} catch (JSONException e) {
				Log.d("Zenbevex", "Error parsing regions JSON data - " + e.getMessage());
				e.printStackTrace();
				Log.e("Zenbevex", "Hospital "+hospitalId+" not found in JSON.");
			}
    	}  
		return facId;
    }
	
	
}
