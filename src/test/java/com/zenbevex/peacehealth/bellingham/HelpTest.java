/*
 * Opens Help from the start screen and checks the About screen's name and version. It then checks
 * that the licence dialog offers only OK and closes when OK is pressed. Finally it checks the
 * three mail buttons, each of which opens a chooser wrapping a send intent; mail checks the
 * chooser's title and unwraps the send intent inside it.
 */
package com.zenbevex.peacehealth.bellingham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 21: Help's About screen, licence (OK only), feedback, email a friend and docs feedback. */
public class HelpTest extends AppTestSupport {

	/** Clicks a Help button and returns the mail inside the email chooser it opened. */
	private static Intent mail(HelpActivity help, int button, String chooserTitle) {
		// click returns the Intent that the button started.
		Intent chooser = click(help, button);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(chooserTitle, chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The mail to check sits inside the chooser as EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		return mail;
	}

	@Test
	public void helpAboutLicenceAndMails() throws Exception {
		HelpActivity help = press(start(install()), R.id.helpbutton);

		AboutActivity about = press(help, R.id.helpAboutButton);
		assertEquals("Hospital Guide", text(about, R.id.aboutName));
		assertEquals("Version 1.0", text(about, R.id.aboutVersion));

		help.findViewById(R.id.helpLicenseButton).performClick();
		// getLatestAlertDialog returns the dialog shown by the Licence click.
		AlertDialog licence = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(licence.isShowing());
		assertEquals("OK", licence.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// A gone negative button leaves OK as the only choice.
		assertEquals(View.GONE, licence.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		// Pressing the positive button must dismiss the dialog.
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(!licence.isShowing());

		Intent feedback = mail(help, R.id.helpFeedbackButton, "Email Feedback");
		// The first recipient in the EXTRA_EMAIL array.
		assertEquals("feedback@hospital.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("App Feedback", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
		// The app version, then the locations and doctors database versions from the server.
		assertTrue(feedback.getStringExtra(Intent.EXTRA_TEXT).contains(" 1.0 (Database version: 1.4-2.1)"));

		Intent friend = mail(help, R.id.helpFriendButton, "Email a Friend");
		assertEquals("Check out this hospital app", friend.getStringExtra(Intent.EXTRA_SUBJECT));
		// The friend mail's body is read as a CharSequence and converted before it is searched.
		assertTrue(friend.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Hospital Guide app"));

		Intent docs = mail(help, R.id.helpDocButton, "Docs Feedback");
		assertEquals("feedback@hospital.example", docs.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Doctor Directory Feedback", docs.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
