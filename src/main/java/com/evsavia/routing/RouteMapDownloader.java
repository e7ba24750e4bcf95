/*
 * Fetches a route map bitmap on a background thread through the application's map image loader and
 * shows it in a RouteMapDrawView. onPreExecute shows the activity's dialog 0. onPostExecute
 * dismisses that dialog and then either sets the bitmap on the view or shows an alert. The alert
 * says whether the network is unavailable or the image failed to load. setActivity detaches the
 * task with null or attaches it to a new activity. A result that arrives while detached is kept,
 * and setRouteMapImage later pushes it to the new view.
 */
package com.evsavia.routing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.evsavia.config.ApplicationLoaders;
import com.evsavia.routing.view.RouteMapDrawView;
import com.evsavia.utilities.DownloadUtils;
import com.evsavia.utilities.ResourceHandle;

import llc.ufwa.data.exception.ResourceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Loads a route map image in the background. */
public class RouteMapDownloader extends AsyncTask<String, String, Object> {
	private RouteMapDrawView drawView;
	private Activity activity = null;
	private Bitmap routeMap = null;
	private final ResourceHandle resources;
	private final ApplicationLoaders loaders;
	private static final Logger logger = LoggerFactory.getLogger(RouteMapDownloader.class);

	public RouteMapDownloader(Activity thisActivity, ApplicationLoaders loaders, RouteMapDrawView rmdv) {
		super();
		this.drawView = rmdv;
		this.loaders = loaders;
		this.activity = thisActivity;
		this.resources = new ResourceHandle(activity);
	}

	/**
	 * With null, clears the old view's image and drops both references; otherwise it adopts the
	 * given activity and view.
	 */
	public void setActivity(Activity activity, RouteMapDrawView rmdv)
	{

		if (activity == null) {
			this.drawView.setImageBitmap(null);
			this.activity = null;
			this.drawView = null;

		} else {
			this.activity = activity;
			this.drawView = rmdv;
		}
	}

	@Override
	/** Sets up the progress dialog, before beginning an image download task. */
	protected void onPreExecute() {
		activity.showDialog(0);
	}

	@Override
	/** Loads the image using the specified URL. */
	protected Object doInBackground(String... args) {
		// Only the first argument is used; it is the key handed to the image loader.
		String urlString = args[0]; // URL to call
		Bitmap bm = null ;
		try {
			// Both a null bitmap and a ResourceException give a null result, which onPostExecute
			// reports as a failure.
			bm = loaders.getMapImageLoader().get(urlString);
			if (bm != null)   {
				return bm ;
			} 
		} catch (ResourceException e) {
			logger.error("ERROR DOWNLOADING IMAGE", e );
			return null;
		}
		logger.error("Problem loading URL " + urlString);
		return bm;
	}
	
	protected void showDialog(String msg) {
		AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(activity).create();

		alertDialog.setTitle("Alert!");
		alertDialog.setMessage(msg);
		// The listener is empty; the dialog button still closes the alert.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alertDialog.show();
	}

	/** Called when the image download task is done. */
	protected void onPostExecute(Object result)
    {
		// Detached by setActivity with a null activity: the result is kept for setRouteMapImage
		// once setActivity supplies a new activity and view.
		if (activity == null)
		{
			routeMap = (Bitmap) result;
			return;
		}
		
		try
		{
			// dismissDialog throws IllegalArgumentException when dialog 0 was never shown; that
			// case is ignored.
			activity.dismissDialog(0);
		}
		catch (IllegalArgumentException e) {}
		
		if (result == null)
		{
			String msg = null;
			// The no-network text is looked up by the resource name "noNetworkMesg" through
			// ResourceHandle.
			if (DownloadUtils.isNetworkAvailable(activity) == false)
				msg = activity.getResources().getString(resources.getStringID("noNetworkMesg"));
			else
				msg = "Unable to load the hospital floorplan image.";
			showDialog(msg);
		}
		else
		{
			routeMap = (Bitmap) result;
			drawView.setImageBitmap(routeMap);
		}
    }
	
	/**
	 * Throws when no bitmap has been stored. This happens before the task finishes, or when the
	 * download came back null.
	 */
	public void setRouteMapImage() throws Exception
	{	
		if (routeMap == null)
			throw new Exception("RouteMapDownloader routeMap image is null.");
		
		drawView.setImageBitmap(routeMap);
	}
}
