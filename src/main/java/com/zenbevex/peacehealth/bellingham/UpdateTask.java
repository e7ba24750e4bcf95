/*
 * Runs an update check with a progress dialog, recording both database version strings before the
 * download and comparing them afterwards. onPreExecute sets the message, reads the doctor and
 * location versions, then shows the dialog. onPostExecute closes the dialog and, using the
 * hadError and hadUpdates flags from DownLoadTask, shows a toast, a dialog naming each database
 * whose version changed, or "No updates found".
 */
package com.zenbevex.peacehealth.bellingham;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.zenbevex.peacehealth.bellingham.utilities.DownLoadTask;
import com.zenbevex.peacehealth.bellingham.utilities.Utils;

public class UpdateTask extends DownLoadTask {
	private String oldDocVersion = null;
	private String oldLocVersion = null;

	public UpdateTask(Activity activityArg) {
		super(activityArg);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		progressMessage = "Checking for updates...";
		// The old versions are captured here, before the download work, so onPostExecute has
		// something to compare against.
		oldDocVersion = getDoctorsVersion();
		oldLocVersion = getLocationsVersion();
  	    downloadProgressDialog();
	}

	private String getLocationsVersion() {
		// Each version read opens the data source, runs one query and closes it again.
		LocationDataSource dataSource = LocationDataSource.getInstance(activity);
		dataSource.open();
		String locVersion = dataSource.getDatabaseVersion();
		dataSource.close();
		return locVersion;
	}
	
	private String getDoctorsVersion() {
		DoctorDataSource dataSource = DoctorDataSource.getInstance(activity);
		dataSource.open();
		String docVersion = dataSource.getDatabaseVersion();
		dataSource.close();
		return docVersion;
	}

	private void updateResultsDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Closes the progress dialog without showing any results dialog.
	 */
	@Override
	protected void onCancelled() {
		// Home starts a new update when it resumes; this one's dialog goes.
		progressDialog.cancel();
	}

	@Override
	protected void onPostExecute(String results) {
		Log.d("Zenbevex", "Update async task done.");
		progressDialog.cancel();
		if (hadError)
			Utils.showMyToast(activity, "A problem was encountered during update.");
		else if (hadUpdates) {
			// The message starts empty, so if only the doctors changed it begins with a newline.
			// If hadUpdates is set but neither version string differs, the dialog shows an empty
			// message.
			String message = "";
			String newLocVersion = getLocationsVersion();
			if (! newLocVersion.equals(oldLocVersion))
				message = "Locations updated to " + newLocVersion;
			String newDocVersion = getDoctorsVersion();
			if (! newDocVersion.equals(oldDocVersion))
				message += "\nDoctors updated to " + newDocVersion;
			updateResultsDialog(message);
		}
		else
			updateResultsDialog("No updates found.");
	}
}
