/*
 * Holds one hospital's fixed settings: its region and ids, its map position and campus radius, the
 * text or targets for several menu buttons, and geofence messages. Every field is final and set
 * once by the constructor. The class is serializable, so an instance can be passed whole and read
 * back through plain getters.
 */
package com.evsavia.data;

/**
 * Represents a hospital in a region.
 *
 */
public class Hospital implements java.io.Serializable {
    private static final long serialVersionUID = -6989110093400512212L;

    /**
     * Each button field holds whatever string the caller supplied; nothing is checked or defaulted
     * here, so a null passes straight through to the getters.
     */
    private final String regionID, name, id, dirName, link, mapButton, nurseButton,
            symptomButton, donateButton, billingButton, navigatorButton, careersButton,
            geoEnterMessage, geoExitMessage, geoExitURL;
    /**
     * latitude and longitude give the campus position; campusRadius is stored as supplied, with no
     * range check.
     */
    private final double latitude, longitude, campusRadius;
    private final boolean fenceOn;



    /**
     * The parameter order differs from the field order: coordinates and radius come fourth to
     * sixth, and fenceOn sits between the enter and exit messages, so callers must match this
     * signature by position.
     */
    public Hospital(String regionID, String name, String id, String dirName,
                    double latitude, double longitude, double campusRadius, String link,
                    String mapButton, String nurseButton, String symptomButton,
                    String donateButton, String billingButton, String navigatorButton,
                    String careersButton, String geoEnterMessage, boolean fenceOn,
                    String geoExitMessage, String geoExitURL) {
        this.geoEnterMessage = geoEnterMessage;
        this.fenceOn = fenceOn;
        this.geoExitMessage = geoExitMessage;
        this.geoExitURL = geoExitURL;
        this.regionID = regionID;
        this.name = name;
        this.id = id;
        this.dirName = dirName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.campusRadius = campusRadius;
        this.link = link;
        this.mapButton = mapButton;
        this.nurseButton = nurseButton;
        this.symptomButton = symptomButton;
        this.donateButton = donateButton;
        this.billingButton = billingButton;
        this.navigatorButton = navigatorButton;
        this.careersButton = careersButton;
    }

    public String getNavigatorButton() {
        return navigatorButton;
    }

    public String getCareersButton() {
        return careersButton;
    }

    public String getRegionID() {
        return this.regionID;
    }

    public String getName() {
        return this.name;
    }

    public String getId() {
        return this.id;
    }

    public String getDirName() {
        return this.dirName;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public double getCampusRadius() {
        return this.campusRadius;
    }

    public String getLink() {
        return link;
    }

    public String getMapButton() {
        return mapButton;
    }

    public String getNurseButton() {
        return nurseButton;
    }

    public String getSymptomButton() {
        return symptomButton;
    }

    public String getDonateButton() {
        return donateButton;
    }

    public String getBillingButton() {
        return billingButton;
    }

    public String getGeoEnterMessage() {
        return geoEnterMessage;
    }

    /**
     * Reports the fenceOn flag passed to the constructor; nothing in this class acts on it.
     */
    public boolean isFenceOn() {
        return fenceOn;
    }

    public String getGeoExitMessage() {
        return geoExitMessage;
    }

    public String getGeoExitURL() {
        return geoExitURL;
    }

}
