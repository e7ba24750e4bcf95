/*
 * Stores the chosen region and hospital ids in the app's default shared preferences through one
 * lazily created instance. It also looks up region and hospital details in the shared regions JSON
 * held by RegionsStaticJSON. getInstance must run before the instance methods. The first call
 * fixes the context and the default id, and the arguments of later calls are ignored. The static
 * lookups walk the Regions array, then each region's Hospitals array, and return null or -1 when
 * the JSON is not loaded, an id is absent or parsing fails.
 */
package com.evsavia.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evsavia.utilities.RegionsStaticJSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Preferences for the user of the app.
 *
 */

public class UserPreferences {
    private static final String REGION_ID = "PreferredRegionId";
    private static final String HOSPITAL_ID = "PreferredHospitalId";

    private static final Logger logger = LoggerFactory.getLogger(UserPreferences.class);

    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static UserPreferences instance = null;

    private SharedPreferences sharedPrefs = null;
    private SharedPreferences.Editor prefsWriter = null;

    /**
     * Both getters return this when nothing is stored, so region and hospital share one default.
     */
    private final int defaultLocation;

    private UserPreferences(Context c, int defaultLocation) {
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(c);
        // One editor is kept and reused by both setters; each write is committed straight away.
        prefsWriter = sharedPrefs.edit();

        this.defaultLocation = defaultLocation;
    }

    public static UserPreferences getInstance(Activity parentActivity, int defaultLocation) {
        if (instance == null) {
            // The application context is kept rather than the activity, so the instance does not
            // hold on to the activity.
            instance = new UserPreferences(parentActivity.getApplicationContext(), defaultLocation);
        }
        return instance;
    }


    public int getRegionId() {
        return sharedPrefs.getInt(REGION_ID, defaultLocation);
    }

    public void setRegionId(int region) {
        prefsWriter.putInt(REGION_ID, region);
        // commit saves the value synchronously before returning.
        prefsWriter.commit();
    }

    public int getHospitalId() {
        return sharedPrefs.getInt(HOSPITAL_ID, defaultLocation);
    }

    public void setHospitalId(int hospital) {
        prefsWriter.putInt(HOSPITAL_ID, hospital);
        prefsWriter.commit();
    }

    public static String getRegionShortName(int regionId) {
        String regionShortName = null;
        // If the regions JSON is not loaded, null is returned with no log entry, unlike
        // getHospitalJSON.
        if (RegionsStaticJSON.regionsJson != null) {
            try {
                JSONArray regions = RegionsStaticJSON.regionsJson.getJSONArray("Regions");

                // Linear scan where the first match wins; for example, regionId 3 stops at the
                // first entry whose Id is 3.
                for (int r = 0; r < regions.length(); r++) {
                    JSONObject region = regions.getJSONObject(r);
                    int regionIdJSON = region.getInt("Id");
                    if (regionIdJSON == regionId) {
                        regionShortName = region.getString("ShortName");
                        break;
                    }
                }
            } catch (JSONException e) {
                logger.error("Error parsing regions JSON data - " + e.getMessage());
                e.printStackTrace();
            }
            if (regionShortName == null) {
                logger.error("Region " + regionId + " not found in JSON.");
            }
        }

        return regionShortName;
    }

    public static String getHospitalName(int hospitalId) {
        String hospitalName = null;
        // Relies on getHospitalJSON for the search and its logging; only the Name lookup happens
        // here.
        JSONObject hospital = getHospitalJSON(hospitalId);
        if (hospital != null) {
            try {
                hospitalName = hospital.getString("Name");
            } catch (JSONException e) {
                logger.error("Error parsing regions JSON data - " + e.getMessage());
                e.printStackTrace();
                logger.error("Hospital " + hospitalId + " not found in JSON.");
            }

        }
        return hospitalName;
    }

    /**
     * Searches for and returns hospital JSON from the regions JSON
     *
     * @param hospitalId ID of the hospital
     * @return Hospital JSON or null if not found
     */
    public static JSONObject getHospitalJSON(int hospitalId) {
        JSONObject hospital = null;
        if  (RegionsStaticJSON.regionsJson == null) {
            logger.error("INTERNAL: Regions JSON not loaded!");
        } else {
            try {
                JSONArray regions = RegionsStaticJSON.regionsJson.getJSONArray("Regions");

                // break searchLoop leaves both loops with hospital still set to the match,
                // skipping the line that clears it.
                searchLoop: {
                    for (int r = 0; r < regions.length(); r++) {
                        JSONObject region = regions.getJSONObject(r);
                        JSONArray hos = region.getJSONArray("Hospitals");

                        for (int h = 0; h < hos.length(); h++) {
                            // hospital is assigned before the id test, so after a full scan with
                            // no match it holds the last entry until it is cleared below.
                            hospital = hos.getJSONObject(h);
                            int hospitalIdJSON = hospital.getInt("Id");
                            if (hospitalIdJSON == hospitalId) {
                                break searchLoop;
                            }
                        }
                    }

                    // Not found - null out the reference
                    hospital = null;
                }
            } catch (JSONException e) {
                logger.error("Error parsing regions JSON data - " + e.getMessage());
                e.printStackTrace();
                hospital = null;
            }

            if (hospital == null) {
                logger.error("Hospital " + hospitalId + " not found in JSON.");
            }
        }

        return hospital;
    }

    /**
     * Returns -1 when the hospital is not found or lacks FacilityId, so callers must check for it.
     */
    public static int getFacilityId(int hospitalId) {
        int facilityId = -1;

        JSONObject hospital = getHospitalJSON(hospitalId);
        if (hospital != null) {
            try {
                facilityId = hospital.getInt("FacilityId");
            } catch (JSONException e) {
                logger.error("Error parsing regions JSON data - " + e.getMessage());
                e.printStackTrace();
                logger.error("Hospital " + hospitalId + " not found in JSON.");
            }
        }
        return facilityId;
    }
}
