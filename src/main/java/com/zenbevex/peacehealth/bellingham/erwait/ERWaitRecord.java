/*
 * Holds one ER's name and coordinates, plus a wait time, patient count and distance that are
 * filled in later.
 */
package com.zenbevex.peacehealth.bellingham.erwait;

public class ERWaitRecord {
	
	public static int NOT_VALID = -1;
	
	public int waitMinutes = NOT_VALID;
	public int facilityId = NOT_VALID;
	public String facilityName = null;
	public int numPatients = NOT_VALID;
	
	public double lat = 0;
	public double lng = 0;
	/**
	 * Stays NOT_VALID until a distance is computed; until then the adapter hides the distance.
	 */
	public double distance = NOT_VALID;		// in miles
	
	private int locationId;
	
	public ERWaitRecord(int id) {
		locationId = id;
	}

    public int getId() {
        return locationId;
    }


}
