/*
 * Opens Cardiology from Doctors by Specialty in DocSortActivity. It checks the name-sorted list
 * for the user's region, then switches to all regions sorted by distance and refreshes with a
 * location fix. The list fills in after the screen shows, so each check first waits on the
 * adapter. Other tests check that recreating the screen after the list is shown brings the same
 * rows back, and that an intent without SpecialtyId gives an empty title and no adapter.
 */
package com.zenbevex.peacehealth.bellingham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenbevex.peacehealth.bellingham.doclist.DocSortActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 10: the doctors of one specialty, filtered by region or all, sorted by name or distance. */
public class DoctorsBySpecialtyTest extends AppTestSupport {

	@Test
	public void specialtyDoctorsFilteredSortedByDistanceAndRefreshed() throws Exception {
		Activity find = press(start(install()), R.id.findbutton);
		Activity specialties = start(clickRow(start(clickRow(find, "Doctors")), "Doctors by Specialty"));
		Intent cardiology = clickRow(specialties, "Cardiology");
		// Cardiology's SpecialtyId is 1, the value the rotation test passes directly.
		assertEquals(1, cardiology.getIntExtra("SpecialtyId", 0));

		// North Sound's cardiologists by name.
		DocSortActivity sort = start(cardiology);
		assertEquals("Cardiology", text(sort, R.id.specialtyListTitle));
		assertEquals("North Sound Only", text(sort, R.id.radioRegion));
		final ListView list = (ListView) sort.findViewById(android.R.id.list);
		// The adapter stays null until the doctors are loaded.
		waitFor(() -> list.getAdapter() != null);
		assertEquals("[Abbott, Helen, Fairbanks, Owen]", rows(list, R.id.docname).toString());

		// All regions by distance from a fix at the Bayview Heart Center: one row per office.
		networkLocationOn();
		// Both options are chosen before Refresh, and the fix is fed after it; the test then waits
		// for four rows instead of checking at once.
		sort.findViewById(R.id.radioAll).performClick();
		sort.findViewById(R.id.radioDistanceSort).performClick();
		sort.findViewById(R.id.refreshButton).performClick();
		simulateFix(48.7598, -122.4690);
		waitFor(() -> list.getAdapter().getCount() == 4);
		// Fairbanks appears twice, once for each office, where the name list had one row per
		// doctor.
		assertEquals("[Abbott, Helen, Fairbanks, Owen, Fairbanks, Owen, Lindqvist, Tomas]",
				rows(list, R.id.docname).toString());
		// Both Bayview rows sit at the fix and read 0.0 miles; the rest follow in ascending order
		// at 14 and 386 miles.
		assertEquals("[0.0 miles, 0.0 miles, 14 miles, 386 miles]", rows(list, R.id.mileage).toString());
		assertEquals("[Bayview Heart Center, Bayview Heart Center, Northport Medical Group, Pine Ridge Clinic]",
				rows(list, R.id.facility).toString());
		assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.mileage).getVisibility());

		assertEquals(22, clickRow(sort, "Lindqvist, Tomas").getIntExtra("ProviderId", 0));
	}

	@Test
	public void rotationAfterTheListIsShownKeepsTheList() throws Exception {
		install();
		ActivityController<DocSortActivity> controller = Robolectric.buildActivity(DocSortActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DocSortActivity.class).putExtra("SpecialtyId", 1)).setup();
		final ListView shown = (ListView) controller.get().findViewById(android.R.id.list);
		waitFor(() -> shown.getAdapter() != null);

		// recreate() tears the activity down and builds a new one, as a rotation does; the new
		// ListView must get its own adapter with the same rows.
		final ListView rotated = (ListView) controller.recreate().get().findViewById(android.R.id.list);
		waitFor(() -> rotated.getAdapter() != null);
		assertEquals("[Abbott, Helen, Fairbanks, Owen]", rows(rotated, R.id.docname).toString());
	}

	@Test
	public void missingSpecialtyIdShowsNoDoctors() throws Exception {
		// No install() and no SpecialtyId extra.
		DocSortActivity sort = start(new Intent(RuntimeEnvironment.getApplication(), DocSortActivity.class));
		assertEquals("", text(sort, R.id.specialtyListTitle));
		assertNull(((ListView) sort.findViewById(android.R.id.list)).getAdapter());
	}
}
