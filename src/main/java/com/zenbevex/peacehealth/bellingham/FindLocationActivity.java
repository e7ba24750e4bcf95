package com.zenbevex.peacehealth.bellingham;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.zenbevex.peacehealth.bellingham.Data.Address;
import com.zenbevex.peacehealth.bellingham.Data.Office;
import com.zenbevex.peacehealth.bellingham.Data.PHLocation;
import com.zenbevex.peacehealth.bellingham.utilities.CurrentLocationActivity;

import java.net.URLEncoder;

/**
 * Takes our current location and attempts to open an external Google Maps session
 * from that location to the location of the passed-in location.
 *
 */
public class FindLocationActivity extends CurrentLocationActivity implements DialogInterface.OnClickListener {
	private DoctorDataSource datasource = null;
	private Address address = null;
	/**
	 * Used as the destination only when no address is set, i.e. in the office case.
	 */
	private float lat = 0.0f;
	private float lng = 0.0f;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		datasource = DoctorDataSource.getInstance(this);
		datasource.open();

		Bundle bundle = getIntent().getExtras();
		if (bundle == null || (!bundle.containsKey("LocationId") && !bundle.containsKey("OfficeId"))) {
			Log.e("Zenbevex", getClass() + ": missing LocationId or OfficeId key in bundle.");
			datasource.close();
		} else {
			// If both keys are present, LocationId takes precedence over OfficeId.
			if (bundle.containsKey("LocationId")) {
				// Get address record for provided location id.
				int locationId = bundle.getInt("LocationId");
				PHLocation location = datasource.findLocationById(locationId);
				if (location == null) {
					Log.e("Zenbevex", "Null location record in FindLocationActivity for id = " + locationId);
					datasource.close();
					return;
				} else {
					// A location is routed to by street address, while an office is routed to by
					// its coordinates.
					address = location.address;
				}
			} else {
				// Get office record by provided office id.
				int officeId = bundle.getInt("OfficeId");
				Office office = datasource.findOfficeById(officeId);
				if (office == null) {
					Log.e("Zenbevex", "Null office record in FindLocationActivity for id = " + officeId);
					datasource.close();
					return;
				} else {
					lat = office.address.lat;
					lng = office.address.lng;
				}
			}

			// Attempt to get our current location coordinates as a starting point.
			// Then build the GMaps URL and attempt to display it in an external app.
			super.requestLocation(true, true);
		}
	}

	@Override
	protected void onResume() {
		datasource.open();
		super.onResume();
	}

	@Override
	protected void onPause() {
		datasource.close();
		super.onPause();
		// Any pause, including the switch to the maps app, finishes this screen, so returning
		// skips back to the previous screen.
		super.finish();
	}

	/**
	 * Build the URL for the GMaps page from start to destination.
	 */
	@Override
	protected void currentLocationAction(Location location) {
		// Bail if user selects "cancel" button.
		if (locationCancelled) {
			Log.d("Zenbevex", "  User cancelled the location service.  Bailing...");
		} else {
			launchGMapPage(location.getLatitude(), location.getLongitude());
		}
	}

	private void launchGMapPage(double lat1, double lng1) {
		// Build the URL string and try to use an intent to show it.
		String gmURL = "http://maps.google.com/maps?saddr="+ (float)lat1 +","+ (float)lng1 +"&daddr="+ buildUrlAddress() +"&hl=en";
		Log.d("Zenbevex", "GMap URL = "+ gmURL);
		Intent navIntent = new Intent("android.intent.action.VIEW", Uri.parse(gmURL));
		startActivity(navIntent);
	}

	private String buildUrlAddress() {
		String queryString;
		if (address != null) {
			queryString = address.address1 +","+ address.city +","+ address.state;
			// Encoding turns the commas and spaces into escapes, so the whole address stays one
			// daddr value.
			queryString = URLEncoder.encode(queryString);
		} else {
			// Left unencoded, e.g. lat 45.5 and lng -122.6 give "45.5,-122.6".
			queryString = lat +","+ lng;
		}
		return queryString;
	}

	/**
	 * Handler for "Cancel" button on GPS error dialog.
	 */
	public void onClick(DialogInterface dialog, int whichButton) {
		// Stop location updates and close this screen.
		super.cancelUpdates();
		// Location updates are stopped before the screen is closed.
		super.finish();
	}
}
