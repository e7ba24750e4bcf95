package com.evsavia.data;

import java.io.Serializable;
import java.util.Objects;

/**
 * Represents a category of the services menu. Categories with the same name and image are
 * equal, so they can key a map of their items.
 */
public class ServicesCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name, imageURL;

    public ServicesCategory(String name, String imageURL) {
        this.name = name;
        this.imageURL = imageURL;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServicesCategory && Objects.equals(name, ((ServicesCategory) o).name)
                && Objects.equals(imageURL, ((ServicesCategory) o).imageURL);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, imageURL);
    }
}
