/*
 * Serves per-campus location tables from one SQLite file, locations.db, through a lazily created
 * singleton. Each campus has its own tables, named from its directory name plus a suffix: _nodes,
 * _edges, _routemaps or _parking. The helper's onCreate and onUpgrade do nothing, so any table a
 * query uses must already be in the file. Cursor-returning methods leave closing to the caller,
 * while single-value lookups read one row and close their cursor themselves. Callers bracket their
 * use with open() and close().
 */
package com.evsavia.routing;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Data source for reading and managing locations in hospital campuses.
 */
public class LocationDataSource {
	/**
	 * Replaced on every open(); the constructor also opens one.
	 */
	private SQLiteDatabase database;
	private DBHelper dbHelper;
	/**
	 * Created by the first getInstance call and then reused for the life of the process.
	 */
	private static LocationDataSource instance = null;

	public static String NODES_TABLE_NAME = "nodes";
	public static String EDGES_TABLE_NAME = "edges";
	
	public static final String COL_ID = "_id";
	public static final String COL_MAP_NAME = "map_name";
	public static final String COL_IMAGE_PATH = "image_path";
	public static final String COL_SCALE_FACTOR = "scale_factor";
	
	public static final String COL_NODE_NAME = "node_name";
	public static final String COL_ROUTEMAP_ID = "routemap_id";
	public static final String COL_NODE_TYPE = "node_type";
	public static final String COL_MARKER_X = "marker_x";
	public static final String COL_MARKER_Y = "marker_y";
	public static final String COL_ROOM_TYPE = "room_type";
	public static final String COL_ALT_NAMES = "alt_names";
	public static final String COL_LAT = "lat";
	public static final String COL_LONG = "long";

	public static final String COL_NODE1 = "node1_id";
	public static final String COL_NODE2 = "node2_id";

	public static final String VERSION_TABLE_NAME = "version";
	public static final String COL_VERSION = "version";

	private static final String TAG = "Evsavia";
	
	/**
	 * An inner helper bound to this instance; it only names the file and its schema version, 1.
	 */
	private class DBHelper extends SQLiteOpenHelper
	{
		private static final String DATABASE_NAME = "locations.db";
		private static final int DATABASE_VERSION = 1;
		
		public DBHelper(Context ctx)
		{
			super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{		
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{	
		}
	}

	private LocationDataSource(Context context)
	{
		dbHelper = new DBHelper(context);
		// If locations.db does not exist yet, SQLiteOpenHelper creates an empty file and calls the
		// empty onCreate, leaving no campus tables.
		database = dbHelper.getWritableDatabase();	
		
	}
	
	/**
	 * Only the first call's context reaches the helper; contexts passed on later calls are
	 * ignored.
	 */
	public static LocationDataSource getInstance(Context context)
	{
		if (instance == null)
			instance = new LocationDataSource(context);
		
		return instance;
	}
	
	public void reset()
	{
	}
	
	public void open() throws SQLException
	{
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Closing the helper closes the database it handed out, so open() must run again before the
	 * next query.
	 */
	public void close()
	{
		dbHelper.close();
	}
	
	private static String getRouteMapsTableName(Campus c)
	{
		// For example, a campus with dirName "north" reads its maps from "north_routemaps".
		return c.dirName + "_routemaps";
	}
	
	private static String getNodesTableName(Campus c)
	{
		return c.dirName + "_nodes";
	}
	
	private static String getEdgesTableName(Campus c)
	{
		return c.dirName + "_edges";
	}
	
	private static String getParkingTableName(Campus c)
	{
		return c.dirName + "_parking";		
	}
	
	/**
	 * Lists every table in sqlite_master and compares names exactly and case-sensitively, stopping
	 * at the first match.
	 */
	private boolean tableExists(String tableName)
	{
		boolean exists = false;
		Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE " +
				"type='table'", null);
		while (cursor.moveToNext())
		{
			String name = cursor.getString(0);
			if (name.equals(tableName) == true)
			{
				exists = true;
				break;
			}
		}
		
		cursor.close();
		return exists;
	}
	
	public String getDatabaseVersion()
	{
		String versionStr = null;
		
		String[] columns = {COL_VERSION};
		// The brackets quote the table name as an SQLite identifier.
		Cursor cursor = database.query("[" + VERSION_TABLE_NAME + "]",
				columns, null, null, null, null, null);
		// Returns null when the version table has no rows; with several rows only the first is
		// read.
		if (cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			versionStr = cursor.getString(cursor.getColumnIndex(COL_VERSION));
		}

		cursor.close();
		return versionStr;
	}
	
	public Boolean hasCampusNodes(Campus c)
	{
		// True only if the campus nodes table exists; the edges, route map and parking tables are
		// not checked.
		String tableName = getNodesTableName(c);
		return tableExists(tableName);
	}
	
	/**
	 * Returns a cursor for all rooms matching the passed where string.
	 * 
	 * The following columns are provided:
	 * 0: _id
	 * 1: node_name
	 * 2: room_type
	 * 3: alt_names
	 * 
	 * Note: Don't forget to close the cursor when finished.
	 * 
	 * @return room cursor
	 */
	public Cursor getRoomCursor(String where, Campus c)
	{
		String[] columns = {COL_ID, COL_NODE_NAME, COL_ROOM_TYPE,
				COL_ALT_NAMES};
		String tableName = getNodesTableName(c);
		
		// The where string is used as the raw selection, with no bound arguments. Null selects
		// every row, and the rows are sorted by node_name.
		return database.query(tableName,
				columns, where, null, null, null, COL_NODE_NAME);
	}
	
	public Cursor getRouteMapCursor(Campus c)
	{
		String[] columns = {COL_ID, COL_MAP_NAME, COL_IMAGE_PATH, COL_SCALE_FACTOR}; 
		String tableName = getRouteMapsTableName(c);
		
		return database.query(tableName,
				columns, null, null, null, null, null);
	}
	
	/**
	 * Get the nodes cursor for a locations database. Caller must close the cursor
	 * after it has been used.
	 * 
	 * @return The cursor for retrieving information from the nodes table.
	 */
	public Cursor getNodesCursor(Campus c)
	{
		String[] columns = {COL_ID, COL_NODE_NAME, COL_ROUTEMAP_ID, 
				COL_NODE_TYPE, COL_MARKER_X, COL_MARKER_Y, COL_ROOM_TYPE,
				COL_ALT_NAMES};
		String tableName = getNodesTableName(c);
		
		return database.query(tableName,
				columns, null, null, null, null, null);
	}
	
	/**
	 * Finds a node by its node_name (alt names are not searched), joined with
	 * its parking data. Caller must close the cursor.
	 */
	public Cursor findNodeByName(Campus campus, String name) {

		String nodesTableName = getNodesTableName(campus);

		// Cursor for finding node by node_name
		String cursor_string = "SELECT _id, node_name, alt_names, routemap_id, node_type, marker_x, marker_y, room_type, lat, long FROM " +
				nodesTableName + " AS N\n";
		// The LEFT OUTER JOIN keeps a node that has no parking row; its lat and long then come
		// back null.
		cursor_string +=
				"  LEFT OUTER JOIN " + getParkingTableName(campus) + " AS P ON (N._id=P.parking_id)\n";
		cursor_string += "  WHERE node_name=?";

		// The name is bound as a query argument, so quotes in it are not treated as SQL.
		return database.rawQuery(cursor_string, new String[] { String.valueOf(name) });

	}
	
	public String getNodeNameById(Campus c, int id)
	{
		String nodeName = null;
		String tableName = getNodesTableName(c);
		
		String queryStr = "SELECT _id, node_name FROM " + tableName +
				" WHERE _id='" + id + "'";
		Cursor cursor = database.rawQuery(queryStr, null);
		
		// Returns null and logs when no row matches; with several matches, the first row's name is
		// used.
		if (cursor.getCount() < 1)
			Log.e(TAG, "Node id " + id + " not found in getNodeNameById().");
		else
		{
			cursor.moveToFirst();
			nodeName = cursor.getString(cursor.getColumnIndex(COL_NODE_NAME));
		}
		cursor.close();
		
		return nodeName;
	}
	
	public Cursor getEdgesCursor(Campus c) 
	{
		String[] columns = {COL_NODE1, COL_NODE2};
		String tableName = getEdgesTableName(c);		
		return database.query(tableName,
				columns, null, null, null, null, null);
	}
	
	public RouteMap getRouteMapById(Campus c, int id)
	{
		RouteMap routeMap = null;
		
		String[] columns = {COL_ID, COL_MAP_NAME, COL_IMAGE_PATH,
				COL_SCALE_FACTOR};
		// The id is an int, so it is written straight into the selection.
		String selection = COL_ID + "=" + id;
		
		String tableName = getRouteMapsTableName(c);
		// The last argument, "1", is the query limit, so at most one row comes back.
		Cursor cursor = database.query(tableName,
				columns, selection, null, null, null, "1");

		// A missing map yields null; GraphBuilder then falls back to a scale of 1.0.
		if (cursor.getCount() < 1)
			Log.e(TAG, "Route map id " + id + " not found in getRouteMapById().");
		else
		{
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
}
