/*
 * Runs app startup as a DownLoadTask and picks the screen that follows it, sharing progressDialog,
 * progressMessage, hadError and activity with the base class. onPreExecute sets the progress text
 * and shows the inherited progress dialog. onPostExecute closes that dialog, then either shows a
 * blocking network-error dialog or marks StartupManager finished, stores today's date, and opens
 * SettingsActivity on the first successful run and Home on every later one.
 */
package com.zenbevex.peacehealth.bellingham;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.evsavia.StartupManager;
import com.zenbevex.peacehealth.bellingham.utilities.DownLoadTask;
import com.zenbevex.peacehealth.bellingham.utilities.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InstallTask extends DownLoadTask {

	/**
	 * Must match the preferences name in InstallActivity so both classes see the license and date
	 * keys.
	 */
	private final String APP_PREFS = "Zenbevex";

	public InstallTask(Activity activity) {
		super(activity);
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		this.progressMessage = "Initializing...";
		this.downloadProgressDialog();
	}

	@Override
	protected void onPostExecute(String result) {

		Log.d("Zenbevex", "Install async task done.");
		// The progress dialog is closed on both the failure and success paths, before any other
		// dialog or screen appears.
		this.progressDialog.cancel();

		// On failure no date is stored and no screen is opened; the error dialog's button finishes
		// the activity.
		if (this.hadError) {
			InstallTask.badNetworkDialog(this.activity);
		} else {
			StartupManager.setFinished();

			SharedPreferences prefs = this.activity.getSharedPreferences(this.APP_PREFS, Activity.MODE_PRIVATE);
			SharedPreferences.Editor prefsWriter = prefs.edit();
			// Produces a four-digit year, two-digit month and two-digit day joined by hyphens,
			// using the default locale and time zone.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String strToday = df.format(new Date());
			prefsWriter.putString("LastUpdateDate", strToday);
			prefsWriter.commit();
			boolean localeSet = prefs.getBoolean("LocaleSet", false);
			// The flag is saved before SettingsActivity is started, so only the first successful
			// startup sends the user to settings and later ones go to Home.
			if (!localeSet) {
				prefsWriter.putBoolean("LocaleSet", true);
				prefsWriter.commit();
				Utils.showMyToast(this.activity,
						"Please set your default locale.");
				Intent intent = new Intent(this.activity, SettingsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				this.activity.startActivity(intent);
			} else {
				Intent intent = new Intent(this.activity, Home.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				this.activity.startActivity(intent);
			}
		}
	}

	@Override
	protected void onCancelled() {
		// InstallActivity starts a new task when it resumes; this one's dialog goes.
		this.progressDialog.cancel();
	}

	/**
	 * Static so it needs only the activity passed in; setCancelable(false) leaves the Okay button
	 * as the only way out, and it finishes that activity.
	 */
	private static void badNetworkDialog(final Activity activity) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("There is a problem with the network. Check network access and try again.")
				.setCancelable(false)
				.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Log.d("Zenbevex", "Exiting from app...");
						activity.finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
