/*
 * Keeps one process-wide list of favorites. It is loaded from the private "Favorites" shared
 * preferences on first access and written back as a JSON array under "Json" after each add or
 * remove. getInstance is the only way to get the manager, and only the context passed on the first
 * call is used for loading.
 */
package com.zenbevex.peacehealth.bellingham.favs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesMgr {
    private static final String KEY_JSON = "Json";
    private static final String FAVORITES_PREFS_FILE = "Favorites";

    private static FavoritesMgr instance = null;

    private ArrayList<Favorite> favorites = null;

    private FavoritesMgr() {
        favorites = new ArrayList<Favorite>();
    }

    public static FavoritesMgr getInstance(Context context) {
        if (instance == null) {
            instance = new FavoritesMgr();
            instance.loadFavorites(context);
        }

        return instance;
    }

    /**
     * Returns the live list, not a copy. Changes made through it stay in memory and reach storage
     * only on the next add or remove.
     */
    public final ArrayList<Favorite> getFavorites() {
        return favorites;
    }

    public Boolean contains(Favorite favorite) {
        return favorites.contains(favorite);
    }

    /**
     * Duplicates are found with Favorite.equals (same id and type), so adding an existing favorite
     * neither changes the list nor saves.
     */
    public void addFavorite(Context context, Favorite favorite) {
        if (!favorites.contains(favorite)) {
            favorites.add(favorite);
            saveFavorites(context);
        }
    }

    public void removeFavorite(Context context, Favorite favorite) {
        // The list is saved even when the favorite was not in it.
        favorites.remove(favorite);
        saveFavorites(context);
    }

    private void loadFavorites(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FAVORITES_PREFS_FILE, Context.MODE_PRIVATE);
        // With nothing saved yet, the default "[]" gives an empty list.
        String jsonStr = prefs.getString(KEY_JSON, "[]");

        try {
            JSONArray jArray = new JSONArray(jsonStr);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.getJSONObject(i);
                Favorite fav = Favorite.buildFromJSON(jObj);
                favorites.add(fav);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveFavorites(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FAVORITES_PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsWriter = prefs.edit();

        JSONArray jArray = new JSONArray();

        for (int i = 0; i < favorites.size(); i++) {
            Favorite fav = favorites.get(i);
            JSONObject jObj = fav.getJSON();
            jArray.put(jObj);
        }

        prefsWriter.putString(KEY_JSON, jArray.toString());
        // commit writes synchronously and replaces the whole stored array with the current list.
        prefsWriter.commit();
    }
}
