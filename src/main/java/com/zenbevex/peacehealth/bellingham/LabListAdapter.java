/*
 * Binds each cursor row into the list row by hand, using only the first column and the first view
 * id. In States mode it replaces a known state abbreviation with the full name, and every row gets
 * the labs icon.
 */
package com.zenbevex.peacehealth.bellingham;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.HashMap;

public class LabListAdapter extends SimpleCursorAdapter {

	private String[] columns;
	private int[] rIds;
	private String listMode;

	/**
	 * Only these four abbreviations are expanded; any other value is shown as stored.
	 */
	private static final HashMap<String,String> states = new HashMap<String,String>();
	static {
   	states.put("AK", "Alaska");
   	states.put("ID", "Idaho");
   	states.put("OR", "Oregon");
		states.put("WA", "Washington");
  }

	public LabListAdapter(Context context, int layout, Cursor c,
												String[] columns, int[] rIds, String mode) {
		super(context, layout, c, columns, rIds);
		this.columns = columns;
		this.rIds = rIds;
		this.listMode = mode;
	}

	@Override
  public void bindView(View row, Context context, Cursor cursor) {
		String name = cursor.getString(cursor.getColumnIndex(this.columns[0]));
		// For example, "OR" in States mode shows "Oregon", while "CA" stays "CA"; in other modes
		// the value is never mapped.
		if (this.listMode.equals("States") && LabListAdapter.states.containsKey(name)) {
			name = LabListAdapter.states.get(name);
		}
 	  TextView textView = (TextView)row.findViewById(this.rIds[0]);
	  textView.setText(name);
		ImageView imageView = (ImageView)row.findViewById(R.id.list_image);
		// The icon is the same for every row, whatever the mode.
		imageView.setImageResource(R.drawable.labs);
	}
}
