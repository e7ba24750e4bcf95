/*
 * Pairs one doctor with their offices; the constructor starts the office list empty rather than
 * null.
 */
package com.zenbevex.peacehealth.bellingham.Data;

import java.util.ArrayList;

public class DoctorLocations {
	public DoctorLocations(Doctor doc) {
		this.doctor = doc;
		this.offices = new ArrayList<Office>();
	}
	
	public Doctor doctor = null;
	public ArrayList<Office> offices = null;	
}
