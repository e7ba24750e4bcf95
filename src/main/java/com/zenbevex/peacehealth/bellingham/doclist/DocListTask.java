package com.zenbevex.peacehealth.bellingham.doclist;

import android.location.Location;
import android.os.AsyncTask;

/**
 * Loads the doctor cursor off the main thread into the activity's public cursor field, then
 * rebuilds the list on the UI thread.
 */
public class DocListTask extends AsyncTask<String, String, Object> {

	private int regionId;
	private int specialtyId;
	private DocSortActivity docListActivity = null;
    private Location fromLocation;
    		
    public DocListTask(DocSortActivity activity, int specialtyId, int regionId, Location fromLocation) {
    	this.docListActivity = activity;
    	this.specialtyId = specialtyId;
    	this.regionId = regionId;
    	this.fromLocation = fromLocation;
    }
    
    /**
     * Called after a rotation so the progress and list callbacks reach the recreated activity, not
     * the destroyed one.
     */
    public void setActivity(DocSortActivity activity) {
    	this.docListActivity = activity;
    }

    @Override  
    protected void onPreExecute() {    	
    	// showDialog must come first: the activity's onCreateDialog is what assigns progDialog.
    	docListActivity.showDialog(0); 
    	docListActivity.progDialog.setMessage("Computing distances...");   	  
    }
    
    @Override
	protected Object doInBackground(String... params) {
    	docListActivity.cursor = docListActivity.datasource.getDoctorsBySpecialty(specialtyId, regionId, fromLocation);
    	
		return null;
	}
    
    @Override  
    protected void onPostExecute(Object result) { 
    	// Mileage is shown only when a location was supplied for the distance computation.
    	docListActivity.buildListAdapter(docListActivity.cursor, (fromLocation != null));
    	docListActivity.dismissDialog(0);  
    }
	
}
