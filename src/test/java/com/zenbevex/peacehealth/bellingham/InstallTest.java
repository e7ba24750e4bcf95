package com.zenbevex.peacehealth.bellingham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.evsavia.StartupManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandInServer;

/** Job 2: the first-run install downloads the data, then opens Settings, and Home after that. */
public class InstallTest extends AppTestSupport {

	@Test
	public void installDownloadsDataThenOpensSettingsAndLaterHome() throws Exception {
		// On a first run the finished startup targets Settings, so a hospital can be chosen before
		// Home.
		Intent first = install();
		assertEquals(SettingsActivity.class.getName(), first.getComponent().getClassName());
		assertTrue(StartupManager.isFinished());
		// The server records request paths in order; the client/v2 paths are the full database
		// downloads.
		assertTrue(server.requests().contains("/apps/client/v2/sqldb/doctors.db"));
		assertTrue(server.requests().contains("/apps/client/v2/sqldb/locations.db"));
		// Regions data lands in the static Globals.regionsJson, which later screens read; the
		// first hospital of the first region is Bayview.
		assertEquals("Bayview Medical Center", Globals.regionsJson.getJSONArray("Regions")
				.getJSONObject(0).getJSONArray("Hospitals").getJSONObject(0).getString("Name"));
		DoctorDataSource doctors = DoctorDataSource.getInstance(RuntimeEnvironment.getApplication());
		doctors.open();
		// The version stored in the downloaded database must equal the one the server advertises,
		// or the next launch would see it as stale and download again.
		assertEquals(server.version(StandInServer.DOCTORS_DB), doctors.getDatabaseVersion());

		// The next launch checks both versions, finds them current and opens Home.
		int before = server.requests().size();
		Intent next = relaunch();
		assertEquals(Home.class.getName(), next.getComponent().getClassName());
		// Only requests made after 'before' count, so the install's own downloads can't satisfy
		// the checks below.
		List<String> later = server.requests().subList(before, server.requests().size());
		assertTrue(later.contains("/apps/hospital/v2/sqldb/version.php?request=version&database=doctors.db"));
		assertTrue(later.contains("/apps/hospital/v2/sqldb/version.php?request=version&database=locations.db"));
		// With both versions current, no database is fetched again.
		assertFalse(later.contains("/apps/client/v2/sqldb/doctors.db"));
	}

	@Test
	public void startupGoesOnWhenUserReturns() throws Exception {
		// setup() runs create, start and resume, so the licence dialog is already showing when the
		// button is clicked.
		ActivityController<InstallActivity> controller = Robolectric.buildActivity(InstallActivity.class).setup();
		final InstallActivity install = controller.get();
		click(DialogInterface.BUTTON_POSITIVE);
		// The user switches away while the download runs, then comes back.
		controller.pause().stop().restart().resume();
		// waitFor polls until startup, running off the main thread, has started the next activity;
		// peeking leaves the intent for the assertion to take.
		waitFor(() -> shadowOf(install).peekNextStartedActivity() != null);
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(install).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void serverFailureShowsNetworkErrorAndOkayExits() throws Exception {
		// Every request fails, so the download after Agree cannot complete.
		server.setFailAll(true);
		InstallActivity install = launch();
		click(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "There is a problem with the network. Check network access and try again."
				.equals(latestDialogMessage()));
		assertFalse(StartupManager.isFinished());
		// The second positive click is the error dialog's button, which finishes the activity.
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(install.isFinishing());
	}
}
