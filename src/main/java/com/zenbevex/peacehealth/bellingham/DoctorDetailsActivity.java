package com.zenbevex.peacehealth.bellingham;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevex.peacehealth.bellingham.Data.Address;
import com.zenbevex.peacehealth.bellingham.Data.Doctor;
import com.zenbevex.peacehealth.bellingham.Data.Office;
import com.evsavia.data.Favorite;
import com.evsavia.favs.FavoritesMgr;
import com.zenbevex.peacehealth.bellingham.lazyload.ProviderImageLoader;
import com.zenbevex.peacehealth.bellingham.utilities.Utils;

import java.util.ArrayList;

/**
 * Activity for displaying info on a physician.
 *
 */
public class DoctorDetailsActivity extends MenuActivity {
	private DoctorDataSource datasource = null;
	private Doctor doctor = null;
	/**
	 * Mirrors whether this doctor is in the favorites list. Set in fillInDoctorFields and flipped
	 * on each favorite click.
	 */
	private Boolean isFavorite = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctordetails);

		datasource = DoctorDataSource.getInstance(this);
		datasource.open();

		Bundle bundle = getIntent().getExtras();
		if (!bundle.containsKey("ProviderId")) {
			Log.e("Zenbevex", "Missing providerId key in bundle for DoctorDetailsActivity.");
		} else{
			// Get provider details and fill in UI elements on
			// the doctor details screen.
			int providerId = bundle.getInt("ProviderId");
			doctor = datasource.findDoctorById(providerId);
			// A record without a name counts as missing. The screen then keeps the layout's
			// default contents.
			if (doctor ==null || doctor.name == null) {
				Log.e("Zenbevex", "Missing provider in DoctorDetailsActivity.");
			} else {
				fillInDoctorFields(providerId);
			}
		}
	}

	/**
	 * Fill in fields on the doctor's details screen.
	 * 
	 * @param providerId
	 */
	private void fillInDoctorFields(int providerId) {
		TextView docName = (TextView) findViewById(R.id.detailsFullName);
		String nameStr = doctor.name;
		// The degree is appended after a comma, e.g. name "Smith" with degree "MD" shows "Smith,
		// MD".
		if (doctor.degree != null) {
			nameStr += ", " + doctor.degree;
		}
		docName.setText(nameStr);

		TextView specialty = (TextView) findViewById(R.id.detailsSpecialty);
		specialty.setText(doctor.specialties);

		// Show doctor's image.
		// Then show/hide PeaceHealth Dove image depending on
		// whether or not they're affiliated with our network.
		if (doctor.hasPhoto) {
			// The image is fetched only when the record says a photo exists. Otherwise the
			// layout's default image stays.
			String imageUrl = DoctorDataSource.getProviderImageUrl(providerId);
			ImageView imageView = (ImageView) findViewById(R.id.doctorDetailsImage);
			ProviderImageLoader.getInstance(this).DisplayImage(imageUrl, imageView);
		}
		View dove = findViewById(R.id.doctorPHImage);
		if (doctor.employee) {
			dove.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the dove's space reserved, so the surrounding layout does not shift.
			dove.setVisibility(View.INVISIBLE);
		}

		ViewGroup parent = (ViewGroup) findViewById(R.id.docDetailsOfficeBox);
		ArrayList<Office> offices = datasource.getOfficesByProviderId(providerId);

		// Loop through each office and display its details.
		for (int i=0; i<offices.size(); i++) {
			Office office = offices.get(i);
			createOfficeBox(parent, office);
		}

		// Check whether this doctor is already in the favorites list.
		Favorite fav = new Favorite(doctor.getProviderId(), Favorite.FavoriteType.DOCTOR);
		// The starred icon is set only for an existing favorite. Otherwise the layout's default
		// icon remains.
		if (FavoritesMgr.getInstance(this).contains(fav)) {
			// Make sure favorite icon is set properly.
			setFavoriteIcon(R.drawable.favstarred);
			isFavorite = true;
		}
	}

	/**
	 * Set the main favorite icon image to the passed-in resource id.
	 */
	private void setFavoriteIcon(int res) {
		Drawable drawable = getResources().getDrawable(res);
		ImageView favImage = (ImageView) findViewById(R.id.detailsFavorite);
		favImage.setImageDrawable(drawable);
	}

	/**
	 * Create a visual block for the passed-in office record.
	 * 
	 * @param parent Parent view that this view will be added to.
	 * @param office Current office record.
	 */
	private void createOfficeBox(ViewGroup parent, Office office) {
		// The text column is added before the button column, so in the horizontal box the text
		// sits to the left of the buttons.
		ViewGroup groupingBox = createGroupingBoxView(parent);
		createOfficeTextViews(office, groupingBox);
		createOfficeButtons(groupingBox, office);
	}

	/**
	 * Create a box for a new office.
	 * 
	 * @param parent
	 * @return Grouping box for the new office.
	 */
	private ViewGroup createGroupingBoxView(ViewGroup parent) {
		LinearLayout boxView = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins and padding here are raw pixels, not dp.
		params.setMargins(10, 10, 10, 4);
		boxView.setOrientation(LinearLayout.HORIZONTAL);
		boxView.setLayoutParams(params);
		Drawable drawable = getResources().getDrawable(R.drawable.office_group_box);
		boxView.setBackgroundDrawable(drawable);
		boxView.setPadding(8, 8, 8, 8);
		parent.addView(boxView);
		return boxView;
	}

	/**
	 * Create the text views for the office address and phone details.
	 * 
	 * @param office Current office record.
	 * @param groupingBox Box to which this set of text fields will be added to.
	 */
	private void createOfficeTextViews(Office office, ViewGroup groupingBox) {
		ViewGroup textLayout = createOfficeTextLayout(groupingBox);

		// Create TextView for office name.
		TextView nameView = new TextView(this);
		nameView.setText(office.name);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(6, 2, 0, 6);
		nameView.setLayoutParams(params);
		nameView.setPadding(2, 2, 2, 2);
		nameView.setTextAppearance(this, R.style.docDetailsOfficeName);
		textLayout.addView(nameView);

		// Create TextView for office address.
		Address address = office.address;

		String text = address.address1;
		createAddressView(textLayout, text);

		// The second address line is shown only when it is non-empty.
		if (address.address2 != null && address.address2.length() > 0) {
			text = address.address2;
			createAddressView(textLayout, text);
		}

		// Produces one line such as "City, ST 12345".
		text = address.city +", "+ address.state +" "+ address.zip;
		createAddressView(textLayout, text);

		// Create TextView for office phone.
		String phone = PhoneNumberUtils.formatNumber(office.phone);
		createAddressView(textLayout, phone);
	}

	/**
	 * Create a linear layout to contain all the text fields for a given office.
	 * 
	 * @param parent The view group that we'll add this one to.
	 * @return Text layout view.
	 */
	private ViewGroup createOfficeTextLayout(ViewGroup parent) {
		LinearLayout entry = new LinearLayout(this);
		// Width 0 with weight 1 gives the text column all the width the button column leaves over.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				1.0f);
		entry.setOrientation(LinearLayout.VERTICAL);
		entry.setLayoutParams(params);
		parent.addView(entry);
		return entry;
	}

	/**
	 * Create the button fields for a given office, like the "Find Office" and "Call Office" buttons.
	 * 
	 * @param groupingBox Parent view that these buttons will be added to.
	 * @param office Current office record.
	 */
	private void createOfficeButtons(ViewGroup groupingBox, final Office office) {
		ViewGroup buttonLayout = createOfficeButtonLayout(groupingBox);
		// The Find button gets a 20 px bottom margin to separate it from the Call button below it.
		createOfficeButton(buttonLayout, office, 20);

		// The Call button is added only on devices that can place phone calls.
		if (Utils.hasPhone(this)) {
			createPhoneButton(buttonLayout, office, 0);
		}
	}

	/**
	 * Create a vertical LinearLayout to hold the office's "Find" and "Call" buttons.
	 * 
	 * @param parent Parent view that this layout will be added to.
	 * @return Office button layout view.
	 */
	private ViewGroup createOfficeButtonLayout(ViewGroup parent) {
		LinearLayout entry = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT,
				0.0f);
		params.setMargins(0, 10, 0, 0);
		entry.setOrientation(LinearLayout.VERTICAL);
		entry.setLayoutParams(params);
		parent.addView(entry);
		return entry;
	}

	/**
	 * Create view for an office's address fields.
	 * 
	 * @param parent Parent for new view.
	 * @param text Text shown in the new view.
	 */
	private void createAddressView(ViewGroup parent, String text) {
		TextView view = new TextView(this);
		view.setText(text);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(20, 0, 0, 0);
		view.setLayoutParams(params);
		view.setPadding(2, 0, 2, 0);
		view.setTextAppearance(this, R.style.docDetailsAddress);
		parent.addView(view);
	}

	/**
	 * Create button in parent view for finding office location on the map.
	 * 
	 * @param parent Parent for new view.
	 * @return New button.
	 */
	private Button createOfficeButton(ViewGroup parent, final Office office, int bottomMargin) {
		Button button = createButton("Find", bottomMargin);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent findActivity = new Intent(v.getContext(), FindLocationActivity.class);
				findActivity.putExtra("OfficeId", office.getOfficeId());
				startActivity(findActivity);
			}
		});
		parent.addView(button);
		return button;
	}

	/**
	 * Create button in parent view for calling an office.
	 * 
	 * @param parent Parent for new view.
	 * @return New button.
	 */
	private Button createPhoneButton(ViewGroup parent, final Office office, int bottomMargin) {
		Button button = createButton("Call", bottomMargin);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialPhone(office.phone);
			}
		});
		parent.addView(button);
		return button;
	}

	/**
	 * Create button for an ofice record's details view.
	 * 
	 * @param text Button label.
	 * @param bottomMargin Bottom margin of the button.
	 * @return New button.
	 */
	private Button createButton(String text, int bottomMargin) {
		Button button = new Button(this);

		Drawable drawable = getResources().getDrawable(R.drawable.graybutton_gradient);
		button.setBackgroundDrawable(drawable);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(6, 0, 6, bottomMargin);
		button.setLayoutParams(params);

		button.setText(text);
		button.setTextAppearance(this, R.style.officeButton);

		return button;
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
	}

	/**
	 * Place a call to the passed-in phone number.
	 * 
	 * @param phoneNumber String with phone number to dial.
	 */
	private void dialPhone(String phoneNumber) {
		try{
			Intent dialIntent = new Intent(Intent.ACTION_CALL);
			// ACTION_CALL places the call immediately instead of opening the dialer, which needs
			// the CALL_PHONE permission.
			dialIntent.setData(Uri.parse("tel:" + phoneNumber));
			startActivity(dialIntent);
		} catch (ActivityNotFoundException e) {
			Log.e("Zenbevex", "Call failed", e);
		}
	}

	/**
	 * We've clicked on the add to favorites button.
	 * 
	 * @param target The clicked view.
	 */
	public void buttonClickHandler(View target) {
		// Only the favorite icon is handled; clicks from other views are ignored.
		switch (target.getId()) {
		case R.id.detailsFavorite:
			// A missing doctor (see onCreate) can't be a favorite, so the tap is ignored.
			if (doctor == null || doctor.name == null)
				break;
			// The flag is flipped first, and the branches below act on the new state.
			isFavorite = !isFavorite;
			String message;
			Favorite favorite = new Favorite(doctor.getProviderId(), Favorite.FavoriteType.DOCTOR);

			// Update favorites list and UI element.
			if (isFavorite) {
				FavoritesMgr.getInstance(this).addFavorite(this, favorite);
				setFavoriteIcon(R.drawable.favstarred);
				message = "This doctor has been added to your favorites.";
			} else {
				FavoritesMgr.getInstance(this).removeFavorite(this, favorite);
				setFavoriteIcon(R.drawable.favstargray);
				message = "This doctor has been removed from your favorites.";
			}
			Utils.showMyToast(this, message);
			break;
		}
	}
}
