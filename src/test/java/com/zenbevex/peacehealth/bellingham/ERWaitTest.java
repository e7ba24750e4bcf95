/*
 * Opens the ER wait screen from Home's Emergency button with network location on and waits for the
 * wait texts. It checks each row's facility, wait text and distance, then feeds a fix, which
 * reorders the rows nearest first with distances and opens a details screen. A second test makes
 * the server fail every request and checks that each row falls back to the not-reporting text. The
 * helpers read three text views per visible row and treat a missing or hidden view as an empty
 * string.
 */
package com.zenbevex.peacehealth.bellingham;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevex.peacehealth.bellingham.erwait.ERWaitActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

/** Job 16: ER wait times from Home's Emergency button. */
public class ERWaitTest extends AppTestSupport {

	@Test
	public void listsErsWithWaitsNearestFirstAndOpensDetails() throws Exception {
		ERWaitActivity er = start(emergencyButton());
		ListView list = (ListView) er.findViewById(android.R.id.list);
		// The first row's wait text only starts with "Wait time" once the server's waits are
		// shown.
		waitFor(() -> row(list, 0, R.id.erWaitTime).startsWith("Wait time"));
		// Before any fix, each distance view is hidden and reads as an empty string.
		assertRows(list, "Bayview Emergency Department", "Wait time: 25 minutes", "",
				"Harborpoint Emergency", "Currently not reporting wait time.", "",
				"Valley General Emergency", "Wait time: 40 minutes", "");

		// A fix at Valley General puts its ER first, then Harborpoint, then Bayview.
		simulateFix(44.0500, -123.0900);
		// After the fix, a distance under one mile reads "< 1 mile" instead of a number.
		assertRows(list, "Valley General Emergency", "Wait time: 40 minutes", "< 1 mile",
				"Harborpoint Emergency", "Currently not reporting wait time.", "309 miles",
				"Bayview Emergency Department", "Wait time: 25 minutes", "327 miles");

		// Position 2 is now Bayview, the third row after the reordering.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent details = shadowOf(er).getNextStartedActivity();
		Activity lab = start(details);
		assertEquals("Emergency Department Details", text(lab, R.id.labDetailsTitle));
		assertEquals("Bayview Emergency Department", text(lab, R.id.labDetailsFullName));
	}

	@Test
	public void serviceDownKeepsListWithoutWaits() throws Exception {
		Intent intent = emergencyButton();
		// Failure is switched on before the screen starts, so the first wait download already
		// fails.
		server.setFailAll(true);
		ERWaitActivity er = start(intent);
		// The wait download runs on AsyncTask's serial executor; a task queued after it runs once it is done.
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitFor(done::get);
		// Once the executor has drained, idling the main looper runs the result handling that
		// AsyncTask posts back to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		assertRows((ListView) er.findViewById(android.R.id.list),
				"Bayview Emergency Department", "Currently not reporting wait time.", "",
				"Harborpoint Emergency", "Currently not reporting wait time.", "",
				"Valley General Emergency", "Currently not reporting wait time.", "");
	}

	/** Installs, goes Home from Settings and presses Emergency, with location on and Wi-Fi up. */
	private Intent emergencyButton() throws Exception {
		Home home = home();
		networkLocationOn();
		return click(home, R.id.mainEmergencyButton);
	}

	/**
	 * Returns an empty string when the row, the view or its shown state is missing, so hidden
	 * distances compare equal to an empty string; getChildAt counts only the rows on screen.
	 */
	private static String row(ListView list, int position, int id) {
		View row = list.getChildAt(position);
		TextView text = row == null ? null : (TextView) row.findViewById(id);
		return text == null || !text.isShown() ? "" : text.getText().toString();
	}

	private static void assertRows(ListView list, String... texts) {
		int[] ids = {R.id.erFacilityName, R.id.erWaitTime, R.id.erWaitDistance};
		// Texts come in threes per row, so nine strings mean exactly three rows.
		assertEquals(texts.length / 3, list.getChildCount());
		for (int i = 0; i < texts.length; i++) {
			// i / 3 picks the row and i % 3 the column; for example, i = 4 gives row 1 and
			// erWaitTime.
			assertEquals(texts[i], row(list, i / 3, ids[i % 3]));
		}
	}
}
