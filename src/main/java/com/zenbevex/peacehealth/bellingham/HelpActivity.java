package com.zenbevex.peacehealth.bellingham;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;

/**
 *  displays a window with information about the application
 *
 */
public class HelpActivity extends MenuActivity implements DialogInterface.OnClickListener  {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.helpscreen);
	}

    /*
     * extract information on the current application version AND the map database version.  output these
     * as a resource string, designed to go into an email's body
     */
    private String showAppVersions() {
    	PackageInfo  packageInfo;
    	String       appVersion;
    	
    	try {
			packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "exception";
		}

		appVersion = packageInfo.versionName;
		
		// open the locations database, and get its version AND the doctors database, too.
		LocationDataSource locations = LocationDataSource.getInstance(this);
		locations.open();
		String locationsDBVersion = locations.getDatabaseVersion();
		locations.close();

		DoctorDataSource doctors = DoctorDataSource.getInstance(this);
		doctors.open();
		String doctorsDBVersion = doctors.getDatabaseVersion();
		doctors.close();
		
		// get the current device's size and ppi, so they show up on every feedback email.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		float ppiX = metrics.xdpi;
		float ppiY = metrics.ydpi;
		
		return " "+appVersion+" (Database version: "+locationsDBVersion+"-"+doctorsDBVersion+")\n Device size in pixels: "
				+ "("+screenWidth+" x "+screenHeight+") "
				+ "and in PPI: ("+ppiX+" x "+ppiY+")";
    }
    
    /**
     * opens the about screen.
     * @param target  The android View being fired in this event.
     */
	public void aboutButtonHandler(View target) {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}   

	/**
	 * shows the license dialog.
	 * @see com.zenbevex.peacehealth.bellingham.LicenseDialog
	 * @param target  The android View being fired in this event.
	 */
	public void licenseHandler(View target) {
		LicenseDialog.showDialog(this, 1);
	}

	/*
	 * email feedback, including the version of application and database plus screen resolution
	 * appended to the text.
	 */
	public void feedbackButtonHandler(View target) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		String[] mailto = { this.getString(R.string.feedback_email) };
		sendIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.feedback_subject));
		sendIntent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.feedback_text) + this.showAppVersions());
		sendIntent.setType("text/html");
		this.startActivity(Intent.createChooser(sendIntent, "Email Feedback"));
	}

	/**
	 * invoked when the button to email a friend has been pressed
	 * @param target The android View being fired in the event.
	 */
	public void friendButtonHandler(View target) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.friend_subject));
		
		// the resource string is an html snippet formatted for an email.
		sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(this.getString(R.string.friend_text)));
		sendIntent.setType("text/html");
		this.startActivity(Intent.createChooser(sendIntent, "Email a Friend"));
	}
	
	/**
	 * invoked when the button to send feedback on the docs is pushed.
	 * @param target The android View being fired in the event.
	 */
	public void docButtonHandler(View target) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		String[] mailto = { this.getString(R.string.feedback_email) };
		sendIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.doc_subject));
		sendIntent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.doc_text));
		sendIntent.setType("text/html");
		this.startActivity(Intent.createChooser(sendIntent, "Docs Feedback"));
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
