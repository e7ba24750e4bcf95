package com.zenbevex.peacehealth.bellingham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;

/** Job 6: Home's Donate, Connection, Maps and SmarTrak links; SmarTrak without regions data. */
public class HomeLinksTest extends AppTestSupport {

	private static String link(Home home, int button) {
		Intent intent = click(home, button);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void homeLinksOpenBrowser() throws Exception {
		Home home = home();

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
		Home home = openHome(relaunch());

		assertNull(click(home, R.id.mainSmarTrakButton));
		assertEquals(home.getString(R.string.relaunchMesg), latestDialogMessage());
	}
}
