package com.evsavia.utilities;

import android.content.Context;

/**
 * Used to get resource IDs for use in XML File form to be parsed, so that XML data isn't held
 * in code and instead can be dynamically driven.
 *
 */

public class ResourceHandle {

	private final Context context;
	
	public ResourceHandle (Context ctx) {
		context = ctx;
	}
	public int getDrawableID(String drawableName) {
		return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
	}
	public int getStringID(String stringName) {
		return context.getResources().getIdentifier(stringName, "string", context.getPackageName());
	}
	public int getLayoutID(String layoutName) {
		return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
	}
	public int getID(String ID) {
		return context.getResources().getIdentifier(ID, "id", context.getPackageName());
	}
	public int getStyleID(String styleName) {
		return context.getResources().getIdentifier(styleName, "style", context.getPackageName());
	}
	public int getRawID(String rawID) {
		return context.getResources().getIdentifier(rawID, "raw", context.getPackageName());
	}
	public int getXMLID(String xmlID) {
		return context.getResources().getIdentifier(xmlID, "xml", context.getPackageName());
	}
}
