/*
 * Shows a campus map web page, then starts step-by-step routing. onCreate first looks up the
 * campus from the "CampusId" extra in Globals.regionsJson. Only if that works does it load the
 * "Url" extra into the WebView, with JavaScript enabled. The Next button passes the start and end
 * node names and the campus id to RouteMapActivity, whose first segment begins at the start node.
 */
package com.zenbevex.peacehealth.bellingham.routing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenbevex.peacehealth.bellingham.Data.Campus;
import com.zenbevex.peacehealth.bellingham.Globals;
import com.zenbevex.peacehealth.bellingham.MenuActivity;
import com.zenbevex.peacehealth.bellingham.R;
import com.zenbevex.peacehealth.bellingham.utilities.Graph;

public class MapWebActivity extends MenuActivity
{
	private WebView 		webView;
	private Campus		 	campus;

	/** 	Called when the activity is created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_webview);

    	// If no campus is found, the Url extra is never read and the web view gets no page; the
    	// cause is already logged.
    	if(getCampusFromBundle())
    	{
    		//	Make sure that we have Url.
    		Bundle b = this.getIntent().getExtras();
    		if (b != null && b.containsKey("Url"))
    		{
    			String url = b.getString("Url");
    			webView = (WebView) findViewById(R.id.mapWebView);
        		webView.getSettings().setJavaScriptEnabled(true);

    			//	Build a WebView client that loads followed links inside the view.
    			WebViewClient client = new WebViewClient()
    	        {
    	            // Each followed link loads in this same view, so browsing stays inside this
    	            // activity.
    	            @Override
    	            public boolean shouldOverrideUrlLoading(WebView view, String url)
    	            {
    	            	view.loadUrl(url);
    	                return false;
    	            }
    	        };

    	        //	Assign webview client to web view control.
    			webView.setWebViewClient(client);
    			webView.loadUrl(url);
    		}
    		else
    			Log.e("Zenbevex", "StartNodeActivity: Missing bundle or missing url.");
    	}
	}

    /**
     * 	Called when the activity resumes.
     */
    @Override
    protected void onResume()
    {
 		setRegionView(true);	
        
        super.onResume();
    }

    /**
     * 	Fills in campus object.
     * 
     * @return	True if campus object exists
     */
	private Boolean getCampusFromBundle()
	{
		// Starts true and is cleared on either failure: the extras or the CampusId key are
		// missing, or no campus is built for that id.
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
	    }
		else
		{
    		Log.e("Zenbevex", "MapWebActivity: Missing bundle or missing campus id data.");
			hasCampus = false;
		}

		return hasCampus;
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
            Bundle b = this.getIntent().getExtras();
            segmentIntent.putExtra("StartNode", b.getString("StartNode"));
            segmentIntent.putExtra("EndNode", b.getString("EndNode"));
            // The first segment starts at the global start node; RouteMapActivity sets later
            // segment starts itself from its next node.
            segmentIntent.putExtra("SegmentStart", b.getString("StartNode"));
            segmentIntent.putExtra("CampusId", campus.getId());
            // Clearing the shared path makes RouteMapActivity compute a new path from StartNode to
            // EndNode instead of reusing one left from an earlier route.
            Graph.currentPath = null;
            startActivity(segmentIntent);
        }
    }
}
