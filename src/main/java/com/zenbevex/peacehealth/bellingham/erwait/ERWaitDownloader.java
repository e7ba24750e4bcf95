package com.zenbevex.peacehealth.bellingham.erwait;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.zenbevex.peacehealth.bellingham.Globals;
import com.zenbevex.peacehealth.bellingham.utilities.SharedHttpClient;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the wait-time JSON off the UI thread. onPostExecute then applies it to the activity's
 * list on the UI thread.
 */
public class ERWaitDownloader extends AsyncTask<String, String, Object> {
	
	private ERWaitActivity erActivity = null;
	public ERWaitDownloader(ERWaitActivity activity) {
		super();
		erActivity = activity;
	}
	
	/**
	 * Called by the recreated activity so results update its list and adapter rather than the old
	 * instance's.
	 */
	public void setActivity(ERWaitActivity activity) {
		erActivity = activity;
	}	

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Object doInBackground(String... params) {

    	HttpClient httpClient = SharedHttpClient.getInstance();
		String apiUrl = params[0];  
		HttpGet request = new HttpGet(apiUrl);
		Object returnData = null;
		
		// Any network or parse failure is logged and yields null, which onPostExecute treats as no
		// update.
		try {
			HttpResponse response = httpClient.execute(request);
			
			HttpEntity respEntity = response.getEntity();
			String jsonStr = EntityUtils.toString(respEntity);
			if (jsonStr == null) {				
				returnData = null;
			} else {
				// A body that is not a JSON object throws JSONException, which the generic handler
				// below catches.
				returnData = new JSONObject(jsonStr);
			}
			
		} catch (ClientProtocolException e) {
			Log.d("Zenbevex", "Exception = " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.d("Zenbevex", "Exception = " + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Log.d("Zenbevex", "Exception = " + e.getMessage());
			e.printStackTrace();
		}
					
		return returnData;
	}
	
	private void showDialog(String mesg) {
		
		AlertDialog alertDialog = new AlertDialog.Builder(erActivity).create();
		alertDialog.setTitle("Alert!");
		alertDialog.setMessage(mesg);

		// Hook up handler for that callback when the alert dialog is dismissed.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		alertDialog.show();
	}

	protected void onPostExecute(Object result) {
		
		// Object downloaded will be JSON if it was successful.
		// Note: Errors are ignored when updating (better to show old data than none at all).

		// Update our ER wait time list.
		if (result != null) {
			rebuildList((JSONObject)result);
		}

	}
	
	// Apply the downloaded wait times to the matching ER records.
	private void rebuildList(JSONObject json) {

		JSONArray items = null;
		try {
			// If IsValid is false or IsValid/Items is missing, the method returns without touching
			// the list, so the current data stays shown.
			Boolean valid = json.getBoolean("IsValid");
			if (valid == false) {
				Log.w("Zenbevex", "Warning: Invalid data back from the ER Wait times API.");
				return;
			}
			items = json.getJSONArray("Items");
		} catch (JSONException e) {
			Log.e("Zenbevex", "JSONException: " + e.getMessage());
			e.printStackTrace();
			return;
		}
        		
		// This is the same lock the activity uses when building and sorting the list.
		synchronized (erActivity.erWaitList) {
			try {
				for (int j=0; j<items.length(); j++) {
					JSONObject item = items.getJSONObject(j);
					int id = item.getInt("FacilityID");
					// -1 means no mapping exists, and the item is skipped.
					int facilityId = translateEDFacilityId(id);
					
					// Find the matching ER in the ER list.
					if (facilityId != -1) {
						for (int i=0; i<erActivity.erWaitList.size(); i++) {
							ERWaitRecord rec = erActivity.erWaitList.get(i);
							// Every record with this facility id gets the values, not just the
							// first one.
							if (facilityId == rec.facilityId) {
								rec.waitMinutes = item.getInt("AverageWait");
								rec.numPatients = item.getInt("PatientCount");
								erActivity.erWaitList.set(i, rec);
							}				
						}				
					}
				}
				erActivity.adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				Log.e("Zenbevex", "JSONException: " + e.getMessage());
				e.printStackTrace();
			}
		}
		
	}
	
	// The ER facility Ids differ from the facility Ids used for the locations,
	// so map them through the regions JSON.
	
	private int translateEDFacilityId(int id) {
		
		// Returns -1 when the Regions JSON is not loaded, on a parse error, or when no hospital
		// matches. The first match across all regions wins.
		if (Globals.regionsJson == null) {
			Log.e("Zenbevex", "INTERNAL: Regions JSON not loaded!");
			return -1;
		}		

		// Note : The "Regions" elements in the JSON is an array so there might be MORE than one...
		try {
			JSONArray regions = Globals.regionsJson.getJSONArray("Regions");
			for (int r=0; r<regions.length(); r++) {
				JSONObject region = regions.getJSONObject(r);
	
				JSONArray hospitals = region.getJSONArray("Hospitals");
				for (int h=0; h<hospitals.length(); h++) {
					JSONObject hospital = hospitals.getJSONObject(h);
					
					// Hospitals without an EDFacilityId have no ER feed and are skipped.
					if(hospital.has("EDFacilityId")) {
						int hId = hospital.getInt("EDFacilityId");
						if (hId == id) {
							return hospital.getInt("FacilityId");
						}				
					}
				}
			}
		} catch (JSONException e) {
			Log.d("Zenbevex", "Error parsing regions JSON data - " + e.getMessage());
			e.printStackTrace();
		}
		
		Log.e("Zenbevex", "ER Facility Id " + id + " not found in Regions JSON.");
		return -1;
	}

}
