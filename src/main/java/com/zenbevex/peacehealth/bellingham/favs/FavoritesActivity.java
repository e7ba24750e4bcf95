/*
 * Shows the user's favorites in three sections (doctors, labs, offices), each sorted by name, and
 * opens a detail screen when a row is tapped. On each resume the data source is opened and all
 * rows are rebuilt from FavoritesMgr's list. Each row gets a numeric view id that favoritesHash
 * maps back to its favorite, and onClick reads that map to pick the target screen. The data source
 * is closed in onPause, so name lookups happen only between resume and pause.
 */
package com.zenbevex.peacehealth.bellingham.favs;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsavia.data.Favorite;
import com.evsavia.favs.FavoritesMgr;
import com.zenbevex.peacehealth.bellingham.Data.Doctor;
import com.zenbevex.peacehealth.bellingham.Data.Office;
import com.zenbevex.peacehealth.bellingham.Data.PHLocation;
import com.zenbevex.peacehealth.bellingham.DoctorDataSource;
import com.zenbevex.peacehealth.bellingham.DoctorDetailsActivity;
import com.zenbevex.peacehealth.bellingham.LabDetailsActivity;
import com.zenbevex.peacehealth.bellingham.MenuActivity;
import com.zenbevex.peacehealth.bellingham.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class FavoritesActivity extends MenuActivity implements View.OnClickListener {
    /**
     * Turns favorite ids into display names. It is opened in onResume and closed in onPause.
     */
    private DoctorDataSource datasource = null;
    /**
     * Maps each row's view id to the favorite it shows. It is rebuilt on every resume so it always
     * matches the rows on screen.
     */
    private HashMap<Integer, Favorite> favoritesHash = null;
    /**
     * Next view id to hand out. It restarts at 1 on each resume and keeps counting across all
     * three sections, so ids are unique on the screen.
     */
    int nextTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorites);

        datasource = DoctorDataSource.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        datasource.open();

        // The map and the counter are reset before the rows are rebuilt, so ids from an earlier
        // visit cannot point at stale favorites.
        favoritesHash = new HashMap<Integer, Favorite>();
        nextTag = 1;
        createLayout();
    }

    @Override
    protected void onPause() {
        datasource.close();

        super.onPause();
    }

    private void createLayout() {
        FavoritesMgr favMgr = FavoritesMgr.getInstance(this);
        ArrayList<Favorite> favorites = favMgr.getFavorites();

        ViewGroup docListView = (ViewGroup)findViewById(R.id.docFavoritesList);
        // Clearing first is needed because onResume runs again after a detail screen closes;
        // without it, every row would appear twice.
        docListView.removeAllViews();
        ArrayList<Favorite> list = buildSortedList(favorites, Favorite.FavoriteType.DOCTOR);
        createSubList(docListView, list, R.drawable.steth);

        ViewGroup labListView = (ViewGroup)findViewById(R.id.labFavoritesList);
        labListView.removeAllViews();
        list = buildSortedList(favorites, Favorite.FavoriteType.LAB);
        createSubList(labListView, list, R.drawable.labs);

        ViewGroup officeListView = (ViewGroup)findViewById(R.id.officeFavoritesList);
        officeListView.removeAllViews();
        list = buildSortedList(favorites, Favorite.FavoriteType.OFFICE);
        createSubList(officeListView, list, R.drawable.medical_office);
    }

    private ArrayList<Favorite> buildSortedList(ArrayList<Favorite> favorites, Favorite.FavoriteType targetType) {
        ArrayList<Favorite> list = new ArrayList<Favorite>();
        // Favorites of other types are skipped. For the target type, the name is looked up, and an
        // entry whose record or name is missing is logged and dropped. The continue here moves to
        // the next loop pass, not just out of the switch, so the add below is skipped.
        for (int i = 0; i < favorites.size(); i++) {
            Favorite favorite = favorites.get(i);
            if (favorite.getType() == targetType) {
                switch (targetType) {
                case DOCTOR: {
                        Doctor doctor = datasource.findDoctorById(favorite.getId());
                        if (doctor == null || doctor.name == null) {
                            Log.e("Zenbevex", "Missing provider in FavoritesActivity.");
                            continue;
                        }
                        // The name is written onto the favorite object taken from the manager's
                        // list, so anyone else holding that list sees it too.
                        favorite.name = doctor.name;
                    }
                    break;
                case LAB: {
                        PHLocation location = datasource.findLocationById(favorite.getId());
                        if (location == null || location.name == null) {
                            Log.e("Zenbevex", "Missing lab location in FavoritesActivity.");
                            continue;
                        }
                        favorite.name = location.name;
                    }
                    break;
                case OFFICE: {
                        Office office = datasource.findOfficeById(favorite.getId());
                        if (office == null || office.name == null) {
                            Log.e("Zenbevex", "Missing office in FavoritesActivity.");
                            continue;
                        }
                        favorite.name = office.name;
                    }
                    break;
                }

                list.add(favorite);
            }
        }

        // Comparison ignores case, so "apple" sorts before "Banana". Every name is non-null here
        // because entries without one were dropped above.
        Collections.sort(list, new Comparator<Favorite>() {
                @Override
                public int compare(Favorite obj1, Favorite obj2) {
                    return obj1.name.compareToIgnoreCase(obj2.name);
                }
            });

        return list;
    }

    private void createSubList(ViewGroup parent, ArrayList<Favorite> favorites, int iconRes) {
        Boolean found = false;
        for (int i = 0; i < favorites.size(); i++) {
            Favorite favorite = favorites.get(i);
            found = true;

            // Example: with three doctors, their rows get ids 1, 2 and 3; a single lab then gets
            // 4, and offices start at 5.
            int buttonId = nextTag++;
            favoritesHash.put(buttonId, favorite);

            ViewGroup rowView = createFavoriteRowView(parent, buttonId);

            Drawable iconDrawable = getResources().getDrawable(iconRes);
            createFavoritesRow(rowView, iconDrawable, favorite.name);

            // Separators go only between rows: three rows get two separators, and a single row
            // gets none.
            if (i != favorites.size() - 1) {
                createSeparator(parent);
            }
        }

        // found is set only inside the loop, so the message appears exactly when the list is
        // empty.
        if (!found) {
            emptyListMessage(parent);
        }
    }

    private void emptyListMessage(ViewGroup parent) {
        TextView msgView = new TextView(this);
        msgView.setText("You have not created any favorites of this type.");
        // The sizes passed to setMargins and to the LayoutParams constructors in this class are in
        // pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(14, 4, 4, 14);
        msgView.setLayoutParams(params);
        msgView.setTextAppearance(this, R.style.favNoFavoritesMesg);
        parent.addView(msgView);
    }

    private ViewGroup createFavoriteRowView(ViewGroup parent, int buttonId) {
        LinearLayout rowView = new LinearLayout(this);
        LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowView.setOrientation(LinearLayout.HORIZONTAL);
        rowView.setLayoutParams(boxParams);
        Drawable background = getResources().getDrawable(R.drawable.favorite_row);
        rowView.setBackgroundDrawable(background);
        rowView.setPadding(6, 6, 6, 6);
        rowView.setClickable(true);
        rowView.setOnClickListener(this);
        // This id is the key onClick uses to find the row's favorite in favoritesHash.
        rowView.setId(buttonId);
        parent.addView(rowView);
        return rowView;
    }

    public void createFavoritesRow(ViewGroup rowView, Drawable iconDrawable, String text) {
        ImageView iconView = new ImageView(this);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(50, 50);
        iconParams.setMargins(5, 5, 5, 5);
        iconView.setLayoutParams(iconParams);
        iconView.setImageDrawable(iconDrawable);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        rowView.addView(iconView);

        TextView msgView = new TextView(this);
        msgView.setText(text);
        // Zero width with weight 1 lets the name fill the space left between the fixed 50-pixel
        // icon and the arrow.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(10, 10, 0, 0);
        msgView.setLayoutParams(params);
        msgView.setTextAppearance(this, R.style.favListItemText);
        rowView.addView(msgView);

        ImageView arrowView = new ImageView(this);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        arrowParams.setMargins(5, 5, 5, 5);
        arrowView.setLayoutParams(arrowParams);
        arrowView.setBackgroundResource(R.drawable.arrow_right);
        rowView.addView(arrowView);
    }

    private void createSeparator(ViewGroup parent) {
        View view = new View(this);
        // A full-width line, 2 pixels tall and opaque black.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 2);
        view.setLayoutParams(params);
        view.setBackgroundColor(0xFF000000);

        parent.addView(view);
    }

    @Override
    public void onClick(View target) {
        // A view whose id is not in favoritesHash is only logged.
        Favorite favorite = favoritesHash.get(target.getId());
        if (favorite == null) {
            Log.e("Zenbevex", "Missing favorite for button id " + target.getId());
        }
        else {
            // A favorite of type NONE matches no case and does nothing, but buildSortedList never
            // returns one.
            switch (favorite.getType()) {
            case DOCTOR: {
                    Intent intent = new Intent(this, DoctorDetailsActivity.class);
                    intent.putExtra("ProviderId", favorite.getId());
                    startActivity(intent);
                }
                break;
            case LAB: {
                    Intent intent = new Intent(this, LabDetailsActivity.class);
                    intent.putExtra("LocationId", favorite.getId());
                    intent.putExtra("Mode", "Lab");
                    startActivity(intent);
                }
                break;
            // Offices open the same screen as labs; the extra key ("OfficeId" rather than
            // "LocationId") and the Mode value tell that screen which record to load.
            case OFFICE: {
                    Intent intent = new Intent(this, LabDetailsActivity.class);
                    intent.putExtra("OfficeId", favorite.getId());
                    intent.putExtra("Mode", "Office");
                    startActivity(intent);
                }
                break;
            }
        }
    }
}
