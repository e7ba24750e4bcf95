package com.zenbevex.peacehealth.bellingham.doclist;

import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;

/**
 * Loads the doctor cursor off the main thread, then puts it in the activity's public cursor field
 * and rebuilds the list on the UI thread.
 */
public class DocListTask extends AsyncTask<String, String, Object> {

	private int regionId;
	private int specialtyId;
	private DocSortActivity docSortActivity = null;
    private Location fromLocation;
    		
    public DocListTask(DocSortActivity activity, int specialtyId, int regionId, Location fromLocation) {
    	this.docSortActivity = activity;
    	this.specialtyId = specialtyId;
    	this.regionId = regionId;
    	this.fromLocation = fromLocation;
    }
    
    /**
     * Called after a rotation so the progress and list callbacks reach the recreated activity, not
     * the destroyed one.
     */
    public void setActivity(DocSortActivity activity) {
    	this.docSortActivity = activity;
    }

    @Override  
    protected void onPreExecute() {    	
    	// showDialog must come first: the activity's onCreateDialog is what assigns progDialog.
    	docSortActivity.showDialog(0); 
    	docSortActivity.progDialog.setMessage("Computing distances...");   	  
    }
    
    @Override
	protected Object doInBackground(String... params) {
    	return docSortActivity.datasource.getDoctorsBySpecialty(specialtyId, regionId, fromLocation);
	}
    
    @Override  
    protected void onPostExecute(Object result) { 
    	// Set here, so that after a rotation the cursor reaches the recreated activity.
    	docSortActivity.cursor = (Cursor) result;
    	// Mileage is shown only when a location was supplied for the distance computation.
    	docSortActivity.buildListAdapter(docSortActivity.cursor, (fromLocation != null));
    	docSortActivity.dismissDialog(0);  
    }
	
}
