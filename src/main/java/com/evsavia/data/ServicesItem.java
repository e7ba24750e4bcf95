/*
 * Holds one services menu entry: a label, an image URL and a target URL, all final and fixed at
 * construction. It is serializable, so the entry can be passed whole and restored.
 */
package com.evsavia.data;

import java.io.Serializable;

/**
 * Represents an item inside the services menu
 */
public class ServicesItem implements Serializable {
    private static final long serialVersionUID = 4674009840489005730L;

    private final String name, imageURL, url;



    public ServicesItem(String name, String imageURL, String url) {
        this.name = name;
        this.imageURL = imageURL;
        this.url = url;
    }


    public String getName() {
        return name;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getUrl() {
        return url;
    }
}
