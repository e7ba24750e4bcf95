/*
 * Shows the user's location favorites as a list of clickable rows, sorted by name, and opens the
 * matching screen when a row is tapped. onResume opens the location data source, resets the id
 * counter and the id-to-favorite map, then rebuilds every row. Each row's view id is a key in
 * favoritesHash, and onClick uses that key to find the tapped favorite. onClick picks the next
 * activity and its extras by favorite type. onPause closes the data source, so name lookups rely
 * on the activity being between onResume and onPause.
 */
package com.evsavia.favs;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsavia.data.Favorite;
import com.evsavia.menu.MenuActivity;
import com.evsavia.routing.Campus;
import com.evsavia.routing.LocationDataSource;
import com.evsavia.utilities.RegionsStaticJSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FavoritesActivity extends MenuActivity implements
		View.OnClickListener {
	private static final Logger logger = LoggerFactory.getLogger(FavoritesActivity.class);

	/**
	 * Opened in onResume and closed in onPause; both buildSortedList and onClick query it for node
	 * names.
	 */
	private LocationDataSource locationDatasource = null;
	private ArrayList<Favorite> locationsList = null;
	/**
	 * Maps a row's view id to its favorite. It is rebuilt on each resume, so ids from an earlier
	 * layout no longer resolve.
	 */
	private HashMap<Integer, Favorite> favoritesHash = null;
	/**
	 * The next view id to hand out. Because it restarts at 1 on each resume, n rows get ids 1 to
	 * n.
	 */
	int nextTag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getResources().getIdentifier("favorites", "layout",
				getPackageName()));

		locationDatasource = LocationDataSource.getInstance(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Open the stuff we need.
		locationDatasource.open();

		favoritesHash = new HashMap<Integer, Favorite>();

		// unique tags for favorites set
		nextTag = 1;

		// This runs last because it needs the open data source, the fresh map and the reset
		// counter.
		createLayout();
	}

	@Override
	protected void onPause() {
		locationDatasource.close();
		super.onPause();
	}

	private void createLayout() {
		FavoritesMgr favMgr = FavoritesMgr.getInstance(this);
		ArrayList<Favorite> favorites = favMgr.getFavorites();
		ViewGroup locListView = (ViewGroup) findViewById(getResources()
				.getIdentifier("locFavoritesList", "id", getPackageName()));

		// Clearing first keeps a second resume from adding a duplicate set of rows below the old
		// ones.
		locListView.removeAllViews();

		// First, do all the locations
		locationsList = buildSortedList(favorites,
				Favorite.FavoriteType.LOCATION);
		createSubList(locListView, locationsList, getResources()
				.getIdentifier("find_directions", "drawable", getPackageName()));

	}

	/**
	 * Keeps only favorites of the given type. For locations it resolves the node name through the
	 * campus and data source, and it drops any favorite whose node is not found. The result is
	 * sorted by name, ignoring case; for example "b", "A", "c" becomes "A", "b", "c".
	 */
	private ArrayList<Favorite> buildSortedList(ArrayList<Favorite> favorites,
			Favorite.FavoriteType targetType) {
		ArrayList<Favorite> list = new ArrayList<Favorite>();

		for (int i = 0; i < favorites.size(); i++) {
			Favorite favorite = favorites.get(i);
			if (favorite.getType() == targetType) {
				// Set names where needed; skip locations whose node is missing
				switch (targetType) {
				case LOCATION:
					int campusId = ((Favorite.LocationFavorite) favorite)
							.getCampusId();
					Campus campus = Campus.buildFromJSON(
							RegionsStaticJSON.regionsJson, campusId);

					String nodeName = locationDatasource.getNodeNameById(
							campus, favorite.getId());

					if (nodeName == null) {
						logger.error("Missing node name in FavoritesActivity.");
						continue;
					}

					// The Favorite objects come straight from the list held by FavoritesMgr, so
					// this overwrites the name on the shared object too.
					favorite.name = nodeName;

					break;
				default:
					break;
				}

				list.add(favorite);
			}
		}

		Collections.sort(list, new Comparator<Favorite>() {

			@Override
			public int compare(Favorite obj1, Favorite obj2) {
				return obj1.name.compareToIgnoreCase(obj2.name);
			}
		});

		return list;

	}

	/**
	 * Gives each favorite the next id, registers it in favoritesHash, then adds its row.
	 * Separators go only between rows, so 3 favorites yield 3 rows and 2 separators. If the list
	 * is empty, a message is shown instead.
	 */
	private void createSubList(ViewGroup parent,
			ArrayList<Favorite> favorites, int iconRes) {
		Boolean found = false;
		for (int i = 0; i < favorites.size(); i++) {
			Favorite favorite = favorites.get(i);
			found = true;
			int buttonId = nextTag++;

			favoritesHash.put(buttonId, favorite);
			ViewGroup rowView = createFavoriteRowView(parent, buttonId);

			Drawable iconDrawable = getResources().getDrawable(iconRes);

			createFavoritesRow(rowView, iconDrawable, favorite.name);

			if (i != favorites.size() - 1) {
				createSeparator(parent);
			}
		}

		// found stays false only when the loop body never ran, that is, on an empty list.
		if (!found) {
			emptyListMessage(parent);
		}
	}

	private void emptyListMessage(ViewGroup parent) {
		TextView msgView = new TextView(this);
		msgView.setText("You have not created any favorites of this type.");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// These margins and the other sizes in this class are raw pixel values, not
		// density-scaled.
		params.setMargins(14, 4, 4, 14);
		msgView.setLayoutParams(params);
		msgView.setTextAppearance(this, getResources().getIdentifier(
				"favNoFavoritesMesg", "style", getPackageName()));
		parent.addView(msgView);
	}

	/**
	 * Builds a horizontal, clickable row and adds it to the parent. Its view id is buttonId and
	 * the activity is its click listener, so onClick can map the tap back to the favorite.
	 */
	private ViewGroup createFavoriteRowView(ViewGroup parent, int buttonId) {
		LinearLayout rowView = new LinearLayout(this);
		LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		rowView.setOrientation(LinearLayout.HORIZONTAL);
		rowView.setLayoutParams(boxParams);
		@SuppressWarnings("deprecation")
		Drawable background = getResources().getDrawable(
				getResources().getIdentifier("favorite_row", "drawable",
						getPackageName()));

		rowView.setBackgroundDrawable(background);

		rowView.setPadding(6, 14, 6, 14);
		rowView.setClickable(true);
		rowView.setOnClickListener(this);
		rowView.setId(buttonId);

		parent.addView(rowView);

		return rowView;

	}

	/**
	 * Fills a row with three views in order: a 50x50 pixel icon, the label, and a right arrow. All
	 * of them are centred vertically.
	 */
	public void createFavoritesRow(ViewGroup rowView, Drawable iconDrawable,
			String text) {
		ImageView iconView = new ImageView(this);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(50, 50);
		iconParams.setMargins(5, 5, 5, 5);
		iconParams.gravity = Gravity.CENTER_VERTICAL;

		iconView.setLayoutParams(iconParams);
		iconView.setImageDrawable(iconDrawable);
		iconView.setScaleType(ImageView.ScaleType.FIT_XY);

		rowView.addView(iconView);

		TextView msgView = new TextView(this);
		msgView.setText(text);

		// A zero width with weight 1 lets the label take all the space left between the icon and
		// the arrow.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		params.setMargins(10, 0, 0, 0);
		params.gravity = Gravity.CENTER_VERTICAL;
		msgView.setLayoutParams(params);
		msgView.setTextAppearance(this, getResources().getIdentifier(
				"favListItemText", "style", getPackageName()));

		rowView.addView(msgView);

		ImageView arrowView = new ImageView(this);
		LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		arrowParams.setMargins(5, 5, 5, 5);
		arrowParams.gravity = Gravity.CENTER_VERTICAL;

		arrowView.setLayoutParams(arrowParams);
		arrowView.setBackgroundResource(getResources().getIdentifier(
				"arrow_right", "drawable", getPackageName()));

		rowView.addView(arrowView);

	}

	private void createSeparator(ViewGroup parent) {
		// divider
		View view = new View(this);
		// A full-width black line, 2 pixels high.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2);
		view.setLayoutParams(params);
		view.setBackgroundColor(Color.BLACK);

		parent.addView(view);

	}

	@Override
	public void onClick(View target) {
		final Favorite favorite = favoritesHash.get(target.getId());

		if (favorite == null) {
			logger.error("Missing favorite for button id " + target.getId());
		}

		else {
			Intent intent;

			int campusId;
			Campus campus;
			String nodeName;

			// For a location, the node name is looked up again instead of using favorite.name, and
			// it is passed with the campus id. Lab and office favorites both open the lab details
			// screen; the Mode extra and the key for the id tell the two apart.
			switch (favorite.getType()) {
			case LOCATION:
				// get the campus
				campusId = ((Favorite.LocationFavorite) favorite).getCampusId();
				campus = Campus.buildFromJSON(RegionsStaticJSON.regionsJson,
						campusId);

				nodeName = locationDatasource.getNodeNameById(campus,
						favorite.getId());

				// If the node has disappeared since the list was built, the tap is only logged and
				// no screen opens.
				if (nodeName == null) {
					logger.error("Missing node name in FavoritesActivity.");
				}

				else {
					intent = new Intent(this, getActivityClasses().getChooseRouteActivityClass());
					intent.putExtra("EndNode", nodeName);
					intent.putExtra("CampusId", campusId);

					startActivity(intent);
				}

				break;

			case DOCTOR:
				intent = new Intent(this, getActivityClasses().getDoctorDetailsActivityClass());
				intent.putExtra("ProviderId",
						favorite.getId());
				startActivity(intent);
				break;

			case LAB:
				intent = new Intent(this, getActivityClasses().getLabDetailsActivityClass());
				intent.putExtra("LocationId",
						favorite.getId());
				intent.putExtra("Mode", "Lab");
				startActivity(intent);
				break;

			case OFFICE:
				intent = new Intent(this, getActivityClasses().getLabDetailsActivityClass());
				intent.putExtra("OfficeId", favorite.getId());
				intent.putExtra("Mode", "Office");

				startActivity(intent);
				break;

			default:
				break;
			}
		}

	}

}
