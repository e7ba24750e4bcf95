/*
 * Two static helpers for route planning. One compares the device location with a hospital's centre
 * and radius read from JSON and warns the user with a dialog when they are already inside. The
 * other picks the parking lot node closest to a named destination in a graph.
 */
package com.evsavia.routing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.util.Log;

import com.evsavia.data.Node;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteUtils {
    private static final String TAG = "evsavia";

    /**
     * Returns false, without a dialog, when Lat, Long or CampusRadius is missing or not numeric.
     * The radius is compared in metres with distanceTo, and the test is strict: with a radius of
     * 500, a distance of 499.9 gives true and 500 gives false. The method returns true as soon as
     * the dialog is shown; it does not wait for OK.
     */
    public static Boolean startLocationInHospital(Context context,
        Location curLocation, JSONObject hospital)
    {
        double maxDistance_m = 0;
        Location hospitalLocation = new Location("Hosptial");
        try
        {
            hospitalLocation.setLatitude(hospital.getDouble("Lat"));
            hospitalLocation.setLongitude(hospital.getDouble("Long"));
            maxDistance_m = hospital.getDouble("CampusRadius");
        }
        catch (JSONException e)
        {
            Log.e(TAG, "Problem parsing hospital JSON - " + e.getMessage());
            e.printStackTrace();
            return false;
        }

        double d_m = hospitalLocation.distanceTo(curLocation);

        if (d_m < maxDistance_m)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("It appears that you are within the hospital grounds. Please choose a different starting location.")
                   .setCancelable(false)
                   .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                       public void onClick(final DialogInterface dialog, final int id) {
                           dialog.dismiss();
                       }
                   });
            AlertDialog alert = builder.create();
            alert.show();
            return true;
        }
        else
            return false;
    }

    /**
     * Finds the parking lot node closest to the named destination node.
     *
     * @return the parking node, or null if the destination or no parking lot is found
     */
    public static Node findClosestParking(Graph g, String destName)
    {
        // Both failure cases log and return null, so callers cannot tell a missing destination
        // from a missing parking lot.
        Node dest = g.findNodeByName(destName);
        if (dest == null)
        {
            Log.e(TAG, "Unable to find node " + destName + " in graph.");
            return null;
        }

        Node parking = g.findClosestNode(dest, "R", "Parking Lot");
        if (parking == null)
        {
            Log.e(TAG, "No node of type parking lot found in campus.");
            return null;
        }

        return parking;
    }
}
