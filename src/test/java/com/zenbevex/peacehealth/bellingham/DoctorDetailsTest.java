/*
 * Drives the app from the start screen through Find, Doctors and Doctors by Name to one doctor's
 * details screen. It then checks the header, the photo, both office rows, the route intent from
 * Find, the dial intent from Call, and the favourite star toggling on and off. Two more tests open
 * the details screen directly by ProviderId. In one, the telephony manager reports no phone and
 * the office rows lose their Call button. In the other, the id matches no doctor and a click
 * leaves the star gray.
 */
package com.zenbevex.peacehealth.bellingham;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 11: a doctor's details, with Find and Call per office and the favourite star. */
public class DoctorDetailsTest extends AppTestSupport {

	@Test
	public void detailsWithOfficesFindCallAndFavouriteStar() throws Exception {
		// Each clickRow returns the Intent its row started, and start turns it into the next
		// screen, so the screens must be opened in this order.
		Activity find = press(start(install()), R.id.findbutton);
		Activity list = start(clickRow(start(clickRow(find, "Doctors")), "Doctors by Name"));
		Activity details = start(clickRow(list, "Dunmore, Peter"));

		assertEquals("Dunmore, Peter, MD", text(details, R.id.detailsFullName));
		assertEquals("Orthopedics", text(details, R.id.detailsSpecialty));
		assertEquals(View.VISIBLE, details.findViewById(R.id.doctorPHImage).getVisibility());
		// The photo arrives later than the screen, so the test polls with waitFor until the bitmap
		// height reads 60 rather than asserting at once.
		final ImageView photo = (ImageView) details.findViewById(R.id.doctorDetailsImage);
		// The photo is 48 x 60; the stub image is square.
		waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight() == 60);

		ViewGroup offices = (ViewGroup) details.findViewById(R.id.docDetailsOfficeBox);
		assertEquals(2, offices.getChildCount());
		// The row's texts in view order: office name, the address lines, the phone, then the
		// labels of the Find and Call buttons.
		assertEquals("[Harborpoint Clinic, 310 Pier Ave, 2nd Floor, Harborpoint, WA 98221, 360-555-0104, Find, Call]",
				texts(offices.getChildAt(0)).toString());

		// Find: the maps route from a location fix to the office.
		button(offices.getChildAt(0), "Find").performClick();
		Intent findIntent = shadowOf(details).getNextStartedActivity();
		// The Find intent carries only the office id, and the route screen derives the destination
		// from it.
		assertEquals(104, findIntent.getIntExtra("OfficeId", 0));
		// Network location is on before the route screen starts; the fix fed by simulateFix
		// becomes saddr in the maps URL, while daddr holds the office's coordinates.
		networkLocationOn();
		Activity finder = start(findIntent);
		simulateFix(48.76, -122.47);
		Intent maps = shadowOf(finder).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		assertEquals("http://maps.google.com/maps?saddr=48.76,-122.47&daddr=48.512,-122.608&hl=en", maps.getDataString());

		// CALL_PHONE is granted before the click so that Call can start ACTION_CALL.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		button(offices.getChildAt(1), "Call").performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The second office's number 541-555-0204 appears in the tel URI with its dashes dropped.
		assertEquals("tel:5415550204", call.getDataString());

		View star = details.findViewById(R.id.detailsFavorite);
		// The first click adds the doctor and the second removes it; each click shows its own
		// toast.
		star.performClick();
		assertEquals("This doctor has been added to your favorites.", latestToastText());
		star.performClick();
		assertEquals("This doctor has been removed from your favorites.", latestToastText());
	}

	@Test
	public void withoutAPhoneOfficesHaveNoCallButton() throws Exception {
		install();
		// The phone type is set after install but before the screen starts, so the office rows are
		// built seeing no phone.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		// ProviderId 14 is the doctor the list opens in the first test, here opened without the
		// list.
		Activity details = start(new Intent(RuntimeEnvironment.getApplication(), DoctorDetailsActivity.class)
				.putExtra("ProviderId", 14));
		ViewGroup offices = (ViewGroup) details.findViewById(R.id.docDetailsOfficeBox);
		assertEquals("[Lakeside Orthopedics, 5 Shoreline Dr, Lakeside, OR 97449, 541-555-0204, Find]",
				texts(offices.getChildAt(1)).toString());
	}

	@Test
	public void missingDoctorIgnoresFavouriteStar() throws Exception {
		install();
		// ProviderId 999 matches no doctor; the click must leave the star on favstargray.
		Activity details = start(new Intent(RuntimeEnvironment.getApplication(), DoctorDetailsActivity.class)
				.putExtra("ProviderId", 999));
		View star = details.findViewById(R.id.detailsFavorite);
		star.performClick();
		assertEquals(R.drawable.favstargray, icon(star));
	}

	/**
	 * Returns the first view under box whose text contains label, ignoring case as
	 * findViewsWithText does; with no match, get(0) throws and the test fails.
	 */
	private static View button(View box, String label) {
		ArrayList<View> found = new ArrayList<View>();
		box.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}
}
