/*
 * Walks the Places list through Labs to a lab's details and checks the favourite star. Each step
 * taps a row and starts the intent the tap produced, so screens are chained by their intents;
 * rows() reads each row's list text in order.
 */
package com.zenbevex.peacehealth.bellingham;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;

/** Job 13: labs by state, then city, then lab, to the details with a favourite star. */
public class LabsTest extends AppTestSupport {

	@Test
	public void stateCityLabLeadsToDetailsWithStar() throws Exception {
		Activity places = press(home(), R.id.mainPlacesButton);
		// Labs is the third row, index 2, of the Places list.
		assertEquals("Labs", rows(places, R.id.list_name).get(2));
		Activity states = start(tap(places, 2));
		assertEquals("Find Lab by State", text(states, R.id.genericListTitle));
		assertEquals(Arrays.asList("Oregon", "Washington"), rows(states, R.id.list_name));
		// Index 1 is Washington in the sorted state list.
		Activity cities = start(tap(states, 1));
		assertEquals(Arrays.asList("Bayview", "Harborpoint", "Northport"), rows(cities, R.id.list_name));
		Activity labs = start(tap(cities, 0));
		assertEquals(Arrays.asList("Bayview Hospital Lab", "Bayview Outpatient Lab"), rows(labs, R.id.list_name));

		Activity details = start(tap(labs, 1));
		assertEquals("Lab Details", text(details, R.id.labDetailsTitle));
		assertEquals("Bayview Outpatient Lab", text(details, R.id.labDetailsFullName));
		View star = details.findViewById(R.id.locationFavoriteButton);
		// A gray star means not a favourite yet; a click turns it red and shows a toast.
		assertEquals(R.drawable.favstargray, icon(star));
		star.performClick();
		assertEquals(R.drawable.favstarred, icon(star));
		assertEquals("This Lab has been added to your favorites.", latestToastText());
		// The lab stays a favourite on the next visit.
		assertEquals(R.drawable.favstarred, icon(start(tap(labs, 1)).findViewById(R.id.locationFavoriteButton)));
	}
}
