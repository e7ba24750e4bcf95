/*
 * Value object for the Play services Geofence interface: a hospital name, centre, radius,
 * expiration and transition type, all set once in the constructor and returned by getters.
 */
package com.evsavia.services.geofence;

import com.google.android.gms.location.Geofence;

import java.io.Serializable;

/**
 * Immutable object for storing geofence details
 */
public class HospitalGeofence implements Geofence, Serializable{

	
	/**
	 * A fixed serial version keeps serialized instances readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 2858887882354562007L;
	private final String hospitalName;
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final long expiration;
	private final int transitionType;

	public HospitalGeofence(String hospitalName, double latitude, double longitude, float radius, long expiration, int transitionType)   {
		// Set the instance fields from the constructor
		this.hospitalName = hospitalName;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.expiration = expiration;
		this.transitionType = transitionType;

	}

	@Override
	public String getRequestId() {
		// Joins the name and the transition type, so enter (1) and exit (2) fences for the same
		// hospital get different ids, such as "North1" and "North2".
		return hospitalName + transitionType;
	}
	
	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public long getExpirationDuration() {
		return expiration;
	}

	public int getTransitionType() {
		return transitionType;
	}

}
