package com.evsavia.data;

import java.io.Serializable;

/**
 * Represents a region, which holds hospitals. Regions are equal when their ids are equal, so
 * they can key a map of the region's hospitals.
 */
public class Region implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name, shortName, state, id;
    private final double latitude, longitude;

    public Region(String name, String shortName, String state, String id,
                  double latitude, double longitude) {
        this.name = name;
        this.shortName = shortName;
        this.state = state;
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Region && id.equals(((Region) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
