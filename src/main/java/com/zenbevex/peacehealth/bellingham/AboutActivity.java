/*
 * Fills the about screen with the app_name string and "Version " plus this package's versionName;
 * if the package manager cannot find the app's own package, the version view keeps its layout text
 * and the stack trace is printed.
 */
package com.zenbevex.peacehealth.bellingham;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the application's name and version.
 */
public class AboutActivity extends MenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.aboutName)).setText(R.string.app_name);
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.aboutVersion)).setText("Version " + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
