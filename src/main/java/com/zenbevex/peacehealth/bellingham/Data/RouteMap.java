/*
 * Names one route map image; its scale factor defaults to 1.0.
 */
package com.zenbevex.peacehealth.bellingham.Data;

public class RouteMap {
	public int id = -1;
	public String name = null;
	public String imageName = null;
	public double scaleFactor = 1.0;
}
