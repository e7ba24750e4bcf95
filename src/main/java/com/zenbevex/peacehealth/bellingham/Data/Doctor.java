/*
 * Holds one doctor keyed by provider ID, with name, degree, specialties text and two flags that
 * start false.
 */
package com.zenbevex.peacehealth.bellingham.Data;

public class Doctor {
	public int providerId = -1;

	public Doctor(int providerId) {
		this.providerId = providerId;
	}
	
	public int getProviderId() {
		return providerId;
	}

	public String name = null;
	public String degree = null;
	public String specialties = null;
	public Boolean employee = false;
	public Boolean hasPhoto = false;	
}
