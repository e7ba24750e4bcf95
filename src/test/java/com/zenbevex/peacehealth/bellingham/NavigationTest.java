/*
 * Checks that the nav bar buttons, the options menu and the change-region button open the same
 * screens from a bellingham activity and from the framework ChooseRouteActivity. It also checks
 * that all of them are blocked with a toast while startup is running. menu() fires an options-menu
 * item through the window and returns the next started intent. assertOpens compares the target
 * class and the ActivityName extra that keys GenericListActivity screens. The blocking test keeps
 * screens from a finished install, then starts an offline launch whose startup can't finish.
 */
package com.zenbevex.peacehealth.bellingham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;

import com.zenbevex.peacehealth.bellingham.activities.ChooseRouteActivity;
import com.zenbevex.peacehealth.bellingham.favs.FavoritesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 7: the nav bar, the options menu and the change-region button on the screens of both
 * packages, and the "Download in progress" guard while startup runs.
 */
public class NavigationTest extends AppTestSupport {

	/** Selects an item of the window's options menu and returns the intent it started, or null. */
	private static Intent menu(Activity activity, int id) {
		// Fires the item as a click on the options panel would, without opening the menu.
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
		// This is null if the item started nothing, which is what the download guard expects.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> screen, String listName, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The expected value is null for screens that take no ActivityName.
		assertEquals(listName, intent.getStringExtra("ActivityName"));
	}

	@Test
	public void navBarMenuAndChangeRegionOnBothPackagesScreens() throws Exception {
		SettingsActivity settings = start(install());
		Intent find = click(settings, R.id.findbutton);
		assertOpens(GenericListActivity.class, "SearchList", find);
		// The pressed button's id name travels along, so the next screen can mark it active.
		assertEquals("findbutton", find.getStringExtra("ActiveButtonId"));
		Intent home = click(settings, R.id.homebutton);
		assertOpens(Home.class, null, home);
		// Home is reached with exactly these two flags, clearing the screens above it.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
		assertOpens(FavoritesActivity.class, null, click(settings, R.id.favoritesbutton));
		assertOpens(SettingsActivity.class, null, click(settings, R.id.settingsbutton));
		assertOpens(HelpActivity.class, null, click(settings, R.id.helpbutton));

		assertOpens(GenericListActivity.class, "SearchList", menu(settings, R.id.menuFind));
		assertOpens(Home.class, null, menu(settings, R.id.menuHome));
		assertOpens(FavoritesActivity.class, null, menu(settings, R.id.menuFavorites));
		// Help in the menu opens the Options list, while the Help nav button opens HelpActivity.
		assertOpens(GenericListActivity.class, "Options", menu(settings, R.id.menuHelp));
		assertOpens(SettingsActivity.class, null, menu(settings, R.id.menuSettings));

		// A bellingham list screen.
		GenericListActivity list = start(find);
		// The list screen reached by Find has a change-region button leading back to Settings.
		assertOpens(SettingsActivity.class, null, click(list, R.id.changeRegionButton));

		// The framework route chooser, from Home's Directions.
		ChooseRouteActivity route = press(start(home), R.id.mainDirectionsButton);
		assertOpens(SettingsActivity.class, null, click(route, R.id.changeRegionButton));
		assertOpens(GenericListActivity.class, "SearchList", click(route, R.id.findbutton));
		assertOpens(Home.class, null, click(route, R.id.homebutton));
		assertOpens(FavoritesActivity.class, null, click(route, R.id.favoritesbutton));
		assertOpens(SettingsActivity.class, null, click(route, R.id.settingsbutton));
		assertOpens(HelpActivity.class, null, click(route, R.id.helpbutton));
	}

	@Test
	public void untilStartupFinishesNavigationOnlySaysDownloadInProgress() throws Exception {
		SettingsActivity settings = start(install());
		Home home = press(settings, R.id.homebutton);
		ChooseRouteActivity route = press(home, R.id.mainDirectionsButton);

		// A later start, offline: startup begins and can't finish.
		goOffline();
		// Started offline, this launch leaves startup running without finishing, which is the
		// state the guard checks.
		launch();

		// click returns null because the guard shows a toast instead of starting an activity.
		assertNull(click(settings, R.id.findbutton));
		assertEquals("Download in progress", latestToastText());
		// Toasts are reset between checks so that each toast comes from the action just before it.
		ShadowToast.reset();
		assertNull(menu(home, R.id.menuHome));
		assertEquals("Download in progress", latestToastText());
		ShadowToast.reset();
		assertNull(click(route, R.id.helpbutton));
		assertEquals("Download in progress", latestToastText());
	}
}
