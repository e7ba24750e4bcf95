/*
 * Holds one office's ID, name, phone and region ID; the constructor attaches an empty Address
 * whose fields are set in place.
 */
package com.zenbevex.peacehealth.bellingham.Data;

public class Office {
	public Office(int officeId) {
		this.officeId = officeId;
		this.address = new Address();
	}

	private int officeId = -1;
	public int getOfficeId() {
		return this.officeId;
	}

	public String name = null;
	public Address address = null;
	public String phone = null;
	public int regionId = -1;
}
