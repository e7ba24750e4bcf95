package com.evsavia.data;

import java.util.ArrayList;

/**
 * Combination class for a doctor and his/her list of offices (where to find him)
 *
 */

public class DoctorLocations {
    public Doctor doctor = null;
    public ArrayList<Office> offices = null;

    public DoctorLocations(Doctor doc) {
        doctor = doc;
        // Starts empty and never null, so callers can add offices directly.
        offices = new ArrayList<>();
    }
}
