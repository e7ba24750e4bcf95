/*
 * Runs app startup: it loads a bundled regions JSON resource into the static RegionsStaticJSON
 * holder, then either starts the given background task with the database path or, when no network
 * is found, shows a blocking dialog whose button finishes the activity. A static flag marks
 * startup as in progress; load clears it and only setFinished sets it back.
 */
package com.evsavia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.evsavia.utilities.DownloadUtils;
import com.evsavia.utilities.RegionsStaticJSON;
import com.evsavia.utilities.ResourceHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartupManager {

    private static final Logger logger = LoggerFactory.getLogger(StartupManager.class);

    /**
     * Starts true, so isFinished reports done before any load call.
     */
    private static boolean finished = true;

    public static boolean isFinished() {
        return finished;
    }

    public static void setFinished() {
        finished = true;
    }

    /**
     * Returns true when the updater was started and false when the network check failed; the
     * regions JSON is installed first in both cases. An AsyncTask can be executed only once, so
     * each call needs a fresh updater.
     */
    public static Boolean load(Activity activity, AsyncTask<String, Integer, String> updater, String SQLDB_PATH) {
        finished = false;

        initRegionsData(activity);

        Boolean successful;
        if (!DownloadUtils.isNetworkAvailable(activity)) {
            logger.warn("Warning: No network available!");
            updateSettingsDialog(activity);
            successful = false;
        } else {
            updater.execute(SQLDB_PATH);
            successful = true;
        }
        return successful;
    }

    private static void initRegionsData(Activity activity) {
        ResourceHandle resources = new ResourceHandle(activity);

        logger.debug("  Installing local regions JSON...");
        InputStream istream = activity.getResources().openRawResource(resources.getRawID("regions_json"));
        String localJson = convertStreamToString(istream);

        JSONObject json;
        try {
            istream.close();
            // A parse failure is logged and leaves RegionsStaticJSON.regionsJson as it was.
            json = new JSONObject(localJson);
            RegionsStaticJSON.regionsJson = json;
        } catch (IOException e) {
            logger.error("ERROR:", e);
        } catch (JSONException e) {
            logger.error("ERROR:", e);
        }
    }

    /**
     * Copies the stream one byte at a time, and toString decodes with the platform default
     * charset; returns null if a read fails.
     */
    private static String convertStreamToString(InputStream istream) {
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        int c;
        try {
            c = istream.read();
            while (c != -1) {
                response.write(c);
                c = istream.read();
            }
            return response.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void updateSettingsDialog(final Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so the button is the only way out, and it closes the dialog and finishes
        // the activity.
        builder.setMessage("Internet connection required at start. Please connect and try again.").setCancelable(false)
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        logger.debug("Exiting from app...");
                        activity.finish();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

}
