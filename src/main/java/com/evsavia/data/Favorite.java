/*
 * Represents one saved favorite as an id plus a type, and converts it to and from JSON. Two
 * favorites are equal when both id and type match, so they can be kept in hash-based sets or maps;
 * name takes no part in equality or JSON. getJSON writes Id and Type, and the LOCATION subtype
 * also writes CampusId. buildFromJSON reads those keys back and builds the subtype for LOCATION.
 * JSON failures are logged and give null rather than throwing.
 */
package com.evsavia.data;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Objects;

/**
 * Data for one favorite medical provider or healthcare location
 */

public class Favorite {
    /**
     * Key names shared by getJSON, the subclass override and buildFromJSON; changing one makes
     * previously stored data unreadable.
     */
    private static final String KEY_ID = "Id",
                                KEY_TYPE = "Type",
                                KEY_CAMPUS_ID = "CampusId";

    private static final Logger logger = LoggerFactory.getLogger(Favorite.class);

    public enum FavoriteType {NONE, DOCTOR, OFFICE, LAB, LOCATION}

    private int id = -1;
    private FavoriteType type = FavoriteType.NONE;
    public String name = null;

    public Favorite(int id, FavoriteType type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public FavoriteType getType() {
        return type;
    }

    public boolean equals(Object other) {
        return other instanceof Favorite && id == ((Favorite) other).id && type == ((Favorite) other).type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, type);
    }

    public JSONObject getJSON() {
        JSONObject fJSON = null;
        try {
            fJSON = new JSONObject();
            fJSON.put(KEY_ID, id);
            // buildFromJSON expects Type as a constant name such as DOCTOR.
            fJSON.put(KEY_TYPE, type);
        } catch (JSONException e) {
            logger.error("JSON exception: " + e.getMessage());
            e.printStackTrace();
            fJSON = null;
        }

        return fJSON;
    }

    public static Favorite buildFromJSON(JSONObject jObj) {
        Favorite fav = null;
        try {
            int id = jObj.getInt(KEY_ID);
            String type = jObj.getString(KEY_TYPE);
            // An unknown type, or NONE, matches no branch, so null is returned without a log
            // entry.
            if (type.equals("DOCTOR")) {
                fav = new Favorite(id, FavoriteType.DOCTOR);
            } else if (type.equals("OFFICE")) {
                fav = new Favorite(id, FavoriteType.OFFICE);
            } else if (type.equals("LAB")) {
                fav = new Favorite(id, FavoriteType.LAB);
            } else if (type.equals("LOCATION")) {
                // LOCATION also needs CampusId; if it is absent, getInt throws and the result
                // stays null.
                int campusId = jObj.getInt(KEY_CAMPUS_ID);
                fav = new Favorite.LocationFavorite(id, campusId);
            }
        } catch (JSONException e) {
            logger.error("JSON exception: " + e.getMessage());
            e.printStackTrace();
        }

        return fav;
    }

    static public class LocationFavorite extends Favorite {
        private int campusId = -1;

        public LocationFavorite(int id, int campusId) {
            super(id, FavoriteType.LOCATION);
            this.campusId = campusId;
        }

        public int getCampusId() {
            return campusId;
        }

        @Override
        public JSONObject getJSON() {
            JSONObject fJSON = null;
            try {
                fJSON = new JSONObject();
                fJSON.put(KEY_ID, this.getId());
                fJSON.put(KEY_TYPE, this.getType());
                fJSON.put(KEY_CAMPUS_ID, campusId);
            } catch (JSONException e) {
                logger.error("JSON exception: " + e.getMessage());
                e.printStackTrace();
                fJSON = null;
            }

            return fJSON;
        }
    }
}
