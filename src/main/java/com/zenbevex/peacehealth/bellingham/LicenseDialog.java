package com.zenbevex.peacehealth.bellingham;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

// Pops up a modal dialog displaying the license texts.
public class LicenseDialog {
    /**
     * Holds the view of the most recently shown dialog. Each call to showDialog replaces it.
     */
    public static View dialogView = null;
    // Inflates and displays the modal dialog with the buttons for the requested mode:
    //      mode == 0 : Agree and Exit buttons, mode == 1 : OK button
    //      others : no buttons
    public static void showDialog(Activity activity, Integer mode) {
        // Create the customized varient of the dialog.
        dialogView = LayoutInflater.from(activity).inflate(R.layout.license_dialog, null);
        // Create the builder to hold the dialog object we construct.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Retrieve the views in the customized dialog that we'll need to customize.
        TextView license1 = (TextView) dialogView.findViewById(R.id.license1);
        String licenseText = activity.getString(R.string.license1);
        license1.setText(Html.fromHtml(licenseText));
        TextView license2 = (TextView) dialogView.findViewById(R.id.license2);
        license2.setText(Html.fromHtml(activity.getString(R.string.license2)));
        TextView license3 = (TextView) dialogView.findViewById(R.id.license3);
        license3.setText(Html.fromHtml(activity.getString(R.string.license3)));
        // Set the customized dialog view with the provided builder object.
        builder.setView(dialogView);
        // Add the buttons for the requested mode; the activity handles the clicks.
        if (mode == 1) {
            // The activity must implement DialogInterface.OnClickListener or this cast throws. A
            // null mode throws when it is unboxed for the comparison.
            builder.setPositiveButton("OK",(DialogInterface.OnClickListener)activity);
        } else if (mode == 0) {
            // Agree is the positive button and Exit the negative one, so the listener tells them
            // apart by the button value it receives.
            builder.setPositiveButton("Agree",(DialogInterface.OnClickListener)activity);
            builder.setNegativeButton("Exit",(DialogInterface.OnClickListener)activity);
        }
        // No reference to the dialog is kept here, so only the activity's click listener sees the
        // user's choice.
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
