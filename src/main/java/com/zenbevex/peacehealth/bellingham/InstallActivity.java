/*
 * Shows the splash layout and holds back app startup until the user has accepted the license,
 * keeping that choice in private preferences. On a launch where the flag is still unset, onCreate
 * opens the license dialog and onClick, the dialog-button callback this class implements, either
 * records acceptance and starts up or finishes the activity. runStartup creates an InstallTask and
 * passes it to StartupManager along with the configured database path. onPause cancels a running
 * task and onResume starts a fresh one, so startup is retried each time the screen comes back.
 */
package com.zenbevex.peacehealth.bellingham;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.evsavia.StartupManager;

//
// First screen after application install. Display logo plus license agreement popup on first launch.
//

public class InstallActivity extends Activity implements DialogInterface.OnClickListener {

	/**
	 * Preferences file name; InstallTask opens the file by the same name, so both classes read and
	 * write the same keys.
	 */
	private final String APP_PREFS = "Zenbevex";

	private SharedPreferences prefs = null;
	private SharedPreferences.Editor prefsWriter = null;
	/**
	 * Current startup task: null until runStartup runs, then checked by onPause and onResume.
	 */
	private InstallTask downloader = null;

	// Life Cycle

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		this.downloader = null;

		this.prefs = this.getSharedPreferences(APP_PREFS, MODE_PRIVATE);
		this.prefsWriter = this.prefs.edit();
		// Defaults to false, so a fresh install with no stored key shows the license dialog.
		boolean accepted = this.prefs.getBoolean("LicenseAccepted", false);
		if (!accepted) {
			Log.d("Zenbevex", "First time after install.");
			LicenseDialog.showDialog(this, 0);
		} else {
			this.runStartup();
		}
	}

	protected void onPause() {

		// Only a task still in the RUNNING state is cancelled; a finished one is left alone.
		if (this.downloader != null && this.downloader.getStatus() == AsyncTask.Status.RUNNING) {
			Log.d("Zenbevex", "Cancelling downloader task...");
			this.downloader.cancel(true);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A startup task that onPause cancelled runs again.
		if (this.downloader != null && this.downloader.isCancelled()) {
			this.runStartup();
		}
	}

	// Functions

	private void runStartup() {

		Log.d("Zenbevex", "Running app startup...");
		this.downloader = new InstallTask(this);
		// The field keeps the task reference so the lifecycle methods can cancel it and detect the
		// cancellation.
		StartupManager.load(this, this.downloader, MyApplication.getConfiguration().getConstants().getSQLDBPath());
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			this.prefsWriter.putBoolean("LicenseAccepted", true);
			// commit writes synchronously, so acceptance is saved before startup begins and the
			// dialog is not shown again even if startup is interrupted.
			this.prefsWriter.commit();
			this.runStartup();
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			Log.v("Zenbevex", "User requested exit.");
			this.finish();
		}
	}

	// Button Handlers

	public void mainHandler(View target) {

	}

	public void navBarButtonHandler(View target) {

	}

	public void webpageHandler(View target) {

	}

	public void aboutHandler(View target) {

	}
}
