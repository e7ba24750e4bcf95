package com.zenbevex.peacehealth.bellingham.Data;

/**
 * Model/data objects. Generally these closely match the structure of the info stored in the database.
 *
 */
public class Address {
	public String address1;
	public String address2;
	public String city;
	public String state;
	public String zip;
	public Float lat;
	public Float lng;
}
