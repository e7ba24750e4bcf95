/*
 * Feeds an ExpandableListView with string groups and string children, where each group title is
 * the key into both the child map and the icon map. Group and child rows are inflated from layout
 * ids given to the constructor, reused through convertView, and filled with text and a drawable
 * looked up by name at bind time. Children show the same icon as their group. The header whose
 * title matches the currentloc string, ignoring case, is tinted with currentLocationColor, and the
 * others are dark grey. Ids are plain positions and hasStableIds returns false, so the list does
 * not rely on ids across data changes.
 */
package com.evsavia.routing.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExpandableNavigationListAdapter extends BaseExpandableListAdapter {
	
	private static final Logger logger = LoggerFactory.getLogger(ExpandableNavigationListAdapter.class);
    

    private Context _context;
    private List<String> _listDataHeader; // header titles
    
    private HashMap<String, String> _iconMap; //header icons, use the same key as header

    // child data in format of header title, child title
    private HashMap<String, List<String>> _listDataChild;
    /**
     * These are layout and view resource ids supplied by the caller. The adapter inflates and
     * searches for these rather than fixed R references, so the caller decides the row layouts.
     */
    private final int route_list_item;
    private final int routeListItemIcon;
    private final int lblListItem;
    private final int lblListHeader;
    private final int route_list_group;
    private final int routeListGroupIcon;
    
    /**
     * This is a string resource id whose text marks the current-location group.
     * currentLocationColor is a color resource id resolved through getColor at bind time, not an
     * ARGB value.
     */
    private final int currentloc;
    private int currentLocationColor;

    /**
     * The lists and maps are stored as given, not copied, so later changes to them show up on the
     * next bind. Call notifyDataSetChanged after such changes.
     */
    public ExpandableNavigationListAdapter(Context context, List<String> listDataHeader,
    		HashMap<String, List<String>> listChildData, HashMap<String, String> iconMap,
    		int route_list_item, int lblListItem, int routeListItemIcon,
    		int lblListHeader, int route_list_group, int routeListGroupIcon, final int currentloc, final int currentLocationColor) {
    	this.currentLocationColor = currentLocationColor;
    	this.currentloc = currentloc;
    	this.routeListGroupIcon = routeListGroupIcon;
    	this.route_list_group = route_list_group;
    	this.lblListHeader = lblListHeader;
    	this.lblListItem = lblListItem;
    	this.routeListItemIcon = routeListItemIcon;
    	this.route_list_item = route_list_item;
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this._iconMap = iconMap;
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // A group title with no entry in _listDataChild would throw here. getChildrenCount reports
        // 0 for that case, so the list never asks for such a child.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only the position within its group, so children of different groups
        // share ids. With hasStableIds false, the list does not treat them as unique.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = getChild(groupPosition, childPosition);

        // The row is inflated only when no recycled row is offered. With a null root, the layout
        // params of the XML root are not applied to the row.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(route_list_item, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(lblListItem);

        txtListChild.setText(childText);
        
        
        //Set all children to white background
        convertView.setBackgroundColor(android.graphics.Color.WHITE);
        ImageView iconView = (ImageView) convertView.findViewById(routeListItemIcon);
        //appropriate icon is same as the group image.
        final String groupName = this.getGroup(groupPosition);
        final String iconName = _iconMap.get(groupName); //look up the icon by group name
		// Clears the old drawable first. Otherwise a recycled row would keep the icon of whatever
		// group it showed last when the lookup below fails.
		iconView.setImageDrawable(null);
		
		if (iconName == null) {
			logger.warn("Warning: Missing icon for list group " + groupName);
		} else {
			// Resolves the icon by name among the app's drawables at runtime. If iconName is "foo"
			// and there is no drawable named foo, getIdentifier returns 0, which is logged and
			// leaves the icon blank.
			final int resID = this._context.getResources().getIdentifier(iconName, "drawable",
			          this._context.getPackageName());
			if (resID == 0){
				logger.error("Drawable image resource id not found for icon " + iconName);
			} else {
				iconView.setImageResource(resID);
			}
		}
        
        
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        final String category = this._listDataHeader.get(groupPosition);
        final List<String> items = this._listDataChild.get(category);
        // A group with no child list counts as having zero children instead of failing.
        return items != null? items.size() : 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        String headerTitle = getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(route_list_group, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(this.lblListHeader);
        // A null typeface with BOLD gives the default font family in bold.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        
        //Change color for the current location entry
        if(headerTitle.equalsIgnoreCase(_context.getResources().getString(currentloc))){
        	// Both branches set a color explicitly, so a recycled header that once showed the
        	// current location does not keep its tint.
        	lblListHeader.setTextColor(_context.getResources().getColor(currentLocationColor));;
        } else {
	        // Opaque dark grey: alpha 255, and red, green and blue 50 each.
	        int defaultColor = Color.argb(255, 50, 50, 50);
	        lblListHeader.setTextColor(defaultColor);
        }
        
        ImageView iconView = (ImageView) convertView.findViewById(routeListGroupIcon);
		
		final String iconName = _iconMap.get(headerTitle);
		// The same clearing as in getChildView stops a recycled header from showing another
		// group's icon.
		iconView.setImageDrawable(null);
		if(iconName == null){
			logger.warn("Warning: Missing icon for list group " + headerTitle);
		} else {
			final int resID = this._context.getResources().getIdentifier(iconName, "drawable",
			          this._context.getPackageName());
			if (resID == 0){
				logger.error("Drawable image resource id not found for icon " + iconName);
			} else {
				iconView.setImageResource(resID);
			}
		}

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
