/*
 * Holds a public health location's contact details, keyed by the constructor id; address starts as
 * an empty Address, while name, phone and phoneDescription default to null.
 */
package com.evsavia.data;

/**
 * Data for a public health location
 *
 */
public class PHLocation {
    private int id;
    public String name;
    public String phone;
    public String phoneDescription;
    public String email = null;
    public String hours = null;
    public String note = null;
    public Address address;
    public String url = null;

    public PHLocation(int id) {
        this.id = id;
        address = new Address();
    }

    public int getId() {
        return id;
    }
}
