/*
 * Binds clinic rows to row views and supplies fast-scroll sections for the list. The superclass
 * gets no column mapping, so bindView fills every view itself, and the SectionIndexer calls
 * delegate to an AlphabetIndexer chosen by mode in the constructor.
 */
package com.zenbevex.peacehealth.bellingham;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class LocationListAdapter extends SimpleCursorAdapter implements SectionIndexer{
	
	private AlphabetIndexer alphaIndexer;
	private String mode;
	
	// Index sections for the clinic name column.
	private static final String sections = " 123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	
	/**
	 * With mode "ByName" sections come from the first character of "clinic" using space, digits
	 * 1-9 and A-Z; any other mode indexes "address1" by its leading space or digit only. No
	 * indexer is built for a null cursor.
	 */
	public LocationListAdapter(Activity parentActivity, int layout, Cursor cursor, String mode) {
		super(parentActivity, layout, cursor, new String[0], new int[0]);
		this.mode = mode;
		if (null != cursor) {
			if (mode.equals("ByName")) {
				alphaIndexer = new AlphabetIndexer(cursor, cursor.getColumnIndex("clinic"), sections);
			} else {
				alphaIndexer = new AlphabetIndexer(cursor, cursor.getColumnIndex("address1"), " 123456789");
			}  
		}
	}

	/**
	 * Bind the data from the cursor to the view.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		String clinic = cursor.getString(cursor.getColumnIndex("clinic"));
		TextView clinicNameView = (TextView)view.findViewById(R.id.locationName);
		clinicNameView.setText(clinic);
		
		String address1 = cursor.getString(cursor.getColumnIndex("address1"));
		String address2 = cursor.getString(cursor.getColumnIndex("address2"));
		// Appends address2 only when it is non-null and non-empty, e.g. "100 Main St" and "Suite
		// 4" give "100 Main St, Suite 4", while an empty address2 leaves "100 Main St".
		String address = address1;
		if (address2 != null && !address2.equals("")) {
			address += ", "+address2;
		}
		TextView addressView = (TextView)view.findViewById(R.id.locationLine2);
		addressView.setText(address);
		
		String city = cursor.getString(cursor.getColumnIndex("city"));
		String state = cursor.getString(cursor.getColumnIndex("state"));
		TextView cityView = (TextView)view.findViewById(R.id.locationLine3);
		cityView.setText(city + ", " + state);

	    // Set the image view.
	    ImageView image = (ImageView)view.findViewById(R.id.rowImageView);
	    // Every row gets the same medical_office icon.
	    image.setImageResource(R.drawable.medical_office);
	}

	/*
	 * Implement the methods required by the SectionIndexer interface.
	 */
	@Override
	public int getPositionForSection(int section) {
	    return alphaIndexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return alphaIndexer.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		return alphaIndexer.getSections();
	}
}
