package com.zenbevex.peacehealth.bellingham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevex.peacehealth.bellingham.doclist.DocSortActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 10: the doctors of one specialty, filtered by region or all, sorted by name or distance. */
public class DoctorsBySpecialtyTest extends AppTestSupport {

	@Test
	public void specialtyDoctorsFilteredSortedByDistanceAndRefreshed() throws Exception {
		Activity settings = start(install());
		settings.findViewById(R.id.findbutton).performClick();
		Activity find = start(shadowOf(settings).getNextStartedActivity());
		Activity specialties = start(clickRow(start(clickRow(find, "Doctors")), "Doctors by Specialty"));
		Intent cardiology = clickRow(specialties, "Cardiology");
		assertEquals(1, cardiology.getIntExtra("SpecialtyId", 0));

		// North Sound's cardiologists by name.
		DocSortActivity sort = start(cardiology);
		assertEquals("Cardiology", text(sort.findViewById(R.id.specialtyListTitle)));
		assertEquals("North Sound Only", text(sort.findViewById(R.id.radioRegion)));
		final ListView list = (ListView) sort.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("[Abbott, Helen, Fairbanks, Owen]", rows(list, R.id.docname));

		// All regions by distance from a fix at the Bayview Heart Center: one row per office.
		networkLocationOn();
		sort.findViewById(R.id.radioAll).performClick();
		sort.findViewById(R.id.radioDistanceSort).performClick();
		sort.findViewById(R.id.refreshButton).performClick();
		simulateFix(48.7598, -122.4690);
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("[Abbott, Helen, Fairbanks, Owen, Fairbanks, Owen, Lindqvist, Tomas]", rows(list, R.id.docname));
		assertEquals("[0.0 miles, 0.0 miles, 14 miles, 386 miles]", rows(list, R.id.mileage));
		assertEquals("[Bayview Heart Center, Bayview Heart Center, Northport Medical Group, Pine Ridge Clinic]",
				rows(list, R.id.facility));
		assertEquals(View.VISIBLE, list.getAdapter().getView(3, null, list).findViewById(R.id.mileage).getVisibility());

		assertEquals(22, clickRow(sort, "Lindqvist, Tomas").getIntExtra("ProviderId", 0));
	}

	@Test
	public void missingSpecialtyIdShowsNoDoctors() throws Exception {
		DocSortActivity sort = start(new Intent(RuntimeEnvironment.getApplication(), DocSortActivity.class));
		assertEquals("", text(sort.findViewById(R.id.specialtyListTitle)));
		assertNull(((ListView) sort.findViewById(android.R.id.list)).getAdapter());
	}

	private static String rows(ListView list, int id) {
		java.util.List<String> texts = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(text(list.getAdapter().getView(i, null, list).findViewById(id)));
		}
		return texts.toString();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
