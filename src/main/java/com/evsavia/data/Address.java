/*
 * Holds a postal address with optional coordinates; every field starts null until assigned.
 */
package com.evsavia.data;

public class Address {
    public String address1 = null;
    public String address2 = null;
    public String city = null;
    public String state = null;
    public String zip = null;
    public Float lat = null;
    public Float lng = null;
}
