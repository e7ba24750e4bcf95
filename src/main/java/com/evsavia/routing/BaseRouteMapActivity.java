package com.evsavia.routing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsavia.data.Favorite;
import com.evsavia.data.Node;
import com.evsavia.data.exception.RoutingException;
import com.evsavia.favs.FavoritesMgr;
import com.evsavia.menu.MenuActivity;
import com.evsavia.routing.view.RouteMapDrawView;
import com.evsavia.utilities.DownloadUtils;
import com.evsavia.utilities.RegionsStaticJSON;
import com.evsavia.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

import llc.ufwa.concurrency.Callback;
import llc.ufwa.data.exception.ResourceException;
import llc.ufwa.data.resource.loader.ResourceEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This activity displays floor data for each floor transition encountered
 * between the starting and ending locations for a navigation route.
 *
 */
public abstract class BaseRouteMapActivity extends MenuActivity
{
	/**
	 * Shows one route map per activity: the part of the whole route that lies on one map. The Next
	 * button starts a new instance for the following map.
	 */
	private static final Logger logger = LoggerFactory.getLogger(BaseRouteMapActivity.class);
    private RouteMapDrawView drawView;
    private ProgressDialog progDialog;
    private RouteMap routeMap;
    /**
     * This is the full route from the start node to the end node. Each page takes its own run of
     * nodes from it. It is shared through RoutingState so that pages opened later can reuse it.
     */
    private List<Node> currentPath;
    /**
     * getMapPath sets this to the first node of the following map. It stays null on the last map,
     * which hides Next and shows the favorite button. The Next button passes its name on as
     * SegmentStart.
     */
    private Node nextNode = null;
    private String startNodeName = null;
    private String endNodeName = null;
    private String directions = null;
    private Campus campus = null;
    private Boolean isFavorite = false;
   
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.routemap);

        // The graph is loaded per campus id, so without a campus no path is loaded here.
        if (getCampusFromBundle())
        {
	        Bundle extras = getIntent().getExtras();
	        
	        if (extras != null && extras.containsKey("SegmentStart") && extras.containsKey("StartNode") && extras.containsKey("EndNode"))
	        {
	        	startNodeName = extras.getString("StartNode");
	        	endNodeName = extras.getString("EndNode");
	
	    		logger.debug("getMapPath() - null currentPath - rebuilding from " + startNodeName + " to " + endNodeName);
	            Graph routingGraph = Graph.getLoadedInstance(this, campus);
	        	
	            // reuse the stored path if there is one, otherwise compute it
	            if (RoutingState.getCurrentPath().size() > 0)
            	{
					this.currentPath = RoutingState.getCurrentPath();
            	}
            	else
            	{
					currentPath = routingGraph.computePath(startNodeName, endNodeName);
					RoutingState.setCurrentPath(currentPath);
            	}
	        }
	        else
	        {
	        	logger.error("Missing bundle or missing data.");
	        }
        }
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	
        Bundle extras = getIntent().getExtras();
        
        // onPause removes and drops the draw view, so every resume builds it again from the intent
        // extras.
        if (extras != null && extras.containsKey("SegmentStart") && extras.containsKey("StartNode") && extras.containsKey("EndNode"))
        {
        	String segmentStart = extras.getString("SegmentStart");
        	List<Node> mapPath = null;
			
			try
			{
				// SegmentStart names the node this page starts at. If that name is not on the
				// path, getMapPath throws and this method returns before building any view.
				mapPath = getMapPath(this.currentPath, segmentStart);
			}
			catch (RoutingException e)
			{
				logger.error("ERROR GETTING MAPPATH:", e);
				return;
			}
        	
        	getRouteMap(mapPath);
            
            boolean isEntrance = false;
            boolean isExit = false;
            
            // The page's first and last nodes are compared by name with the ends of the whole
            // route. This decides whether this is the first map (Previous hidden) or the last one.
            Node firstNode = this.currentPath.get(0);
            if (mapPath.get(0).getName().equals(firstNode.getName()))
            {
            	// first path
            	isEntrance = true;
                findViewById(R.id.routeMapPreviousButton).setVisibility(View.INVISIBLE);
            }
            
            Node lastNode = this.currentPath.get(this.currentPath.size() - 1);
            if (mapPath.get(mapPath.size() - 1).getName().equals(lastNode.getName()))
            {
            	// last path
            	isExit = true;
            }

            double scaleFactor = 1.0;
            
            drawView = new RouteMapDrawView(getBaseContext(), mapPath, scaleFactor, isEntrance, isExit);
            // The user marker is placed at the destination of the whole route, not at a node of
            // this page.
            drawView.setUserLocation(lastNode.getX(), lastNode.getY());
        
            // jitters the displayed user location around the destination node
            Runnable runnable = new Runnable()
            {
            	private final RouteMapDrawView finalView = drawView;
            	private int currentModificationX;
            	private int currentModificationY;

				// Every 500 ms each offset takes a random step in [-5, 5). The compound assignment
				// truncates the sum back to int, so 3 + -0.4 becomes 2. The marker therefore
				// wanders as an unbounded random walk around the destination.
				@Override
				public void run()
				{
					// TODO: seed this with the real location

					currentModificationX += ((Math.random() - 0.5) * 10);
					currentModificationY += ((Math.random() - 0.5) * 10);
					
					finalView.setUserLocation(lastNode.getX() + currentModificationX, lastNode.getY() + currentModificationY);
					// Reposting on the same view means each tick schedules the next one.
					finalView.postDelayed(this, 500);
				}
            };
            
            drawView.postDelayed(runnable, 500);
            setTitle();
            // This must run after drawView exists, because the download callback puts the bitmap
            // into drawView.
            setMapImage(mapPath);
            
            ViewGroup layout = (ViewGroup) findViewById(R.id.routeMapFrame);
            layout.addView(drawView);

            // postDirections reads nextNode, which getMapPath set earlier in this method.
            postDirections(mapPath, isExit);
        }
        else
        {
        	logger.error("Missing bundle or missing data.");
        }
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    	
    	ViewGroup layout = (ViewGroup) findViewById(R.id.routeMapFrame);
    	layout.removeView(drawView);
    	
    	// Clearing the bitmap before dropping the view frees the floorplan image. onResume builds
    	// a new view, unless it returned early without one.
    	if (null != drawView)
    	{
    		drawView.setImageBitmap(null);
    	}
        drawView = null;    	
    }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Every dialog id gets the same spinner. setMapImage shows it and dismisses it as id 0.
        this.progDialog = new ProgressDialog(this);
	
	    this.progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    this.progDialog.setMessage("Loading...");
	    return this.progDialog;
    }
    

    /**
     * Returns true when CampusId is present and found in the regions JSON. Otherwise it logs and
     * returns false, and the path is never loaded.
     */
    private Boolean getCampusFromBundle()
    {
        Bundle extras = getIntent().getExtras();
    	
        if (extras != null && extras.containsKey("CampusId"))
        {
        	int campusId = extras.getInt("CampusId");
        	this.campus = Campus.buildFromJSON(RegionsStaticJSON.regionsJson, campusId);

        	if (this.campus == null)
        	{
            	logger.error("Missing campus object in onCreate().");
            	return false;
            }
        	else
        	{
        		// got the campus object
        		return true;
        	}
        }
        else
        {
        	logger.error("RouteMapActivity: Missing bundle or missing campus id data.");
        	return false;
        }
    }
    
    /************************************************************************
	 * Description: Since we now have a list of nodes from the
	 * graph it will be tedious to query the node for a map or
	 * campus id.  It is better to query the position in the list
	 * to determine which map is going to be showing
	 * 
	 * @param mapPath - a list of Nodes traversed
	 ************************************************************************/  
    private void getRouteMap(List<Node> mapPath)
    {
        // Every node of mapPath shares one route map id, because getMapPath stops at the first
        // change of id.
        int routeMapId = mapPath.get(0).getRouteMapId();	// first node in path is the map to show
        LocationDataSource datasource = LocationDataSource.getInstance(this);
		datasource.open();
		routeMap = datasource.getRouteMapById(campus, routeMapId);
		datasource.close();
    }
    
    private void setMapImage(List<Node> mapPath)
    {
    	if (null == routeMap)
        {
        	return;
        }

    	setTitle();
    	
    	String imageName = getRouteMapUrl(campus, routeMap.imageName);
        
        // show the loading dialog...
        showDialog(0);
    	//-----------------------------------------------------------
   		// DOWNLOAD THE IMAGE
   		//-----------------------------------------------------------
    	
    	try
		{
			// Both branches of the callback go through runOnUiThread before touching the dialog or
			// drawView, so they are safe whichever thread delivers the result. A page paused
			// meanwhile has no drawView, and its onResume loads the image again.
			getConfiguration().getLoaders().getMapImageLoader().getParallel(new Callback<Object, ResourceEvent<Bitmap>>()
			{
				@Override
				public Object call(final ResourceEvent<Bitmap> bitmap)
				{
					// A null event or one that carries a throwable counts as a failure. The
					// message then separates a missing network from other errors.
					if (null == bitmap || null != bitmap.getThrowable())
					{
						BaseRouteMapActivity.this.runOnUiThread(new Runnable() 
				        {
				            @Override
				            public void run() 
				            {
				                BaseRouteMapActivity.this.dismissDialog(0);
				                
				                // let the user know we were unable to download the image...
								String mesg;
								
								if (!DownloadUtils.isNetworkAvailable(BaseRouteMapActivity.this))
								{
									mesg = getResources().getString(R.string.noNetworkMesg);
								}
								else
								{
									mesg = "Unable to load the hospital floorplan image.";
								}
								
								showDialog(mesg);
				            }
				        });
					}
					else
					{
						BaseRouteMapActivity.this.runOnUiThread(new Runnable() 
				        {
				            @Override
				            public void run()
				            {
				                BaseRouteMapActivity.this.dismissDialog(0);
		                        if (null != BaseRouteMapActivity.this.drawView)
		                        {
		                        	BaseRouteMapActivity.this.drawView.setImageBitmap(bitmap.getVal());
		                        }
				            }
				        });
					}
					return null;
				}
			}, imageName);
		}
		catch (ResourceException e)
		{
			logger.error("ERROR DOWNLOADING IMAGE", e);
			dismissDialog(0);
			showDialog("Unable to load the hospital floorplan image.");
		}
    }
    
    /**
     * Overloads Activity.showDialog(int) with a one-off alert. Pressing OK just closes it.
     */
    protected void showDialog(String mesg)
    {
        // Create custom dialog object
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        
        // Set Custom/desired Title
        alertDialog.setTitle("Alert!");
        // Set the Message to be displayed
        alertDialog.setMessage(mesg);

        // Add the OK button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });

        alertDialog.show();
    }
    
	/**
	 * Builds the image path as campuses path + dirName + "/maps/" + file. For example "P/" with
	 * "d" and "f.png" gives "P/d/maps/f.png".
	 */
	private String getRouteMapUrl(final Campus campus, final String routeMapImageFileName)
    {
		return getConfiguration().getConstants().getCampusesPath() + campus.dirName + "/maps/" + routeMapImageFileName;
    }
    
   
	/**
	 * Reads routeMap.name, so getRouteMap must have run first. Without a route map the title is
	 * left as it is.
	 */
	private void setTitle()
	{
    	TextView title = (TextView)findViewById( R.id.routeMapTitle);
    	if (null != routeMap)
    	{
        	title.setText(routeMap.name);
    	}
	}
	
	
	/************************************************************************
	* Description: Handles computing the mapPath (which map the user needs to be looking at)
	*  between floor transitions as well as the name of the Next map to display
	*  
	* @param currentPath - full list of nodes for the whole route path
	* @param segmentStart - the starting point for this map path (i.e. where the user is standing)
	* @return mapPath - the list of nodes for the map based on where the user is currently at
	************************************************************************/
	private List<Node>  getMapPath(List<Node> currentPath, String segmentStart) throws RoutingException
	{
		// Collects the contiguous run of nodes from segmentStart up to, but not including, the
		// first node on another route map. With map ids 1,1,2,2,3 and segmentStart at index 0, it
		// returns nodes 0-1 and nextNode becomes node 2.
		List<Node>  mapPath = new ArrayList<Node>();
		
		Node lastNode = null;
		int nodeId = -1;
        
		// find the position that is the starting point for this portion of the map; a null path
		// (no route found, or no campus) has none
		for (int i = 0; null != currentPath && i < currentPath.size(); i++)
    	{
			Node n = currentPath.get(i);
	    	// The first name match wins, so a name that appears twice on the path resolves to the
	    	// earlier node.
	    	if  (n.getName().equals(segmentStart))
            {
	    		lastNode = n;
	    		nodeId = i;
	    		break;
            }
		}
		
		// if we never find a position/node this is bad!
		if (lastNode == null)
		{
			logger.error("Never found starting node '" + segmentStart  + "' in getMapPath()!");
			// onResume catches this and returns without building the page.
			throw new RoutingException();
		}
		
		// this will allow us to see when we change maps	
		int rId = lastNode.getRouteMapId();
		
		for (int i = nodeId; i < currentPath.size(); i++)
    	{
    		Node n = currentPath.get(i);
	    	if  (n.getRouteMapId() != rId)
            {
            	// this is the first node on the next map
	    		// save off the next node id since we are switching floors
	    		nextNode = n;
	    		break;
            }
	    			                
	        // this is for next map
	    	mapPath.add(n);
		}
		
		// on the final map hide the next map button and show the favorite button,
		// otherwise hide the favorite button
		View favButton = findViewById(R.id.routeMapFavoriteButton);
		// A null nextNode means the run reached the end of the route, so this is the last map.
		if (nextNode == null)
		{
			View nextButton = findViewById(R.id.routeMapNextButton);
    		nextButton.setVisibility(View.INVISIBLE);
    		favButton.setVisibility(View.VISIBLE);
    		
    		// The favorite is always the destination of the whole route, not this page's last
    		// node.
    		setFavoriteButtonState(currentPath.get(currentPath.size() - 1));
		}
		else
		{
			favButton.setVisibility(View.INVISIBLE);
		}

		return mapPath;
	}
	
	/** Sets the state of the favorite button
	 * 
	 * @param endNode - the ending location for our directions
	 */
	private void setFavoriteButtonState(Node endNode)
	{
		// A favorite is identified by node id and campus id together.
		Favorite favorite = new Favorite.LocationFavorite(endNode.getId(), this.campus.getId());
		
		// Only the starred case is handled here. Otherwise the icon and isFavorite keep their
		// current values.
		if (FavoritesMgr.getInstance(this).contains(favorite))
		{
			this.setFavoriteIcon(R.drawable.favstarred);
			isFavorite = true;
		}
	}
	
	/** Sets the favorite button icon to the one specified by the "res" parameter
	 * 
	 * @param res - the pointer to the drawable we want to set for our favorite button
	 */
	private void setFavoriteIcon(int res)
	{
		Drawable drawable = this.getResources().getDrawable(res);
		ImageView favImage = (ImageView)findViewById(R.id.routeMapFavoriteButton);
		favImage.setImageDrawable(drawable);
	}
	
	
	/************************************************************************
	* Description: Handles formatting the directions text
	*  
	* @param mapPath - the list of nodes for a map based on where the user is currently at
	* @param isFinalPath - whether this map ends the route; if not, elevator instructions may be added
	************************************************************************/
	private void postDirections(List<Node> mapPath, boolean isFinalPath)
	{
		// setup our directions...
		directions = new String();
		
		// handle the starting node (if we are starting in the parking lot)
		Node node = mapPath.get(0);
		// The parking sentence comes first, for example "Park in A. Pass through B. Proceed to C."
		if (node.getRoomType().equals("Parking Lot"))
		{
			directions += "Park in " + node.getName() + ". ";
		}
		
		// The loop stops before the last node, so the destination is named once, by the "Proceed
		// to" sentence. Nodes of type E met along the way add a "Pass through" sentence.
		for (int i = 0; i < mapPath.size() - 1; i++)
	    {
    		node = mapPath.get(i);
	
    		// if we just passed through an exit let's let our user know...
    		if (node.getType().equals("E"))
    		{
    			directions += ("Pass through " + node.getName() + ". ");
    		}
    	}
	    
		// always just walk to the destination...
		node = mapPath.get(mapPath.size() - 1);
		directions += ("Proceed to " + node.getName() + ".");
		
		// if this is not the terminating node in the overall path
		// add elevator instructions
		if (!isFinalPath && node.getType().equals("L"))
		{
			// A last node of type L on a map that is not final means a floor change. nextNode
			// names the map to take the elevator to.
			int id = nextNode.getRouteMapId();
			LocationDataSource datasource = LocationDataSource.getInstance(this);
			datasource.open();
			RouteMap nextRouteMap = datasource.getRouteMapById(this.campus, id);
			datasource.close();
			
			// A map id with no route map row gives no floor name to name.
			if (null != nextRouteMap)
			{
				directions += ("  Take elevator to " + nextRouteMap.name + ".");
			}
		}
	
	    TextView directionsText = (TextView) findViewById(R.id.directionsText);
	    directionsText.setText(directions);
	}
	
	/**
	 * Next starts a fresh page with the same start and end, using the next map's first node as
	 * SegmentStart. Previous returns to the page before it.
	 */
	public void buttonClickHandler(View target)
	{
	     if (target.getId() == R.id.routeMapNextButton)
	     {
	       	 Intent myIntent = new Intent(this, getActivityClasses().getRouteMapActivity());
	         myIntent.putExtra("StartNode", startNodeName);
	         myIntent.putExtra("EndNode", endNodeName);
	         myIntent.putExtra("SegmentStart", nextNode.getName());
	         myIntent.putExtra("CampusId", this.campus.getId());
	         this.startActivity(myIntent);       
	     }
	     else if (target.getId() == R.id.routeMapPreviousButton)
	     {
	    	 onBackPressed();
	     }
	     else if (target.getId() == R.id.routeMapDirectionsButton)
	     {
	    	 directionsDialog(directions);
	     }
	     else if (target.getId() == R.id.routeMapFavoriteButton)
	     {
	    	 toggleFavorite();
	     }
	}
	
	/** Handles toggling the value of the favorite flag when user presses the
	 * favorite button in the UI.  Updates the UI as well
	 */
	private void toggleFavorite()
	{
		// we want the end name of the whole path for the favorite
		Node node = this.currentPath.get(this.currentPath.size() - 1);
		String favMesg;
		
		// The flag flips before the favorite is stored or removed, so it must match the stored
		// state. setFavoriteButtonState sets it when the page loads.
		this.isFavorite = !isFavorite;
				
		Favorite favorite = new Favorite.LocationFavorite(node.getId(), this.campus.getId());
		
		if (this.isFavorite)
		{
			// add the favorite
			FavoritesMgr.getInstance(this).addFavorite(this, favorite);
			
			// now make sure the button is "ON"
			this.setFavoriteIcon(R.drawable.favstarred);
			favMesg = "This location has been added to your favorites.";
		}
		else
		{
			FavoritesMgr.getInstance(this).removeFavorite(this, favorite);
			this.setFavoriteIcon(R.drawable.favstargray);
			favMesg = "This location has been removed from your favorites.";
		}
		
	    // Let the user know what we did...
	    Utils.showMyToast(this, favMesg);
	}
	
	private void directionsDialog(String mesg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(mesg);
		// Back cannot dismiss this dialog, so the user has to press OK.
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
    
	
    /************************************************************************
	 * @return the position in the list of activities for this class 
	 ************************************************************************/  
	@Override
	public int getDefaultLocation()
	{
		return 8;
	}

    @Override
	protected void onStart()
	{
    	super.onStart();
    	// Paired with onStopped in onStop.
    	this.getConfiguration().getAnalyticsManager().onStarted(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		this.getConfiguration().getAnalyticsManager().onStopped(this);
	}
}
