/*
 * Draws one leg of a route over a zoomable map image. Node coordinates are multiplied by
 * scaleFactor and shifted by half the image size, which puts the origin at the image centre. The
 * path is stroked twice, a wide white outline under a blue line. On each draw, stroke widths and
 * marker radii are divided by the current zoom so they keep about the same size on screen. Then
 * the user position is drawn as an animated GIF asset, an arrowhead at the last node, and green
 * start or red end circles when the flags ask for them. setUserLocation stores a position in node
 * units and repaints.
 */
package com.evsavia.routing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

import com.evsavia.data.Node;
import com.polites.android.GestureImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RouteMapDrawView extends GestureImageView {
	private static final Logger logger = LoggerFactory.getLogger(RouteMapDrawView.class);
	/**
	 * Route nodes in unscaled node units. The marker and arrowhead code reads the first and last
	 * node, so the path needs at least one node, and segments and the arrowhead need two.
	 */
	private List<Node> path = null;

	private Paint lineStyle;
	private Paint outlineStyle;
	private Paint startStyle;
	private Paint endStyle;

	/**
	 * Multiplier from node coordinates to image pixels. It also scales stroke widths and the arrow
	 * length.
	 */
	private double scaleFactor = 1;
	private boolean startsRoute = false;
	private boolean endsRoute = false;
	
	private int hWidth, hHeight; // Half of height and width of the map image

	/**
	 * These sizes are divided by getScale() at draw time, so they stay about the same on screen as
	 * the map zooms.
	 */
	private static final int START_CIRCLE_RADIUS = 30;
	private static final int END_CIRCLE_RADIUS = 28;
	private static final float BASE_LINE_WIDTH = 10f;
	private static final float OUTLINE_LINE_WIDTH = 18f;
	private static final double ARROW_STROKE_LEN = 16;
	
	//User drawing stuff
	private int userX = Integer.MAX_VALUE, userY = Integer.MAX_VALUE;
	private static final int LOCATION_CIRCLE_RADIUS = 14;
	/**
	 * Uptime in ms of the first animated frame; 0 means the animation has not started yet.
	 */
	private long moviestart;
	private Movie movie;
	

	public RouteMapDrawView(Context context, List<Node> path,
			double scaleFactor, boolean startsRoute, boolean endsRoute) {
		super(context);
		this.path = path;
		this.startsRoute = startsRoute;
		this.endsRoute = endsRoute;
		this.scaleFactor = scaleFactor;

		lineStyle = new Paint();
		final int routeColor = Color.BLUE;
		lineStyle.setColor(routeColor);
		lineStyle.setStyle(Paint.Style.STROKE);
		lineStyle.setStrokeCap(Paint.Cap.ROUND);
		lineStyle.setStrokeJoin(Paint.Join.ROUND);
		
		outlineStyle = new Paint(lineStyle);
		outlineStyle.setColor(Color.WHITE);
		// This is only the first width; drawOnImage replaces it on every draw from
		// OUTLINE_LINE_WIDTH.
		final int outlineWidth = (int) (7 * scaleFactor);
		outlineStyle.setStrokeWidth(outlineWidth);

		startStyle = new Paint();
		startStyle.setColor(Color.argb(180, 0, 255, 0));
		startStyle.setStyle(Paint.Style.STROKE);

		endStyle = new Paint();
		endStyle.setColor(Color.argb(180, 255, 0, 0));
		endStyle.setStyle(Paint.Style.STROKE);
		
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
	    // A missing or unreadable asset leaves movie null, which only turns off the user marker.
	    movie = loadGIFAsset(context, "animated.gif");
	}
	
	public Movie loadGIFAsset(Context context, String assetName) {
        Movie movie = null;

        try {
            // Getting the input stream for asset
            InputStream is = context.getResources().getAssets().open(assetName);

            // Decoding the asset GIF file & getting movie object
            movie = Movie.decodeStream(is);
            is.close();
        } catch (IOException e) {
            logger.error("ERROR:", e);
        }
        return movie;
    }
	
	@Override
    protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Outline is drawn before line, so the blue stroke sits on top of the white border.
	 */
	@Override
	protected void drawOnImage(Canvas canvas) {
		final int imageWidth = getImageWidth();
		final int imageHeight = getImageHeight();

		hWidth = Math.round(imageWidth / 2f);
		hHeight = Math.round(imageHeight / 2f);

		// At zoom 2 with scaleFactor 1.5: 10 / 2 * 1.5 = 7.5, truncated to 7 px. The outline is 18
		// / 2 * 1.5 = 13.5, truncated to 13 px, which leaves 3 px of white on each side.
		final int lineWidth = (int) (BASE_LINE_WIDTH / getScale() * scaleFactor);
		lineStyle.setStrokeWidth(lineWidth);
		startStyle.setStrokeWidth(lineWidth);
		endStyle.setStrokeWidth(lineWidth);
		
		final int outlineWidth = (int) (OUTLINE_LINE_WIDTH / getScale() * scaleFactor);
		outlineStyle.setStrokeWidth(outlineWidth);
		
		drawLineSegments(canvas, outlineStyle);
		drawLineSegments(canvas, lineStyle);
		// Drawn before the arrowhead, which leaves the canvas rotated about the end point.
		drawUserLocation(canvas);

		if (startsRoute) {
			drawStartMarker(canvas);
		}
		drawArrowHead(canvas);
		
		if (endsRoute) {
			drawEndMarker(canvas);
		}
		

	}
	
	private void drawLineSegments(Canvas canvas, Paint lineStyle) {
		// Draws size minus 1 segments between consecutive nodes. A single-node path draws nothing,
		// and for an empty path size()-1 is -1, so the loop is skipped.
		for (int i = 0; i < path.size() - 1; i++) {
			Node node1 = path.get(i);
			Node node2 = path.get(i + 1);

			// Node (400, 300) with scaleFactor 0.5 on a 600x400 image maps to (200-300, 150-200) =
			// (-100, -50).
			float x1 = (float) (node1.getX() * scaleFactor - hWidth);
			float y1 = (float) (node1.getY() * scaleFactor - hHeight);
			float x2 = (float) (node2.getX() * scaleFactor - hWidth);
			float y2 = (float) (node2.getY() * scaleFactor - hHeight);
			canvas.drawLine(x1, y1, x2, y2, lineStyle);
		}
	}
	
	
	
	/**
	 * x and y are in node units like the path; scaleFactor is applied when drawing. An x of
	 * Integer.MAX_VALUE hides the marker.
	 */
	public void setUserLocation(int x, int y){
		userX = x;
		userY = y;
		invalidate();
	}
	
	private void drawUserLocation(Canvas canvas){
		// A userX of Integer.MAX_VALUE means no location has been set.
		if (userX != Integer.MAX_VALUE && movie != null){
			float x = (float) (userX * scaleFactor - hWidth);
			float y = (float) (userY * scaleFactor - hHeight);
			
			 long now = SystemClock.uptimeMillis();
	        
	         if(moviestart == 0) {  
	             moviestart = now;
	         }

	         // Loops the GIF by taking elapsed time modulo its duration. For example, 2500 ms
	         // elapsed with a 1000 ms animation shows frame time 500.
	         int relTime = (int)((now - moviestart) % movie.duration());  
	         movie.setTime(relTime);  
	         

	        //Center the animation
	         movie.draw(canvas, x-movie.width()/2, y-movie.height()/2);  
	         // Requests the next draw right away so the animation keeps moving while a location is
	         // shown.
	         this.invalidate();
		}
	}

	private void drawStartMarker(Canvas canvas) {
		Node start = path.get(0);
		final float x = (float) (start.getX() * scaleFactor - hWidth);
		final float y = (float) (start.getY() * scaleFactor - hHeight);
		// The radius is divided by zoom but, unlike the line widths, not multiplied by
		// scaleFactor.
		final int radius = (int) (START_CIRCLE_RADIUS / getScale());
		canvas.drawCircle(x, y, radius, startStyle);
	}

	private void drawEndMarker(Canvas canvas) {
		Node end = path.get(path.size() - 1);
		final float x = (float) (end.getX() * scaleFactor - hWidth);
		final float y = (float) (end.getY() * scaleFactor - hHeight);
		final int radius = (int) (END_CIRCLE_RADIUS / getScale());
		canvas.drawCircle(x, y, radius, endStyle);
	}

	private void drawArrowHead(Canvas canvas) {
		Node end = path.get(path.size() - 1);
		float x = (float) (end.getX() * scaleFactor - hWidth);
		float y = (float) (end.getY() * scaleFactor - hHeight);

		if (path.size() > 1) {
			Node prev = path.get(path.size() - 2);
			float x2 = (float) (prev.getX() * scaleFactor - hWidth);
			float y2 = (float) (prev.getY() * scaleFactor - hHeight);

			double r = Math.sqrt((x - x2) * (x - x2) + (y - y2) * (y - y2));
			double len = ARROW_STROKE_LEN * scaleFactor;
			// This is the point ARROW_STROKE_LEN * scaleFactor back along the last segment from
			// the end. With end (0,0), previous node (0,40) and len 16, it is (0,16). Turning the
			// canvas by ±30° about the end swings that stroke to each side to form the two barbs.
			float xStroke = (float) (x + len / r * (x2 - x));
			float yStroke = (float) (y + len / r * (y2 - y));

			canvas.rotate(30, x, y);
			canvas.drawLine(x, y, xStroke, yStroke, lineStyle);
			// The -60 undoes the first +30 and goes 30° past, so the canvas stays turned by -30°
			// about the end point. The end marker drawn next is a circle centred on that point, so
			// the turn does not move it.
			canvas.rotate(-60, x, y);
			canvas.drawLine(x, y, xStroke, yStroke, lineStyle);
			
		}
	}

}
