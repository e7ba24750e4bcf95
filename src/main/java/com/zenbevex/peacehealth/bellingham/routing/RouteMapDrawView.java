package com.zenbevex.peacehealth.bellingham.routing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zenbevex.peacehealth.bellingham.utilities.Graph;
import com.polites.android.GestureImageView;

import java.util.ArrayList;

/**
 * Scaled GestureImageView view to display a route line etc over a map image for a specific segment.
 *
 */
public class RouteMapDrawView extends GestureImageView
{
	private ArrayList<Graph.Node>	path = null;			// The segment map nodes that contain the line shapes to draw.
	private double 					scaleFactor = 1.0;		// The scale factor for this segment map.
	private boolean 				startsRoute = false;	// Does this segment have the global start?
	private boolean 				endsRoute = false;		// Does this segment have the global end?
	/**
	 * This is the width on screen. drawOnImage divides it by the current zoom, so the drawn line
	 * keeps a steady on-screen thickness.
	 */
	private static final float 		BASE_LINE_WIDTH = 10f;	// The route line width.
	private static final float 		OUTLINE_LINE_WIDTH = 18f;	// The route line outline.
	private Paint 					lineStyle;				// Paint style for route line.
	private Paint 					outlineStyle;			// Outline Paint style for route line.
	private Paint 					startStyle;				// Paint style for route start circle.
	private Paint 					endStyle;				// Paint style for route end circle.
	private static final int 		START_CIRCLE_RADIUS = 30;	// Green start circle radius.
	private static final int 		END_CIRCLE_RADIUS = 28;		// Red end circle radius.
	private static final double 	ARROW_STROKE_LEN = 16;		// Arrow stroke length in pixels.
	/**
	 * Recomputed on every draw. Node coordinates are shifted by half the image size to move them
	 * to a centre origin.
	 */
	private int hWidth;		// Half the image width in pixels.
	private int hHeight;	// Half the image height in pixels.
	
    /**
     * Constructor.
     * 
     * @param context
     * @param path			The segment map nodes for this view.
     * @param scaleFactor	The scale factor to use to match node coordinates.
     * @param startsRoute	True if this segment also has the global start node.
     * @param endsRoute		True if this segment also has the global end node.
     */
    public RouteMapDrawView(Context context, ArrayList<Graph.Node> path, double scaleFactor, boolean startsRoute, boolean endsRoute)
    {
        super(context);
        
        this.path = path;
        this.startsRoute = startsRoute;
        this.endsRoute = endsRoute;
        this.scaleFactor = scaleFactor;
        
        //	Create and customize routing line style.
        lineStyle = new Paint();
        int lineColor = Color.BLUE;      
        lineStyle.setColor(lineColor);
        lineStyle.setStyle(Paint.Style.STROKE);
        lineStyle.setStrokeCap(Paint.Cap.ROUND);
        lineStyle.setStrokeJoin(Paint.Join.ROUND);

        //	Create and customize routing line outline style.
        outlineStyle = new Paint(lineStyle);
        outlineStyle.setColor(Color.WHITE);
        // Replaced on every drawOnImage call. This width applies only until the first draw.
        int outlineWidth = (int) (7.0 * scaleFactor);
        outlineStyle.setStrokeWidth(outlineWidth);
        
        //	Create and customize start circle style.
        startStyle = new Paint();
        // Alpha 180 of 255 makes the circle roughly 70% opaque, so the map shows through.
        startStyle.setColor(Color.argb(180, 0, 255, 0));
        startStyle.setStyle(Paint.Style.STROKE);
        
        //	Create and customize end circle style.
        endStyle = new Paint();
        endStyle.setColor(Color.argb(180, 255, 0, 0));
        endStyle.setStyle(Paint.Style.STROKE);
	}

    /**
     * Default on draw.
     * @param	canvas		The canvas to draw on.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {  
       super.onDraw(canvas);
    }
    
    /**
     *  Override the default on draw image, ie draw the route lines and circles.
     */
    @Override
    protected void drawOnImage(Canvas canvas)
    {
		int imageWidth = getImageWidth();
		int imageHeight = getImageHeight();

		// Example: an image 1001 px wide gives 500.5, which rounds to 501.
		hWidth = Math.round(imageWidth / 2f);
		hHeight = Math.round(imageHeight / 2f);
		
		//	Scale line thickness.
		int lineWidth = (int) (BASE_LINE_WIDTH / getScale() * scaleFactor);
        lineStyle.setStrokeWidth(lineWidth);
        startStyle.setStrokeWidth(lineWidth);
        endStyle.setStrokeWidth(lineWidth);

        //	Scale outline thickness.
        int outlineWidth = (int) (OUTLINE_LINE_WIDTH / getScale() * scaleFactor);
        outlineStyle.setStrokeWidth(outlineWidth);

		//	Draw the white outline lines.
		drawLineSegments(canvas, outlineStyle);

		//	Draw the blue lines. 
		drawLineSegments(canvas, lineStyle);
      
		//	If this segment contains the global start.
		if (startsRoute)
			drawStartMarker(canvas);	// Draw the green start circle.
		
		//	Draw the arrowhead.
		drawArrowHead(canvas);
		
		//	If this segment contains the global end.
		if (endsRoute)
			drawEndMarker(canvas);	// Draw the red end circle.
    }

    /**
     * 	Draws all the line segments in this view.
     * 
     * @param canvas		Draw onto this canvas.
     * @param lineStyle		Lines style to use.
     */
	private void drawLineSegments(Canvas canvas, Paint lineStyle)
	{
		//	Loop through the path nodes.
		for (int i = 0; i < path.size() -1; i++)
		{
			Graph.Node n1 = path.get(i);		// Get first node on line segment.
			Graph.Node n2 = path.get(i+1);	// Get second node on line segment.
		
			//	Scale & translate start coordinate.
			float startX = (float) (n1.getX()*scaleFactor - hWidth);
			float startY = (float) (n1.getY()*scaleFactor - hHeight);
			
			//	Scale & translate end coordinate.
			float endX = (float) (n2.getX()*scaleFactor - hWidth);
			float endY = (float) (n2.getY()*scaleFactor - hHeight);
			
			//	Draw the line segment.
			canvas.drawLine(startX, startY, endX, endY, lineStyle);
		}
	}

	/**
	 * 	Draws the green start circle.
	 * 
	 * @param canvas		Draw onto this canvas.
	 */
	private void drawStartMarker(Canvas canvas)
	{
		//	Get the start node.
		Graph.Node startNode = path.get(0);

		//	Scale & translate the start coordinate.
		float cx = (float) (startNode.getX()*scaleFactor - hWidth);
		float cy = (float) (startNode.getY()*scaleFactor - hHeight);

		//	Scale the circle radius.
		int glowRadius = (int) (START_CIRCLE_RADIUS / getScale());     

		//	Draw the green start circle.
		canvas.drawCircle(cx, cy, glowRadius, startStyle);
	}
    
	/**
	 * 	Draws the red end circle.
	 * 
	 * @param canvas		Draw onto this canvas.
	 */
	private void drawEndMarker(Canvas canvas)
	{
		//	Get the end node, which is the last element in the path.
		Graph.Node endNode = path.get(path.size()-1);

		//	Scale & translate the end coordinate.
		float cx = (float) (endNode.getX()*scaleFactor - hWidth);
		float cy = (float) (endNode.getY()*scaleFactor - hHeight);

		//	Scale the circle radius.
		int glowRadius = (int) (END_CIRCLE_RADIUS / getScale());
				
		//	Draw the red end circle.
		canvas.drawCircle(cx, cy, glowRadius, endStyle);
	}

	/**
	 * 	Draws the arrowhead at the end of the route line.
	 * 
	 * @param canvas		Draw onto this canvas.
	 */
	private void drawArrowHead(Canvas canvas)
	{
		//	Get the end node, which is the last element in the path.
		Graph.Node endNode = path.get(path.size()-1);

		//	Scale & translate the end coordinate.
		float endX = (float) (endNode.getX()*scaleFactor - hWidth);
		float endY = (float) (endNode.getY()*scaleFactor - hHeight);

    	// With a single node there is no direction, so no arrowhead is drawn.
    	if (path.size() > 1)	// A previous node is needed for the arrow direction.
    	{
    		//	Get the node before the end node.
     		Graph.Node endNode2 = path.get(path.size()-2);

    		float endX2 = (float) (endNode2.getX()*scaleFactor - hWidth);
    		float endY2 = (float) (endNode2.getY()*scaleFactor - hHeight);
    		
     		//	Get the distance between the end nodes.
    		double dist = Math.sqrt((endX-endX2)*(endX-endX2)+(endY-endY2)*(endY-endY2));

    		//	Determine an arrow stroke length of actual units.
    		double ASL = ARROW_STROKE_LEN * scaleFactor;	
    		
    		//	Compute stroke length from end coordinate.
    		float endX3 = (float) (ASL/dist*(endX2-endX) + endX);
    		float endY3 = (float) (ASL/dist*(endY2-endY) + endY);

    		//	Draw arrowhead (--<).
    		canvas.rotate(30f, endX, endY);	
    		canvas.drawLine(endX, endY, endX3, endY3, lineStyle);
    	
    		//	Draw arrowhead (>--).
    		canvas.rotate(-60f, endX, endY);
    		canvas.drawLine(endX, endY, endX3, endY3, lineStyle);
      	}		
	}
}
