/*
 * Turns each ER wait record into a row built from the erwaitrow layout, showing its name, wait
 * time and distance. The list given to the constructor is also kept as a field and read directly
 * in getView, so records changed in that list show up once notifyDataSetChanged is called.
 */
package com.zenbevex.peacehealth.bellingham.erwait;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenbevex.peacehealth.bellingham.R;

import java.util.List;

public class ERWaitAdapter extends ArrayAdapter<ERWaitRecord> {
	    
	// The set of data we're looking at in the view.
	private Activity activity = null;
	private List<ERWaitRecord> list = null;	

    public ERWaitAdapter(Activity context, int textViewResourceId, List<ERWaitRecord> list) {
        super(context, textViewResourceId, list);
        this.activity = context;
        this.list = list;
    }

    // build a new view for each row
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        LayoutInflater inflater = activity.getLayoutInflater();
    	// A new row is inflated on every call instead of reusing convertView, so no text color or
    	// visibility from an earlier row carries over.
    	rowView = inflater.inflate(R.layout.erwaitrow, null, true);
        rowView.setTag(Integer.valueOf(position));
        
        // fill in the specific data for this one
        ERWaitRecord rec = list.get(position);
        
        // Set the row info.
        TextView facilityNameView = (TextView)rowView.findViewById(R.id.erFacilityName);
        facilityNameView.setText(rec.facilityName);

        String wait;
        TextView waitTimeView = (TextView)rowView.findViewById(R.id.erWaitTime);
        // NOT_VALID means no wait time has been applied to this record yet.
        if (rec.waitMinutes == ERWaitRecord.NOT_VALID) {
        	wait = "Currently not reporting wait time.";
        } else {
        	wait = "Wait time: " + Integer.toString(rec.waitMinutes) + " minutes";
        	
            // Highlight the wait time if provided.
        	int color = activity.getResources().getColor(R.color.erBlueWaitTimes);
        	waitTimeView.setTextColor(color);        			
        }
        waitTimeView.setText(wait);
        
        // Show distance if we know it.
        TextView distanceView = (TextView)rowView.findViewById(R.id.erWaitDistance);
        // A row without a computed distance keeps its distance view but hides it.
        if (rec.distance == ERWaitRecord.NOT_VALID) {
        	distanceView.setVisibility(View.INVISIBLE);
        } else {
        	String distance;
        	// Distances under one mile get fixed text, so the rounding below never prints 0 miles.
        	if (rec.distance < 1.0) {
        		distance = "< 1 mile";
        	} else if (rec.distance > 500) {
        		distance = "> 500 miles";
        	} else {
        		// Rounds to the nearest mile: 2.6 becomes (int)3.1 = 3, and 2.4 becomes (int)2.9 =
        		// 2.
        		distance = Integer.toString((int)(rec.distance + 0.5)) + " miles";
        	}
        	distanceView.setText(distance);
        }
        
        return rowView;
    }

}
