/*
 * Shows the details of one location (a lab, department, emergency department or medical office)
 * and lets labs and offices be marked as favorites. onCreate opens the DoctorDataSource, then
 * parseBundle reads the id and mode extras and fetchLocationRecord loads a PHLocation, building
 * one from an Office when only an office id is given. Once a record exists, createLocationFields
 * sets the name, builds the body sections into the layout's group, and picks the title and
 * favorite settings from the mode. Each section appears only when its data is present, and
 * viewsCreated records whether any did. buttonClickHandler toggles the favorite through
 * FavoritesMgr, and the data source is opened on resume and closed on pause.
 */
package com.zenbevex.peacehealth.bellingham;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevex.peacehealth.bellingham.Data.Address;
import com.zenbevex.peacehealth.bellingham.Data.Office;
import com.zenbevex.peacehealth.bellingham.Data.PHLocation;
import com.evsavia.data.Favorite;
import com.evsavia.favs.FavoritesMgr;
import com.zenbevex.peacehealth.bellingham.utilities.Utils;

public class LabDetailsActivity extends MenuActivity {

	private DoctorDataSource datasource = null;
	/**
	 * -1 means the id was not supplied; parseBundle sets exactly one of locationId and officeId.
	 */
	private int locationId = -1;
	private int officeId = -1;
	/**
	 * Value of the Mode extra; it selects the title and favorite type and is inserted into the
	 * favorite toast text.
	 */
	private String mode = "";
	/**
	 * Decides whether the star is shown; it is true only for the Lab and Office modes.
	 */
	private Boolean favoriteEnabled = false;
	/**
	 * Stays NONE unless the mode is Lab or Office.
	 */
	private Favorite.FavoriteType favoriteType = Favorite.FavoriteType.NONE;
	private PHLocation location = null;
	/**
	 * Current starred state, flipped by each tap on the favorite button.
	 */
	private Boolean isFavorite = false;
	/**
	 * Set by each section builder that adds views, and read once all sections have been built.
	 */
	private boolean viewsCreated = false;

	// Life Cycle

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.labdetails);

		// The data source is opened here and again in onResume, so a fresh start opens it twice
		// before the first onPause closes it.
		this.datasource = DoctorDataSource.getInstance(this);
		this.datasource.open();

		// The checks short-circuit: the lookup runs only after a valid bundle, and the fields are
		// built only when a record was found; otherwise the inflated layout stays unfilled.
		if (this.parseBundle() && this.fetchLocationRecord() && this.location != null) {
			this.createLocationFields();
		}
	}

	// Functions

	private Boolean parseBundle() {
		Bundle bundle = this.getIntent().getExtras();
		// Fails when there are no extras at all or when neither id key is present.
		if (bundle == null || (!bundle.containsKey("LocationId") && !bundle.containsKey("OfficeId"))) {
			Log.e("Zenbevex", this.getClass() + ": missing LocationId or OfficeId key in bundle.");
			return false;
		}
		// If both keys are present, LocationId wins and officeId stays -1.
		if (bundle.containsKey("LocationId")) {
			this.locationId = bundle.getInt("LocationId");
		} else {
			this.officeId = bundle.getInt("OfficeId");
		}
		// A missing Mode still fails the parse even though an id has already been stored.
		if (!bundle.containsKey("Mode")) {
			Log.e("Zenbevex", this.getClass() + ": missing Mode key in bundle.");
			return false;
		}
   	this.mode = bundle.getString("Mode");
		return true;
	}

	private Boolean fetchLocationRecord() {
		// A locationId of -1 means the office path was taken in parseBundle.
		if (this.locationId != -1) {
			this.location = this.datasource.findLocationById(this.locationId);
			if (this.location == null) {
				Log.e("Zenbevex", "ERROR: Missing location record for location id = " + this.locationId);
				return false;
			}
		} else {
			// Office and PHLocation are different classes, so copy the relevant fields explicitly.
			Office office = this.datasource.findOfficeById(this.officeId);
			if (office == null) {
				Log.e("Zenbevex", "ERROR: Missing Office record for office id = " + this.officeId);
				return false;
			}
			// Only the name, address and phone are copied; phone fills phoneDescription too, so
			// the phone section shows the formatted number followed by the raw number on a second
			// line.
			this.location = new PHLocation(this.officeId);
			this.location.name = office.name;
			this.location.address = office.address;
			this.location.phone = office.phone;
			this.location.phoneDescription = office.phone;
		}
		return true;
	}

	private void createLocationFields() {
		TextView name = (TextView)this.findViewById(R.id.labDetailsFullName);
		name.setText(this.location.name);
		ViewGroup parent = (ViewGroup)this.findViewById(R.id.locationDetailsGroup);
		// The body is built before the mode is examined, but the favorite icon is set afterwards
		// because setFavoriteIcon reads favoriteEnabled.
		this.createBodyViews(parent);
		TextView title = (TextView)this.findViewById(R.id.labDetailsTitle);
		if (this.mode.equals("Lab")) {
			this.favoriteEnabled = true;
			this.favoriteType = Favorite.FavoriteType.LAB;
			title.setText("Lab Details");
		} else if (this.mode.equals("Dept")) {
			title.setText("Details");
			this.favoriteEnabled = false;
		} else if (this.mode.equals("ER")) {
			title.setText("Emergency Department Details");
			this.favoriteEnabled = false;
		} else if (this.mode.equals("Office")) {
			title.setText("Medical Office Details");
			this.favoriteEnabled = true;
			this.favoriteType = Favorite.FavoriteType.OFFICE;
		} else {
			this.favoriteEnabled = false;
		}
		// The favorite lookup runs for every mode, including those with type NONE; in those modes
		// the star is hidden whatever the result.
		Favorite favorite = new Favorite(this.location.getId(), this.favoriteType);
		if (FavoritesMgr.getInstance(this).contains(favorite)) {
			this.setFavoriteIcon(R.drawable.favstarred);
			this.isFavorite = true;
		} else {
			this.setFavoriteIcon(R.drawable.favstargray);
		}
	}

	/**
	 * When favorites are disabled, res is ignored and the star is made INVISIBLE, which keeps its
	 * space in the layout.
	 */
	private void setFavoriteIcon(int res) {
		ImageView favImage = (ImageView)this.findViewById(R.id.locationFavoriteButton);
		if (this.favoriteEnabled) {
			Drawable drawable = this.getResources().getDrawable(res);
			favImage.setImageDrawable(drawable);
		} else {
			favImage.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Sections are added in a fixed order: notes, address, hours, first extra note, phone, second
	 * extra note, email and web page. viewsCreated is reset first so the toast reflects only this
	 * build.
	 */
	private void createBodyViews(ViewGroup parent) {
		this.viewsCreated = false;
		this.createGeneralSectionView(parent, "Notes", this.location.note);
		this.createAddressViews(parent);
		this.createGeneralSectionView(parent, "Hours", this.location.hours);
		this.createAddNotesViews(parent, this.location.addTitle1, this.location.addNotes1);
		this.createPhoneViews(parent);
		this.createAddNotesViews(parent, this.location.addTitle2, this.location.addNotes2);
		this.createEmailSection(parent);
		this.createUrlViews(parent);
		if (!this.viewsCreated) {
			Utils.showMyToast(this, "No data available for this location.");
		}
	}

	private void createAddressViews(ViewGroup parent) {

		Address address = this.location.address;
		// All three of address1, city and state must be non-empty; address2 and zip are optional.
		if ((!address.address1.equals("") && !address.city.equals("") && !address.state.equals(""))) {
			this.viewsCreated = true;
			ViewGroup addressRow = this.createAddressRow(parent);
			ViewGroup addressTextLayout = this.createAddressTextLayout(addressRow);
			this.createSectionHeader(addressTextLayout, "Address");
			this.createAddressView(addressTextLayout, address.address1);
			if (address.address2 != null && address.address2.length() > 0) {
				this.createAddressView(addressTextLayout, address.address2);
			}
			// For example, a city of Salem, state OR and zip 97301 give "Salem, OR 97301"; an
			// empty zip leaves a trailing space.
			String line3 = address.city + ", " + address.state + " " + address.zip;
			this.createAddressView(addressTextLayout, line3);
			Button findButton = this.createButton("Find");
			findButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), FindLocationActivity.class);
					// The listener reads the activity's id fields when it is clicked and forwards
					// whichever id the page was opened with.
					if (locationId != -1) {
						intent.putExtra("LocationId", locationId);
					} else if (officeId != -1) {
						intent.putExtra("OfficeId", officeId);
					}
					startActivity(intent);
				}
			});
			addressRow.addView(findButton);
		}
	}

	/**
	 * Also used for the phone row: a horizontal row with a 10-pixel bottom margin that holds a
	 * text column and, optionally, a button.
	 */
	private ViewGroup createAddressRow(ViewGroup parent) {
		LinearLayout addressRow = new LinearLayout(this);
		LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		boxParams.setMargins(0, 0, 0, 10);
		addressRow.setOrientation(LinearLayout.HORIZONTAL);
		addressRow.setLayoutParams(boxParams);
		parent.addView(addressRow);
		return addressRow;
	}

	private ViewGroup createAddressTextLayout(ViewGroup parent) {
		LinearLayout layout = new LinearLayout(this);
		// Width 0 with weight 1 makes the text column take the space the weight-0 button leaves.
		LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(boxParams);
		parent.addView(layout);
		return layout;
	}

	private void createPhoneViews(ViewGroup parent) {
		// The section appears if either field is non-empty; for example, an empty phone with the
		// description "Main desk" shows just "Main desk" and no Call button.
		if (!this.location.phone.equals("") || !this.location.phoneDescription.equals("")) {
			this.viewsCreated = true;
			ViewGroup phoneRow = this.createAddressRow(parent);
			ViewGroup phoneTextLayout = this.createAddressTextLayout(phoneRow);
			this.createSectionHeader(phoneTextLayout, "Phone");
			String phoneText = null;
			if (!this.location.phone.equals("")) {
				phoneText = PhoneNumberUtils.formatNumber(this.location.phone);
			}
			if (!this.location.phoneDescription.equals("")) {
				if (phoneText == null) {
					phoneText = this.location.phoneDescription;
				} else {
					phoneText += "\n" + this.location.phoneDescription;
				}
			}
			this.createAddressView(phoneTextLayout, phoneText);
			// A Call button is added only when Utils.hasPhone returns true and a number exists.
			if (Utils.hasPhone(this)) {
				if (!this.location.phone.equals("")) {
					Button callButton = this.createButton("Call");
					callButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Dials the raw stored number, not the formatted text shown on screen.
							dialPhone(location.phone);
						}
					});
					phoneRow.addView(callButton);
				}
			}
		}
	}

	private void createGeneralSectionView(ViewGroup parent, String sectionName, String sectionText) {
		// Null or empty text skips the section, header included.
		if (sectionText != null && !sectionText.equals("")) {
			this.viewsCreated = true;
			this.createSectionHeader(parent, sectionName);
			TextView textView = new TextView(this);
			textView.setText(sectionText);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Body text is indented 30 pixels, while headers are indented 6.
			params.setMargins(30, 0, 0, 10);
			textView.setLayoutParams(params);
			textView.setTextAppearance(this, R.style.docDetailsAddress);
			parent.addView(textView);
		}
	}

	private void createSectionHeader(ViewGroup parent, String sectionTitle) {
		TextView sectionHeader = new TextView(this);
		sectionHeader.setText(sectionTitle);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(6, 0, 0, 6);
		sectionHeader.setLayoutParams(params);
		sectionHeader.setTextAppearance(this, R.style.locationSectionHeader);
		parent.addView(sectionHeader);
	}

	private void createAddressView(ViewGroup parent, String text) {
		TextView textView = new TextView(this);
		textView.setText(text);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(30, 0, 0, 0);
		textView.setLayoutParams(params);
		textView.setTextAppearance(this, R.style.docDetailsAddress);
		parent.addView(textView);
	}

	private void createEmailSection(ViewGroup parent) {
		if (this.location.email != null && !this.location.email.equals("")) {
			this.viewsCreated = true;
			this.createSectionHeader(parent, "Email Contact");
			TextView urlView = new TextView(this);
			// This view has no LinkMovementMethod, so a tap reaches the click listener below
			// rather than the mailto link.
			String html = "<a href=\"" + "mailto:" + this.location.email + "\">" + this.location.email + "</a>";
			urlView.setText(Html.fromHtml(html));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(30, 0, 0, 14);
			urlView.setLayoutParams(params);
			urlView.setTextAppearance(this, R.style.docDetailsAddress);
			urlView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendEmail(location);
				}
			});
			parent.addView(urlView);
		}
	}

	/**
	 * Sends an ACTION_SEND intent with a single recipient and the subject "Inquiry: " plus the
	 * location name, and lets the user pick the app through a chooser.
	 */
	public void sendEmail(PHLocation location) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		String[] mailto = new String[1];
		mailto[0] = location.email;
	  sendIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
	  sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Inquiry: " + location.name);
	  sendIntent.setType("text/html");
	  startActivity(Intent.createChooser(sendIntent, "Email Feedback"));
	}

	private void createUrlViews(ViewGroup parent) {
		if (this.location.url != null && !this.location.url.equals("")) {
			this.viewsCreated = true;
			this.createSectionHeader(parent, "Web Page");
			TextView urlView = new TextView(this);
			String html = "<a href=\"" + this.location.url + "\">" + this.location.url + "</a>";
			urlView.setText(Html.fromHtml(html));
			// LinkMovementMethod makes the link itself tappable, unlike the email view.
			urlView.setMovementMethod(LinkMovementMethod.getInstance());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(30, 0, 0, 0);
			urlView.setLayoutParams(params);
			urlView.setTextAppearance(this, R.style.docDetailsAddress);
			parent.addView(urlView);
		}
	}

	/**
	 * Whether the section is shown depends only on the title, so the body may be empty;
	 * Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
	 * body into links.
	 */
	private void createAddNotesViews(ViewGroup parent, String title, String body) {
		if (title != null && !title.equals("")) {
			this.viewsCreated = true;
			this.createSectionHeader(parent, title);
			TextView bodyView = new TextView(this);
			bodyView.setText(body);
			Linkify.addLinks(bodyView, Linkify.ALL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(30, 0, 0, 0);
			bodyView.setLayoutParams(params);
			bodyView.setTextAppearance(this, R.style.docDetailsAddress);
			parent.addView(bodyView);
		}
	}

	private Button createButton(String text) {
		Button button = new Button(this);
		Drawable background = this.getResources().getDrawable(R.drawable.graybutton_gradient);
		button.setBackgroundDrawable(background);
		// Weight 0 keeps the button at its natural size next to the weighted text column.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);
		params.setMargins(6, 6, 6, 6);
		button.setLayoutParams(params);
		button.setText(text);
		button.setTextAppearance(this, R.style.officeButton);
		return button;
	}

	protected void onResume() {
		this.datasource.open();
		super.onResume();
	}

	protected void onPause() {
		// Closes the data source whenever the page leaves the foreground; onResume reopens it
		// before the base class resumes.
		this.datasource.close();
		super.onPause();
	}

	// Callback Listeners

	// Phone Call

	private void dialPhone(String phoneNumber) {
		try {
			Intent callIntent = new Intent(Intent.ACTION_CALL); // ACTION_DIAL displays but does not dial.
			// The number goes into a tel: URI unformatted; if no activity can handle the call, the
			// error is only logged.
			callIntent.setData(Uri.parse("tel:" + phoneNumber));
			this.startActivity(callIntent);
		}
		catch (ActivityNotFoundException activityException) {
			Log.e("Zenbevex", "Call failed", activityException);
		}
	}

	public void buttonClickHandler(View target) {
		switch (target.getId()) {
			// Only the favorite button is handled; clicks from any other view id do nothing.
			case R.id.locationFavoriteButton:
				// Without a location record (see onCreate) there is nothing to store, so the tap is
				// ignored.
				if (this.location == null)
					break;
				// The flag is flipped first and then decides between add and remove; with mode
				// "Lab" the toast reads "This Lab has been added to your favorites."
				this.isFavorite = !this.isFavorite;
				String message;
				if (this.isFavorite) {
					Favorite favorite = new Favorite(this.location.getId(), this.favoriteType);
					FavoritesMgr.getInstance(this).addFavorite(this, favorite);
					this.setFavoriteIcon(R.drawable.favstarred);
					message = "This " + this.mode + " has been added to your favorites.";
				} else {
					Favorite favorite = new Favorite(this.location.getId(), this.favoriteType);
					FavoritesMgr.getInstance(this).removeFavorite(this, favorite);
					this.setFavoriteIcon(R.drawable.favstargray);
					message = "This " + this.mode + " has been removed from your favorites.";
				}
				Utils.showMyToast(this, message);
				break;
		}
	}
}
