/*
 * Maps each screen role the shared framework asks for to this app's concrete activity class, so
 * shared code such as the route base activities can start app screens without referring to them
 * directly. Each getter returns a class literal and the class keeps no state, so the route
 * activities can create a new instance on every call. The two geofence notification lookups throw
 * instead of returning a class.
 */
package com.zenbevex.peacehealth.bellingham.config;

import android.app.Activity;

import com.evsavia.ActivityClasses;
import com.zenbevex.peacehealth.bellingham.DoctorDetailsActivity;
import com.zenbevex.peacehealth.bellingham.GenericListActivity;
import com.zenbevex.peacehealth.bellingham.HelpActivity;
import com.zenbevex.peacehealth.bellingham.Home;
import com.zenbevex.peacehealth.bellingham.LabDetailsActivity;
import com.zenbevex.peacehealth.bellingham.SettingsActivity;
import com.zenbevex.peacehealth.bellingham.activities.ChooseRouteActivity;
import com.zenbevex.peacehealth.bellingham.activities.MapRouteActivity;
import com.zenbevex.peacehealth.bellingham.favs.FavoritesActivity;
import com.zenbevex.peacehealth.bellingham.routing.MapWebActivity;

public class PeaceHealthActivityClasses implements ActivityClasses {

	@Override
	public Class<? extends Activity> getGenericListActivityClass() {
		return GenericListActivity.class;
	}

	@Override
	public Class<? extends Activity> getHomeClass() {
		return Home.class;
	}

	@Override
	public Class<? extends Activity> getHelpActivityClass() {
		return HelpActivity.class;
	}

	@Override
	public Class<? extends Activity> getSettingsActivityClass() {
		return SettingsActivity.class;
	}

	@Override
	public Class<? extends Activity> getFavoritesActivityClass() {
		return FavoritesActivity.class;
	}

	@Override
	public Class<?> getDoctorDetailsActivityClass() {
		return DoctorDetailsActivity.class;
	}

	@Override
	public Class<?> getLabDetailsActivityClass() {
		return LabDetailsActivity.class;
	}

	@Override
	public Class<?> getChooseRouteActivityClass() {
		return ChooseRouteActivity.class;
	}

	/**
	 * Throws RuntimeException; code that opens a geofence enter notification fails at this lookup.
	 */
	@Override
	public Class<?> getGeofenceEnterNotificationActivity() {
		throw new RuntimeException("not supported yet");
	}

	/**
	 * Throws the same way as the enter lookup.
	 */
	@Override
	public Class<?> getGeofenceExitNotificationActivity() {
		throw new RuntimeException("not supported yet");
	}

	/**
	 * The web map and route map roles resolve to different activities, MapWebActivity and
	 * MapRouteActivity.
	 */
	@Override
	public Class<?> getWebMapActivity() {
		return MapWebActivity.class;
	}

	@Override
	public Class<?> getRouteMapActivity() {
		return MapRouteActivity.class;
	}
	
}
