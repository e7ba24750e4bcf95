/*
 * Checks the two office lists under Places and an office's details screen. The list by name shows
 * only offices of the user's region, while the list by address shows offices of every region,
 * sorted by name, with two address lines per row. The details star toggles the favourite, and each
 * toggle shows its own toast.
 */
package com.zenbevex.peacehealth.bellingham;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;

/** Job 14: offices by name (the user's region) and by address (all regions), to the details with a star. */
public class OfficesTest extends AppTestSupport {

	@Test
	public void byNameAndByAddressLeadToOfficeDetailsWithStar() throws Exception {
		Activity places = press(home(), R.id.mainPlacesButton);
		// Row 0 lists offices by name, row 1 by address.
		Activity byName = start(tap(places, 0));
		assertEquals("Select Office", text(byName, R.id.listTitle));
		assertEquals(Arrays.asList("Bayview Family Clinic", "Bayview Heart Center", "Harborpoint Clinic",
				"Northport Medical Group"), rows(byName, R.id.locationName));

		Activity byAddress = start(tap(places, 1));
		assertEquals(Arrays.asList("Bayview Family Clinic", "Bayview Heart Center", "Harborpoint Clinic",
				"Lakeside Orthopedics", "Northport Medical Group", "Pine Ridge Clinic", "Valley Family Practice",
				"Valley Women's Health"), rows(byAddress, R.id.locationName));
		// Index 7 is the last row, Valley Women's Health, and its address lines are read at the
		// same position.
		assertEquals("820 Oak Grove Blvd, Suite 3", rows(byAddress, R.id.locationLine2).get(7));
		assertEquals("Valley City, OR", rows(byAddress, R.id.locationLine3).get(7));

		Activity details = start(tap(byAddress, 7));
		assertEquals("Medical Office Details", text(details, R.id.labDetailsTitle));
		assertEquals("Valley Women's Health", text(details, R.id.labDetailsFullName));
		View star = details.findViewById(R.id.locationFavoriteButton);
		// The star is clicked twice, to add and then remove, so the test ends with the office not
		// a favourite.
		star.performClick();
		assertEquals(R.drawable.favstarred, icon(star));
		assertEquals("This Office has been added to your favorites.", latestToastText());
		star.performClick();
		assertEquals(R.drawable.favstargray, icon(star));
		assertEquals("This Office has been removed from your favorites.", latestToastText());
	}
}
