/*
 * Holds one provider's display details, keyed by the id given to the constructor; employee and
 * hasPhoto start false.
 */
package com.evsavia.data;

public class Doctor {
    public int providerId = -1;
    public String name = null;
    public String degree = null;
    public String specialties = null;
    public Boolean employee = false;
    public Boolean hasPhoto = false;

    public Doctor(int id) {
        providerId = id;
    }

    public int getProviderId() {
        return providerId;
    }
}
