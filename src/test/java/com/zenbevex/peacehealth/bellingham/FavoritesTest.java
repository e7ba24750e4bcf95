/*
 * First checks that each kind of favourites list starts empty. It then stars two doctors, a lab
 * and two offices on their details screens, checks that each list is sorted by name, and opens a
 * saved office from it. The second test stars a route destination and a doctor, then clears the
 * static instance field of both FavoritesMgr classes by reflection. The star and the doctor list
 * must still show those favourites, so the state cannot come from the cleared instances.
 */
package com.zenbevex.peacehealth.bellingham;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.zenbevex.peacehealth.bellingham.activities.MapRouteActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** Job 17: the favourites screen, and favourites kept across a reload of the managers. */
public class FavoritesTest extends AppTestSupport {

	/**
	 * The only entry of a favourites list that has nothing in it.
	 */
	private static final String NONE = "You have not created any favorites of this type.";

	@Test
	public void listsEachKindByNameAndOpensDetails() throws Exception {
		Home home = home();
		Activity favorites = press(home, R.id.favoritesbutton);
		for (int list : new int[] {R.id.docFavoritesList, R.id.labFavoritesList, R.id.officeFavoritesList}) {
			assertEquals(Collections.singletonList(NONE), texts(favorites.findViewById(list)));
		}

		// Stars on the details screens, opened as the lists open them.
		star(new Intent(home, DoctorDetailsActivity.class).putExtra("ProviderId", 16), R.id.detailsFavorite);
		star(new Intent(home, DoctorDetailsActivity.class).putExtra("ProviderId", 11), R.id.detailsFavorite);
		// Labs and offices both open LabDetailsActivity; the id key and Mode say which kind is
		// shown.
		star(place(home, "LocationId", 511, "Lab"), R.id.locationFavoriteButton);
		star(place(home, "OfficeId", 204, "Office"), R.id.locationFavoriteButton);
		star(place(home, "OfficeId", 101, "Office"), R.id.locationFavoriteButton);

		favorites = press(home, R.id.favoritesbutton);
		// Doctors 16 and 11 were starred in that order but are listed by name.
		assertEquals(Arrays.asList("Abbott, Helen", "Fairbanks, Owen"), texts(favorites.findViewById(R.id.docFavoritesList)));
		assertEquals(Collections.singletonList("Valley General Lab"), texts(favorites.findViewById(R.id.labFavoritesList)));
		ViewGroup offices = favorites.findViewById(R.id.officeFavoritesList);
		assertEquals(Arrays.asList("Bayview Family Clinic", "Lakeside Orthopedics"), texts(offices));

		// Rows are separated by a line; the second row is the third child.
		offices.getChildAt(2).performClick();
		Activity details = start(shadowOf(favorites).getNextStartedActivity());
		assertEquals("Medical Office Details", text(details, R.id.labDetailsTitle));
		assertEquals("Lakeside Orthopedics", text(details, R.id.labDetailsFullName));
		// The details screen opened from favourites shows the star already set.
		assertEquals(R.drawable.favstarred, icon(details.findViewById(R.id.locationFavoriteButton)));
	}

	@Test
	public void doctorAndRouteDestinationSurviveReload() throws Exception {
		Home home = home();
		Intent route = new Intent(home, MapRouteActivity.class).putExtra("CampusId", 8)
				.putExtra("StartNode", "Main Entrance").putExtra("SegmentStart", "Main Entrance")
				.putExtra("EndNode", "Radiology");
		star(route, R.id.routeMapFavoriteButton);
		assertEquals("This location has been added to your favorites.", latestToastText());
		star(new Intent(home, DoctorDetailsActivity.class).putExtra("ProviderId", 12), R.id.detailsFavorite);

		for (String manager : new String[] {"com.evsavia.favs.FavoritesMgr",
				"com.zenbevex.peacehealth.bellingham.favs.FavoritesMgr"}) {
			// Class.forName or getDeclaredField throws if either class or field is absent, failing
			// the test; setting the static field to null drops the cached manager.
			Field instance = Class.forName(manager).getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}

		// The same route intent is reopened after the reset.
		assertEquals(R.drawable.favstarred, icon(start(route).findViewById(R.id.routeMapFavoriteButton)));
		assertEquals(Collections.singletonList("Brennan, Marcus"),
				texts(press(home, R.id.favoritesbutton).findViewById(R.id.docFavoritesList)));
	}

	/**
	 * Builds the details intent opened for a lab or an office, with the id under the given key.
	 */
	private static Intent place(Activity from, String key, int id, String mode) {
		return new Intent(from, LabDetailsActivity.class).putExtra(key, id).putExtra("Mode", mode);
	}

	/**
	 * Starts the screen and clicks its star once, which stars an item that is not yet a favourite.
	 */
	private static void star(Intent intent, int starId) throws Exception {
		start(intent).findViewById(starId).performClick();
	}
}
