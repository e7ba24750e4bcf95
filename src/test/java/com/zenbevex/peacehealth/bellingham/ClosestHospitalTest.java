/*
 * Tests the Settings "closest" button with simulated network fixes and main-looper time. Each test
 * starts on Settings after install, with location permissions, the network provider and Wi-Fi
 * turned on, so a press goes straight to a progress dialog. A test then gives a fix, runs the
 * clock, cancels, turns Wi-Fi off or recreates the screen. It then reads the checked radio button,
 * the saved preference or the latest dialog.
 */
package com.zenbevex.peacehealth.bellingham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 5: the Settings "closest" button checks and saves the hospital nearest a network fix, and
 * falls back to the saved hospital when no fix comes in 15 s.
 */
public class ClosestHospitalTest extends AppTestSupport {

	private SettingsActivity settings;

	@Before
	public void openSettingsWithWifiLocation() throws Exception {
		// install() returns the intent that the first-run install starts, which opens Settings.
		// start() then creates and resumes that Settings screen.
		settings = start(install());
		networkLocationOn();
	}

	/**
	 * The checked button's view id is the hospital id. fixChecksNearestHospital checks this by
	 * comparing it with the PreferredHospitalId preference.
	 */
	private int checkedHospital() {
		return ((RadioGroup) settings.findViewById(1000)).getCheckedRadioButtonId();
	}

	@Test
	public void fixChecksNearestHospital() {
		settings.findViewById(R.id.settingsClosestRegionButton).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());

		// simulateFix idles the main looper, so the fix is handled and the dialog is closed before
		// the next assertion runs.
		simulateFix(43.91, -122.81);

		assertTrue(!progress.isShowing());
		assertEquals(3, checkedHospital());
		assertEquals(3, android.preference.PreferenceManager.getDefaultSharedPreferences(settings)
				.getInt("PreferredHospitalId", 0));
	}

	@Test
	public void noFixIn15SecondsFallsBackToSavedHospital() {
		// Checks the radio button with view id 5 first, so the fallback has a known saved hospital
		// to go back to.
		settings.findViewById(5).performClick();
		settings.findViewById(R.id.settingsClosestRegionButton).performClick();
		// 14 s is still under the 15 s limit, so the progress dialog is still the latest dialog.
		// Two more seconds, 16 s in all, pass the limit and bring up the fallback alert.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("Unable to get the current location. Using Harborpoint Hospital Locale.", latestDialogMessage());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(5, checkedHospital());
	}

	@Test
	public void backKeyOnTheProgressStopsAsCancelDoes() {
		int saved = checkedHospital();
		settings.findViewById(R.id.settingsClosestRegionButton).performClick();
		((ProgressDialog) ShadowDialog.getLatestDialog()).onBackPressed();

		// Sixteen seconds pass the 15 s limit, yet the latest dialog is still the progress dialog.
		// So the back key stopped the timer, and no fallback alert appeared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// The search was stopped, so this fix must leave the checked hospital as it was before the
		// press.
		simulateFix(43.91, -122.81);
		assertEquals(saved, checkedHospital());
	}

	@Test
	public void fixAfterTimeoutIsIgnored() {
		int saved = checkedHospital();
		settings.findViewById(R.id.settingsClosestRegionButton).performClick();
		// After the timeout the fallback alert shows. The fix that follows arrives too late and
		// must change nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertTrue(latestDialogMessage().startsWith("Unable to get the current location."));

		simulateFix(43.91, -122.81);
		assertEquals(saved, checkedHospital());
	}

	@Test
	public void locationSettingsReturnAfterRecreate() {
		// A second Settings screen is built through an ActivityController, because only the
		// controller can recreate the activity later.
		ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class,
				settings.getIntent()).setup();
		wifi(false);
		screen.get().findViewById(R.id.settingsClosestRegionButton).performClick();
		click(DialogInterface.BUTTON_POSITIVE);
		Intent locationSettings = shadowOf(screen.get()).getNextStartedActivity();

		// The screen is made again, as on turning the device, while the settings are open.
		screen.recreate();
		// The result is delivered to the recreated instance. The progress dialog shows only if the
		// new screen still handles a request that the old screen started.
		shadowOf(screen.get()).receiveResult(locationSettings, Activity.RESULT_OK, null);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void wifiOffAsksToOpenLocationSettings() {
		// With Wi-Fi off the button asks before it searches, and the positive button opens the
		// system location settings by their action.
		wifi(false);
		settings.findViewById(R.id.settingsClosestRegionButton).performClick();
		assertEquals("Location services using Wi-Fi appear to be disabled.  Wi-Fi may not be turned on."
				+ "  Would you like to go to the settings to enable them?", latestDialogMessage());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS",
				shadowOf(settings).getNextStartedActivity().getAction());
	}
}
