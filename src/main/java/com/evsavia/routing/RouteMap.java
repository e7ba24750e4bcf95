package com.evsavia.routing;

/**
 * A container class for a route map. This consists of a map image and
 * various meta info.
 */
public class RouteMap 
{
	/** The table ID. */
	public int id = -1;
	
	/** The map's name, for displaying to end user and/or logging. */
	public String name = null;
	
	/** Map image file name. */
	public String imageName = null;
	
	/** Value of one pixel, in map units. */
	public double scaleFactor = 1;
}
