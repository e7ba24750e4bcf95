package com.zenbevex.peacehealth.bellingham;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevex.peacehealth.bellingham.utilities.ListData;

/**
 * this class is a custom list adapter for algorithmically created list menu activities.  that is,
 * list views that are based on metadata stored in the list data singleton.
 */
public class GenericListAdapter extends ArrayAdapter<ListData.ActivityData.ItemData> {
    private final Activity activity;
	private final ListData.ActivityData.ItemData[] list;
	private ListData.ActivityData activityData;
	
	public GenericListAdapter(Activity activity, ListData.ActivityData activityData, ListData.ActivityData.ItemData[] list) {
		super(activity, activity.getResources().getIdentifier(activityData.getRowLayout(), "id", activity.getPackageName()), list);
		this.activity = activity;
		this.list = list;
		this.activityData = activityData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListData.ActivityData.ItemData item = list[position];

		// get our current row view using the layout name stored in our data object, first by looking up that 
		// ID, then using this ID to inflate the actual view.
		int rowLayoutResId = activity.getResources().getIdentifier(activityData.getRowLayout(), 
																   "layout", 
																   activity.getPackageName());
		if (rowLayoutResId == 0) {
			Log.e(Globals.TAG, "Layout resource id not found for "+activityData.getRowLayout());
		}
		View rowView = activity.getLayoutInflater().inflate(rowLayoutResId, 
															null, 
															true);

		// set the text of this row to the current item, via a lookup of the layout object ID
		int textResId = activity.getResources().getIdentifier(activityData.getRowTextView(), 
															  "id", 
															  activity.getPackageName());
		TextView textView = (TextView) rowView.findViewById(textResId);
		textView.setText(item.itemText);
		
		//  if the item in our list data has an optional image, set the image in this view by looking up the image before setting.
		String drawableImage = item.imageName;
		if (drawableImage != null) {
			// get the resource id of our row image view from the activity data object.
			int imageResId = activity.getResources().getIdentifier(activityData.getRowImageView(), 
																   "id", 
																   activity.getPackageName());
			if (imageResId == 0) {
				Log.e(Globals.TAG, "Row image resource id not found for "+activityData.getRowImageView());
			}
			ImageView imageView = (ImageView) rowView.findViewById(imageResId);
			int drawableResId = activity.getResources().getIdentifier(drawableImage, 
																	  "drawable", 
																	  activity.getPackageName());
			if (drawableResId == 0) {
				Log.e(Globals.TAG, "Drawable image resource id not found for "+drawableImage);
			}
			imageView.setImageResource(drawableResId);
		}
		return rowView;
	}
}
