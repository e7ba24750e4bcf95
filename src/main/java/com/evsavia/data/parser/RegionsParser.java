/*
 * Parses a JSON document of regions and their hospitals once, in the constructor. The result is a
 * list of Region objects in array order and a map from each Region to its Hospital list. Required
 * keys are read with getString, getDouble or getJSONArray, which throw when the key is absent.
 * Optional hospital keys are checked with has() first and default to null, or to 0 for
 * geofence_on. Any failure is logged and rethrown as ParsingException. The fields are set only
 * after the whole document parses, so a constructed parser always holds a complete result.
 */
package com.evsavia.data.parser;

import com.evsavia.data.Hospital;
import com.evsavia.data.Region;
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

public class RegionsParser {

	private static final Logger logger = LoggerFactory.getLogger(RegionsParser.class);
	private final List<Region> regions;
	private final Map<Region, List<Hospital>> regionHospitalsMap;

	public RegionsParser(String json) throws ParsingException {
		super();
		logger.debug("Parsing "+json);
		try{
			List<Region> regions = new ArrayList<Region>();
			Map<Region, List<Hospital>> regionHospitalsMap = new HashMap<Region, List<Hospital>>();
			// A root that is not a JSON object fails this cast with ClassCastException, which the
			// Throwable catch converts into ParsingException.
			JSONObject jobj = (JSONObject) new JSONTokener(json).nextValue();
			JSONArray regionsList = jobj.getJSONArray("Regions");
			for(int i=0; i<regionsList.length(); i++){
				JSONObject region = regionsList.getJSONObject(i);

				String name = region.getString("Name");
				String shortName = region.getString("ShortName");
				String id = region.getString("Id");
				String state = region.getString("State");
				double latitude = region.getDouble("Lat");
				double longitude = region.getDouble("Long");

				Region currentRegion = new Region(name, shortName, state, id, latitude, longitude);

				regions.add(currentRegion);

				List<Hospital> hospitalsList = new ArrayList<Hospital>();

				// Hospitals is required, but an empty array still adds the region, mapped to an
				// empty list.
				JSONArray hospitals = region.getJSONArray("Hospitals");
				for(int j=0; j<hospitals.length(); j++){
					JSONObject hospital = hospitals.getJSONObject(j);

					String hName = hospital.getString("Name");
					String hId = hospital.getString("Id");
					String hDirName = hospital.getString("DirName");
					double hLatitude = hospital.getDouble("Lat");
					double hLongitude = hospital.getDouble("Long");
					double hCampusRadius = hospital.getDouble("CampusRadius");
					String link = hospital.getString("Link");
					
					String nurse_button = null;
					if(hospital.has("nurse_button")){
						nurse_button = hospital.getString("nurse_button");
					}

					String map_button = null;
					if(hospital.has("map_button")){
						map_button = hospital.getString("map_button");
					}

					String geo_enter_msg = null;

					if(hospital.has("geo_enter_msg")){
						geo_enter_msg  = hospital.getString("geo_enter_msg");
					}
					
					int geo_on_val = 0;
					// geofence_on defaults to 0. Only the value 1 enables the geofence, so 2, 0
					// and a missing key all give false.
					if(hospital.has("geofence_on")){
						geo_on_val = hospital.getInt("geofence_on");
					}
					
					String geo_exit_msg = null;
					if(hospital.has("geo_exit_msg")){
						geo_exit_msg = hospital.getString("geo_exit_msg");
					}
					
					String geo_exit_url = null;
					if(hospital.has("geo_exit_url")){
						geo_exit_url = hospital.getString("geo_exit_url");
					}
					
					String symptom_button = null;
					if(hospital.has("symptom_button")){
						symptom_button = hospital.getString("symptom_button");
					} else if(hospital.has("symtom_button")){ //Fallback for the misspelled key.
						symptom_button = hospital.getString("symtom_button");
					}
					
					String donate_button = null;
					if(hospital.has("donate_button")){
						donate_button = hospital.getString("donate_button");
					}

					String billing_button = null;
					if(hospital.has("billing_button")){
						billing_button = hospital.getString("billing_button");
					}

					String navigator_button = null;
					if(hospital.has("navigator_button")){
						navigator_button = hospital.getString("navigator_button");
					}

					String careers_button = null;
					if(hospital.has("careers_button")){
						careers_button = hospital.getString("careers_button");
					}

					// The first argument is the enclosing region's id, not the hospital's hId.
					// Each hospital is therefore built with its parent region's id.
					Hospital currentHospital = new Hospital(id, hName, hId, hDirName, hLatitude, hLongitude,
					                                        hCampusRadius, link, 
					                                        map_button, nurse_button, symptom_button,
															donate_button,billing_button,navigator_button,
					                                        careers_button,
					                                        geo_enter_msg,geo_on_val == 1,
					                                        geo_exit_msg,geo_exit_url);
					hospitalsList.add(currentHospital);
				}

				// HashMap does not keep insertion order, so use getRegions for the document order.
				regionHospitalsMap.put(currentRegion, hospitalsList);
			}
			// Locals shadow the fields and are published only here, after every region has parsed
			// without error.
			this.regions = regions;
			this.regionHospitalsMap = regionHospitalsMap;
		}catch(Throwable e){
			logger.error("error parsing",e);
			throw new ParsingException("Could not parse",e);
		}
	}


	/**
	 * Returns the internal map itself, not a copy, so changes made by callers are seen by later
	 * calls.
	 */
	public Map<Region, List<Hospital>> getRegionHospitalsMap() {
		return regionHospitalsMap;
	}


	/**
	 * Returns the internal list itself, with regions in the order of the Regions array.
	 */
	public List<Region> getRegions() {
		return regions;
	}

}
