/*
 * Builds a settings screen that lists every hospital from the bundled regions JSON as one
 * alphabetical radio list, and saves the tapped or located hospital plus its region into
 * UserPreferences. onCreate builds the list once and marks the saved hospital, and
 * onWindowFocusChanged scrolls to it once views have heights. The closest-hospital path asks the
 * base class for a location, receives it in currentLocationAction, picks the nearest hospital and
 * checks its button, which flows through onCheckedChanged into setCurrentHospital. Button IDs are
 * hospital Ids, so views, preferences and the JSON lookups all share that one key.
 */
package com.evsavia.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.evsavia.data.UserPreferences;
import com.evsavia.utilities.CurrentLocationActivity;
import com.evsavia.utilities.RegionsStaticJSON;
import com.evsavia.utilities.ResourceHandle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SettingsActivity extends CurrentLocationActivity implements DialogInterface.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

  private static final Logger logger = LoggerFactory.getLogger(SettingsActivity.class);

  private final ResourceHandle resources = new ResourceHandle(this);
  private static final int RADIOGROUP_ID = 1000;
  /**
   * Orders hospitals by the case-sensitive String.compareTo of their "Name" fields, so "Zeta"
   * sorts before "alpha"; if either entry has no name, the pair compares as equal (0).
   */
  public class HospitalNameComparator implements Comparator<JSONObject> {
    @Override
    public int compare(JSONObject hosp1, JSONObject hosp2) {
      int result = 0;
      try {
        result = hosp1.getString("Name").compareTo(hosp2.getString("Name"));
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return result;
    }
  }

  /**
   * Stays false while buildRegionButtons runs; checking the saved hospital's button there fires
   * onCheckedChanged, and this flag keeps that call from clearing cachedLocation.
   */
  private Boolean onCreateDone = false;
  private RadioGroup radioGroup;
  /**
   * Read in onCreate before buildRegionButtons; while it is still 0, createRadioButton would pick
   * the wider padding meant for Jelly Bean and older.
   */
  private int apiVersion;

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    setContentView(resources.getLayoutID("settings"));

    // must be known before the radio buttons are built
    apiVersion = android.os.Build.VERSION.SDK_INT;

    /** Populate RadioButtonLayout with regions **/
    final ViewGroup parent = (ViewGroup) findViewById(resources.getID("settingsRegionLayout"));

    buildRegionButtons(parent);

    onCreateDone = true;
  }

  @Override
  public void onWindowFocusChanged(boolean fullWindow) {
    super.onWindowFocusChanged(fullWindow);

    // Runs on focus gain and loss alike; by then the list has been laid out, so the child heights
    // that scrollToCurrentRegion adds up are no longer zero, as they would be in onCreate.
    int hospitalId = UserPreferences.getInstance(this, getDefaultLocation()).getHospitalId();
    scrollToCurrentRegion(hospitalId);
  }


  /**
   * Flattens the hospitals of all regions into one list, sorts it by name, and adds a button per
   * hospital with a separator before each one but the first, so three hospitals give five
   * children: button, line, button, line, button. A JSONException while reading is logged and ends
   * the build, keeping any buttons already added.
   */
  private void buildRegionButtons(ViewGroup parent){
    radioGroup = createRegionsGroup(parent);

    UserPreferences settings = UserPreferences.getInstance(this, getDefaultLocation());
    int hospitalId = settings.getHospitalId();

    ArrayList<JSONObject> hospitalList = new ArrayList<JSONObject>();

    try {
      JSONArray regions = RegionsStaticJSON.regionsJson.getJSONArray("Regions");
      for (int i=0; i<regions.length(); i++) {
        JSONObject regionObj = regions.getJSONObject(i);


        JSONArray hospitals = regionObj.getJSONArray("Hospitals");
        for (int j=0; j < hospitals.length(); j++) {
          JSONObject hospInfo = hospitals.getJSONObject(j);
          hospitalList.add(hospInfo);
        }
      }


      Collections.sort(hospitalList, new HospitalNameComparator());

      for (int i=0; i < hospitalList.size(); i++) {
        JSONObject hospInfo = hospitalList.get(i);
        String nameStr = hospInfo.getString("Name");
        int hospitalIdInt = hospInfo.getInt("Id");

        if (i > 0) {
          createSeparatorLine(radioGroup);
        }

        RadioButton radioButton = createRadioButton(radioGroup, nameStr, hospitalIdInt);
        if (hospitalIdInt == hospitalId) {
          // setChecked notifies the group listener attached in createRegionsGroup, so this also
          // rewrites the same hospital and region to preferences.
          radioButton.setChecked(true);
        }
      }

    } catch (JSONException e) {
      logger.error("Error parsing regions JSON data - "+ e.getMessage());
      e.printStackTrace();
    }
  }


  /**
   * Adds a full-width, 2-pixel-high dark gray line with 10 pixels of margin above and below; its
   * view ID is left unset.
   */
  protected void createSeparatorLine(RadioGroup radioGroup) {
    View lineView = new View(this);

    RadioGroup.LayoutParams lineLayoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT, 2);
    lineLayoutParams.setMargins(0, 10, 0, 10);

    lineView.setLayoutParams(lineLayoutParams);
    lineView.setBackgroundColor(Color.DKGRAY);

    radioGroup.addView(lineView);
  }

  /** Create RadioGroup and set its position on UI.**/
  private RadioGroup createRegionsGroup(ViewGroup parent){
      // Create the mRadioGroup
      RadioGroup newRadioGroup = new RadioGroup(this);
      // The fixed ID lets scrollToCurrentRegion find the group through findViewById.
      newRadioGroup.setId(RADIOGROUP_ID);

      RadioGroup.LayoutParams radioGrpParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT,
                                                      RadioGroup.LayoutParams.WRAP_CONTENT);
      radioGrpParams.setMargins(10, 10,10, 10);

      newRadioGroup.setLayoutParams(radioGrpParams);
      newRadioGroup.setOnCheckedChangeListener(this);

      // Add to view
      parent.addView(newRadioGroup);

      return newRadioGroup;
  }

  private RadioButton createRadioButton(RadioGroup radioGroup,
                                                  String buttonLabel,
                                                  int id){
    RadioButton newRadioButton = new RadioButton(this);
    // The hospital Id doubles as the view ID, which is how radioGroup.check, onClick and
    // scrollToCurrentRegion map a button back to a hospital.
    newRadioButton.setId(id);

    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);

    newRadioButton.setLayoutParams(layoutParams);
    newRadioButton.setText(buttonLabel);

    // push the radio icon out into the list area, otherwise it looks like a category headline
    if(apiVersion > Build.VERSION_CODES.JELLY_BEAN) {
      newRadioButton.setPadding(10, 0, 0, 16);
    } else {
      newRadioButton.setPadding(55, 0, 0, 16);
    }

    newRadioButton.setTextAppearance(this, resources.getStyleID("settingsRegionName"));
    newRadioButton.setButtonDrawable(resources.getDrawableID("radio"));
    // Clicks also reach setCurrentHospital through this listener, besides the group's
    // checked-change callback, so tapping an unchecked button saves the choice twice and tapping
    // the checked one saves it once.
    newRadioButton.setOnClickListener(this);

    radioGroup.addView(newRadioButton);

    return newRadioButton;
  }

  /**
   * Takes a View so a layout can bind it as a click handler; the found location comes back later
   * through currentLocationAction.
   */
  public void settingsClosestRegionHandler(View view) {
      super.requestLocation(true, true, false);
  }

  @Override
  protected void currentLocationAction(Location location) {
    // locationCancelled is inherited from the base class; when it is set, the location is ignored
    // and nothing changes.
    if (locationCancelled) {
      logger.debug("User cancelled the location service.  Bailing...");  
    } else {
      computeClosestRegion(location);
    }
  }

  /**
   * Scans every hospital of every region and keeps the one with the smallest distanceTo in meters,
   * using a strict comparison so the first hospital in JSON order wins a tie. Starting at
   * 10,000,000 means hospitals 10,000 km or more away are never chosen; if none is nearer,
   * closestId stays -1.
   */
  private void computeClosestRegion(Location currentLoc) {
    // find closest hospital
    double closestDistance = 10000000;  // WAY too far
    int closestId = -1;
    try {
      JSONArray regions = RegionsStaticJSON.regionsJson.getJSONArray("Regions");
      for (int i=0; i<regions.length(); i++) {
        JSONObject regionObj = regions.getJSONObject(i);
        String name = regionObj.getString("Name");
        int id = regionObj.getInt("Id");
  
        JSONArray hospitals = regionObj.getJSONArray("Hospitals");
        for (int j=0; j < hospitals.length(); j++) {
          JSONObject hospInfo = hospitals.getJSONObject(j);
          int hospId = hospInfo.getInt("Id");
          double lat = hospInfo.getDouble("Lat");
          double lon = hospInfo.getDouble("Long");
  
          Location hospLoc = new Location("distances");
          hospLoc.setLatitude(lat);
          hospLoc.setLongitude(lon);
  
          double distanceBetween = hospLoc.distanceTo(currentLoc);
          if (distanceBetween < closestDistance) {
            closestDistance = distanceBetween;
            closestId = hospId;
          }
        }
      }

      scrollToCurrentRegion(closestId);

      // set radio button while we're here and update prefs
      radioGroup.check(closestId);

    } catch (JSONException e) {
      logger.debug("Error parsing regions JSON data - " + e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * Sums the heights of the children before the one whose ID matches, separators included; with
   * 60-pixel buttons and 2-pixel lines, the third hospital (child index 4) gives 60 + 2 + 60 + 2 =
   * 124. An ID that matches nothing scrolls by the sum of all heights.
   */
  protected void scrollToCurrentRegion(int closestId) {
    final ViewGroup regionGroup = (ViewGroup) findViewById(RADIOGROUP_ID);
    int yScroll = 0;
    for (int i=0; i < regionGroup.getChildCount(); i++) {
      View child = regionGroup.getChildAt(i);
      if (child.getId() == closestId) {
        break;
      }
      yScroll += child.getHeight();
    }

    final ScrollView scroller = (ScrollView) findViewById(resources.getID("settingsRegionScrollView"));
    scroller.scrollTo(0, yScroll);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    super.cancelUpdates();
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    setCurrentHospital(checkedId);
  }

  @Override
  public void onClick(View clickedView) {
    setCurrentHospital(clickedView.getId());
  }

  /**
   * Saves the hospital Id, then the region found by scanning the JSON, which is -1 when no region
   * lists that hospital.
   */
  private void setCurrentHospital(int hospitalId) {
    UserPreferences settings = UserPreferences.getInstance(this, getDefaultLocation());
    settings.setHospitalId(hospitalId);
    
    int regionIdInt = getRegionForHospitalId(hospitalId);

    UserPreferences regionSettings = UserPreferences.getInstance(this, getDefaultLocation());
    regionSettings.setRegionId(regionIdInt);

    if (onCreateDone) { //this makes sure that we do not reset pointer to current location unless this is truly ran after a user changes a prefernce
        cachedLocation = null; // <== reset saved pointer to current location since hospital is changing
    }

  }

  /**
   * CLEAR_TOP makes an existing home instance the top of its task by finishing the activities
   * stacked above it.
   */
  protected void jumpToHomeScreen() {
    Intent intent = new Intent(this, getActivityClasses().getHomeClass());
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  /**
   * Linear search returning the Id of the first region whose "Hospitals" list has an entry with
   * this Id. A missing hospital and a JSON parse error both end in the "Region not found" log and
   * -1; being static, it needs no activity instance.
   */
  public static int getRegionForHospitalId(int hospitalId) {
    try {
      JSONArray regions = RegionsStaticJSON.regionsJson.getJSONArray("Regions");
      for (int i=0; i<regions.length(); i++) {
        JSONObject regionObj = regions.getJSONObject(i);
        
        int id = regionObj.getInt("Id");
        
        JSONArray hospitals = regionObj.getJSONArray("Hospitals");
        for (int j=0; j < hospitals.length(); j++) {
          JSONObject hospInfo = hospitals.getJSONObject(j);
          int newHospId = hospInfo.getInt("Id");
          
          if (newHospId == hospitalId) {
            return id;
          }
        }
      }
      
    } catch (JSONException e) {
      logger.error("Error parsing regions JSON data - " + e.getMessage());
      e.printStackTrace();
    }
    
    logger.error("Region not found for hospital id = " + hospitalId);
    
    return -1;
  }
}
