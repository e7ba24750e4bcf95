/*
 * Opens a department's location details from Home's Departments list and checks the rows built
 * into locationDetailsGroup, in order. It then checks the action each row starts: a phone call, an
 * email chooser, a web link, and a maps route from a simulated location. A location with no data
 * must leave the group empty and show a toast. The private find walks the view tree depth-first
 * for a TextView with exactly the given text, and click presses the first match.
 */
package com.zenbevex.peacehealth.bellingham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;

/** Job 15: the sections of the location details, their Find, Call, email and web actions, and the no-data toast. */
public class LocationDetailsTest extends AppTestSupport {

	@Test
	public void sectionsTheirActionsAndNoData() throws Exception {
		Activity services = press(home(), R.id.mainDepartmentsButton);
		// Takes the first service, then its first location.
		Activity details = start(tap(start(tap(services, 0)), 0));
		ViewGroup group = details.findViewById(R.id.locationDetailsGroup);
		// texts() returns every text in the group in view order, so this pins both the sections
		// and their order; a phone number and its label share one text, joined by a newline.
		assertEquals(Arrays.asList("Notes", "Check in at the second floor desk.", "Address", "1300 Harbor View Rd",
				"Level 2", "Bayview, WA 98201", "Find", "Hours", "Mon-Fri 8am-5pm", "Before your visit",
				"Bring a list of your medications.", "Phone", "360-555-0301\nFront desk", "Call", "Parking",
				"Parking validation at the front desk.", "Email Contact", "cardiology@hospital.example", "Web Page",
				"http://www.hospital.example/bayview/cardiology"), texts(group));

		click(group, "Call");
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Here the dashes of 360-555-0301 are dropped, giving tel:3605550301.
		assertEquals("tel:3605550301", call.getDataString());

		click(group, "cardiology@hospital.example");
		// The email intent is wrapped in a chooser, so the send intent is read from the chooser's
		// EXTRA_INTENT.
		Intent email = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("Inquiry: Cardiology", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("cardiology@hospital.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		TextView web = find(group, "http://www.hospital.example/bayview/cardiology");
		// The web row carries a URL span with LinkMovementMethod; clicking the span directly
		// starts the view intent, as a touch would.
		assertTrue(web.getMovementMethod() instanceof LinkMovementMethod);
		((Spanned) web.getText()).getSpans(0, web.length(), URLSpan.class)[0].onClick(web);
		assertEquals("http://www.hospital.example/bayview/cardiology",
				shadowOf(details).getNextStartedActivity().getDataString());

		// Find asks for a location fix and opens the maps from there to the address.
		networkLocationOn();
		// networkLocationOn is called first so that Find has a provider to ask for a location.
		click(group, "Find");
		Activity find = start(shadowOf(details).getNextStartedActivity());
		simulateFix(48.75, -122.5);
		waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
		// saddr is the simulated location; daddr is street, city and state joined by commas and
		// URL-encoded (%2C).
		assertEquals("http://maps.google.com/maps?saddr=48.75,-122.5&daddr=1300+Harbor+View+Rd%2CBayview%2CWA&hl=en",
				shadowOf(find).getNextStartedActivity().getDataString());

		// A location with nothing known says so.
		Activity visitorServices = start(tap(services, 3));
		// The third row of service 3 is a location with no stored details.
		assertEquals("Volunteer Services", rows(visitorServices, R.id.list_name).get(2));
		Activity empty = start(tap(visitorServices, 2));
		assertEquals(0, ((ViewGroup) empty.findViewById(R.id.locationDetailsGroup)).getChildCount());
		assertEquals("No data available for this location.", latestToastText());
	}

	/**
	 * Searches depth-first and returns null when nothing matches, in which case click throws a
	 * NullPointerException.
	 */
	private static TextView find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void click(View view, String text) {
		find(view, text).performClick();
	}
}
