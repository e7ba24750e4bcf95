/*
 * Holds one process-wide list of favorites, stored as a JSON array string under one key in a
 * private SharedPreferences file. The first getInstance call creates the manager and loads the
 * list using the Context it is given. Each add or remove rewrites the whole array.
 */
package com.evsavia.favs;

import android.content.Context;
import android.content.SharedPreferences;

import com.evsavia.data.Favorite;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesMgr {
    private final static String FAVORITES_PREFS_FILE = "Favorites";
    private final static String KEY_JSON = "Json";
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
	 * This returns the live list, so callers see and may change the stored objects. Such changes
	 * are written only at the next add or remove.
	 */
	public final ArrayList<Favorite> getFavorites() {
		return favorites;
	}
	
	public Boolean contains(Favorite favorite) {
		return favorites.contains(favorite);
	}
	
	public void addFavorite(Context context, Favorite favorite) {
		// A favorite already present by equals() is ignored, and nothing is written.
		if (!favorites.contains(favorite)) {
			favorites.add(favorite);
			saveFavorites(context);		
		}
	}
	
	public void removeFavorite(Context context, Favorite favorite) {
		// The list is written back even when nothing was removed.
		favorites.remove(favorite);
		saveFavorites(context);
	}
	
	private void loadFavorites(Context context){
        SharedPreferences prefs = context.getSharedPreferences(FAVORITES_PREFS_FILE, Context.MODE_PRIVATE);
        
        // A missing key reads as an empty array. An entry that can't be read is skipped, and the
        // entries after it are still loaded.
        String jsonStr = prefs.getString(KEY_JSON, "[]");
        
        try {
			JSONArray jArray = new JSONArray(jsonStr);
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.optJSONObject(i);
				Favorite fav = jObj == null ? null : Favorite.buildFromJSON(jObj);
				if (fav != null)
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
		
		// The entire list is stored as one string; commit() writes it synchronously.
		prefsWriter.putString(KEY_JSON, jArray.toString());
        prefsWriter.commit();
		
	}	
}
