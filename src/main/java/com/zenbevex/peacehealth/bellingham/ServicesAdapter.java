/*
 * Cursor adapter that shows one fixed "Contact a Patient" row after all the cursor rows. getCount
 * reports the cursor count plus one. getView builds the fixed row itself for the last position and
 * hands every other position to SimpleCursorAdapter, which calls bindView to fill the name from
 * "category" and the icon from the drawable named in "icon_name".
 */
package com.zenbevex.peacehealth.bellingham;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class ServicesAdapter extends SimpleCursorAdapter {
	private final Context context;
	private final int layoutID; 

	public ServicesAdapter(Context context, int layout, Cursor c) {
		// The from and to arrays are empty because bindView does all the column-to-view binding by
		// hand.
		super(context, layout, c, new String[]{}, new int[]{});
		this.context = context;
		this.layoutID = layout;
	}

	@Override
	public int getCount() {
		return super.getCount() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// The fixed row is inflated fresh each time and ignores convertView, so it is never bound
		// to a cursor row.
		if (position == getCount() - 1) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(layoutID, null);
			// Todo: Hard-coded strings that need to be localized.
			TextView rowName = (TextView)view.findViewById(R.id.list_name);
			rowName.setText("Contact a Patient");
			ImageView rowImg = (ImageView)view.findViewById(R.id.list_image);
			rowImg.setImageResource(R.drawable.about_contact_patient);
		}
		else
			view = super.getView(position, convertView, parent);
		return view;
	}

	@Override
	public void bindView (View rowView, Context context, Cursor cursor) {
		int colIdx = cursor.getColumnIndex("category");
		String dept = cursor.getString(colIdx);
		TextView rowName = (TextView)rowView.findViewById(R.id.list_name);
		rowName.setText(dept);

		// Add the department image to the row.
		int iconIdx = cursor.getColumnIndex("icon_name");
		String iconName = cursor.getString(iconIdx);
		// getIdentifier returns 0 when no drawable has that name; the row then keeps whatever
		// image the layout or a reused view already had.
		int imageId = context.getResources().getIdentifier(iconName,
				"drawable", context.getPackageName());
		if (imageId == 0) {
			Log.e("Zenbevex",
					"Drawable image resource id not found for icon "
							+ iconName);
		}
		else {
			ImageView rowImg = (ImageView)rowView.findViewById(R.id.list_image);
			rowImg.setImageResource(imageId);
		}
	}

}
