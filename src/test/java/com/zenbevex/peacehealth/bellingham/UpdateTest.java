/*
 * Checks Home's daily database update after an install. homeOnANewDay builds Home over a relaunch
 * and lets the test change the server or the local data. It then backdates LastUpdateDate and
 * pauses and resumes Home so the update check runs on the resume. Tests change the server's
 * versions, so the fields keep the originals and the @After method restores them for the next
 * test. The result shows as a dialog listing the updated databases, as "No updates found.", or as
 * a toast on failure.
 */
package com.zenbevex.peacehealth.bellingham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;

import com.zenbevex.peacehealth.bellingham.lazyload.FileCache;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandInServer;

/** Job 3: Home's daily update reports new database versions, none, or an error. */
public class UpdateTest extends AppTestSupport {

	/**
	 * Read at construction, before any test has changed them.
	 */
	private final String doctors = server.version(StandInServer.DOCTORS_DB);
	private final String locations = server.version(StandInServer.LOCATIONS_DB);

	@After
	public void restoreData() throws Exception {
		server.setVersion(StandInServer.DOCTORS_DB, doctors);
		server.setVersion(StandInServer.LOCATIONS_DB, locations);
	}

	/** Opens Home after the install, then brings it back on a later day. */
	private static void homeOnANewDay(Runnable serverChange) throws Exception {
		install();
		ActivityController<Home> home = Robolectric.buildActivity(Home.class, relaunch()).setup();
		// The change runs only after Home is set up, so it applies to the check triggered by the
		// later resume.
		serverChange.run();
		// A date long past makes Home treat the update as due.
		RuntimeEnvironment.getApplication().getSharedPreferences("Zenbevex", Context.MODE_PRIVATE).edit()
				.putString("LastUpdateDate", "2000-01-01").commit();
		// Pausing and resuming re-runs Home's resume path, where the update check starts.
		home.pause().resume();
	}

	@Test
	public void newVersionsAreReported() throws Exception {
		homeOnANewDay(() -> {
			try {
				server.setVersion(StandInServer.LOCATIONS_DB, "1.5");
				server.setVersion(StandInServer.DOCTORS_DB, "2.2");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// Locations are reported before doctors, one line each.
		waitFor(() -> "Locations updated to 1.5\nDoctors updated to 2.2".equals(latestDialogMessage()));
	}

	@Test
	public void updatedDoctorsShowTheirNewOffices() throws Exception {
		homeOnANewDay(() -> {
			// The installed data lacks one of Dr Dunmore's two offices; his details show one.
			SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
					.getDatabasePath("doctors.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			// Deleting one mapping row locally leaves the doctor with one office until the update
			// replaces the database.
			db.execSQL("DELETE FROM clinics_map WHERE office_id=204");
			db.close();
			assertEquals(1, offices(14));
			try {
				server.setVersion(StandInServer.DOCTORS_DB, "2.2");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// With only doctors updated, the locations line is empty, so the message starts with a
		// newline.
		waitFor(() -> "\nDoctors updated to 2.2".equals(latestDialogMessage()));
		// The newly downloaded database brings back the second office.
		assertEquals(2, offices(14));
	}

	/**
	 * Counts the office rows in the details of the provider with this id.
	 */
	private static int offices(int providerId) {
		DoctorDetailsActivity details = Robolectric.buildActivity(DoctorDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DoctorDetailsActivity.class)
						.putExtra("ProviderId", providerId)).setup().get();
		return ((ViewGroup) details.findViewById(R.id.docDetailsOfficeBox)).getChildCount();
	}

	@Test
	public void noUpdatesFound() throws Exception {
		homeOnANewDay(() -> { });
		waitFor(() -> "No updates found.".equals(latestDialogMessage()));
	}

	@Test
	public void laterDatabaseFailingStillClearsPhotoCache() throws Exception {
		// The cache file path that the photo of provider 14 maps to.
		final File photo = new FileCache(RuntimeEnvironment.getApplication())
				.getFile(DoctorDataSource.getProviderImageUrl(14));
		homeOnANewDay(() -> {
			try {
				// Creating an empty file gives the cache something to clear.
				new FileOutputStream(photo).close();
				server.setVersion(StandInServer.DOCTORS_DB, "2.2");
				server.setVersion(StandInServer.LOCATIONS_DB, "1.9");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			// The doctors database downloads but locations fails, and the photo must still be gone
			// afterwards.
			server.setFailing("/sqldb/locations.db");
		});
		waitFor(() -> "A problem was encountered during update.".equals(latestToastText()));
		assertFalse(photo.exists());
	}

	@Test
	public void downloadErrorShowsToast() throws Exception {
		homeOnANewDay(() -> {
			try {
				server.setVersion(StandInServer.LOCATIONS_DB, "1.9");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			// A newer locations version whose download fails ends in the error toast.
			server.setFailing("/sqldb/locations.db");
		});
		waitFor(() -> "A problem was encountered during update.".equals(latestToastText()));
	}
}
