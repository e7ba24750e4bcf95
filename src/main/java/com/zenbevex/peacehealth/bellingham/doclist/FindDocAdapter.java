package com.zenbevex.peacehealth.bellingham.doclist;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.zenbevex.peacehealth.bellingham.Data.Office;
import com.zenbevex.peacehealth.bellingham.DoctorDataSource;
import com.zenbevex.peacehealth.bellingham.R;
import com.zenbevex.peacehealth.bellingham.lazyload.ProviderImageLoader;

import java.util.ArrayList;

/**
 * Binds doctor rows and supplies A-Z fast-scroll sections over the name column.
 */
public class FindDocAdapter  extends SimpleCursorAdapter implements SectionIndexer {

	private final Activity context;
	private DoctorDataSource datasource = null;
	private AlphabetIndexer alphaIndexer = null;
	private Boolean useDistance = false;

	public FindDocAdapter(Activity context, int layout, Cursor c, String[] from,
			int[] to, Boolean useDistance) {
		super(context, layout, c, from, to);
		
		this.context = context;
		this.useDistance = useDistance;
		
		datasource = DoctorDataSource.getInstance(context);
		
		if(c != null) {
			// AlphabetIndexer assumes the cursor is sorted by name; the leading space makes
			// section 0 the blank section, so A is section 1.
			alphaIndexer = new AlphabetIndexer(c, c.getColumnIndex("name"), " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		}
	}

	/**
	 * Extract the data from the cursor and bind it to the correct element in the view
	 * Run when the current row changes (e.g., after scrolling or if the cursor changes)
	 */
	@Override
	public void bindView(View rowView, Context context, Cursor cursor) {

		// Every cursor given to this adapter needs provider_id, name, employee and has_photo
		// columns.
		Integer providerId = cursor.getInt(cursor.getColumnIndex("provider_id"));
		
		// Distance from currently-given location
		if(useDistance) {
			bindDistance(rowView, cursor);
		}
		
		// Name (this is not optional)
		String name = cursor.getString(cursor.getColumnIndex("name"));
		TextView nameView = (TextView) rowView.findViewById(R.id.docname);
		nameView.setText(name);
		
		// Specialty (not optional)
		String specialties = datasource.getSpecialties(providerId);
		TextView specView = (TextView) rowView.findViewById(R.id.specialty);
		specView.setText(specialties);
		
		// Office (not optional)
		Office office;
		// Cursors that carry office_id use that office; otherwise the provider's first listed
		// office is used.
		if(cursor.getColumnIndex("office_id") != -1) {
			int officeId = cursor.getInt(cursor.getColumnIndex("office_id"));
			office = datasource.findOfficeById(officeId);
		}
		else {
			// Note: we pick up the first office
			ArrayList<Office> offices = datasource.getOfficesByProviderId(providerId);
			if(offices == null || offices.size() < 1) {
				Log.e("Zenbevex", "Missing office for doctor " + name);
				// Rows without an office show no facility, but still this doctor's image and dove.
				office = null;
			}
			else {
				office = offices.get(0);
				if(office == null) {
					Log.e("Zenbevex", "Null office in bindView! Provider Id = " + providerId);
				}
			}
		}
		
		String building = (office == null) ? "" : office.name;
		TextView buildingView = (TextView) rowView.findViewById(R.id.facility);
		buildingView.setText(building);
		
		// Image - if no image on this doc then fall through to default portrait
		setDoctorImage(rowView, cursor, providerId);		
		
		// Show the PH dove only for PeaceHealth employees
		final View dove = rowView.findViewById(R.id.doctorRowPHImage);		
		final int isPHDoc = cursor.getInt(cursor.getColumnIndex("employee"));		
		// Any nonzero employee value shows the dove. INVISIBLE keeps its space in the row layout.
		if(isPHDoc != 0) {
			dove.setVisibility(View.VISIBLE);	
		}
		else {
			dove.setVisibility(View.INVISIBLE);	
		}
		
	}

	private void bindDistance(View rowView, Cursor cursor) {
		if(cursor.getColumnIndex("distance") != -1) {
			Float distance = cursor.getFloat(cursor.getColumnIndex("distance"));
			String formatted;
			// Under two miles one decimal is kept: 1.46 gives "1.5 miles", while 2.4 gives "2
			// miles".
			if(distance.floatValue() < 2.0) {
				formatted = String.format("%.1f miles", distance);
			}
			else {
				formatted = String.format("%.0f miles", distance);				
			}
			TextView distView = (TextView) rowView.findViewById(R.id.mileage);
			distView.setText(formatted);
			// This view is only ever made visible here.
			distView.setVisibility(View.VISIBLE);
		}
	}
	
	private void setDoctorImage(View rowView, Cursor cursor, int providerId) {
		// Grab the imageView reference
		final ImageView imageView = (ImageView) rowView.findViewById(R.id.rowImageView);
		// Default to the 'doctor' portrait (visible if hasPhoto = FALSE)
		imageView.setImageResource(R.drawable.docthumbnail_stub);
		
		// If this doc has a portrait try to show it
		final int hasPhoto = cursor.getInt(cursor.getColumnIndex("has_photo"));
		if(hasPhoto != 0) {
			// Create the URL to the image resource
			String imageUrl = DoctorDataSource.getProviderImageUrl(providerId);

			// Download/fetch image
	        ProviderImageLoader loader = ProviderImageLoader.getInstance(this.context);
	        loader.DisplayImage(imageUrl, imageView);
		}
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		return alphaIndexer.getPositionForSection(sectionIndex);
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
