/*
 * Builds a radio group listing every hospital from every region in the regions JSON, sorted by
 * name with thin separators between them. The user's choice is saved as a hospital id and its
 * region id in UserPreferences. Each button's view id is its hospital id, so checking a button,
 * handling a click and scrolling all work directly on hospital ids. The closest-facility button
 * asks the superclass for a location; when one arrives, the hospital at the smallest straight-line
 * distance is scrolled to and checked.
 */
package com.zenbevex.peacehealth.bellingham;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.zenbevex.peacehealth.bellingham.Data.UserPreferences;
import com.zenbevex.peacehealth.bellingham.utilities.CurrentLocationActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Settings screen activity.  Here we present the user with the list of
 * facilities, sorted by name, to choose their closest one.
 *
 */
public class SettingsActivity extends CurrentLocationActivity
implements DialogInterface.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener
{
	/**
	 * The group is created in code, so it gets this fixed id so that scrollToCurrentRegion can
	 * find it with findViewById.
	 */
	private final static int RADIOGROUP_ID = 1000;
	private RadioGroup radioGroup;
	private int apiVersion;
	/**
	 * Stays false while onCreate builds the buttons. Preselecting the saved hospital then fires
	 * onCheckedChanged, and this flag keeps that call from clearing the cached location.
	 */
	private Boolean onCreateDone = false;

	/**
	 * Orders hospitals by "Name" using String.compareTo, which is case-sensitive; if either name
	 * is missing, the pair compares as equal.
	 */
	public class HospitalNameComparator implements Comparator<JSONObject>
	{
		public int compare(JSONObject hospital1, JSONObject hospital2) {
			int result = 0;
			try {
				String name1 = hospital1.getString("Name");
				String name2 = hospital2.getString("Name");
				result = name1.compareTo(name2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		// Saved so createRadioButton can pick the left padding to suit the platform level.
		apiVersion = Build.VERSION.SDK_INT;
		ViewGroup sv = (ViewGroup)findViewById(R.id.settingsRegionLayout);
		buildRegionButtons(sv);
		onCreateDone = true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Scrolling happens here rather than in onCreate because scrollToCurrentRegion sums child
		// heights, which are zero until the views are laid out.
		int closestHospitalId = UserPreferences.getInstance(this).getHospitalId();
		scrollToCurrentRegion(closestHospitalId);
	}

	private void buildRegionButtons(ViewGroup viewGroup) {
		radioGroup = createRegionsGroup(viewGroup);
		int hospitalId = UserPreferences.getInstance(this).getHospitalId();
		// Hospitals from all regions are flattened into one list so they sort by name across
		// region boundaries.
		ArrayList<JSONObject> sortableHospitalList = new ArrayList<JSONObject>();
		// Without the regions data (not loaded at startup) the list stays empty.
		if (Globals.regionsJson == null)
			return;

		try {
			JSONArray regions = Globals.regionsJson.getJSONArray("Regions");
			for (int i = 0; i < regions.length(); i++) {
				JSONObject region = regions.getJSONObject(i);
				JSONArray hospitals = region.getJSONArray("Hospitals");
				for (int j = 0; j < hospitals.length(); j++) {
					JSONObject hospital = hospitals.getJSONObject(j);
					sortableHospitalList.add(hospital);
				}
			}
			Collections.sort(sortableHospitalList, new HospitalNameComparator());

			for (int i = 0; i < sortableHospitalList.size(); i++) {
				JSONObject hospital = sortableHospitalList.get(i);
				String hospitalName = hospital.getString("Name");
				int hospitalId2 = hospital.getInt("Id");
				// A separator comes before every button except the first, so the group's children
				// alternate button, line, button, and the scroll offset counts the lines too.
				if (i > 0)
					createSeparatorLine(radioGroup);
				RadioButton hospitalButton = createRadioButton(radioGroup, hospitalName, hospitalId2);
				// Preselecting the saved hospital fires onCheckedChanged, which saves the same
				// hospital and its region again.
				if (hospitalId2 == hospitalId)
					hospitalButton.setChecked(true);
			}

		} catch (JSONException je) {
			Log.d("Zenbevex", "Error parsing regions JSON data - " + je.getMessage());
			je.printStackTrace();
		}
	}

	protected void createSeparatorLine(RadioGroup viewGroup) {
		View child = new View(this);
		RadioGroup.LayoutParams lytParam =
				new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT, 2);
		lytParam.setMargins(0, 10, 0, 10);
		child.setLayoutParams(lytParam);
		int color = Color.DKGRAY;
		child.setBackgroundColor(color);
		viewGroup.addView(child);
	}

	private RadioGroup createRegionsGroup(ViewGroup viewGroup) {
		RadioGroup radioGroup = new RadioGroup(this);
		radioGroup.setId(RADIOGROUP_ID);
		
		RadioGroup.LayoutParams lytParam =
				new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT,
						RadioGroup.LayoutParams.WRAP_CONTENT);
		lytParam.setMargins(10, 10, 10, 10);
		radioGroup.setLayoutParams(lytParam);
		radioGroup.setOnCheckedChangeListener(this);
		viewGroup.addView(radioGroup);
		return radioGroup;
	}

	private RadioButton createRadioButton(RadioGroup parent, String title, int hospitalId) {
		RadioButton button = new RadioButton(this);
		// Using the hospital id as the view id is what lets radioGroup.check and
		// scrollToCurrentRegion work with hospital ids.
		button.setId(hospitalId);
		LinearLayout.LayoutParams lytParam =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(lytParam);
		button.setText(title);
		// Buttons get 10 pixels of left padding above Jelly Bean and 55 pixels on Jelly Bean and
		// below.
		if (apiVersion > Build.VERSION_CODES.JELLY_BEAN) 
			button.setPadding(10, 0, 0, 16);
		else
			button.setPadding(55, 0, 0, 16);
		button.setTextAppearance(this, R.style.settingsRegionName);
		button.setButtonDrawable(R.drawable.radio);
		button.setOnClickListener(this);
		parent.addView(button);
		return button;
	}


	///////////////////////////////////////////////////////////
	// Screen button handlers.
	///////////////////////////////////////////////////////////

	public void settingsClosestRegionHandler(View v) {
		// The location result comes back through currentLocationAction.
		super.requestLocation(true, true);   // Defined in the super class.
	}

	@Override
	protected void currentLocationAction(Location loc) {
		// locationCancelled comes from the superclass; when it is set, no hospital is chosen.
		if (locationCancelled) {
			Log.d("Zenbevex", "User cancelled the location service.  Bailing...");
			// Todo: alert?
			return;
		}
		computeClosestRegion(loc);
	}

	private void computeClosestRegion(Location loc) {
		// Distances are in metres, so any hospital 10,000,000 m or more away is never chosen. If
		// none is closer, the id stays -1.
		double closestDistSoFar = 10000000.0;
		int closestHospitalId = -1;
		// Without the regions data there is no hospital to choose.
		if (Globals.regionsJson == null)
			return;
		try {
			JSONArray regions = Globals.regionsJson.getJSONArray("Regions");
			for (int i = 0; i < regions.length(); i++) {
				JSONObject region = regions.getJSONObject(i);
				String regionName = region.getString("Name");
				int regionId = region.getInt("Id");
				JSONArray hospitals = region.getJSONArray("Hospitals");
				for (int j = 0; j < hospitals.length(); j++) {
					JSONObject hospital = hospitals.getJSONObject(j);
					int hospitalId = hospital.getInt("Id");
					double lat = hospital.getDouble("Lat");
					double lng = hospital.getDouble("Long");
					Location hospitalLoc = new Location("distances");
					hospitalLoc.setLatitude(lat);
					hospitalLoc.setLongitude(lng);
					// Keeps the strictly nearest hospital. For example, with hospitals at 3,200 m
					// and then 1,500 m, the second replaces the first; on a tie, the one found
					// first stays.
					double distance = hospitalLoc.distanceTo(loc);
					if (distance < closestDistSoFar) {
						closestDistSoFar = distance;
						closestHospitalId = hospitalId;
					}
				}
			}
			// The scroll uses the computed id directly. check() then fires onCheckedChanged, which
			// saves the hospital and its region.
			scrollToCurrentRegion(closestHospitalId);
			radioGroup.check(closestHospitalId);
		} catch (JSONException je) {
			Log.d("Zenbevex", "Error parsing regions JSON data - " + je.getMessage());
			je.printStackTrace();
		}
	}

	/**
	 * Adds up the heights of the children above the matching button, separators included. For
	 * example, with 60-pixel buttons and 2-pixel lines, the third hospital is at 60+2+60+2 = 124.
	 * If no child matches, the sum covers every child.
	 */
	protected void scrollToCurrentRegion(int closestHospitalId) {
		ViewGroup viewGroup = (ViewGroup)findViewById(RADIOGROUP_ID);
		int pixelCount = 0;
		for (int j = 0; j < viewGroup.getChildCount(); j++) {
			View childView = viewGroup.getChildAt(j);
			int id = childView.getId();
			if (id == closestHospitalId)
				break;
			else
				pixelCount += childView.getHeight();
		}
		ScrollView sv = (ScrollView)findViewById(R.id.settingsRegionScrollView);
		sv.scrollTo(0, pixelCount);
	}

	//
	// DialogInterface.OnClickListener interface implementation.
	//
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This click comes from a dialog shown by the location superclass, so any button there
		// stops location updates.
		super.cancelUpdates();   // To stop the location service.
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Fires only when the checked button changes, including checks made in code.
		setCurrentHospital(checkedId);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A click also catches a tap on a button that is already checked, which onCheckedChanged
		// does not report.
		setCurrentHospital(id);
	}
	
	private void setCurrentHospital(int hospitalId) {
		UserPreferences.getInstance(this).setHospitalId(hospitalId);
		// Gives -1 when no region lists this hospital.
		int regionId = getRegionForHospitalId(hospitalId);
		UserPreferences.getInstance(this).setRegionId(regionId);
		// After the screen is built, any hospital change clears the location cached in
		// CurrentLocationActivity; the preselection made during onCreate does not.
		if (onCreateDone)
			CurrentLocationActivity.cachedLocation = null;
	}
  
	protected void jumpToHomeScreen() {
		Intent intent = new Intent(this, Home.class);
		// CLEAR_TOP with NEW_TASK brings an existing Home instance to the front and finishes the
		// activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Scans the regions in order and returns the id of the first region whose Hospitals array
	 * contains the id; on a parse error or no match it returns -1.
	 */
	private int getRegionForHospitalId(int hospitalId) {
		try {
			JSONArray regions = Globals.regionsJson.getJSONArray("Regions");
			for (int i = 0; i < regions.length(); i++) {
				JSONObject region = regions.getJSONObject(i);
				int regionId = region.getInt("Id");
				JSONArray hospitals = region.getJSONArray("Hospitals");
				for (int j = 0; j < hospitals.length(); j++) {
					JSONObject hospital = hospitals.getJSONObject(j);
					int hospitalID = hospital.getInt("Id");
					if (hospitalID == hospitalId)
						return regionId;
				}
			}
		} catch (JSONException je) {
			Log.d("Zenbevex", "Error parsing regions JSON data - " + je.getMessage());
			je.printStackTrace();
		}
		Log.e("Zenbevex", "Region not found for hospital id = " + hospitalId);
		return -1;
	}
}
