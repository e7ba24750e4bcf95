package com.evsavia.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * ListData reads in an XML file which stores data about the various ListViews in the apps.  We store data
 * about the ListViews here instead of in the code because the ListView data can be generic and not custom
 * to a particular app.  These generic ListViews allow for defining in an XML the look and feels of the ListViews
 * instead of having to define that behavior in the code, allowing for use of standard generic Activity code
 * with a lot of variation in the look and feel via XML file changes. So its not generic Activities but
 * generic XML-driven ListViews.
 */
public class ListData {

    private static final Logger logger = LoggerFactory.getLogger(ListData.class);

	public enum TargetType {
		ACTIVITY,
		WEBPAGE
	}
	private static ListData instance = null;
	private 		ArrayList<ActivityData> activities;
	private final ResourceHandle resources;

	
	private ListData(Context ctx) {
		resources = new ResourceHandle(ctx);
		// Entries are appended only when a ListView end tag is reached, so the list follows the
		// order of the XML.
		activities = new ArrayList<ActivityData>();
	}
	
	/**
	 * The first Activity passed in builds the single instance, and its ResourceHandle keeps that
	 * context. Later calls ignore their argument. This method is not synchronized.
	 */
	public static ListData getInstance(Activity act) {
		
		if (instance==null) {
			instance = new ListData(act);
			instance.loadActivitiesXML(act);
		}
		return instance;
	}
	
	/**
	 * Looks for activity data with matching name.  Returns null if not found.
	 * @param actName
	 * @return
	 */
	public ActivityData find(String actName) {
		
		for (int i=0; i<activities.size(); i++) {
			ActivityData act = activities.get(i);
			if (act.name.equals(actName)) {
				return act;
			}
		}
		return null;		
	}
	
	/**
	 * Initializes the entire list of activities, views, and
	 * other tags in the XML.
	 * @param act
	 * @return
	 */
	private boolean loadActivitiesXML(Activity act) {
		
		boolean success = true;
		XmlResourceParser xmlParser = null;
		
		try {
			logger.debug("Loading generic list XML...");
			xmlParser = act.getResources().getXml(resources.getXMLID("list_views"));
			// This moves the parser past START_DOCUMENT to the root element's start tag.
			xmlParser.next();
			
			int eventType = xmlParser.getEventType();
			
			ActivityData currActivity = null;
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
								
				switch (eventType) {
				
				case XmlPullParser.START_TAG:
					if (xmlParser.getName().equals("ListView")) {

						currActivity = startActivity(xmlParser);
					}
					else if (xmlParser.getName().equals("Item")) {
						// Item tags rely on the most recent ListView start tag, so every Item must
						// sit inside a ListView.
						createItem(xmlParser, currActivity);
					}
					break;
					
				case XmlPullParser.END_TAG:
					if (xmlParser.getName().equals("ListView")) {
						activities.add(currActivity);
					}
					break;
				}
				eventType = xmlParser.next();
			}
			
		}
		catch (XmlPullParserException ex) {
			logger.error("XML parsing problem - " + ex.getMessage());
			success = false;
		}
		catch (IOException e) {
			e.printStackTrace();
			success = false;
		}
		finally {
			if (xmlParser != null)
				xmlParser.close();
		}
		return success;
	}
	
	/**
	 * Creates a new Activity item in the list of activities
	 * @param xmlParser
	 * @return
	 */
	private ActivityData startActivity(XmlResourceParser xmlParser) {
		
		String actName = xmlParser.getAttributeValue(null, "Name");
		String title = xmlParser.getAttributeValue(null, "Title");
		String titleView = xmlParser.getAttributeValue(null, "TitleView");
		String layoutName = xmlParser.getAttributeValue(null, "Layout");
		String rowLayout = xmlParser.getAttributeValue(null, "RowLayout");
		String rowTextView = xmlParser.getAttributeValue(null, "RowTextView");

		ActivityData currActivity = new ActivityData(actName, title, titleView, layoutName, rowLayout, rowTextView);

		String rowImageView = xmlParser.getAttributeValue(null, "RowImageView");
		
		currActivity.imageView = rowImageView;
		
		return currActivity;
	}
	
	private void createItem(XmlResourceParser xmlParser, ActivityData currActivity) {
		
		// The TargetType attribute is required. "Activity" in any letter case maps to ACTIVITY,
		// and every other value maps to WEBPAGE.
		String type = xmlParser.getAttributeValue(null, "TargetType");
		
		ActivityData.ItemData itemData = currActivity.new ItemData();
		itemData.itemText = xmlParser.getAttributeValue(null, "Name");
		itemData.target = xmlParser.getAttributeValue(null, "Target");
		itemData.targetType = (type.equalsIgnoreCase("Activity") ? TargetType.ACTIVITY : TargetType.WEBPAGE);
		
		String imgFile = xmlParser.getAttributeValue(null, "ImageName");
		if (imgFile!=null) {
			// An ImageName without a RowImageView on the enclosing ListView is only logged, and
			// the name is still stored.
			if (currActivity.imageView==null) {
				logger.error("Missing RowImageView attr on ListView tag in XML file.");
			}
			itemData.imageName = imgFile;
		}
		
		// Add any custom data with the name of the bundle list. The bundle list name should be a string in XML above
		// each activity name.
		String bundles = xmlParser.getAttributeValue(null,  "BundleList");
		if (bundles!=null) {
			itemData.bundleList = bundles;
		}
		
		currActivity.items.add(itemData);
	}
	
	
	public class ActivityData {
		
		private String name;
		private String title;
		private String titleView;
		private String layout;
		private String rowLayout;
		private String rowTextView;
		private String imageView = null;
		
		private ArrayList<ActivityData.ItemData> items = null;
		
		ActivityData(String name, String title, String titleView, String layout, String rowLayout, String rowTextView) { 
			this.name = name;
			this.title = title;
			this.titleView = titleView;
			this.layout = layout;
			this.rowLayout = rowLayout;
			this.rowTextView = rowTextView;
			items = new ArrayList<ItemData>();
		}
		
		public class ItemData {
			
			public String itemText;
			public String imageName=null;
			public String target;
			public TargetType targetType;
			
			// List of bundle data to send to these activities
			public String bundleList = null;
		}
		
		public  String  getTitle() 		  { return title; 		 } 
		public  String  getTitleView() 	  { return titleView; 	 } 
		public  String  getLayout() 	  { return layout; 		 }
		public  String  getRowLayout() 	  { return rowLayout; 	 }
		public  String  getRowTextView()  { return rowTextView;  }
		public  String  getRowImageView() { return imageView; 	 }
		
		/**
		 * This returns a new array each call, so changing the array leaves the stored item list
		 * untouched.
		 */
		public ActivityData.ItemData[] getItems() {
			return items.toArray(new ActivityData.ItemData[items.size()]);
		}		
	}
}
