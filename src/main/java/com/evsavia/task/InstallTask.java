/*
 * Runs the shared download step in the background and then fetches a Hospital from the injected
 * provider. Afterwards it either shows a network error dialog that ends the activity, or marks
 * startup finished and stores today's date as the last update. On the first successful run it sets
 * the "LocaleSet" flag and either sends the user to settings to choose a hospital or, when
 * singleSelection is true, saves the provider's hospital and region and opens the home screen;
 * later runs go straight home.
 */
package com.evsavia.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evsavia.ActivityClasses;
import com.evsavia.StartupManager;
import com.evsavia.config.ApplicationConstants;
import com.evsavia.config.ApplicationLoaders;
import com.evsavia.data.Hospital;
import com.evsavia.data.UserPreferences;
import com.evsavia.data.datasource.DoctorDataSource;
import com.evsavia.utilities.DownLoadTask;
import com.evsavia.utilities.Utils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

import llc.ufwa.data.exception.ResourceException;
import llc.ufwa.data.resource.provider.ResourceProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstallTask extends DownLoadTask {

  private static final Logger logger = LoggerFactory.getLogger(InstallTask.class);

  /**
   * Filled in doInBackground and read only in onPostExecute's single-selection branch, which is
   * skipped when the provider call failed because that failure sets hadError.
   */
  private Hospital hospital;

  /**
   * Name of the private SharedPreferences file that holds "LastUpdateDate" and "LocaleSet".
   */
  private final String APP_PREFS = "Zenbevex";

  private ResourceProvider<Hospital> hospitalProvider;

  private boolean singleSelection;

  private int defaultLocation;

  private ActivityClasses activities;

  public InstallTask(
      Activity activity, ApplicationConstants appConstants, ApplicationLoaders appLoaders,
      DoctorDataSource datasource, boolean singleSelection, ActivityClasses activities,
      ResourceProvider<Hospital> hospitalProvider) {

    super(activity, appConstants.getDBNames(),
        appConstants.getVersionURL(), appLoaders, appConstants.getRegionsURL(), datasource);

    this.hospitalProvider = hospitalProvider;
    this.activities = activities;
    this.singleSelection = singleSelection;
    this.defaultLocation = appConstants.getDefaultLocation();
  }

  protected void onPreExecute() {
    super.onPreExecute();
    progressMessage = "Initializing...";
    downloadProgressDialog();
  }

  protected String doInBackground(String... args) {
    // The base download runs first and its result is returned unchanged; a provider failure only
    // sets hadError, which onPostExecute checks.
    String returnVal = super.doInBackground(args);

    try {
      hospital = hospitalProvider.provide();
    } catch (ResourceException e) {
      hadError = true;
      logger.error("ERROR:",e);
    }

    return returnVal;
  }

  protected void onPostExecute(String s) {
    logger.debug("Install async task done.");

    progressDialog.cancel();

    if (hadError) {
      badNetworkDialog(activity);
    } else {
      StartupManager.setFinished();

      final SharedPreferences prefs = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
      SharedPreferences.Editor prefsWriter = prefs.edit();

      // Gives a four-digit year, two-digit month and two-digit day joined by hyphens, in the
      // device's default time zone.
      Format formatter = new SimpleDateFormat("yyyy-MM-dd");
      String strToday = formatter.format(new Date());
      prefsWriter.putString("LastUpdateDate", strToday);
      prefsWriter.commit();

      boolean localeSet = prefs.getBoolean("LocaleSet", false);
      if(!localeSet) {
        // The flag is committed before navigating, so later runs go home even if the user leaves
        // settings without choosing.
        prefsWriter.putBoolean("LocaleSet", true);
        prefsWriter.commit();

        if(!singleSelection){
          // Hit settings
          Utils.showMyToast(activity, "Please set your default locale.");
          Intent settingsIntent = new Intent(activity, activities.getSettingsActivityClass());
          settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
          activity.startActivity(settingsIntent);
        } else {
          // Hospital and region IDs arrive as strings; parseInt throws NumberFormatException if
          // either is not a decimal integer.
          int hospitalID = Integer.parseInt(hospital.getId());
          UserPreferences hospitalSettings = UserPreferences.getInstance(activity, defaultLocation);
          hospitalSettings.setHospitalId(hospitalID);

          int regionId = Integer.parseInt(hospital.getRegionID());

          UserPreferences regionSettings = UserPreferences.getInstance(activity, defaultLocation);
          regionSettings.setRegionId(regionId);

          // Hit home
          goToHome();
        }
      } else {
        // Hit home page
        goToHome();
      }
    }
  }

  private void goToHome() {
    Intent intent = new Intent(activity, activities.getHomeClass());
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    activity.startActivity(intent);
  }

  /**
   * Not cancelable, so only the Okay button closes it, and that button finishes the activity.
   */
  private static void badNetworkDialog(final Activity  activity) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

    builder.setMessage("There is a problem with the network. Check network access and try again.")
    .setCancelable(false)
    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
            logger.debug("Exiting from app...");
            activity.finish();
        }
    });

    AlertDialog alert = builder.create();  
    alert.show();
  }
}
