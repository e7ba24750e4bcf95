/*
 * Builds each row of the start-location category list from the LocationRow list the activity
 * passes in. Each row shows the row's title and, when an icon name is set, a drawable looked up by
 * that name in the app's package. The adapter keeps the list and the activity, using the
 * activity's layout inflater and resources to build each row.
 */
package com.zenbevex.peacehealth.bellingham.routing;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevex.peacehealth.bellingham.R;

import java.util.ArrayList;

/**
 * @description: Start location adapter builds a simple row with a title and icon,
 *    used to choose the start location category.
 */
public class StartLocationAdapter extends ArrayAdapter<StartLocationActivity.LocationRow> {
	private ArrayList<StartLocationActivity.LocationRow> list;
	private Activity context;

	public StartLocationAdapter(Activity context, ArrayList<StartLocationActivity.LocationRow> list) {
	    super(context, R.layout.generic_row, list);
	    this.context = context;
	    this.list = list;
	  }

	 @Override
	 public View getView(int position, View view, ViewGroup parent) {
		 LayoutInflater inflater = context.getLayoutInflater();
		 // A new row view is inflated on every call; the view passed in is not reused.
		 View rowView = inflater.inflate(R.layout.generic_row, null, true);
		 
		 // Set the row icon and title:
		 StartLocationActivity.LocationRow row = list.get(position);
		 TextView name = (TextView)rowView.findViewById(R.id.list_name);
		 name.setText(row.title);
		 // Rows with a null iconName skip the image lookup entirely.
		 if (row.iconName != null) {
			 ImageView icon = (ImageView) rowView.findViewById(R.id.list_image);
			 // Resolves a drawable by its name at run time, such as "parking"; getIdentifier
			 // returns 0 when no drawable has that name.
			 int resId = context.getResources().getIdentifier(row.iconName, "drawable", context.getPackageName());
			 if (resId == 0) {
				 Log.e("Zenbevex", "Drawable image resource id not found for " + row.iconName);
			 }
			 icon.setImageResource(resId);
		 }
		 return rowView;
	}
}
