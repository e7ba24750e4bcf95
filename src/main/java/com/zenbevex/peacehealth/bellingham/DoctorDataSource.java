/*
 * Wraps one SQLite database of doctors, specialties, clinics and other locations. It hands views
 * Cursors built from raw SQL and builds model objects for single records. A single instance is
 * shared through getInstance, which opens the database writable on first use. Lookups by id go
 * through in-memory SparseArray and HashMap caches that are filled on first use and dropped by
 * reset(). When a doctor query is given a location, the inner Distances class first refreshes the
 * distances and anchor tables for that specialty, and the query then joins distances to sort by
 * nearness.
 */
package com.zenbevex.peacehealth.bellingham;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.util.Log;
import android.util.SparseArray;

import com.zenbevex.peacehealth.bellingham.Data.Doctor;
import com.zenbevex.peacehealth.bellingham.Data.DoctorLocations;
import com.zenbevex.peacehealth.bellingham.Data.Office;
import com.zenbevex.peacehealth.bellingham.Data.PHLocation;
import com.zenbevex.peacehealth.bellingham.utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/* Manages the doctor database and provides an interface for the app
 * to access "doctor" data to populate tables/views, etc. */

public class DoctorDataSource
{
	// Fields in main 'doctors' table
	public static final String DOC_TABLE_NAME = "doctors";
	/**
	 * Cursor adapters on Android need a column named "_id", so every cursor query here aliases
	 * provider_id, office_id, specialty_id, category_id or location_id to it.
	 */
	public static final String COL_ID = "_id"; // Used for cursors
	public static final String COL_PROVIDER_ID = "provider_id";
	public static final String COL_NAME = "name";
	public static final String COL_DEGREE = "degree";
	public static final String COL_EMPLOYEE = "employee";
	public static final String COL_HAS_PHOTO = "has_photo";
	
	// Fields in specialties table
	public static final String SPECIALTY_TABLE_NAME = "specialties";
	public static final String COL_SPECIALTY_ID = "specialty_id";
	public static final String COL_SPECIALTY_STR = "specialty";

	// Fields in specialty map table
	public static final String PROVIDER_SPECIALTY_TABLE_NAME = "specialty_map";
	
	// Fields in clinics table
	public static final String CLINICS_TABLE_NAME = "clinics";
	public static final String COL_OFFICE_ID = "office_id";
	public static final String COL_CLINIC = "clinic";
	public static final String COL_REGION_ID = "region_id";
	public static final String COL_ADDRESS1 = "address1";
	public static final String COL_ADDRESS2 = "address2";
	public static final String COL_CITY = "city";
	public static final String COL_STATE = "state";
	public static final String COL_ZIP = "zip";
	public static final String COL_PHONE = "phone";
	public static final String COL_LAT = "lat";
	public static final String COL_LONG = "long";
	
	// Fields in clinics map table
	public static final String PROVIDER_OFFICE_TABLE_NAME = "clinics_map";
	/**
	 * The distances and anchor tables are not part of the shipped schema; Distances drops and
	 * recreates them at runtime, and anchor holds a single row describing what distances was
	 * computed for.
	 */
	public static final String DISTANCES_TABLE_NAME = "distances";
	public static final String COL_DISTANCE = "distance";
	public static final String ANCHOR_TABLE_NAME = "anchor";
	public static final String COL_TIMESTAMP = "timestamp";

	/// Data version table.
	public static final String VERSION_TABLE_NAME = "version";
	public static final String COL_VERSION = "version";

	// Fields in locations table
	public static final String COL_FACILITY_ID = "facility_id";
	public static final String COL_BUILDING_ID = "building_id";
	public static final String COL_PHONE_DESC = "phone_description";
	public static final String COL_URL = "url";
	public static final String COL_EMAIL = "email";
	public static final String COL_HOURS = "hours";
	public static final String COL_NOTE = "note";
	public static final String COL_CATEGORY_ID = "category_id";
	public static final String COL_CATEGORY = "category";
	public static final String COL_ICON_NAME = "icon_name";
	public static final String COL_IMAGE_PATH = "image_path";
	public static final String COL_ADD_NOTES1 = "additional_notes1";
	public static final String COL_ADD_TITLE1 = "additional_notes_title1";
	public static final String COL_ADD_NOTES2 = "additional_notes2";
	public static final String COL_ADD_TITLE2 = "additional_notes_title2";
	
	// Location types
	public static final int LOCATION_TYPE_ER = 2;
	public static final int LOCATION_TYPE_BUILDINGS = 10;
	public static final int LOCATION_TYPE_LABS = 7;
	
	/**
	 * dbHelper owns the connection; database is the handle every query uses and is reassigned by
	 * open().
	 */
	private DBHelper dbHelper;
	private SQLiteDatabase database;
	
	/**
	 * Shared instance; the Context passed on the first getInstance call is the one kept, and later
	 * contexts are ignored.
	 */
	private static DoctorDataSource instance = null;
	
	/**
	 * Built in the constructor; as an inner class it reads and writes through this instance's
	 * database handle.
	 */
	public Distances distancesHelper = null;

	private DoctorDataSource(Context context)
	{
		dbHelper = new DBHelper(context);
		database = dbHelper.getWritableDatabase();
		distancesHelper = new Distances();
	}
	
	/**
	 * Lazily creates the single instance, so the database is opened by whichever caller arrives
	 * first.
	 */
	public static DoctorDataSource getInstance(Context context)
	{
		if (instance == null) {
			instance = new DoctorDataSource(context);
		}
		return instance;
	}
	
	/**
	 * Nulls every lookup cache so the next findXxx or getXxx call rebuilds it from the current
	 * tables; call this after the database contents change or stale ids and names will be
	 * returned.
	 */
	public void reset()
	{
		// This forces recreation of all the field maps
		providerSpecialtyMap = null;
		specialtyNameMap = null;
		specialtyIdsMap = null;
		providerOfficeMap = null;
		officeMap = null;
	}

	/**
	 * After close(), call this before any query so that database refers to an open connection
	 * again.
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}
	
	/**
	 * Returns the version column of the first row of the version table, or null when that table
	 * has no rows; the brackets quote the table name as an identifier.
	 */
	public String getDatabaseVersion()
	{
		String dataVersion = null;
		String[] columns = new String[] {COL_VERSION};
		Cursor cursor = database.query("[" + VERSION_TABLE_NAME + "]", columns,
				null, null, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			dataVersion = cursor.getString(cursor.getColumnIndex(COL_VERSION));
		}
		cursor.close();
		
		return dataVersion;
	}

	/**
	 * With region -1 every doctor is listed; otherwise the joins keep only doctors with at least
	 * one clinic in that region. GROUP BY collapses a doctor with several matching clinics into
	 * one row, so office_id is taken from just one of them. For example, a doctor with offices 5
	 * and 9 in region 3 produces one row.
	 */
	public Cursor getDoctorCursor(int region)
	{
		// Create a cursor on the doctors table.
		String query = "SELECT DISTINCT P." + COL_PROVIDER_ID + " as _id, P." + COL_PROVIDER_ID + " as " + COL_PROVIDER_ID + ", name, degree, employee, has_photo";
		if (region != -1) {
			query += ", C." + COL_OFFICE_ID + "\n";
		} else {
			query += "\n";
		}
		query += "  FROM doctors AS P\n";
		if (region != -1) {
			query += "  JOIN clinics_map AS CM ON (P.provider_id=CM.provider_id) JOIN clinics AS C\n";
			query += "  ON (CM.office_id=C.office_id AND C." + COL_REGION_ID + "=" + region + ")\n";
		}
		query += "  GROUP BY P.provider_id\n";
		query += "  ORDER BY " + COL_NAME + " COLLATE NOCASE;";
		
		return database.rawQuery(query, null);
	}

	/**
	 * Lists doctors with the given specialty, optionally limited to a region. When fromLocation is
	 * non-null it first makes sure the distances table matches this location and specialty. It
	 * then emits one row per doctor and office with no GROUP BY, sorted nearest first, so a doctor
	 * at offices 4 (1.2 mi) and 8 (5.0 mi) appears twice. Offices with no distances row are
	 * dropped by the inner join.
	 */
	public Cursor getDoctorsBySpecialty(int specialtyId, int region, Location fromLocation)
	{
		Boolean calculateDistance = (fromLocation != null);
		
		if (calculateDistance) {
			// Check to see if we need to update the table of distances
			if (!distancesHelper.distancesUpToDate(fromLocation, specialtyId)) {
				distancesHelper.createDistances(fromLocation, specialtyId);
			}
		}

    	String query = "SELECT P." + COL_PROVIDER_ID + " as _id, P." + COL_PROVIDER_ID + " as " + COL_PROVIDER_ID + ", name, degree, employee, has_photo";
    	// Each distance row names the office it measures, so the row shows that office.
    	if (region != -1 || calculateDistance) {
        	query += ", C." + COL_OFFICE_ID;
    	}
    	if (calculateDistance) {
    		query += ", " + COL_DISTANCE;
    	}
    	query += "\n";

    	query += "  FROM doctors AS P\n";
    	query += "  JOIN specialty_map AS SM\n";
    	query += "    ON (P.provider_id=SM.provider_id AND SM." + COL_SPECIALTY_ID + "=" + specialtyId + ") \n";
    	// The clinic joins are needed both for the region filter and because distances is keyed by
    	// office_id.
    	if (calculateDistance || region != -1) {
    		query += "  JOIN clinics_map AS CM ON (P.provider_id=CM.provider_id)\n";
    		query += "  JOIN clinics AS C ON (CM.office_id=C.office_id";
    		if (region != -1) {
        		query += " AND C." + COL_REGION_ID + "=" + region;
    		}
    		query += ")\n";
    	}
    	// The distance branch has no GROUP BY because each row must carry its own office's
    	// distance; without distances, GROUP BY keeps one row per doctor.
    	if (calculateDistance) {
    		query += "  JOIN distances AS D ON (C.office_id=D.office_id)\n";
    		query += "  ORDER BY " + COL_DISTANCE + ", name COLLATE NOCASE;";
    	} else {
    		query += "  GROUP BY P.provider_id";
    		query += "  ORDER BY " + COL_NAME + " COLLATE NOCASE;";
    	}

		return database.rawQuery(query, null);
	}
	
	/**
	 * One row per specialty, sorted case-insensitively, with specialty_id exposed as _id for
	 * adapters.
	 */
	public Cursor getSpecialtyCursor()
	{
		return database.rawQuery("SELECT specialty_id AS _id, specialty FROM " +
				SPECIALTY_TABLE_NAME + " ORDER BY specialty COLLATE NOCASE", null);
	}

	/**
	 * Lists clinics with their address fields, for one region or for all of them.
	 */
	public Cursor getClinicCursor(int region)
	{
		String query = "SELECT " + COL_OFFICE_ID + " AS _id, " + COL_OFFICE_ID + ", " + COL_CLINIC + ", " + COL_ADDRESS1 + ", " + COL_ADDRESS2 + ", " + COL_CITY + ", " + COL_STATE + ", " + COL_ZIP + " FROM " + CLINICS_TABLE_NAME + "\n";
		// The region is an int concatenated into the SQL; -1 means all regions. Clinics are sorted
		// by name with case-sensitive ordering.
		if (region != -1) {
			query += "  WHERE " + COL_REGION_ID + "=" + region + "\n";
		}
		query += "  ORDER BY "+ COL_CLINIC;

		return database.rawQuery(query, null);
	}
	
	// Find doctor by provider id
	public Doctor findDoctorById(int providerId)
	{
		Doctor doc = null;
		
		// Define the columns of interest
		String[] columns = new String[] { COL_PROVIDER_ID, COL_NAME, COL_DEGREE,
				COL_EMPLOYEE, COL_HAS_PHOTO };

		// Define a where clause
		String where = COL_PROVIDER_ID + "=" + providerId;

		// Query for items from the database
		Cursor cursor = database.query(
				"[" + DOC_TABLE_NAME + "]",  // This is the table name
				columns, 			// Columns to return
				where, 				// Columns for the where clause
				null, 				// Values for the where clause
				null, 				// Don't group the rows
				null, 				// Don't filter by row groups
				null, 				// Sort order
				"1" 				// Limit cursor to 1 result
		);
		
		if (cursor.getCount() > 0) {
			// We found something
			cursor.moveToFirst();
			doc = new Doctor(providerId);
			
			doc.name = cursor.getString(cursor.getColumnIndex(COL_NAME));
			doc.degree = cursor.getString(cursor.getColumnIndex(COL_DEGREE));
			doc.employee = (cursor.getInt(cursor.getColumnIndex(COL_EMPLOYEE)) != 0);
			doc.hasPhoto = (cursor.getInt(cursor.getColumnIndex(COL_HAS_PHOTO)) != 0);
			doc.specialties = getSpecialties(doc.providerId);
		}
		
		// Close the cursor
		cursor.close();
		return doc;
	}
	
	// Find doctor and offices by provider id
	public DoctorLocations getDoctorLocations(int providerId)
	{
		DoctorLocations dr;
		Doctor doc = findDoctorById(providerId);
		
		if (doc == null) {
			dr = null;
		} else {
			dr = new DoctorLocations(doc);
			dr.offices = getOfficesByProviderId(providerId);
		}
		
		return dr;
	}
	
	// Map for provider ids -> specialty lists
	private SparseArray<ArrayList<Integer> > providerSpecialtyMap = null;
	/**
	 * Reads every specialty_map row and appends each specialty id to its provider's list. Nothing
	 * is deduplicated here, so a repeated provider and specialty pair is listed twice.
	 */
	private void buildProviderSpecialtyMap()
	{
		providerSpecialtyMap = new SparseArray<ArrayList<Integer> >();
		
		Cursor cursor = database.rawQuery("SELECT provider_id AS _id, specialty_id FROM " +
				PROVIDER_SPECIALTY_TABLE_NAME, null);

		int idCol = cursor.getColumnIndex("_id");
		int specialtyCol = cursor.getColumnIndex("specialty_id");

		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and the map stays empty.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Integer providerId = cursor.getInt(idCol);
			Integer specId = cursor.getInt(specialtyCol);
			
			ArrayList<Integer> specList = providerSpecialtyMap.get(providerId);
			if (specList == null) {
				specList = new ArrayList<Integer>();
			}
			specList.add(specId);
			
			// Re-storing an existing list is harmless, and it is what registers a newly created
			// list.
			providerSpecialtyMap.put(providerId, specList);

			// Move to the next row
			cursor.moveToNext();
		}

		cursor.close();
		return;
	}
	
	/**
	 * Returns null when the provider has no specialties; otherwise names are joined with ", " in
	 * map order. For example, ids [3, 12] named Cardiology and Pediatrics give "Cardiology,
	 * Pediatrics". It reads two caches: providerSpecialtyMap and, through findSpecialtyById,
	 * specialtyNameMap.
	 */
	public String getSpecialties(int providerId)
	{
		if (providerSpecialtyMap == null) {
			buildProviderSpecialtyMap();
		}
		
		ArrayList<Integer> list = providerSpecialtyMap.get(providerId);
		String specStr = null;
		
		if (list != null) {
			specStr = findSpecialtyById(list.get(0));
			for (int idx=1; idx<list.size(); idx++) {
				String nextSpec = findSpecialtyById(list.get(idx));
				specStr = specStr + ", " + nextSpec;
			}
		}
		
		return specStr;
	}
	
	private SparseArray<String> specialtyNameMap = null;
	/**
	 * The first call loads every specialty row into specialtyNameMap; an id not in the table
	 * returns null.
	 */
	public String findSpecialtyById(int specId)
	{
		if (specialtyNameMap == null) {
			specialtyNameMap = new SparseArray<String>();

			Cursor cursor = database.rawQuery("SELECT specialty_id AS _id, specialty FROM " +
					SPECIALTY_TABLE_NAME, null);

			int specCol = cursor.getColumnIndex("specialty");
			int idCol = cursor.getColumnIndex("_id");

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String s = cursor.getString(specCol);
				int id = cursor.getInt(idCol);
				
				specialtyNameMap.put(id, s);

				// Move to the next row
				cursor.moveToNext();
			}
			cursor.close();
		}
			
		return specialtyNameMap.get(specId);
	}
	
	// Hash from specialty strings -> Ids
	private HashMap<String, Integer> specialtyIdsMap = null;
	/**
	 * The key is the exact, case-sensitive specialty text. The Integer result is unboxed to int,
	 * so the name must exist in the specialties table or the call throws NullPointerException.
	 */
	public int findSpecialtyByName(String s)
	{
		if (specialtyIdsMap == null) {
			specialtyIdsMap = new HashMap<String, Integer>();

			Cursor cursor = database.rawQuery("SELECT specialty_id AS _id, specialty FROM " +
					SPECIALTY_TABLE_NAME, null);

			int specCol = cursor.getColumnIndex("specialty");
			int idCol = cursor.getColumnIndex("_id");

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String spec = cursor.getString(specCol);
				int id = cursor.getInt(idCol);
				
				// If two rows share the same specialty text, the later row's id replaces the
				// earlier one.
				specialtyIdsMap.put(spec, id);

				// Move to the next row
				cursor.moveToNext();
			}
			cursor.close();
		}
			
		return specialtyIdsMap.get(s);
	}

	// Map for doctor ids -> office lists
	private SparseArray<ArrayList<Integer> > providerOfficeMap = null;
	private void buildProviderOfficeMap()
	{
		providerOfficeMap = new SparseArray<ArrayList<Integer> >();
		
		// DISTINCT keeps repeated provider and office pairs from adding the same office twice to a
		// list.
		Cursor cursor = database.rawQuery("SELECT DISTINCT provider_id AS _id, office_id FROM " +
				PROVIDER_OFFICE_TABLE_NAME, null);

		int idCol = cursor.getColumnIndex("_id");
		int officeCol = cursor.getColumnIndex(COL_OFFICE_ID);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Integer providerId = cursor.getInt(idCol);
			Integer officeId = cursor.getInt(officeCol);
			
			ArrayList<Integer> officeList = providerOfficeMap.get(providerId);
			if (officeList == null) {
				officeList = new ArrayList<Integer>();
			}
			officeList.add(officeId);
			
			providerOfficeMap.put(providerId, officeList);

			// Move to the next row
			cursor.moveToNext();
		}

		cursor.close();
		return;
	}
	
	/**
	 * Logs an error and returns null when the provider has no offices. Otherwise it resolves each
	 * office id through the officeMap cache, and an id missing from clinics adds a null element to
	 * the list.
	 */
	public ArrayList<Office> getOfficesByProviderId(int providerId)
	{
		if (providerOfficeMap == null) {
			buildProviderOfficeMap();
		}
		
		ArrayList<Office> list = null;
		ArrayList<Integer> idList = providerOfficeMap.get(providerId);

		if (idList == null) {
			Log.e("Zenbevex", "Null office list in getOfficesByProviderId()");
		} else {
			list = new ArrayList<Office>();
			
			for (int idx = 0; idx < idList.size(); idx++) {
				Office office = findOfficeById(idList.get(idx));
				list.add(office);
			}
		}
		
		return list;
	}
	
	private SparseArray<Office> officeMap = null;
	/**
	 * Loads every clinic into an Office keyed by office_id, including region and coordinates, for
	 * findOfficeById.
	 */
	private void buildOfficeMap()
	{
		officeMap = new SparseArray<Office>();
		String query = "SELECT " + COL_OFFICE_ID + " AS _id, " + COL_CLINIC + ", " + COL_ADDRESS1 + ", " + COL_ADDRESS2 + ", " + COL_CITY + ", " + COL_STATE + ", " + COL_ZIP + ", " + COL_LAT + ", " + COL_LONG + ", " + COL_PHONE + ", " + COL_REGION_ID + " FROM " + CLINICS_TABLE_NAME;

		Cursor cursor = database.rawQuery(query, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int officeId = cursor.getInt(cursor.getColumnIndex("_id"));
			
			Office office = new Office(officeId);
			office.name = cursor.getString(cursor.getColumnIndex(COL_CLINIC));
			office.phone = cursor.getString(cursor.getColumnIndex(COL_PHONE));
			
			office.regionId = cursor.getInt(cursor.getColumnIndex(COL_REGION_ID));
			
			office.address.address1 = cursor.getString(cursor.getColumnIndex(COL_ADDRESS1));
			office.address.address2 = cursor.getString(cursor.getColumnIndex(COL_ADDRESS2));
			office.address.city = cursor.getString(cursor.getColumnIndex(COL_CITY));
			office.address.state = cursor.getString(cursor.getColumnIndex(COL_STATE));
			office.address.zip = cursor.getString(cursor.getColumnIndex(COL_ZIP));
			// Coordinates are read with getFloat, so they keep single-precision accuracy only.
			office.address.lat = cursor.getFloat(cursor.getColumnIndex(COL_LAT));
			office.address.lng = cursor.getFloat(cursor.getColumnIndex(COL_LONG));
			
			officeMap.put(officeId, office);
			
			// Move to the next row
			cursor.moveToNext();
		}
		
		cursor.close();
		return;
	}
	/**
	 * The first call builds officeMap from the whole clinics table; an unknown id returns null.
	 */
	public Office findOfficeById(int officeId)
	{
		if (officeMap == null) {
			buildOfficeMap();
		}

		return officeMap.get(officeId);
	}

	// TODO: The office map could be modified to store all data in the office
	//  but for now we just do dumb DB queries when we need the other data.
	public PHLocation findLocationById(int locationId)
	{
		PHLocation location = null;
		// The column names selected here must match the COL_ constants used to read them below, or
		// getColumnIndex returns -1.
		String query = "SELECT location_id as _id, address1, address2, city, email, hours, lat, "
					+ "long, name, note, phone, phone_description, state, url, zip, "
					+ "additional_notes1, additional_notes_title1, "
					+ "additional_notes2, additional_notes_title2"
					+ " FROM locations WHERE location_id=" + locationId;

		// technically unlike other fns we only expect one location
		Cursor locationCursor = database.rawQuery(query, null);
		locationCursor.moveToFirst();
		
		if (!locationCursor.isAfterLast()) {
			location = new PHLocation(locationCursor.getInt(locationCursor
					.getColumnIndex("_id")));
			location.address.address1 = locationCursor.getString(locationCursor
					.getColumnIndex(COL_ADDRESS1));
			location.address.address2 = locationCursor.getString(locationCursor
					.getColumnIndex(COL_ADDRESS2));
			location.address.city = locationCursor.getString(locationCursor
					.getColumnIndex(COL_CITY));
			location.email = locationCursor.getString(locationCursor
					.getColumnIndex(COL_EMAIL));
			location.hours = locationCursor.getString(locationCursor
					.getColumnIndex(COL_HOURS));
			location.address.lat = locationCursor.getFloat(locationCursor
					.getColumnIndex(COL_LAT));
			location.address.lng = locationCursor.getFloat(locationCursor
					.getColumnIndex(COL_LONG));
			location.name = locationCursor
					.getString(locationCursor.getColumnIndex(COL_NAME));
			location.note = locationCursor.getString(locationCursor
					.getColumnIndex(COL_NOTE));
			location.phone = locationCursor
					.getString(locationCursor.getColumnIndex(COL_PHONE));
			location.phoneDescription = locationCursor.getString(locationCursor
					.getColumnIndex(COL_PHONE_DESC));
			location.address.state = locationCursor.getString(locationCursor
					.getColumnIndex(COL_STATE));
			location.url = locationCursor
					.getString(locationCursor.getColumnIndex(COL_URL));
			location.address.zip = locationCursor
					.getString(locationCursor.getColumnIndex(COL_ZIP));
			location.addNotes1 = locationCursor.getString(locationCursor
					.getColumnIndex(COL_ADD_NOTES1));
			location.addTitle1 = locationCursor.getString(locationCursor
					.getColumnIndex(COL_ADD_TITLE1));
			location.addNotes2 = locationCursor.getString(locationCursor
					.getColumnIndex(COL_ADD_NOTES2));
			location.addTitle2 = locationCursor.getString(locationCursor
					.getColumnIndex(COL_ADD_TITLE2));
		}
		
		locationCursor.close();
		
		// A missing id only logs a warning, and callers receive null.
		if (location == null) {
			Log.w("Zenbevex", "Warning: location for id " + locationId + " not found in findLocationById().");
		}
		return location;
	}
	
	/**
	 * Builds the headshot address from the provider id plus ".jpg", e.g. id 1234 ends in
	 * "/1234.jpg"; nothing checks whether the doctor has a photo.
	 */
	public static String getProviderImageUrl(int providerId)
	{
		// TODO: Hmm, not so great that this is hardcoded here.
		String headshotSvc = "http://websvc.example/apps/healthapp/v2/docimages/";
		return headshotSvc + providerId + ".jpg";
	}
	
	/**
	 * Category 7 has the value of LOCATION_TYPE_LABS. GROUP BY state gives one row per state, with
	 * _id taken from one of that state's labs.
	 */
	public Cursor getLabStatesCursor()
	{
		return database.rawQuery("SELECT DISTINCT location_id as _id, state FROM " +
				"locations WHERE category_id=7" + " GROUP BY state ORDER BY state", null);
	}
	
	/**
	 * The state is bound as a parameter; String.valueOf turns a null argument into the text
	 * "null". One row is returned per city, ordered by city.
	 */
	public Cursor getLabCitiesCursor(String state)
	{
		return database.rawQuery("SELECT DISTINCT location_id as _id, city, state FROM " +
				"locations WHERE (category_id=7 AND state=?)" + " GROUP BY city ORDER BY city",
				new String[] { String.valueOf(state) });
	}
	
	/**
	 * Lists lab locations in one city and state, sorted case-insensitively by name; both values
	 * are bound as parameters.
	 */
	public Cursor getLabCursor(String city, String state)
	{
		return database.rawQuery("SELECT location_id as _id, address1, address2, city, name, " +
				"state FROM locations WHERE (category_id=7 AND city=?" + " AND state=?) ORDER BY name COLLATE NOCASE",
				new String[] { String.valueOf(city), String.valueOf(state) });
	}
	
	/**
	 * Departments of one facility in one category, ordered by the table's sort_order column and
	 * then by name.
	 */
	public Cursor getDeptCursor(int facilityId, int categoryId)
	{
		String query = "SELECT location_id as _id, name FROM locations WHERE " +
				"(" + COL_FACILITY_ID + "=" + facilityId + " AND " + COL_CATEGORY_ID + "=" + categoryId + ") " +
				"ORDER BY sort_order, name";
		return database.rawQuery(query, null);
	}
	
	/**
	 * Returns every category except those with the values of LOCATION_TYPE_ER, LOCATION_TYPE_LABS
	 * and LOCATION_TYPE_BUILDINGS; the caller owns and must close the cursor.
	 */
	public Cursor getServicesCursor()
	{
		Cursor cursor = database.rawQuery("SELECT category_id as _id, category, icon_name FROM " +
				"category WHERE (category_id!=2 AND category_id!=7 AND category_id!=10)", null);
		// TODO: Change above hard coded values to static final global variables? Or get rid of ER when using LOCATION_TYPE_ER below?

		return cursor;
	}
	
	/**
	 * Returns the icon_name of the category, or null when no category has that id.
	 */
	public String getServiceIconName(int categoryId)
	{
		Cursor cursor = database.rawQuery("SELECT category_id as _id, icon_name FROM category WHERE (category_id=" + categoryId + ") LIMIT 1", null);
		cursor.moveToFirst();
		String name = null;
		if (!cursor.isAfterLast()) {
			name = cursor.getString(cursor.getColumnIndex(COL_ICON_NAME));
		}
		cursor.close();
		
		return name;
	}

	/**
	 * Lists locations with category 2, the value of LOCATION_TYPE_ER, together with their facility
	 * ids.
	 */
	public Cursor getERLocationsCursor()
	{
		return database.rawQuery("SELECT location_id as _id, name, facility_id FROM locations WHERE category_id=2", null);
	}

	/**
	 * Keeps a per-office distance table computed from one anchor location for one specialty. The
	 * anchor row lets later calls decide whether the table can be reused.
	 */
	public class Distances
	{
		/**
		 * A cached table is reused only if the user is within 2 miles of the anchor and it was
		 * built within 30 minutes; METERS_TO_MILES converts Location distances.
		 */
		static final double DISTANCE_THRESHOLD = (2.0); // 2 miles max error
		static final float TIME_THRESHOLD = (30.0f); // max error in minutes
		static final double METERS_TO_MILES = 0.000621371;
		
		/**
		 * Both runtime tables must exist before the anchor can be read; on a fresh install neither
		 * does.
		 */
		private Boolean haveDistances() {
			// True if "anchor" and "distances" tables exist
			if (!Utils.doesTableExist(database, ANCHOR_TABLE_NAME) ||
					!Utils.doesTableExist(database, DISTANCES_TABLE_NAME)) {
				return false;
			}

			return true;
		}
		
		// True if current distances are not too old or too far from the current location
		public Boolean distancesUpToDate(Location currentLocation, int specialtyId)
		{
			if (!haveDistances()) {
				return false;
			}

			Long anchorTime;
			// The provider string only labels the Location object; only its latitude and longitude
			// are used.
			Location anchorLocation = new Location(DISTANCES_TABLE_NAME);

			// Read the current anchor
			Cursor cursor = database.rawQuery("SELECT * FROM " + ANCHOR_TABLE_NAME, null);
			if (!cursor.moveToFirst()) {
				cursor.close();
				return false; // The anchor table is empty
			}
			
			int anchorSpecId = cursor.getInt(cursor.getColumnIndex(COL_SPECIALTY_ID));
			if (anchorSpecId != specialtyId) {
				cursor.close();
				return false;
			}
			
			anchorTime = cursor.getLong(cursor.getColumnIndex(COL_TIMESTAMP));
			double lat = cursor.getFloat(cursor.getColumnIndex(COL_LAT));
			double lng = cursor.getFloat(cursor.getColumnIndex(COL_LONG));
	        anchorLocation.setLatitude(lat);
	        anchorLocation.setLongitude(lng);
			cursor.close();

			// Check the time difference
			Long currentTime = System.currentTimeMillis() / 1000;
			// abs makes a timestamp in the future count as age too. For example, 1900 seconds
			// gives 31.7 minutes, which exceeds 30 and so is stale.
			float timeDiffMin = (float)Math.abs(currentTime - anchorTime) / 60.0f;
			if (timeDiffMin > TIME_THRESHOLD) {
				return false;
			}

			// Check the distance
			double distMiles = anchorLocation.distanceTo(currentLocation) * METERS_TO_MILES;
			if (distMiles > DISTANCE_THRESHOLD) {
				return false;
			}
			
			return true;
		}
		
		/**
		 * The order matters: createTables wipes the old data, computeDistances fills distances,
		 * and the anchor row is written last with this location and specialty.
		 */
		public void createDistances(Location anchor, int anchorSpecialty)
		{
			createTables();
			computeDistances(anchor, anchorSpecialty);
			createTimeStamp(anchor, anchorSpecialty);
		}
		
		private void createTables() {
			// Create the tables, deleting them first if they already exist
			database.execSQL("DROP TABLE IF EXISTS " + DISTANCES_TABLE_NAME);
			// office_id is the primary key, so there is one distance per office; computeDistances
			// groups by office so it never inserts an id twice.
			database.execSQL("CREATE TABLE " + DISTANCES_TABLE_NAME + " (" +
					COL_OFFICE_ID + " INTEGER PRIMARY KEY, " +
					COL_DISTANCE + " FLOAT)");

			database.execSQL("DROP TABLE IF EXISTS " + ANCHOR_TABLE_NAME);
			// The anchor table has no key; createTables recreates it empty each time, so it holds
			// just the one row that createTimeStamp inserts.
			database.execSQL("CREATE TABLE " + ANCHOR_TABLE_NAME + " (" +
					COL_TIMESTAMP + " INTEGER, " +
					COL_LAT + " FLOAT, " +
					COL_LONG + " FLOAT, " +
					COL_SPECIALTY_ID + " INTEGER)");
		}
		
		
		/**
		 * Selects each distinct clinic where some doctor with this specialty works, computes its
		 * straight-line distance in miles from the anchor and inserts it into distances.
		 */
		private void computeDistances(Location anchor, int anchorSpecialty) {
			// Calculate distances for the specialty cursor that will be used
			
			// Figure out which offices have that specialty
	    	String query = "SELECT C.office_id as _id, C.office_id, lat, long\n";
	    	query += "  FROM doctors AS P\n";
	    	query += "  JOIN specialty_map AS SM\n";
	    	query += "    ON (P.provider_id=SM.provider_id AND SM." + COL_SPECIALTY_ID + "=" + anchorSpecialty + ") \n";
	    	query += "  JOIN clinics_map AS CM ON (P.provider_id=CM.provider_id)\n";
	    	query += "  JOIN clinics AS C ON (CM.office_id=C.office_id)\n";
	    	query += "  GROUP BY C.office_id\n";
	    	query += "  ORDER BY C.office_id;\n";

	    	Cursor cursor = database.rawQuery(query, null);

			float[] results = new float[1];
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int officeId = cursor.getInt(cursor.getColumnIndex("_id"));
				double officeLat = cursor.getFloat(cursor.getColumnIndex("lat"));
				double officeLng = cursor.getFloat(cursor.getColumnIndex("long"));

				// Skip offices with bogus (near-zero) coordinates
				if (Math.abs(officeLat) < 0.1 || Math.abs(officeLng) < 0.1) {
					Log.w("Zenbevex", "Skipping distance for office " + officeId +
							". Bad lat/long.");
					cursor.moveToNext();
					continue;
				}
				
				// results[0] receives the distance in meters.
				Location.distanceBetween(officeLat, officeLng, anchor.getLatitude(),
						anchor.getLongitude(), results);
				float miles = (float)(results[0] * METERS_TO_MILES);
				
				
				// Only distances over 1000 miles are logged.
				if (miles > 1000)
					Log.d("Zenbevex", "  Office: " + officeId + " - " + miles + " miles");

				// Write it into the database
				database.execSQL("INSERT INTO " + DISTANCES_TABLE_NAME + " (" +
						COL_OFFICE_ID + ", " + COL_DISTANCE +
						") VALUES (" + officeId + ", " + miles + ")");
				cursor.moveToNext();
			}
			
			cursor.close();
		}
		
		/**
		 * Stores the time in seconds together with the anchor coordinates and specialty that
		 * distancesUpToDate compares against.
		 */
		private void createTimeStamp(Location anchor, int anchorSpecialty) {
			Long currentTime = System.currentTimeMillis() / 1000;

			database.execSQL("INSERT INTO " + ANCHOR_TABLE_NAME + " (" +
					COL_TIMESTAMP + ", " + COL_LAT + ", " + COL_LONG + ", " +
					COL_SPECIALTY_ID +
					") VALUES (" + currentTime + ", " + anchor.getLatitude() + ", " +
					anchor.getLongitude() + ", " + anchorSpecialty + ")");
		}
	}



	// Check the data structures for consistency
	private static int unitTestErrCnt = 0;
	/**
	 * Performs no checks and always returns true.
	 */
	public Boolean unitTests()
	{
		// TODO: Write some tests...
		
		return true;
	}
	
	/**
	 * Walks every doctor and logs any with no specialty text, no offices, or an office with no
	 * record or no name, adding one to unitTestErrCnt per problem. It returns true whatever it
	 * finds.
	 */
	private Boolean unitTestDoctors()
	{
		// Define the columns of interest
		String[] columns = new String[] { COL_PROVIDER_ID, COL_NAME };

		// Query for items from the database
		Cursor cursor = database.query(
				"[" + DOC_TABLE_NAME + "]",  // This is the table name
				columns, 			// Columns to return
				null,				// Columns for the where clause
				null, 				// Values for the where clause
				null, 				// Don't group the rows
				null, 				// Don't filter by row groups
				null,				// Sort order
				null 				// No limit
		);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int providerId = cursor.getInt(cursor.getColumnIndex(COL_PROVIDER_ID));

			// Every doctor should have a specialty
			Doctor doc = findDoctorById(providerId);
			assert(doc != null);
			if (doc.specialties == null || doc.specialties.length() == 0) {
				Log.e("UnitTest", "INTERNAL: doctor " + doc.name + " (" + providerId + ") is missing the specialty.");
				unitTestErrCnt++;
			}

			// Every doctor should have a location (office)
			DoctorLocations drLocs = getDoctorLocations(providerId);
			if (drLocs == null || drLocs.offices.size() < 1) {
				Log.e("UnitTest", "INTERNAL: doctor " + doc.name + " (" + providerId + ") is missing an office.");
				unitTestErrCnt++;
			}

			// Verify each of the doctor's office records
			for (int idx = 0; idx < drLocs.offices.size(); idx++) {
				Office office = drLocs.offices.get(idx);
				if (office == null || office.name == null) {
					Log.e("UnitTest", "INTERNAL: doctor " + doc.name + " (" + providerId + ") has a bogus office record.");
					unitTestErrCnt++;
				}
			}
			
			cursor.moveToNext();
		}

		cursor.close();
		return true;
	}
	
	/**
	 * Opens doctors.db at version 1. onCreate and onUpgrade do nothing, so a newly created
	 * database file contains none of the tables the queries here read.
	 */
	private class DBHelper extends SQLiteOpenHelper
	{
		private static final int DATABASE_VERSION = 1;
		private static final String DATABASE_NAME = "doctors.db";

		public DBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase database) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
}
