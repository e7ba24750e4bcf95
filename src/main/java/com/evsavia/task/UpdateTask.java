/*
 * Runs the shared download step under a "Checking for updates..." progress dialog and reports the
 * outcome afterwards. The location database version is read before the background work starts and
 * again after it, so the results dialog can name a new locations version; errors show a toast
 * instead.
 */
package com.evsavia.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evsavia.config.ApplicationConstants;
import com.evsavia.config.ApplicationLoaders;
import com.evsavia.data.datasource.DoctorDataSource;
import com.evsavia.routing.LocationDataSource;
import com.evsavia.utilities.DownLoadTask;
import com.evsavia.utilities.Utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateTask extends DownLoadTask {

  private final DoctorDataSource datasource;

  private static final Logger logger = LoggerFactory.getLogger(UpdateTask.class);

  /**
   * Captured in onPreExecute, before the background download, so it holds the version from before
   * this update.
   */
  private String oldLocVersion = null;

  public UpdateTask(
      Activity activity, ApplicationConstants appConstants, ApplicationLoaders appLoaders,
      DoctorDataSource datasource) {

    super(activity, appConstants.getDBNames(),
        appConstants.getVersionURL(), appLoaders, appConstants.getRegionsURL(), datasource);

    this.datasource = datasource;
  }

  protected void onPreExecute() {
    super.onPreExecute();

    progressMessage = "Checking for updates...";

    oldLocVersion = getLocationsVersion();

    downloadProgressDialog();
  }

  /**
   * Opens the location source only for the version read and closes it again.
   */
  private String getLocationsVersion() {
    LocationDataSource locSource = LocationDataSource.getInstance(activity);
    locSource.open();
    String locSourceVersion = locSource.getDatabaseVersion();
    locSource.close();
    return locSourceVersion;
  }

  private String getDoctorsVersion() {
    datasource.open();
    String docSourceVersion = datasource.getDatabaseVersion();
    datasource.close();
    return docSourceVersion;
  }

  private void updateResultsDialog(String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage(message);
    builder.setInverseBackgroundForced(true);
    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
      }
    });

    AlertDialog dialog = builder.create();

    // Show it
    dialog.show();
  }

  protected void onPostExecute(String s) {
    logger.debug("Update async task done.");

    progressDialog.cancel();

    if (hadError) {
      Utils.showMyToast(activity, "A problem was encountered during update.");
    } else {
      if (hadUpdates) {
        String message = "";
        String newLocVersion = getLocationsVersion();
        // The message stays empty when updates came in but the locations version did not change.
        if (!newLocVersion.equals(oldLocVersion)) {
          message = "Locations updated to "+newLocVersion;
        }

        updateResultsDialog(message);
      } else {
        updateResultsDialog("No updates found.");
      }
    }
  }
}
