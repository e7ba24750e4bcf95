/*
 * Holds one office of a provider, keyed by the constructor id; address is created empty so its
 * fields can be set directly.
 */
package com.evsavia.data;

/**
 * Data for one office of one doctor
 *
 */
public class Office {
    private int officeId = -1;
    public String name = null;
    public Address address = null;
    public String phone = null;
    public int regionId = -1;

    public Office(int id) {
        officeId = id;
        address = new Address();
    }

    public int getOfficeId() {
        return officeId;
    }
}
