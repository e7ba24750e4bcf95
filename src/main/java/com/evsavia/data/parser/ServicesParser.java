/*
 * Parses a JSON services document in the constructor. The result is a list of ServicesCategory
 * objects in array order and a map from each category to its ServicesItem list. Every key read is
 * required. Any failure is logged and rethrown as ParsingException, so no partially built parser
 * exists.
 */
package com.evsavia.data.parser;

import com.evsavia.data.ServicesCategory;
import com.evsavia.data.ServicesItem;
import com.evsavia.data.exception.ParsingException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicesParser {

	private static final Logger logger = LoggerFactory.getLogger(ServicesParser.class); 

	private final List<ServicesCategory> returnList;

	private final Map<ServicesCategory, List<ServicesItem>> itemsMapping;

	public ServicesParser(String json) throws ParsingException{
		super();

		try{
			List<ServicesCategory> returnList = new ArrayList<ServicesCategory>();
			Map<ServicesCategory, List<ServicesItem>> itemsMapping = new HashMap<ServicesCategory, List<ServicesItem>>();

			// A root that is not an object fails this cast, and the Throwable catch below converts
			// that into ParsingException.
			JSONObject jobj = (JSONObject) new JSONTokener(json).nextValue();
			JSONArray servicesList = jobj.getJSONArray("services");
			for(int i=0; i<servicesList.length(); i++){
				JSONObject servicesCategory = servicesList.getJSONObject(i);

				String imageURL = servicesCategory.getString("icon_url");
				String category = servicesCategory.getString("category");

				JSONArray serviceItems = servicesCategory.getJSONArray("service_items");
				// The constructor takes the category name, then its icon URL. Items below take the
				// name, the icon URL, then the HTML URL.
				ServicesCategory currentCategory = new ServicesCategory(category, imageURL);

				returnList.add(currentCategory);

				List<ServicesItem> mappedList = new ArrayList<ServicesItem>();

				for(int j=0; j<serviceItems.length(); j++){

					JSONObject serviceItem = serviceItems.getJSONObject(j);

					String itemImageURL = serviceItem.getString("icon_url");
					String name = serviceItem.getString("name");
					String htmlURL = serviceItem.getString("html_url");


					ServicesItem currentItem = new ServicesItem(name, itemImageURL, htmlURL);

					mappedList.add(currentItem);

				}
				// An empty service_items array still maps the category to an empty list.
				itemsMapping.put(currentCategory, mappedList);
			}

			this.returnList = returnList;
			this.itemsMapping = itemsMapping;

		}catch(Throwable e){
			logger.error("error parsing",e);
			throw new ParsingException("Could not parse",e);
		}
	}


	/**
	 * Returns the internal list itself, not a copy, in the order of the services array.
	 */
	public List<ServicesCategory> getCategories(){
		return returnList;
	}

	public Map<ServicesCategory, List<ServicesItem>> getItemsMapping(){
		return itemsMapping;
	}

}
