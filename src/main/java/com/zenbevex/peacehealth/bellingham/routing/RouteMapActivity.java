package com.zenbevex.peacehealth.bellingham.routing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevex.peacehealth.bellingham.Data.Campus;
import com.zenbevex.peacehealth.bellingham.Data.RouteMap;
import com.zenbevex.peacehealth.bellingham.Globals;
import com.zenbevex.peacehealth.bellingham.LocationDataSource;
import com.zenbevex.peacehealth.bellingham.MenuActivity;
import com.zenbevex.peacehealth.bellingham.R;
import com.zenbevex.peacehealth.bellingham.utilities.Graph;

import java.util.ArrayList;

/**
 * 	GUI Activity for routing within a level.
 *
 */
public class RouteMapActivity extends MenuActivity
{
    /**
     * Public because RouteMapDownloader sets the downloaded bitmap on it directly.
     */
    public RouteMapDrawView 		drawView;																		
    private RouteMapDownloader 		downloader = null;				// Downloads all in-segment maps.
    private ProgressDialog 			progDialog;						// Dialog to user
    /**
     * The first node of the next route map on the global path. It stays null when this segment
     * runs to the end of the path.
     */
    private Graph.Node nextNode = null;
    private String startNodeName = null;
    private String endNodeName = null;
    private String directions = null;
	private Campus 					campus = null;
	private RouteMap				routeMap;

	/** 	Called when the activity is created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.routemap_old);

    	if(getCampusFromBundle())
    	{
    		//	Get path for this map.
    		ArrayList<Graph.Node> path = new ArrayList<Graph.Node>();
            if(getMapPath(path))
            {
            	//	Get the route map file name for this segment
             	getRouteMap(path);
            	
            	boolean startsHere = false;
            	// getMapPath has already read Graph.currentPath, so a whole-route path is expected
            	// here. Nodes are matched by name, not identity.
            	Graph.Node globalStart = Graph.currentPath.get(0);
            	
            	//	Does this segment have the global start node in it?
            	if (path.get(0).getName().equals(globalStart.getName()))
            	{
            		startsHere = true;	// Yes.
            		findViewById(R.id.routeMapPreviousButton).setVisibility(View.INVISIBLE);
            	}

            	boolean endsHere = false;
            	Graph.Node globalEnd = Graph.currentPath.get(Graph.currentPath.size()-1);

            	//	Does this segment have the global end node in it?
            	if (path.get(path.size() - 1).getName().equals(globalEnd.getName()))
            	{
            		endsHere = true;	// Yes.
            	}
            	
            	// At 1.0, node coordinates are used as image pixels. RouteMapDrawView multiplies
            	// positions, outline widths and arrow length by this value.
            	double pathScale = 1.0;	

            	// Setup overlay
            	drawView = new RouteMapDrawView(getBaseContext(), path, pathScale, startsHere, endsHere);

            	//	Get the downloader from the calling activity if there is one.
                downloader = (RouteMapDownloader) getLastNonConfigurationInstance();
           		if (downloader != null)
           		{
            		// Repoint the task at this instance so its callbacks reach the live activity,
            		// not the destroyed one.
            		downloader.setActivity(this);
            		// A finished task never calls onPostExecute again, so its kept bitmap is
            		// pushed now. A failed download has no bitmap and throws, which is only
            		// logged.
            		if (downloader.getStatus() == AsyncTask.Status.FINISHED)
            		{
            			try
            			{
            				downloader.setRouteMapImage();
            			}
            			catch (Exception e)
            			{
            				e.printStackTrace();
            			}
            		}
           			
           			setTitle();
           		}
           		else
           			setMapImage(path);

            	// Assign control overlays.	
           		ViewGroup top = (ViewGroup) findViewById(R.id.routeMapFrame);
            	top.addView(drawView);
            	
            	postDirections(path, endsHere);	// Post directions for this map.
            }
    	}
    }
     
    /** 	Called before the activity is killed. */
    @Override
    public Object onRetainNonConfigurationInstance()
    {
    	// Hands the running or finished downloader to the next instance, so a configuration change
    	// does not start a second download.
    	return downloader;
    }
    
    /**
     * 	On resume.
     */
    @Override
    protected void onResume()
    {
     	super.onResume();		
    }
    
    /**
     * 	On pause.
     */
    @Override
    protected void onPause()
    {
    	super.onPause();
    }
 
    /**
     *  Creates the progress dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
		        
	    // Only id 0 is requested, from RouteMapDownloader.onPreExecute. Any id gets this spinner.
	    progDialog = new ProgressDialog(this);	    
	    progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
	    progDialog.setMessage("Loading...");  
	    return progDialog;
    }
  
    /**
     * 	Fills in campus object.
     * 
     * @return	True if campus object exists
     */
	private Boolean getCampusFromBundle()
	{
		Boolean hasCampus = true;
    	Bundle b = this.getIntent().getExtras();
    	if (b != null && b.containsKey("CampusId"))
    	{
    		int campusId = b.getInt("CampusId");
			campus = Campus.buildFromJSON(Globals.regionsJson, campusId);
			if (campus == null)
			{
    			Log.e("Zenbevex", "Missing campus object in onCreate().");
    			hasCampus = false;
			}
			else
			{
				TextView tv = (TextView) findViewById(R.id.currentRegionTextView);
				tv.setText(campus.name);
			}
	    }
		else
		{
    		Log.e("Zenbevex", "RouteMapActivity: Missing bundle or missing campus id data.");
			hasCampus = false;
		}
		
		return hasCampus;
	}

    /**
     * 	Gets a map with scale and file name.
     * 
     * @param	path	The path in the map.
     */
	private void getRouteMap(ArrayList<Graph.Node> path)
	{
		// The segment's map comes from its first node's route map id. getMapPath guarantees every
		// node in the segment shares that id.
		Graph.Node g = path.get(0);
		int routeMapId = g.getRouteMapId();

		LocationDataSource datasource = LocationDataSource.getInstance(this);
		// The data source is opened just for this lookup and closed straight after.
		datasource.open();
		routeMap = datasource.getRouteMapById(campus, routeMapId);
		datasource.close();
	}
	
    /**
     * Loads map image.
     * 
     * @param 	path	The path segment for this map.
     */
    private void setMapImage(ArrayList<Graph.Node> path)
    {
    	// Without a route map record, no title is set and no download starts.
    	if (routeMap != null)
    	{
    		setTitle();

    		String routeMapUrl = LocationDataSource.getRouteMapUrl(campus, routeMap.imageName);
     		
    		//	Don't start another download while one is still running.
     		if (downloader != null)
     		{
     			AsyncTask.Status downloadStatus = downloader.getStatus();
     			// An unfinished task keeps running and will deliver its own image, so none is
     			// started here.
     			if (downloadStatus != AsyncTask.Status.FINISHED)
     				return;
     		}
     		
     		//	Set up downloader task.
     		downloader = new RouteMapDownloader(this);

     		//	Asynchronously load the map image.
     		downloader.execute(routeMapUrl);
    	}   	
	 }
 

    /**
     * 	Sets the title of the map plus the floor.
     */
    private void setTitle()
    {
        TextView titleBox = (TextView) findViewById(R.id.routeMapTitle);    
        titleBox.setText(routeMap.name);
    }
    
    /**
     * 	Trims global path to just this map's path, and check to see if there is a next map.
     * 
     * @param mapPath Current route map path.
     * 
     * @return True if success.
     */
    private boolean getMapPath(ArrayList<Graph.Node> mapPath)
    {
    	boolean success = false;

    	Bundle b = this.getIntent().getExtras();
    	if (b != null && b.containsKey("SegmentStart") && b.containsKey("StartNode") && b.containsKey("EndNode"))
    	{
    		// SegmentStart names the node where this segment begins. StartNode and EndNode span
    		// the whole route and are passed on unchanged to later segments.
    		String segmentStart = b.getString("SegmentStart");
    		startNodeName = b.getString("StartNode");	// Global start node name.
    		endNodeName = b.getString("EndNode");		// Global end node name.
       	 	
    		//	Collect the path from the global path.
    		//	NOTE: not efficient but a simple solution.
     		if (Graph.currentPath == null)	// No global path?... then compute it.
    		{
     			Graph g = Graph.getLoadedInstance(this, campus);
             	g.computePath(startNodeName, endNodeName);
    		}
     		
    		Graph.Node startingNode = null;
    		int startingNodeId = -1;
    		// Takes the first node with the segment-start name. A repeated name later on the path
    		// is never chosen. A null path (no route found) has none.
    		for (int i = 0; Graph.currentPath != null && i < Graph.currentPath.size(); i++)
    		{
    			Graph.Node n = Graph.currentPath.get(i);
    			if (n.getName().equals(segmentStart))
    			{
    				startingNode = n;
    				startingNodeId = i;
    				break;
    			}
    		}
    		
    		if (startingNode == null)
    		{
    			Log.e("Zenbevex", "Never found starting node '" + segmentStart + "' in getMapPath()!");
    			return success;
    		}
    			
    		int routeMapId = startingNode.getRouteMapId();
    		
    		//	Collect the path from the global path.
    		for (int i = startingNodeId; i < Graph.currentPath.size(); i++)
     		{
    			Graph.Node n = Graph.currentPath.get(i);
    			
    			if (n.getRouteMapId() != routeMapId)	// Moved to another route map?
    			{
    				nextNode = n;			// We are at the next node in the path.
    				break;
    			}
    			else
    				mapPath.add(n);	// Add segment node.
     		}

    		// With no change of map, this segment runs to the end of the global path and has
    		// nothing to advance to.
    		if (nextNode == null)	// No next node?
    		{
    			//	Hide Next button.
    			findViewById(R.id.routeMapNextButton).setVisibility(View.INVISIBLE);
    		}

    		success = true;
    	}
    	else
    	{
    		Log.e("Zenbevex", "Missing bundle or missing data.");
    	}

    	return success;    	
    }

    /**
     * 	Builds the text directions.
     */
    private void postDirections(ArrayList<Graph.Node> mapPath, boolean endsHere)
    {
    	directions = new String();

    	//	Get the first node on the path.
    	Graph.Node fNode = mapPath.get(0);

    	//	If starting from a parking lot then add to directions.
    	if (fNode.getRoomType().equals("Parking Lot"))
    		directions = directions + "Park in " + fNode.getName() + ". ";

    	//	Loop through the path collecting exits.
    	for (int i = 0; i < mapPath.size() - 1; i++)
    	{
    		Graph.Node node = mapPath.get(i);
    		if (node.getType().equals("E"))	// Is this node an exit?
    		{
    			directions = directions + "Pass through " + node.getName() + ". ";
    		}
    	}
    	Graph.Node lNode = mapPath.get(mapPath.size()-1);

    	//	Last node on path, add this to directions.
    	directions = directions + "Proceed to " + lNode.getName() + ".";
    	
    	//	If the map does not end here AND the last node is a elevator, then add elevator directions.
    	if (!endsHere && lNode.getType().equals("L"))	// Is the last node a elevator?
    	{
      		//	Get the buffered next node of the global path.
      		int routeMapId = nextNode.getRouteMapId();

    		LocationDataSource datasource = LocationDataSource.getInstance(this);
    		datasource.open();
    		RouteMap nextRouteMap = datasource.getRouteMapById(campus, routeMapId);
    		datasource.close();
      		// A map id with no route map row gives no floor name to name.
      		if (nextRouteMap != null)
      			directions = directions + "  Take elevator to " + nextRouteMap.name + ".";
    	}
    }

    /**
     * Generic click handler for buttons.
     * 
     * @param target	The button id.
     */
    public void buttonClickHandler(View target)
    {
        if (target.getId() == R.id.routeMapNextButton)
        {
            Intent segmentIntent = new Intent(this, RouteMapActivity.class);
            segmentIntent.putExtra("StartNode", startNodeName);
            segmentIntent.putExtra("EndNode", endNodeName);
            // The next instance starts where the route map id changed. The global start and end
            // are passed through unchanged.
            segmentIntent.putExtra("SegmentStart", nextNode.getName());
            segmentIntent.putExtra("CampusId", campus.getId());
            startActivity(segmentIntent);
        }
        else if (target.getId() == R.id.routeMapPreviousButton)
        {
      		// Each segment is its own activity on the back stack, so going back shows the previous
      		// segment.
      		onBackPressed();        	
        }
        else if (target.getId() == R.id.routeMapDirectionsButton)
        {
        	directionsDialog(directions);
        }
    }

    /**
     * 	Displays directions in a dialog box.
     * 
     * @param mesg		The text directions.
     */
    private void directionsDialog(String mesg)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(mesg);
    	// Not cancelable, so only OK closes the directions.
    	builder.setCancelable(false);
    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id)
    		{
    			dialog.dismiss();
    		}
    	});
    	
    	AlertDialog alert = builder.create();
    	alert.show();
    }
}
