package com.zenbevex.peacehealth.bellingham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 6: Home's Donate, Connection, Maps and SmarTrak links; SmarTrak without regions data. */
public class HomeLinksTest extends AppTestSupport {

	private static String link(Home home, int button) {
		home.findViewById(button).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	private static Home openHome(Intent opened) throws Exception {
		assertEquals(Home.class.getName(), opened.getComponent().getClassName());
		return start(opened);
	}

	@Test
	public void homeLinksOpenBrowser() throws Exception {
		SettingsActivity settings = start(install());
		settings.findViewById(R.id.homebutton).performClick();
		Home home = openHome(shadowOf(settings).getNextStartedActivity());

		assertEquals("http://www.hospital.example/foundation/Pages/Foundations.aspx", link(home, R.id.mainDonateButton));
		assertEquals("https://my.hospital.example", link(home, R.id.mainConnectionButton));
		assertEquals("http://websvc.vendor.example/apps/hospital/v2/Locations.php", link(home, R.id.mainMapsButton));
		// The regions SmarTrackURL plus the saved hospital's (8) SmarTrack code.
		assertEquals("http://smartrak.hospital.example/track?site=bayview", link(home, R.id.mainSmarTrakButton));
	}

	@Test
	public void smarTrakWithoutRegionsAsksToRelaunch() throws Exception {
		install();
		// A later start, in a new process, whose server is down: the local databases are kept,
		// the regions can't be fetched and Home opens all the same.
		Globals.regionsJson = null;
		server.setFailAll(true);
		InstallActivity again = launch();
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		Home home = openHome(shadowOf(again).getNextStartedActivity());

		home.findViewById(R.id.mainSmarTrakButton).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.relaunchMesg), shadowOf(dialog).getMessage().toString());
	}
}
