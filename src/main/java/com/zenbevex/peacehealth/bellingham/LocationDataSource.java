package com.zenbevex.peacehealth.bellingham;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenbevex.peacehealth.bellingham.Data.Campus;
import com.zenbevex.peacehealth.bellingham.Data.RouteMap;

/**
 * LocationDataSource maintains the main application data
 * (labs, URLs and campus rooms).
 * 
 * Rooms are stored in separate tables for each campus. The table names
 * are built from the campus dirName followed by a table suffix
 * (e.g. "_nodes", "_edges").
 */
public class LocationDataSource {

    /**
     * One helper and one database handle are shared by every caller of the singleton.
     */
    private DBHelper dbHelper;
    private SQLiteDatabase database;
    
    public static String NODES_TABLE_NAME = "nodes";
    public static String LAB_TABLE_NAME = "labs";
    public static String URLS_TABLE_NAME = "urls";
    
    public static String EDGES_TABLE_NAME = "edges";
    public static final String VERSION_TABLE_NAME = "version";
    public static final String COL_ID = "_id";
    public static final String COL_STREET = "street";
    public static final String COL_CITY = "city";
    public static final String COL_STATE = "state";
    public static final String COL_ZIP = "zip";
    public static final String COL_PHONE = "phone";
    public static final String COL_HOURS = "hours";
    public static final String COL_LAB_NAME = "lab_name";
    public static final String COL_NODE_NAME = "node_name";
    public static final String COL_ROUTEMAP_ID = "routemap_id";
    public static final String COL_NODE_TYPE = "node_type";
    public static final String COL_ROOM_TYPE = "room_type";
    public static final String COL_ALT_NAMES = "alt_names";
    
    public static final String COL_MARKER_X = "marker_x";
    public static final String COL_MARKER_Y = "marker_y";
    
    public static final String COL_ALIAS = "alias";
    public static final String COL_URL = "url";
    public static final String COL_VERSION = "version";
    
    public static final String COL_NODE1 = "node1_id";
    public static final String COL_NODE2 = "node2_id";
   	public static final String COL_LAT = "lat";
    public static final String COL_LONG = "long";
    
    // Columns of the campus routemaps tables.
    public static final String COL_MAP_NAME = "map_name";
    public static final String COL_IMAGE_PATH = "image_path";
    public static final String COL_SCALE_FACTOR = "scale_factor";
    
    /* Singleton pattern. */
    private static LocationDataSource instance = null;
    
    /**
     * Only the first call's Context is used. Later contexts are ignored for the life of the
     * instance.
     */
    public static LocationDataSource getInstance(Context context) {
    	if (instance == null) {
    		instance = new LocationDataSource(context);
    	}
    	return instance;
    }

    public void reset() {
        
    }
    
    /**
     * The DBHelper class is the concrete implementation of Android's SQLiteOpenHelper.
     * Creation and upgrades of the database are not handled here.
     */
    private class DBHelper extends SQLiteOpenHelper {

        /**
         * Because onCreate and onUpgrade do nothing, every table queried here must already exist
         * in this file.
         */
        private static final String DATABASE_NAME = "locations.db";
        private static final int DATABASE_VERSION = 1;
        
        public DBHelper(Context context) {
            super(context,DATABASE_NAME, null, DATABASE_VERSION);
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
           return;
        }

		@Override
		public void onCreate(SQLiteDatabase db) {
			
		}

    }
    
    private LocationDataSource(Context context) {
        dbHelper = new DBHelper(context);
        // The database is opened at construction, so getInstance alone gives a usable source.
        database = dbHelper.getWritableDatabase();
    }
    
    /**
     * Fetches the database handle again after close(). Activities call this in onResume.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }
    
    /**
     * Closing the helper closes the database for every user of the singleton, so open() must run
     * before the next query.
     */
    public void close() {
        dbHelper.close();
    }
   
    /**
     * getRouteMapsTableName returns the route maps table name of the campus.
     */
    private static String getRouteMapsTableName(Campus campus) {
		// For example, a campus whose dirName is "main" uses the table "main_routemaps".
		return campus.dirName + "_routemaps";
    }
    
    /**
     * getNodesTableName returns the nodes table name of the campus.
     */
    private static String getNodesTableName(Campus campus) {
		return campus.dirName + "_nodes";
    }
    
    /**
     * getEdgesTableName returns the edges table name of the campus.
     */
    private static String getEdgesTableName(Campus campus) {
		return campus.dirName + "_edges";
    }
    
    private static String getParkingTableName(Campus campus) {
		return campus.dirName + "_parking";
    }
    
    /**
     * Scans every table name in sqlite_master and matches exactly, including letter case.
     */
    private boolean tableExists(String tableName) {
    	boolean result = false;
    	
    	String SQL_QUERY = "SELECT name FROM sqlite_master WHERE type='table'";
    	Cursor cursor = database.rawQuery(SQL_QUERY, null);
    	while (cursor.moveToNext()) {
    		String name = cursor.getString(0);
    		if (name.equals(tableName)) {
    			result = true;
    			break;
    		}
    	}
    	cursor.close();

    	return result;
    }
    
    /**
     * getDatabaseVersion returns the version of the locations database
     * or null if the version table is empty.
     * 
     * @return version String or null
     */
    public String getDatabaseVersion() {
    	String result = null;
    	
    	String[] columns = { COL_VERSION };
		// The square brackets quote the table name for SQLite.
		String tableName = "[" + VERSION_TABLE_NAME + "]";
		Cursor cursor = database.query(tableName, columns, null, null, null, null, null);
				
		// The version table should contain one row if the DB is valid. 
		if (cursor.getCount() > 0) {
			// Only the first row is read, even if more exist.
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(COL_VERSION);
			result = cursor.getString(columnIndex);
		}
		cursor.close();
    	
    	return result;
    }
    
    /**
     * hasCampusNodes returns true if the nodes table for the supplied
     * campus exists in the locations database.
     * 
     * @param campus
     */
    public Boolean hasCampusNodes(Campus campus) {
    	String tableName = getNodesTableName(campus);
    	return tableExists(tableName);
    }  

    /**
     * getLabStatesCursor returns a simple lab data cursor. The cursor
     * returned by this query contains one row per lab state, sorted by state.
     */
    public Cursor getLabStatesCursor() {
        String[] columns = { COL_ID, COL_LAB_NAME, COL_STREET, COL_CITY, COL_STATE };
        // Grouping by state gives one row per state. The other columns in each row come from an
        // arbitrary lab of that state.
        return database.query(LAB_TABLE_NAME, columns,null, null, COL_STATE, null, COL_STATE);
    }

    /**
     * getLabCitiesCursor returns a simple lab data cursor. The cursor
     * returned by this query contains one row per lab city in the given
     * state, sorted by city.
     * 
     * @param state - state string
     * @return simple cursor of lab data for given state
     */
    public Cursor getLabCitiesCursor(String state) {
        String[] columns = { COL_ID, COL_LAB_NAME, COL_STREET, COL_CITY, COL_STATE };
        String criteria = COL_STATE + "=?";
        // String.valueOf turns a null state into the text "null", which is then matched as a
        // value.
        return database.query(LAB_TABLE_NAME, columns, criteria, new String[] { String.valueOf(state) }, COL_CITY, null, COL_CITY);
    }
    
    /**
     * getLabCursor returns a simple lab data cursor. The cursor
     * returned by this query contains one row per lab in the supplied
     * city, sorted by lab name.
     * 
     * @param city - city name string
     * @return simple cursor of lab data for given city
     */
	public Cursor getLabCursor(String city) {
        String[] columns = { COL_ID, COL_LAB_NAME, COL_STREET, COL_CITY, COL_STATE };
        String criteria = COL_CITY + "=?";
        String tableName = "[" + LAB_TABLE_NAME + "]";
        return database.query(tableName, columns, criteria, new String[] { String.valueOf(city) }, null, null, COL_LAB_NAME);
	}
	
	public Cursor getRoomCursor(String searchTerm, Campus campus) {
		String[] columns = { COL_ID, COL_NODE_NAME, COL_ROOM_TYPE, COL_ALT_NAMES };
		String tableName = getNodesTableName(campus);
        // searchTerm is used as the raw WHERE clause with no bound arguments. A null term returns
        // every node.
        return database.query(tableName, columns, searchTerm, null, null, null, COL_NODE_NAME);
	}
	
	public Cursor getRouteMapCursor(Campus campus) {
		String[] columns = { COL_ID, COL_MAP_NAME, COL_IMAGE_PATH, COL_SCALE_FACTOR };
		String tableName = getRouteMapsTableName(campus);
        return database.query(tableName, columns, null, null, null, null, null);
	}
	
	public Cursor getNodesCursor(Campus campus) {
		String[] columns = { COL_ID, COL_NODE_NAME, COL_ROUTEMAP_ID, COL_NODE_TYPE, COL_MARKER_X, COL_MARKER_Y, COL_ROOM_TYPE, COL_ALT_NAMES };
		String tableName = getNodesTableName(campus);
        return database.query(tableName, columns, null, null, null, null, null);
	}
	
	/**
	 * Campus nodes are identified by their name.
	 * This method returns a cursor to the nodes with the given name,
	 * joined with their parking location data if present.
	 * 
	 * @param campus
	 * @param name
	 * @return cursor of matching nodes
	 */
	public Cursor findNodeByName(Campus campus, String name) {
		String nodesTable = getNodesTableName(campus);
		String parkingTable = getParkingTableName(campus);
		
		// The LEFT OUTER JOIN keeps nodes that have no parking row. Their lat and long are null.
		String sql = "SELECT _id, node_name, alt_names, routemap_id, node_type, marker_x, marker_y, room_type, lat, long FROM "+ nodesTable +" AS N\n";
		sql += "  LEFT OUTER JOIN "+ parkingTable +" AS P ON (N._id=P.parking_id)\n";
		// Only node_name is matched exactly. alt_names is not searched.
		sql += "  WHERE node_name=?";
		
		return database.rawQuery(sql, new String[] { String.valueOf(name) });
	}
	
	public Cursor getEdgesCursor(Campus campus) {
		String[] columns = { COL_NODE1, COL_NODE2 };
		String tableName = getEdgesTableName(campus);
        return database.query(tableName, columns, null, null, null, null, null);
	}

	public RouteMap getRouteMapById(Campus campus, int id) {
		RouteMap routeMap = null;
		String[] columns = { COL_ID, COL_MAP_NAME, COL_IMAGE_PATH, COL_SCALE_FACTOR };
		// id is an int, so the criteria string contains only digits.
		String criteria = COL_ID + "=" + id;
		String tableName = getRouteMapsTableName(campus);
        // The final argument "1" is the LIMIT, so at most one row comes back.
        Cursor cursor = database.query(tableName, columns,criteria, null, null, null, "1");
        // A missing id is logged and null is returned, so callers must check for null.
        if (cursor.getCount() < 1) {
			String msg = "Route map id "+id+" not found in getRouteMapById().";
        	Log.e("CampusNav",msg);
        } else {
        	cursor.moveToFirst();
        	routeMap = new RouteMap();
        	routeMap.id = id;
        	routeMap.name = cursor.getString(cursor.getColumnIndex(COL_MAP_NAME));	
        	routeMap.imageName = cursor.getString(cursor.getColumnIndex(COL_IMAGE_PATH));	
        	routeMap.scaleFactor = cursor.getDouble(cursor.getColumnIndex(COL_SCALE_FACTOR));	
        }
        cursor.close();
        
		return routeMap;
	}
	
	/**
	 * Returns null when the id is not found. The lab's _id is not copied into the LabRec.
	 */
	public LabRec getLabById(int labId) {
		LabRec labRec = null;
		String[] columns = { COL_ID, COL_LAB_NAME, COL_STREET, COL_CITY, COL_STATE, COL_ZIP, COL_PHONE, COL_HOURS };
		String criteria = COL_ID + "=" + labId;
		String tableName = "[" + LAB_TABLE_NAME + "]";
        Cursor cursor = database.query(tableName, columns,criteria, null, null, null, "1");
        if (cursor.getCount() < 1) {
			String msg = "Lab id "+labId+" not found in getLabById().";
        	Log.e("CampusNav",msg);
        } else {
        	cursor.moveToFirst();
        	labRec = new LabRec();
        	labRec.name = cursor.getString(cursor.getColumnIndex(COL_LAB_NAME));	
        	labRec.address = new FullAddress();
        	labRec.address.street = cursor.getString(cursor.getColumnIndex(COL_STREET));	
        	labRec.address.city = cursor.getString(cursor.getColumnIndex(COL_CITY));	
        	labRec.address.state = cursor.getString(cursor.getColumnIndex(COL_STATE));	
        	labRec.address.zip = cursor.getString(cursor.getColumnIndex(COL_ZIP));	
        	labRec.phone = cursor.getString(cursor.getColumnIndex(COL_PHONE));	
        	labRec.hours = cursor.getString(cursor.getColumnIndex(COL_HOURS));	
        }
        cursor.close();
        
		return labRec;
	}
	
	/**
	 * getURLByAlias returns the URL stored under the given alias or null.
	 */
	public String getURLByAlias(String alias) {
		String urlString = null;
		String[] columns = { COL_ALIAS, COL_URL };
		String criteria = COL_ALIAS + "=?";
		String tableName = "[" + URLS_TABLE_NAME + "]";
        // Returns the URL of the first row whose alias matches exactly.
        Cursor cursor = database.query(tableName, columns,criteria, new String[] { String.valueOf(alias) }, null, null, "1");
        if (cursor.getCount() < 1) {
			String msg = "URL alias "+alias+" not found in getURLByAlias().";
        	Log.e("CampusNav",msg);
        } else {
        	cursor.moveToFirst();
        	urlString = cursor.getString(cursor.getColumnIndex(COL_URL));	
        }
        cursor.close();
        
		return urlString;
	}
	
    /**
     * This is a non-static inner class, so each instance needs an enclosing LocationDataSource.
     */
    public class LabRec {
    	public String name;
    	public FullAddress address;
    	public String phone;
    	public String hours;
    }
    
    public class FullAddress {
    	public String street;
    	public String city;
    	public String state;
    	public String zip;
    }
    
    /**
     * Appends campuses/<dirName>/maps/<imageName> to the service base without any encoding. For
     * example, dirName "main" and "floor1.png" give ".../campuses/main/maps/floor1.png".
     */
    public static String getRouteMapUrl(Campus campus, String imageName) {
    	return "http://websvc.example/apps/v2/campuses/" + campus.dirName + "/maps/" + imageName;
    }
}
