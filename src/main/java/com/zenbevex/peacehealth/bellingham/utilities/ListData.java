package com.zenbevex.peacehealth.bellingham.utilities;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.zenbevex.peacehealth.bellingham.R;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// This class processes the XML file that provides the settings for a subset of the app's screens - 
// the ones that are based on a scrollable list format.

public class ListData
{    
	public static enum TargetType
	{	
		ACTIVITY, 	// the target is within the system
		WEBPAGE 	// the target is on the internet
	}

	//////////////////////////////////////////////////////////////////////////////

	// A class for storing an activity's layout data.

	public class ActivityData
	{
		private String name;
		private String title;
		private String titleView;
		private String layout;
		private String rowLayout;
		private String rowTextView;
		private String imageView = null;
		private ArrayList<ItemData> items = null;

		// constructor
		
		ActivityData(String name, String title, String titleView, String layout, String rowLayout, String rowTextView) 
		{
			this.name = name;
			this.title = title;
			this.titleView = titleView;
			this.layout = layout;
			this.rowLayout = rowLayout;
			this.rowTextView = rowTextView;
			this.items = new ArrayList<ItemData>();
		}
		
		// getters
		
		public String getTitle() { return title; }
		public String getTitleView() { return titleView; }	
		public String getLayout() { return layout; }
		public String getRowLayout() { return rowLayout; }
		public String getRowTextView() { return rowTextView; }
		public String getRowImageView() { return imageView; }
		public ItemData[] getItems()
		{
			return items.toArray(new ItemData[items.size()]);
		}
		
		//////////////////////////////////////////////////////////////////////////////
	
		// A class for storing an item within an activity - settings is an example
		// where there would be multiple items for one activity.

		public class ItemData
		{
			public String itemText;
			public String target;
			// the target of this link. This is either the name of an Activity (the Java xxx.java file) or
			// a URL depending on the targetType value.

			public TargetType targetType;
			public String imageName = null;
			public String bundleList = null;
			// list of bundled attrs
		}
	
		//////////////////////////////////////////////////////////////////////////////
	}

	//////////////////////////////////////////////////////////////////////////////

	// data

	private ArrayList<ActivityData> activities = new ArrayList<ActivityData>();

	//////////////////////////////////////////////////////////////////////////////

	// singleton stuff
	
	private ListData() { }

	static private ListData instance = null;

	static public ListData getInstance(Activity activity) 
	{    	
		if (instance == null) 
		{
			instance = new ListData();    			
			instance.loadActivitiesXML(activity);    			
		}    	
		return instance;
	}    	
	
	//////////////////////////////////////////////////////////////////////////////
	
	// given an item's name, return that activity's data.
	
	public ActivityData find(String name) 
	{
		ActivityData data = null;

		for (int i = 0; i < activities.size(); i++)
		{
			ActivityData d = activities.get(i);
			if (d.name.equals(name)) 
			{
				data = d;
				break;
			}
		}

		return data;
	}

	//////////////////////////////////////////////////////////////////////////////

	// load the list_views.xml file containing the settings for the app's list-based screens

	private boolean loadActivitiesXML(Activity activity)
	{
		boolean success = true;
		XmlResourceParser parser = null;

		try
		{
			Log.d("Zenbevex", "Loading generic list XML...");
			Resources resources = activity.getResources();	
			parser = resources.getXml(R.xml.list_views);

			parser.next();

			ActivityData currActivity = null;
			int eventType = parser.getEventType();         				
			while (eventType != XmlPullParser.END_DOCUMENT) 
			{
				switch (eventType) 
				{					
				case XmlPullParser.START_TAG:					
					if (parser.getName().equals("ListView"))
						currActivity = startActivity(parser);
					
					else if (parser.getName().equals("Item"))
						createItem(parser, currActivity);
					
					break;

				case XmlPullParser.END_TAG:											
					if (parser.getName().equals("ListView"))
						activities.add(currActivity);					
					break;
				}

				eventType = parser.next();
			}
		}
		
		catch (XmlPullParserException e) 
		{
			Log.e("Zenbevex", "XML parsing problem - " + e.getMessage());
			success = false;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			success = false;
		}
		finally
		{
			if (parser != null)
				parser.close();
		}
		
		return success;		
	}

	//////////////////////////////////////////////////////////////////////////////

	// process the <ListView> tag
	
	private ActivityData startActivity(XmlResourceParser parser)
	{
		// Name, Title, TitleView, Layout, RowLayout, RowTextView

		String name = parser.getAttributeValue(null, "Name");
		String title = parser.getAttributeValue(null, "Title");
		String titleView = parser.getAttributeValue(null, "TitleView");
		String layout = parser.getAttributeValue(null, "Layout");
		String rowLayout = parser.getAttributeValue(null, "RowLayout");
		String rowTextView = parser.getAttributeValue(null, "RowTextView");

		ActivityData currActivity = new ActivityData(name, title, titleView, layout, rowLayout, rowTextView);

		String rowImageView = parser.getAttributeValue(null, "RowImageView");
		currActivity.imageView = rowImageView;
		
		return currActivity;
	}

	//////////////////////////////////////////////////////////////////////////////

	// process the <Item> tag
	
	private void createItem(XmlResourceParser parser, ActivityData currActivity)
	{
		// TargetType, Name, Target, [ImageName], [BundleList]

		String targetTypeStr = parser.getAttributeValue(null, "TargetType");		

		ActivityData.ItemData item = currActivity.new ItemData();

		item.itemText = parser.getAttributeValue(null, "Name");
		item.target = parser.getAttributeValue(null, "Target");
		item.targetType = (targetTypeStr.equalsIgnoreCase("Activity")) ? ListData.TargetType.ACTIVITY : ListData.TargetType.WEBPAGE;
		
		String imageName = parser.getAttributeValue(null, "ImageName");
		if (imageName != null)
		{
			// validate
			if (currActivity.imageView == null)
				Log.e("Zenbevex", "Missing RowImageView attr on ListView tag in XML file.");
			
			item.imageName = imageName;				
		}

		String bundleList = parser.getAttributeValue(null, "BundleList");
		if (bundleList != null)
			item.bundleList = bundleList; 

		currActivity.items.add(item);
	}

	//////////////////////////////////////////////////////////////////////////////

}
