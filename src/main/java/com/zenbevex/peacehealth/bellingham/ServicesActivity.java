/*
 * Shows the service categories from the doctor database as a list, plus one extra final row that
 * ServicesAdapter adds after the cursor rows. Tapping a category row opens DeptListActivity with
 * that row's _id as CategoryId. Tapping the extra row builds an email-patient URL from the regions
 * JSON and the saved hospital's JSON, then opens it with a view intent. The data source is opened
 * in onCreate and again in onResume, and closed in onPause. The cursor is closed in onDestroy.
 */
package com.zenbevex.peacehealth.bellingham;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevex.peacehealth.bellingham.Data.UserPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Presents the user with the top level list of departments and services entries.
 *
 */

public class ServicesActivity extends MenuActivity implements AdapterView.OnItemClickListener {
	private DoctorDataSource datasource = null;
	private ServicesAdapter adapter = null;
	private Cursor cursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_with_region);
		TextView title = (TextView)findViewById(R.id.listTitle);
		if (title == null) {
			Log.w("Zenbevex", "Warning: Missing title view in ServicesActivity.");
		}
		else {
			title.setText("Select Category");
			datasource = DoctorDataSource.getInstance(this);
			datasource.open();
			// The cursor is kept in a field because onItemClick reads rows from it by list
			// position and onDestroy closes it.
			cursor = datasource.getServicesCursor();
			adapter = new ServicesAdapter(this, R.layout.generic_row, cursor);
			ListView listView = (ListView) findViewById(android.R.id.list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		} 
	}

	@Override
	protected void onResume() {
		setRegionView(true);
		datasource.open();
		super.onResume();
	}

	@Override
	protected void onPause() {
		datasource.close();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (cursor != null) {
			cursor.close();
		}
		super.onDestroy();
	}

	private void emailPatient() {
		// A null regions JSON means the regions data was never loaded, so the user gets the
		// relaunch message instead of a URL.
		if (Globals.regionsJson == null)
			noNetworkDialog();
		else {
			int hospitalId = UserPreferences.getInstance(this).getHospitalId();
			try {
				// The URL is the region-wide base plus an optional per-hospital suffix; a hospital
				// without "EmailPatient" gets the base URL alone.
				String urlStr = Globals.regionsJson.getString("EmailPatientURL");
				JSONObject hospitalJSON = UserPreferences.getHospitalJSON(hospitalId);
				if (hospitalJSON.has("EmailPatient"))
					urlStr += hospitalJSON.getString("EmailPatient");
				launchUrl(urlStr);
			} catch (JSONException je) {
				Log.e("Zenbevex", "Error parsing regions JSON data - " + je.getMessage());
				je.printStackTrace();
			}
		}			
	}

	private void launchUrl(String urlStr) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(urlStr));
		startActivity(intent);
	}

	private void noNetworkDialog() {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    String mesg = getString(R.string.relaunchMesg);
	    builder.setMessage(mesg);
	    builder.setCancelable(false);
	    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                dialog.dismiss();
	           }
	        });
	    AlertDialog alert = builder.create();
	    alert.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter reports one more row than the cursor holds, so the last position is the
		// extra contact row. For example, with 5 categories the count is 6, and position 5 sends
		// the email.
		if (position == adapter.getCount() - 1)
			emailPatient();
		else {
			// List positions below the last one map one-to-one onto cursor rows, because the extra
			// row is always appended after them.
			cursor.moveToPosition(position);
			int colIdx = cursor.getColumnIndex("_id");
			int category_id = cursor.getInt(colIdx);
			Intent intent = new Intent(this, DeptListActivity.class);
			intent.putExtra("CategoryId", category_id);
			startActivity(intent);
		}
	}
}
