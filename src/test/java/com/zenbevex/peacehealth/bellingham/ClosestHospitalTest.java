package com.zenbevex.peacehealth.bellingham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.RadioGroup;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 5: the Settings "closest" button checks and saves the hospital nearest a network fix, and
 * falls back to the saved hospital when no fix comes in 15 s.
 */
public class ClosestHospitalTest extends AppTestSupport {

	private SettingsActivity settings;
	private LocationManager locations;

	@Before
	public void openSettingsWithWifiLocation() throws Exception {
		settings = start(install());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		locations = (LocationManager) settings.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		setWifi(true);
	}

	/** Sets the Wi-Fi state; the shadow's networks get the type names a device reports. */
	private void setWifi(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected));
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			ReflectionHelpers.setField(info, "mTypeName",
					info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
	}

	private int checkedHospital() {
		return ((RadioGroup) settings.findViewById(1000)).getCheckedRadioButtonId();
	}

	@Test
	public void fixChecksNearestHospital() {
		settings.findViewById(R.id.settingsClosestRegionButton).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(43.91);
		fix.setLongitude(-122.81);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(!progress.isShowing());
		assertEquals(3, checkedHospital());
		assertEquals(3, android.preference.PreferenceManager.getDefaultSharedPreferences(settings)
				.getInt("PreferredHospitalId", 0));
	}

	@Test
	public void noFixIn15SecondsFallsBackToSavedHospital() {
		settings.findViewById(5).performClick();
		settings.findViewById(R.id.settingsClosestRegionButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		AlertDialog fallback = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Unable to get the current location. Using Harborpoint Hospital Locale.",
				shadowOf(fallback).getMessage().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(5, checkedHospital());
	}

	@Test
	public void wifiOffAsksToOpenLocationSettings() {
		setWifi(false);
		settings.findViewById(R.id.settingsClosestRegionButton).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Location services using Wi-Fi appear to be disabled.  Wi-Fi may not be turned on."
				+ "  Would you like to go to the settings to enable them?", shadowOf(ask).getMessage().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS",
				shadowOf(settings).getNextStartedActivity().getAction());
	}
}
