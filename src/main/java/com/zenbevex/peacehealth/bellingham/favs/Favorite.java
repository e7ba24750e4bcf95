/*
 * Holds one saved favorite as a numeric id plus a kind (doctor, office, lab or none), and converts
 * it to and from a JSON object with "Id" and "Type" keys. The display name is a public field that
 * callers fill in, and it is never written to JSON.
 */
package com.zenbevex.peacehealth.bellingham.favs;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Favorite {
    public enum FavoriteType {
        NONE, DOCTOR, OFFICE, LAB;
    }

    private static final String KEY_ID = "Id";
    private static final String KEY_TYPE = "Type";

    private int id = -1;
    private FavoriteType type = FavoriteType.NONE;
    public String name = null;

    /**
     * Used only by buildFromJSON, which then sets id and type itself.
     */
    private Favorite() {
    }

    public Favorite(int id, FavoriteType type) {
        super();
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public FavoriteType getType() {
        return type;
    }

    /**
     * Two favorites are equal when both id and type match and name is ignored, so a doctor and an
     * office with the same id stay distinct.
     */
    @Override
    public boolean equals(Object o) {
        return (id == ((Favorite)o).id) && (type == ((Favorite)o).type);
    }

    public JSONObject getJSON() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(KEY_ID, id);
            json.put(KEY_TYPE, type);
        }
        catch (JSONException ex) {
            Log.e("Zenbevex", "JSON exception: " + ex.getMessage());
            ex.printStackTrace();
            // When a put fails, callers get null rather than a partly filled object.
            json = null;
        }
        return json;
    }

    public static Favorite buildFromJSON(JSONObject jObj) {
        Favorite fav = null;
        try {
            fav = new Favorite();
            fav.id = jObj.getInt(KEY_ID);

            // The type text must match exactly, so any other value, lowercase included, becomes
            // NONE. A missing Id or Type key throws, and the method returns null.
            String jsonType = jObj.getString(KEY_TYPE);
            if (jsonType.equals("DOCTOR")) {
                fav.type = FavoriteType.DOCTOR;
            } else if (jsonType.equals("OFFICE")) {
                fav.type = FavoriteType.OFFICE;
            } else if (jsonType.equals("LAB")) {
                fav.type = FavoriteType.LAB;
            } else {
                fav.type = FavoriteType.NONE;
            }
        } catch (JSONException ex) {
            Log.e("Zenbevex", "JSON exception: " + ex.getMessage());
            ex.printStackTrace();
            fav = null;
        }

        return fav;
    }
}
