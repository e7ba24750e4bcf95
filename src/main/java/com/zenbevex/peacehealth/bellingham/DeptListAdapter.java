package com.zenbevex.peacehealth.bellingham;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Class provides rows cursor-based list views.
 */
public class DeptListAdapter extends SimpleCursorAdapter {
	/**
	 * Every row shows this same icon. The -1 is replaced by the constructor.
	 */
	private int iconResId = -1;

	public DeptListAdapter(Context context, int layout, Cursor c, int iconResId) {
		// Empty from/to arrays mean no column is bound automatically, so bindView fills every row
		// view itself.
		super(context, layout, c, new String[] {}, new int[] {});
		this.iconResId = iconResId;
	}

	/**
	 * This is where we set the current values for the row views.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// The cursor must contain a "name" column, or getColumnIndex returns -1.
		String name = cursor.getString(cursor.getColumnIndex("name"));
		TextView field = (TextView) view.findViewById(R.id.list_name);
		field.setText(name);

		ImageView image = (ImageView) view.findViewById(R.id.list_image);
		image.setImageResource(iconResId);
	}
}
