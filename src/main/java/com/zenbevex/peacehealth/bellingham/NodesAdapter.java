package com.zenbevex.peacehealth.bellingham;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class NodesAdapter extends SimpleCursorAdapter {
	/**
	 * Zero means no icon is set on the row.
	 */
	private int iconResId = 0;
	
	// Passes arguments to our super class, sets icon.
	public NodesAdapter(Context context, int layout, Cursor c, int icon) {
		// The from and to arrays are empty because all binding is done in bindView.
		super(context, layout, c, new String[0], new int[0]);
		iconResId = icon;
	}

	/**
	 * Bind the data from the cursor to the view.
	 * 
	 * LIMITATION: this only handles simple name lists
	 * 
	 * Uses the passed iconResId as the image of the row's
	 * image view. If the iconResId is zero the image view
	 * is left unchanged.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The cursor must contain the node_name column, as the nodes and room cursors do.
		String nameString = cursor.getString(cursor.getColumnIndex(LocationDataSource.COL_NODE_NAME));
		TextView nameView = (TextView)view.findViewById(R.id.list_name);
		nameView.setText(nameString);
		
		if (iconResId != 0) {
			ImageView image = (ImageView)view.findViewById(R.id.list_image);
			image.setImageResource(iconResId);
		}
	}
}
