package com.zenbevex.peacehealth.bellingham;

import android.location.Location;

import org.json.JSONObject;

/**
 * provides access to region json data and other global elements.
 */
public class Globals {
	/*
	 * last known location of the device, if one has been computed.
	 */
	public static Location lastComputedLocation = null;
	
	/*
	 * UNITS are the units to use for unit testing, and DB_NAMES are the names of the downloadable databases.
	 */
	public final static String UNITS = "UnitTest";
	
	public final static String[] DB_NAMES = {"doctors.db", "locations.db"};

	/*
	 * base name of the server.
	 */
	public static final String ZENBEVEX_SERVER_NAME = "vendor.example";
	
	public static final String TAG = "Zenbevex";  // tag displayed in logcat
	public static final String DATA_VERSION  = "v2/";  // path fragment identifying the data version
	public static final String SERVER_NAME   = "websvc.vendor.example"; // to build full urls to campuses and docimages
	public static final String SERVER_PATH   = SERVER_NAME + "/apps/hospital/" + DATA_VERSION; // path used to build urls
	public static final String VERSION_URL   = SERVER_PATH + "sqldb/version.php?request=version&database="; // appended database name identifies which DB is queried
	public static final String SQLDB_PATH    = SERVER_PATH + "sqldb/"; // path used to build urls
	public static final String REGIONS_URL   = "http://" + SERVER_PATH + "Regions.php"; // URL including http protocol string
	public static final String DOC_IMAGES_PATH = SERVER_PATH + "docimages/";
	public static final String PEACEHEALTH_MOBILE_PATH = "portal.hospital.example/MobilePortal/";
	public static final String CAMPUSES_PATH = SERVER_PATH + "campuses/";

	/*
	 *  flag to disable analytics collection.
	 */
	public static final Boolean ANALYTICS_DISABLE = false;
	
	/*
	 * flag to enable unit tests.
	 */
	public static final Boolean UNIT_TESTS_ENABLED = false;
		
	/* campus and region information needed by various activities such as campus select, route selection, etc. */
	public static JSONObject regionsJson = null;
}
