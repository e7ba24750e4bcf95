/*
 * Drives the route chooser that Home's Directions button opens. The tests pick groups and rows of
 * its expandable list with pick, then follow the floor pages that Go opens. They check titles,
 * directions text, dialogs, toasts, and the lines and circles the map view draws. Most tests begin
 * with openChooser, which installs, checks a hospital in Settings by its view id and goes Home.
 * route adds the two picks and returns Go's intent unstarted, so a test can change it or build the
 * page itself.
 */
package com.zenbevex.peacehealth.bellingham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.evsavia.routing.view.RouteMapDrawView;
import com.zenbevex.peacehealth.bellingham.activities.ChooseRouteActivity;
import com.zenbevex.peacehealth.bellingham.activities.MapRouteActivity;
import com.zenbevex.peacehealth.bellingham.routing.RouteMapActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 18 and 19: directions in the framework screens, from Home's Directions button, between two
 * chosen places or from the current location.
 */
public class DirectionsTest extends AppTestSupport {

	@Test
	public void patientRoomRouteFloorByFloor() throws Exception {
		ChooseRouteActivity choose = openChooser(8);
		pick(choose, "Entrance/Exit", "Main Entrance");
		assertEquals("Main Entrance", text(choose, R.id.startLocationTextView));
		// Until the end box is clicked, picks fill the start box; clicking it sends the next pick
		// to the end box.
		choose.findViewById(R.id.endLocationTextView).performClick();
		pick(choose, "Patient Rooms", null);
		AlertDialog roomDialog = ShadowAlertDialog.getLatestAlertDialog();
		// The radio button picks the room's prefix letter. Here 235 becomes S235, while
		// unknownPatientRoom keeps the default button and gets H999.
		roomDialog.findViewById(R.id.patientRoomDialogRadio2).performClick();
		((EditText) roomDialog.findViewById(R.id.patientRoomDialogEditText)).setText("235");
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("S235 (2 South Nurse Station)", text(choose, R.id.endLocationTextView));

		MapRouteActivity first = press(choose, R.id.chooseRouteGoButton);
		RouteMapDrawView map = loadedMap(first);
		assertEquals("First Floor", text(first, R.id.routeMapTitle));
		// The image is 320 wide, the width that drawn() lays the view out at. So points are drawn
		// relative to the centre (160,120): for Main Lobby 90-160=-70 and 150-120=30, and for
		// Information Desk 120-160=-40 and 120-120=0.
		assertEquals(320, map.getImageWidth());
		// The blue route passes Main Lobby (90,150) and Information Desk (120,120), drawn around
		// the centre of the 320x240 floor image.
		assertTrue(blueLines(map).contains("-70.0,30.0 -40.0,0.0"));
		// The first floor page has no earlier page to go back to, and it shows no star. The star
		// appears only on the page that ends at the destination.
		assertEquals(View.INVISIBLE, first.findViewById(R.id.routeMapPreviousButton).getVisibility());
		assertEquals(View.INVISIBLE, first.findViewById(R.id.routeMapFavoriteButton).getVisibility());
		String directions = "Pass through Main Entrance. Proceed to Elevator A - Floor 1.  Take elevator to Second Floor.";
		assertEquals(directions, text(first, R.id.directionsText));
		first.findViewById(R.id.routeMapDirectionsButton).performClick();
		assertEquals(directions, latestDialogMessage());

		MapRouteActivity second = press(first, R.id.routeMapNextButton);
		loadedMap(second);
		assertEquals("Second Floor", text(second, R.id.routeMapTitle));
		assertEquals("Proceed to 2 South Nurse Station.", text(second, R.id.directionsText));
		// The second floor is the last page, so Next is hidden there.
		assertEquals(View.INVISIBLE, second.findViewById(R.id.routeMapNextButton).getVisibility());
		ImageView star = second.findViewById(R.id.routeMapFavoriteButton);
		assertEquals(View.VISIBLE, star.getVisibility());
		star.performClick();
		assertEquals("This location has been added to your favorites.", latestToastText());
		assertEquals(R.drawable.favstarred, icon(star));

		// Previous finishes this page, which returns to the page below it on the activity stack;
		// it does not start a new page.
		second.findViewById(R.id.routeMapPreviousButton).performClick();
		assertTrue(second.isFinishing());
	}

	@Test
	public void floorImageUnavailable() throws Exception {
		ChooseRouteActivity choose = openChooser(8);
		pick(choose, "Entrance/Exit", "Main Entrance");
		choose.findViewById(R.id.endLocationTextView).performClick();
		pick(choose, "Department", "Cardiology");
		// Every request to the test server now fails, so the floor image download fails and an
		// alert shows.
		server.setFailAll(true);
		MapRouteActivity first = press(choose, R.id.chooseRouteGoButton);
		waitFor(() -> "Unable to load the hospital floorplan image.".equals(latestDialogMessage()));

		// Going offline before Next makes the next page report the noNetworkMesg string, not the
		// image failure.
		goOffline();
		press(first, R.id.routeMapNextButton);
		String offline = first.getString(R.string.noNetworkMesg);
		waitFor(() -> offline.equals(latestDialogMessage()));
	}

	@Test
	public void currentLocationThroughNearestParking() throws Exception {
		// The server gives Bayview Medical Center, at 48.76,-122.47, a radius of 150 m; the
		// bundled regions JSON gives 400 m. The downloaded one decides.
		String regions = new String(Files.readAllBytes(Paths.get("stubs/data/regions.json")), StandardCharsets.UTF_8);
		// The first fix is about 111 m north and 73 m east of the centre, about 133 m in all,
		// which is inside 150 m. The second is about 222 m north, which is outside 150 m but
		// inside 400 m. Reaching the web page therefore shows that the downloaded radius was used.
		server.setRegions(regions.replace("\"CampusRadius\": 400", "\"CampusRadius\": 150"));
		ChooseRouteActivity choose = openChooser(8);
		networkLocationOn();
		pick(choose, "Current Location", null);
		assertEquals("Current Location", text(choose, R.id.startLocationTextView));
		choose.findViewById(R.id.endLocationTextView).performClick();
		pick(choose, "Department", "Cardiology");

		// Go asks for a fix first, so each press below is paired with one simulated fix.
		choose.findViewById(R.id.chooseRouteGoButton).performClick();
		simulateFix(48.7610, -122.4690);
		assertEquals("It appears that you are within the hospital grounds. Please choose a different starting location.",
				latestDialogMessage());
		assertNull(shadowOf(choose).getNextStartedActivity());

		choose.findViewById(R.id.chooseRouteGoButton).performClick();
		simulateFix(48.7620, -122.4700);
		Intent webIntent = shadowOf(choose).getNextStartedActivity();
		// The route from outside the grounds starts at the parking node, which the web page then
		// maps to.
		assertEquals("Visitor Parking", webIntent.getStringExtra("StartNode"));
		Activity web = start(webIntent);
		// The fix appears as 48.762,-122.47 in the map address, without trailing zeros.
		assertEquals("http://maps.google.com/maps?saddr=48.762,-122.47&daddr=48.7596,-122.4712&hl=en&sensor=true&output=embed",
				shadowOf((WebView) web.findViewById(R.id.mapWebView)).getLastLoadedUrl());

		// Next on the web page opens the indoor floors on RouteMapActivity. The test waits on its
		// drawView until the image is loaded.
		RouteMapActivity first = press(web, R.id.routeMapNextButton);
		waitFor(() -> first.drawView.getImageWidth() > 0);
		assertEquals("Bayview Medical Center", text(first, R.id.currentRegionTextView));
		assertEquals("First Floor", text(first, R.id.routeMapTitle));
		first.findViewById(R.id.routeMapDirectionsButton).performClick();
		// The parking step leads the first floor's directions.
		assertEquals("Park in Visitor Parking. Pass through Main Entrance. Proceed to Elevator A - Floor 1.  "
				+ "Take elevator to Second Floor.", latestDialogMessage());

		RouteMapActivity second = press(first, R.id.routeMapNextButton);
		waitFor(() -> second.drawView.getImageWidth() > 0);
		assertEquals("Second Floor", text(second, R.id.routeMapTitle));
		second.findViewById(R.id.routeMapDirectionsButton).performClick();
		assertEquals("Proceed to Cardiology.", latestDialogMessage());
		assertEquals(View.INVISIBLE, second.findViewById(R.id.routeMapNextButton).getVisibility());
	}

	@Test
	public void fixAfterTimeoutIsIgnored() throws Exception {
		ChooseRouteActivity choose = openChooser(8);
		networkLocationOn();
		pick(choose, "Current Location", null);
		choose.findViewById(R.id.endLocationTextView).performClick();
		pick(choose, "Department", "Cardiology");
		choose.findViewById(R.id.chooseRouteGoButton).performClick();
		// Twenty-one idle seconds let the chooser's location wait give up and show its alert.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertEquals("Unable to get the current location.", latestDialogMessage());

		simulateFix(48.7700, -122.4800);
		// The chooser has already given up, so the late fix starts no route.
		assertNull(shadowOf(choose).getNextStartedActivity());
	}

	@Test
	public void locationSettingsReturnAfterRecreate() throws Exception {
		Activity settings = start(install());
		// Goes through Settings by hand, without openChooser, so the chooser can be built through
		// a controller that can recreate it.
		settings.findViewById(8).performClick();
		Intent opened = click(press(settings, R.id.homebutton), R.id.mainDirectionsButton);
		ActivityController<ChooseRouteActivity> choose = Robolectric.buildActivity(ChooseRouteActivity.class, opened).setup();
		networkLocationOn();
		// With Wi-Fi off, Go asks to open the location settings, and the positive button starts
		// them.
		wifi(false);
		pick(choose.get(), "Current Location", null);
		choose.get().findViewById(R.id.endLocationTextView).performClick();
		pick(choose.get(), "Department", "Cardiology");
		choose.get().findViewById(R.id.chooseRouteGoButton).performClick();
		click(DialogInterface.BUTTON_POSITIVE);
		Intent locationSettings = shadowOf(choose.get()).getNextStartedActivity();

		// The screen is made again, as on turning the device, while the settings are open.
		choose.recreate();
		shadowOf(choose.get()).receiveResult(locationSettings, Activity.RESULT_OK, null);
		// The recreated chooser must still act on the result, and it does so by showing its
		// location progress dialog.
		assertEquals("Updating current location...", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
	}

	@Test
	public void campusWithoutRoomsGetsToast() throws Exception {
		// Hospital 5's campus has no locations, so the chooser shows a toast and finishes at once.
		ChooseRouteActivity choose = openChooser(5);

		assertEquals("No hospital locations currently available for Harborpoint Hospital!", latestToastText());
		assertTrue(choose.isFinishing());
	}

	@Test
	public void bothBoxesMustBeFilled() throws Exception {
		ChooseRouteActivity choose = openChooser(8);
		// Only the start box gets filled, because the end box was never clicked.
		pick(choose, "Department", "Radiology");
		choose.findViewById(R.id.chooseRouteGoButton).performClick();

		assertEquals("You must select both a starting and ending location.", latestDialogMessage());
		assertNull(shadowOf(choose).getNextStartedActivity());
	}

	@Test
	public void unknownPatientRoom() throws Exception {
		ChooseRouteActivity choose = openChooser(8);
		// With the default radio button, 999 becomes H999. That room is unknown, so the start box
		// is left empty.
		pick(choose, "Patient Rooms", null);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.patientRoomDialogEditText)).setText("999");
		click(DialogInterface.BUTTON_POSITIVE);

		assertEquals("Patient Room 'H999' is not a room within the Medical Center.  Please select another room.",
				latestDialogMessage());
		assertEquals("", text(choose, R.id.startLocationTextView));
	}

	@Test
	public void laterFloorHasNoStartCircle() throws Exception {
		MapRouteActivity first = start(route("Entrance/Exit", "Main Entrance", "Department", "Cardiology"));
		RouteMapDrawView map = loadedMap(press(first, R.id.routeMapNextButton));
		// The second floor's page does not start the route: no green start circle at its
		// elevator, only the red end circle at Cardiology.
		ShadowCanvas canvas = drawn(map);
		// drawn() records every circle, so a count of 1 means that only the end circle was drawn.
		assertEquals(1, canvas.getCirclePaintHistoryCount());
		assertEquals(Color.argb(180, 255, 0, 0), canvas.getDrawnCircle(0).paint.getColor());
	}

	@Test
	public void unknownPlaceGivesEmptyRoutePage() throws Exception {
		// A name with no node in the graph, as a stale or changed location list can give.
		Intent go = route("Entrance/Exit", "Main Entrance", "Department", "Radiology").putExtra("EndNode", "Gift Shop");
		ActivityController<MapRouteActivity> page = Robolectric.buildActivity(MapRouteActivity.class, go).setup();
		// The page still opens, with empty directions, and then pauses without failing.
		assertEquals("", text(page.get(), R.id.directionsText));
		page.pause();
	}

	@Test
	public void leavingBeforeFloorImageArrives() throws Exception {
		Intent go = route("Entrance/Exit", "Main Entrance", "Department", "Radiology");
		// Paused at once, before the main looper delivers the downloaded image.
		ActivityController<MapRouteActivity> page = Robolectric.buildActivity(MapRouteActivity.class, go).create().start().resume();
		page.pause();
		// The loading dialog must still close once the image arrives, even though the page is
		// paused.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void floorWithoutMapRow() throws Exception {
		ChooseRouteActivity choose = openChooser(8);
		// Cardiology moves to map 3, which the downloaded route map table does not list.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(choose.getDatabasePath("locations.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		// The database is changed before the picks are made, so the route is built from the
		// changed row.
		db.execSQL("UPDATE bay_nodes SET routemap_id = 3 WHERE node_name = 'Cardiology'");
		db.close();
		pick(choose, "Department", "Cardiology");
		choose.findViewById(R.id.endLocationTextView).performClick();
		pick(choose, "Department", "Radiology");
		MapRouteActivity first = press(choose, R.id.chooseRouteGoButton);

		// Without a map row the title stays empty, while the directions are still worked out from
		// the graph.
		assertEquals("", text(first, R.id.routeMapTitle));
		assertEquals("Proceed to Cardiology.", text(first, R.id.directionsText));
	}

	/** Chooses a start and an end in hospital 8's chooser and returns the intent that Go starts. */
	private static Intent route(String startGroup, String start, String endGroup, String end) throws Exception {
		ChooseRouteActivity choose = openChooser(8);
		pick(choose, startGroup, start);
		choose.findViewById(R.id.endLocationTextView).performClick();
		pick(choose, endGroup, end);
		// click() returns Go's intent without starting it, so callers can add extras or build the
		// page with a controller.
		return click(choose, R.id.chooseRouteGoButton);
	}

	/** Installs, chooses a hospital by its id in Settings, goes Home and presses Directions. */
	private static ChooseRouteActivity openChooser(int hospitalId) throws Exception {
		Activity settings = start(install());
		settings.findViewById(hospitalId).performClick();
		Home home = press(settings, R.id.homebutton);
		return press(home, R.id.mainDirectionsButton);
	}

	/** Clicks a group of the chooser's list and then, unless null, one of its rows. */
	private static void pick(Activity choose, String group, String child) {
		ExpandableListView list = choose.findViewById(R.id.locationExpListView);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			// Groups and children are matched by equals on the adapter's objects, which must be
			// the shown strings.
			if (adapter.getGroup(g).equals(group)) {
				// Clicking the group expands it, so its children get flat positions that can be
				// clicked.
				clickRow(list, ExpandableListView.getPackedPositionForGroup(g));
				for (int c = 0; child != null && c < adapter.getChildrenCount(g); c++) {
					if (adapter.getChild(g, c).equals(child)) {
						clickRow(list, ExpandableListView.getPackedPositionForChild(g, c));
						return;
					}
				}
				// A null child is for groups whose own click fills the box or opens a dialog; a
				// child name that is not found fails the test.
				assertTrue("no row " + child, child == null);
				return;
			}
		}
		throw new AssertionError("no group " + group);
	}

	private static void clickRow(ExpandableListView list, long packed) {
		// Packed positions encode a group and a child; the flat position is the row index within
		// the expanded list.
		int flat = list.getFlatListPosition(packed);
		// Selecting the row scrolls it into view. The idle then lets the list lay it out before it
		// is looked up.
		list.setSelection(flat);
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt counts only laid-out rows, so the index is taken relative to the first
		// visible position.
		View row = list.getChildAt(flat - list.getFirstVisiblePosition());
		list.performItemClick(row, flat, list.getItemIdAtPosition(flat));
		// The idle runs the work that the click posted, such as a dialog or a filled box, before
		// the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the floor image of a route map page and returns the view it is drawn on. */
	private static RouteMapDrawView loadedMap(Activity page) throws Exception {
		ViewGroup frame = page.findViewById(R.id.routeMapFrame);
		// The map view is the first child of routeMapFrame.
		RouteMapDrawView map = (RouteMapDrawView) frame.getChildAt(0);
		waitFor(() -> map.getImageWidth() > 0);
		return map;
	}

	/** Draws the map view at the floor image's own size and lists the lines it drew in blue. */
	private static List<String> blueLines(View map) {
		ShadowCanvas canvas = drawn(map);
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < canvas.getLinePaintHistoryCount(); i++) {
			ShadowCanvas.LinePaintHistoryEvent line = canvas.getDrawnLine(i);
			// Only blue lines are kept, so other colours drawn on the map do not enter the result.
			if (line.paint.getColor() == Color.BLUE) {
				lines.add(line.startX + "," + line.startY + " " + line.stopX + "," + line.stopY);
			}
		}
		return lines;
	}
}
