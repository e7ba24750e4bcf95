package com.zenbevex.peacehealth.bellingham.routing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.zenbevex.peacehealth.bellingham.R;
import com.zenbevex.peacehealth.bellingham.lazyload.FileCache;
import com.evsavia.utilities.DownloadUtils;
import com.zenbevex.peacehealth.bellingham.utilities.Utils;

import java.io.File;

/**
 * Asynchronous task to download a level map image file.
 *
 */
public class RouteMapDownloader extends AsyncTask<String, String, Object>
{
    /**
     * After a rotation this is replaced through setActivity. The bitmap is kept so
     * setRouteMapImage can apply it to a new view.
     */
    private RouteMapActivity 	activity = null;	// Calling Activity
    private Bitmap 				routeMap = null;	// Bitmap for this level.
    private FileCache 			fileCache;			// The file cache instance to use.
   
    /**
     * 	@see AsyncTask
     * 
     * @param activity	The calling activity.
     */
    public RouteMapDownloader(RouteMapActivity activity)
    {
    	this.activity = activity;
    	fileCache = new FileCache(activity);
    }
    
    /**
     * 	Set the reference to the calling activity.
     * 
     * @param activity	The calling activity.
     */
    public void setActivity(RouteMapActivity activity)
    {
    	this.activity = activity;
    }
    
    /**
     * @see AsyncTask
     */
    @Override
    protected void onPreExecute()
    {
    	// Dialog id 0 matches RouteMapActivity.onCreateDialog and the dismissDialog call in
    	// onPostExecute.
    	activity.showDialog(0);
    }
    
    /**
     * 	@see AsyncTask
     */
    @Override
    protected Object doInBackground(String... urls)
    {
        // Only the first URL is used. Any further URLs are ignored.
        String routeMapUrl = urls[0];

        //	Get the image file object from internal file cache.
        File f = fileCache.getFile(routeMapUrl);

        //	Load the floor plan image from a file.
        Bitmap floorMap = DownloadUtils.downloadImageFile(f, routeMapUrl, 1);
        
        if (floorMap == null)	// Was a problem loading the map image?
        {
            Log.e("Zenbevex", "Problem loading URL " + routeMapUrl);
        }

        return floorMap;
    }
		

    /**
     * 	Loads alert dialog box.
     * 
     * @param mesg	The dialog box message.
     */
    protected void showDialog(String mesg)
    {
	    AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
	    alertDialog.setTitle("Alert!");
	    alertDialog.setMessage(mesg);
	    alertDialog.setButton("OK", new DialogInterface.OnClickListener()
	    {
	    	public void onClick(DialogInterface dialog, int which)
	    	{
	    		return;
	    	} 
	    });

	    alertDialog.show();
    }

    /**
     * 	@see AsyncTask
     * 
     * @param result	The object passed by finalizing doInBackground().
     */
    @Override
    protected void onPostExecute(Object result)
    {
        try
        {
            // Android's dismissDialog throws IllegalArgumentException when no dialog with this id
            // was shown for the current activity, such as after a recreation.
            activity.dismissDialog(0);
        }
        catch(IllegalArgumentException e)
        {
            //	The dialog may no longer be shown.
        }
        
        if (result == null)	// No image bitmap loaded?
        {
        	String mesg;
        	
        	// No network gets its own message. Any other failure gets the generic text.
        	if (!DownloadUtils.isNetworkAvailable(activity))	// If by chance no network connectvity is available.
        		mesg = activity.getResources().getString(R.string.noNetworkMesg); 
        	else
        		mesg = "Unable to load the hospital floorplan image.";

        	showDialog(mesg);
        }
        else
        {
        	routeMap = (Bitmap) result;
        	activity.drawView.setImageBitmap(routeMap);
        	
        	// Integer division, so for example 2,560,000 bytes log as 2500 KB.
        	long kbytes = Utils.dirSize(fileCache.getCacheDir()) / 1024;	//	Size of current file cache.
        	Log.i("Zenbevex", "FileCacheDir: " + kbytes + " (Kbytes)");
        }
    }
    

    /**
     * 	Sets the route map image file onto the view.
     * 
     * @throws Exception
     */
    public void setRouteMapImage() throws Exception
    {
    	// Throws when the download failed or has not finished, because no bitmap has been stored
    	// yet.
    	if (routeMap != null)
    		activity.drawView.setImageBitmap(routeMap);
    	else
    		throw new Exception("RouteMapDownloader routeMap image is null.");
   }
}
