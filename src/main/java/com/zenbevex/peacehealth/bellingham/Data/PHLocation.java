/*
 * Holds a location's contact details, hours, notes and two titled note pairs, keyed by an ID fixed
 * at construction; the constructor attaches an empty Address to fill in place.
 */
package com.zenbevex.peacehealth.bellingham.Data;

public class PHLocation {
	public int getId() {
		return id;
	}

	private int id;
	public String name;
	public String phone;
	public String phoneDescription;
	public String email = null;
	public String hours = null;
	public String note = null;
	public String url = null;
	public String addNotes1 = null;
	public String addTitle1 = null;
	public String addNotes2 = null;
	public String addTitle2 = null;
	public Address address;
	
	public PHLocation(int id) {
		this.id = id;
		this.address = new Address();
	}	
}
