/*
 * Drives the older in-hospital directions. Find in Hospital offers a department list or a
 * room-number form; either leads to a start-location category, a start node, then one
 * RouteMapActivity per floor. findInHospital picks the hospital by clicking its Settings radio
 * button, whose view id is the hospital id, and opens Find in Hospital. enterRoom types a number
 * and returns what Go started. Other tests cover a room not on the campus, a campus without nodes
 * and missing regions data; in those cases lists open with no adapter. The drawn route is read
 * back from the map view's shadow canvas.
 */
package com.zenbevex.peacehealth.bellingham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenbevex.peacehealth.bellingham.routing.RouteMapActivity;
import com.zenbevex.peacehealth.bellingham.routing.StartLocationActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

/** Job 20: directions in the older screens, from a room number or a category to the floor maps. */
public class OldDirectionsTest extends AppTestSupport {

	@Test
	public void roomNumberToFloorByFloorRoute() throws Exception {
		// Hospital 8 is the default Bayview campus, which has route nodes.
		Activity findHospLoc = findInHospital(8);
		EndNodeActivity departments = start(clickRow(findHospLoc, "Department"));
		assertEquals("Department", text(departments, R.id.listTitle));
		// Choosing a department carries its name as the route's EndNode.
		assertEquals("Cardiology", clickRow(departments, "Cardiology").getStringExtra("EndNode"));

		FindRoomActivity findRoom = start(clickRow(findHospLoc, "Patient Room"));
		assertEquals("Bayview Medical Center", text(findRoom, R.id.findRoomRegionTextView));
		Intent next = enterRoom(findRoom, "205");
		// Room 205 resolves to the nurse station serving it, which becomes the route's end.
		assertEquals("2 North Nurse Station", next.getStringExtra("EndNode"));

		StartLocationActivity startLocation = start(next);
		assertEquals("Choose Start Location Category", text(startLocation, R.id.listTitle));
		// The start-location screen opens with a dialog that must be dismissed before a category
		// is picked.
		click(DialogInterface.BUTTON_POSITIVE);
		StartNodeActivity startNode = start(clickRow(startLocation, "Parking"));
		assertEquals("Parking", text(startNode, R.id.listTitle));

		final RouteMapActivity floor1 = start(clickRow(startNode, "Visitor Parking"));
		assertEquals("First Floor", text(floor1, R.id.routeMapTitle));
		// The first floor has no floor before it, so its Previous button is hidden.
		assertEquals(View.INVISIBLE, floor1.findViewById(R.id.routeMapPreviousButton).getVisibility());
		// The floor image loads asynchronously, so drawing is checked only once the bitmap is set.
		waitFor(() -> floor1.drawView.getDrawable() instanceof BitmapDrawable);
		// The route is drawn on the floor map, around its centre (160, 120): the blue line from
		// Information Desk (120, 120) to Elevator A (160, 100) and the start circle at Visitor Parking.
		ShadowCanvas drawn = drawn(floor1.drawView);
		boolean blueLine = false;
		// Coordinates are relative to the map centre. Information Desk (120, 120) minus (160, 120)
		// gives (-40, 0), and Elevator A (160, 100) gives (0, -20). Any blue line with those two
		// ends passes.
		for (int i = 0; i < drawn.getLinePaintHistoryCount(); i++) {
			ShadowCanvas.LinePaintHistoryEvent line = drawn.getDrawnLine(i);
			blueLine |= line.paint.getColor() == Color.BLUE && line.startX == -40 && line.startY == 0
					&& line.stopX == 0 && line.stopY == -20;
		}
		assertTrue(blueLine);
		// A start circle at (-140, 100) puts Visitor Parking at (20, 220) on the floor map.
		assertEquals(-140f, drawn.getDrawnCircle(0).centerX, 0f);
		assertEquals(100f, drawn.getDrawnCircle(0).centerY, 0f);
		floor1.findViewById(R.id.routeMapDirectionsButton).performClick();
		// The text covers this floor only and ends by handing off to the elevator for the next
		// floor.
		assertEquals("Park in Visitor Parking. Pass through Main Entrance. Proceed to Elevator A - Floor 1."
				+ "  Take elevator to Second Floor.", latestDialogMessage());

		RouteMapActivity floor2 = press(floor1, R.id.routeMapNextButton);
		assertEquals("Second Floor", text(floor2, R.id.routeMapTitle));
		// The last floor hides Next.
		assertEquals(View.INVISIBLE, floor2.findViewById(R.id.routeMapNextButton).getVisibility());
		floor2.findViewById(R.id.routeMapDirectionsButton).performClick();
		assertEquals("Proceed to 2 North Nurse Station.", latestDialogMessage());
		floor2.findViewById(R.id.routeMapPreviousButton).performClick();
		// Previous finishes this floor's activity rather than starting a new one.
		assertTrue(floor2.isFinishing());
	}

	@Test
	public void roomNotOnCampusGetsDialog() throws Exception {
		FindRoomActivity findRoom = start(clickRow(findInHospital(8), "Patient Room"));
		// An unknown room starts nothing and shows a dialog instead.
		assertNull(enterRoom(findRoom, "299"));
		assertEquals("Patient Room '299' is not a room within the Medical Center.  Please select another room.",
				latestDialogMessage());
	}

	@Test
	public void campusWithoutNodesGetsToast() throws Exception {
		// Hospital 5, Harborpoint, has no route nodes, so both ways in stop with the same toast.
		Activity findHospLoc = findInHospital(5);
		start(clickRow(findHospLoc, "Patient Room"));
		assertEquals("No hospital locations currently available for Harborpoint Hospital!", latestToastText());

		// The reset means the second toast can only come from the Department row.
		ShadowToast.reset();
		start(clickRow(findHospLoc, "Department"));
		assertEquals("No hospital locations currently available for Harborpoint Hospital!", latestToastText());
	}

	@Test
	public void startListWithoutCampusOpensEmpty() throws Exception {
		install();
		// The start-location list is opened directly with no campus chosen, so its Parking list
		// gets no adapter.
		Activity startLoc = start(new Intent(RuntimeEnvironment.getApplication(), GenericListActivity.class)
				.putExtra("ActivityName", "FindHospStartLoc"));
		StartNodeActivity parking = start(clickRow(startLoc, "Parking"));
		assertNull(((ListView) parking.findViewById(android.R.id.list)).getAdapter());
	}

	@Test
	public void hospitalMissingFromRegionsOpensEmptyList() throws Exception {
		// The server's regions no longer list Bayview (8), the stored hospital.
		JSONObject regions = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/regions.json")),
				StandardCharsets.UTF_8));
		// Removing index 0 drops the stored hospital from the served regions, so the department
		// list finds no campus.
		regions.getJSONArray("Regions").getJSONObject(0).getJSONArray("Hospitals").remove(0);
		server.setRegions(regions.toString());
		Activity findHospLoc = start(clickRow(press(start(install()), R.id.findbutton), "Find in Hospital"));
		EndNodeActivity departments = start(clickRow(findHospLoc, "Department"));
		assertNull(((ListView) departments.findViewById(android.R.id.list)).getAdapter());
	}

	@Test
	public void withoutRegionsDataFindInHospitalOpensEmpty() throws Exception {
		// Only the regions request fails; the install still completes, but with no regions data
		// loaded.
		server.setFailing("Regions.php");
		Activity findHospLoc = start(clickRow(press(start(install()), R.id.findbutton), "Find in Hospital"));
		// Patient Room is opened first to show it copes with the missing data before Department is
		// checked.
		start(clickRow(findHospLoc, "Patient Room"));
		EndNodeActivity departments = start(clickRow(findHospLoc, "Department"));
		assertNull(((ListView) departments.findViewById(android.R.id.list)).getAdapter());
	}

	@Test
	public void laterFloorHasNoStartCircle() throws Exception {
		StartLocationActivity startLocation = start(clickRow(start(clickRow(findInHospital(8), "Department")), "Cardiology"));
		click(DialogInterface.BUTTON_POSITIVE);
		StartNodeActivity startNode = start(clickRow(startLocation, "Parking"));
		// Next from the first floor opens the second, which does not hold the route's start.
		final RouteMapActivity floor2 = press(start(clickRow(startNode, "Visitor Parking")), R.id.routeMapNextButton);
		waitFor(() -> floor2.drawView.getDrawable() instanceof BitmapDrawable);
		// The second floor does not start the route: only the red end circle at Cardiology.
		ShadowCanvas drawn = drawn(floor2.drawView);
		assertEquals(1, drawn.getCirclePaintHistoryCount());
		// The end circle is red with alpha 180 out of 255.
		assertEquals(Color.argb(180, 255, 0, 0), drawn.getDrawnCircle(0).paint.getColor());
	}

	/** From the first run, picks a hospital in Settings, then Find → Find in Hospital. */
	private static Activity findInHospital(int hospitalId) throws Exception {
		Activity settings = start(install());
		// The Settings radio buttons use the hospital id as their view id.
		settings.findViewById(hospitalId).performClick();
		return start(clickRow(press(settings, R.id.findbutton), "Find in Hospital"));
	}

	/** Types a room number and presses Go; returns the started intent, if any. */
	private static Intent enterRoom(FindRoomActivity findRoom, String room) {
		((EditText) findRoom.findViewById(R.id.roomNumberEditText)).setText(room);
		return click(findRoom, R.id.submit_roomnumber);
	}
}
