/*
 * Checks the licence dialog InstallActivity shows on first launch. Exit closes the app without
 * storing acceptance, while Agree stores LicenseAccepted in the "Zenbevex" shared preferences so
 * later launches skip the dialog.
 */
package com.zenbevex.peacehealth.bellingham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 1: the licence on first launch. */
public class LicenceTest extends AppTestSupport {

	@Test
	public void firstLaunchShowsLicenceAndExitCloses() {
		InstallActivity install = launch();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Agree", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// LicenseDialog keeps its view in a static field, read here to check that the licence text
		// was filled in.
		assertFalse(text(LicenseDialog.dialogView, R.id.license1).isEmpty());

		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(install.isFinishing());
		// Declining leaves the flag at the default false, so the next launch asks again.
		assertFalse(install.getSharedPreferences("Zenbevex", Context.MODE_PRIVATE).getBoolean("LicenseAccepted", false));
	}

	@Test
	public void agreeStoresAcceptanceAndStartsUpOffline() {
		// Offline, startup stops at the connection dialog right after Agree, so the dialog that
		// shows tells licence and startup apart.
		goOffline();
		InstallActivity install = launch();
		click(DialogInterface.BUTTON_POSITIVE);

		assertTrue(install.getSharedPreferences("Zenbevex", Context.MODE_PRIVATE).getBoolean("LicenseAccepted", false));
		AlertDialog offline = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Internet connection required at start. Please connect and try again.",
				shadowOf(offline).getMessage().toString());

		// A later launch skips the licence.
		ShadowAlertDialog.reset();
		// The shadow was reset first, so the latest dialog must come from this launch; seeing the
		// offline message and not the licence shows the stored flag was honoured.
		launch();
		assertEquals("Internet connection required at start. Please connect and try again.",
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
	}
}
