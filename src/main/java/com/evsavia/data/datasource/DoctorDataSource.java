/*
 * Reads an SQLite database of doctors, specialties, clinics and other locations, and hands the
 * results to callers either as raw Cursors or as Doctor, Office and PHLocation objects. The list
 * queries alias an id column as _id, the column Android's CursorAdapter requires. Lookups between
 * providers, specialties and offices go through in-memory maps that are filled on first use and
 * emptied by reset(). The inner Distances class writes an anchor table and a distances table into
 * the same database. getDoctorsBySpecialty joins those tables to sort doctors by miles from a
 * given Location, and rebuilds them whenever they are stale. Every query uses the database field,
 * which the constructor sets and each open() replaces.
 */
package com.evsavia.data.datasource;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.util.SparseArray;

import com.evsavia.data.Doctor;
import com.evsavia.data.DoctorLocations;
import com.evsavia.data.Office;
import com.evsavia.data.PHLocation;
import com.evsavia.utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DoctorDataSource {
    private static final Logger logger = LoggerFactory.getLogger(DoctorDataSource.class);

    public static final int LOCATION_TYPE_ER = 2;
    public static final int LOCATION_TYPE_LABS = 7;
    /**
     * Category ids in the locations and category tables; getServicesCursor hides these three, and
     * the lab and ER queries filter on them.
     */
    public static final int LOCATION_TYPE_BUILDINGS = 10;

    /**
     * Inner-class instance, so it shares this object's database field and always queries whichever
     * connection open() last produced.
     */
    public Distances distancesHelper = null;

    // Map for quickly associating provider ids to specialty ids
    private SparseArray<ArrayList<Integer>> providerSpecialtyMap = null;

    // Map for quickly associating specialty ids to the specialty name strings
    private SparseArray<String> specialtyNameMap = null;
    /**
     * Reverse of specialtyNameMap, keyed by name; built separately by findSpecialtyByName from the
     * same table.
     */
    private HashMap<String, Integer> specialtyIdsMap = null;

    // Map for quickly associating provider ids to multiple office ids
    private SparseArray<ArrayList<Integer>> providerOfficeMap = null;
    /**
     * Office objects keyed by office id, filled all at once by buildOfficeMap.
     */
    private SparseArray<Office> officeMap = null;

    /**
     * Host and path prefix for doctor photos; getProviderImageUrl prepends the scheme and appends
     * the id and extension.
     */
    private final String DOC_IMAGES_PATH;
    private final Context context;
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public DoctorDataSource(Context context, final String docImagesPath) {
        DOC_IMAGES_PATH = docImagesPath;
        this.context = context;
        dbHelper = new DBHelper(context);
        // The database is opened as soon as the object is built, so query methods work without a
        // prior call to open().
        this.database = dbHelper.getWritableDatabase();
        // Created after database is set, because Distances reads and writes through the outer
        // class's database field.
        distancesHelper = new Distances();
    }


    /**
     * Drops the caches that are built from database content, so they
     * are forced to update on first use.
     */
    public void reset() {
        // Only the in-memory maps are dropped; the anchor and distances tables stay in the
        // database, and Distances checks them against its own thresholds.
        providerSpecialtyMap = null;
        specialtyNameMap = null;
        specialtyIdsMap = null;
        providerOfficeMap = null;
        officeMap = null;
    }

    /**
     * Open the database
     */
    public void open() throws SQLException {
        logger.debug("opening");
        // Each call closes the current helper and creates a fresh one, so close() releases all.
        dbHelper.close();
        dbHelper = new DBHelper(context);
        this.database = dbHelper.getWritableDatabase();
    }

    /**
     * Close the database
     */
    public void close() {
        // Closing the helper closes the database it handed out, so open() must run again before
        // any query method is called.
        dbHelper.close();
    }

    /**
     * Opens the doctors database; schema creation and upgrades are not handled here.
     */
    private class DBHelper extends SQLiteOpenHelper {
        private static final int DATABASE_VERSION = 1;
        /**
         * SQLiteOpenHelper looks up this file name in the app's default database directory.
         */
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

    /**
     * The anchor table holds the single location, time and specialty used for the last distance
     * computation.
     */
    public static final String ANCHOR_TABLE_NAME = "anchor";
    public static final String COL_TIMESTAMP = "timestamp";

    /**
     * One row per office, giving its distance in miles from the anchor location.
     */
    public static final String DISTANCES_TABLE_NAME = "distances";
    public static final String COL_DISTANCE = "distance";

    public static final String PROVIDER_OFFICE_TABLE_NAME = "clinics_map";
    public static final String COL_PROVIDER_ID = "provider_id";
    public static final String COL_OFFICE_ID = "office_id";


    public static final String DOC_TABLE_NAME = "doctors";
    public static final String COL_IMAGE_PATH = "image_path";
    public static final String COL_HAS_PHOTO = "has_photo";
    public static final String COL_NAME = "name";
    public static final String COL_EMPLOYEE = "employee";
    public static final String COL_DEGREE = "degree";

    public static final String PROVIDER_SPECIALTY_TABLE_NAME = "specialty_map";
    public static final String COL_SPECIALTY_ID = "specialty_id";

    public static final String SPECIALTY_TABLE_NAME = "specialties";
    public static final String COL_SPECIALTY_STR = "specialty";

    public static final String COL_ID = "_id";
    public static final String CLINICS_TABLE_NAME = "clinics";

    public static final String COL_CLINIC = "clinic";
    public static final String COL_ADDRESS1 = "address1";
    public static final String COL_ADDRESS2 = "address2";
    public static final String COL_CITY = "city";
    public static final String COL_STATE = "state";
    public static final String COL_ZIP = "zip";
    public static final String COL_PHONE = "phone";
    public static final String COL_LAT = "lat";
    /**
     * The clinics table names its longitude column lon, while the locations and anchor tables use
     * long (COL_LONG).
     */
    public static final String COL_LON = "lon";
    public static final String COL_REGION_ID = "region_id";

    public static final String COL_BUILDING_ID = "building_id";
    public static final String COL_CATEGORY = "category";
    public static final String COL_CATEGORY_ID = "category_id";
    public static final String COL_EMAIL = "email";
    public static final String COL_FACILITY_ID = "facility_id";
    public static final String COL_HOURS = "hours";
    public static final String COL_ICON_NAME = "icon_name";
    public static final String COL_LONG = "long";
    public static final String COL_NOTE = "note";
    public static final String COL_PHONE_DESC = "phone_description";
    public static final String COL_URL = "url";

    public static final String VERSION_TABLE_NAME = "version";
    public static final String COL_VERSION = "version";


    /**
     * Gets the doctor data version.
     */
    public String getDatabaseVersion() {
        String version = null;
        String[] column = {COL_VERSION};
        // The table name is wrapped in square brackets, SQLite's identifier quoting, because
        // version is also a column name. Only the first row is read; an empty table returns null.
        Cursor c = database.query("[" + VERSION_TABLE_NAME + "]", column, null, null, null, null, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            version = c.getString(c.getColumnIndex(COL_VERSION));
        }
        c.close();
        return version;
    }


    /**
     * Get a list of all the providers, optionally filtered by region id
     */
    public Cursor getDoctorCursor(int regionId) {
        // The provider id is selected twice: once as _id for adapters and once under its own name.
        // The region branch adds the joined clinic's office id.
        String QUERY = "SELECT DISTINCT P." + COL_PROVIDER_ID + " as " + COL_ID + ", P." + COL_PROVIDER_ID + " as " + COL_PROVIDER_ID + ", " + COL_NAME +
                ", " + COL_DEGREE + ", " + COL_EMPLOYEE + ", " + COL_HAS_PHOTO;
        // A regionId of -1 means no region filter, so the clinic joins are left out entirely. Any
        // other value keeps only providers with at least one clinic in that region.
        if (regionId != -1)
            QUERY += ", C." + COL_OFFICE_ID + "\n";
        else
            QUERY += "\n";
        QUERY += "  FROM " + DOC_TABLE_NAME + " AS P\n";

        if (regionId != -1) {
            QUERY += "  JOIN " + PROVIDER_OFFICE_TABLE_NAME + " AS CM ON (P." + COL_PROVIDER_ID + "=CM." + COL_PROVIDER_ID + ")" +
                    " JOIN " + CLINICS_TABLE_NAME + " AS C\n";
            QUERY += "  ON (CM." + COL_OFFICE_ID + "=C." + COL_OFFICE_ID + " AND C." + COL_REGION_ID + "=" + regionId + ")\n";
        }

        // Grouping by provider collapses the rows a provider gets from several clinics in the
        // region into one; the office_id column then comes from one of those rows.
        QUERY += "  GROUP BY P." + COL_PROVIDER_ID + "\n";
        QUERY += "  ORDER BY " + COL_NAME + " COLLATE NOCASE;";

        return database.rawQuery(QUERY, null);
    }


    /**
     * Get a list of all the providers, optionally filtered by specialty id,
     * and optionally sorted by distance, from the given location.
     */
    public Cursor getDoctorsBySpecialty(int specialtyId, int regionId, Location fromLocation) {
        // A null location turns distance sorting off; the query is then ordered by name only.
        Boolean byDistance = (fromLocation != null);

        if (byDistance) {
            // The distances table holds one specialty at a time, so switching specialty, moving
            // more than two miles or waiting more than thirty minutes rebuilds it before the join
            // below reads it.
            if (!distancesHelper.distancesUpToDate(fromLocation, specialtyId))
                distancesHelper.createDistances(fromLocation, specialtyId);
        }

        // Select the providers that match the given specialty
        String QUERY = "SELECT P." + COL_PROVIDER_ID + " as " + COL_ID + ", P." + COL_PROVIDER_ID + " as " + COL_PROVIDER_ID + ", " + COL_NAME +
                ", " + COL_DEGREE + ", " + COL_EMPLOYEE + ", " + COL_HAS_PHOTO;
        if (regionId != -1)
            QUERY += ", C." + COL_OFFICE_ID;

        // Provide distances in sort mode
        if (byDistance)
            QUERY += ", " + COL_DISTANCE;
        QUERY += "\n";

        QUERY += "  FROM " + DOC_TABLE_NAME + " AS P\n";

        QUERY += "  JOIN " + PROVIDER_SPECIALTY_TABLE_NAME + " AS SM\n";
        // The specialty filter sits in the join condition, so providers without this specialty id
        // drop out of the result.
        QUERY += "    ON (P." + COL_PROVIDER_ID + "=SM." + COL_PROVIDER_ID + " AND SM." + COL_SPECIALTY_ID + "=" + specialtyId + ") \n";

        // The clinics join is needed both to filter by region and to reach office ids for the
        // distances join; without either, providers with no clinic rows are still listed.
        if (byDistance || regionId != -1) {
            // clinics join for distances or region
            QUERY += "  JOIN " + PROVIDER_OFFICE_TABLE_NAME + " AS CM ON (P." + COL_PROVIDER_ID + "=CM." + COL_PROVIDER_ID + ")\n";
            QUERY += "  JOIN " + CLINICS_TABLE_NAME + " AS C ON (CM." + COL_OFFICE_ID + "=C." + COL_OFFICE_ID;
            if (regionId != -1)
                QUERY += " AND C." + COL_REGION_ID + "=" + regionId;
            QUERY += ")\n";
        }

        if (byDistance) {
            // distances join to sort by distance
            QUERY += "  JOIN " + DISTANCES_TABLE_NAME + " AS D ON (C." + COL_OFFICE_ID + "=D." + COL_OFFICE_ID + ")\n";
            // There is no GROUP BY here, so a provider with three matching offices appears three
            // times, each with its own distance, nearest first.
            QUERY += "  ORDER BY " + COL_DISTANCE + ", " + COL_NAME + " COLLATE NOCASE;";
        } else {
            // group by provider and order by name
            QUERY += "  GROUP BY P." + COL_PROVIDER_ID;
            QUERY += "  ORDER BY " + COL_NAME + " COLLATE NOCASE;";
        }

        return database.rawQuery(QUERY, null);
    }


    /**
     * Get a list of all the specialties.
     */
    public Cursor getSpecialtyCursor() {
        // Specialty ids are exposed as _id so the cursor can back a list adapter directly; the
        // sort ignores case.
        String QUERY = "SELECT " + COL_SPECIALTY_ID + " AS " + COL_ID + ", " + COL_SPECIALTY_STR + " FROM " + SPECIALTY_TABLE_NAME
                + " ORDER BY " + COL_SPECIALTY_STR + " COLLATE NOCASE";
        return database.rawQuery(QUERY, null);
    }


    /**
     * Get a list of all the clinics for the given region.
     */
    public Cursor getClinicCursor(int regionId) {
        // office_id appears twice: as _id for adapters and under its own name for callers that
        // read it by column name.
        String QUERY =  "SELECT " + COL_OFFICE_ID + " AS " + COL_ID + ", " +
                COL_OFFICE_ID + ", " +
                COL_CLINIC + ", " + COL_ADDRESS1 + ", " + COL_ADDRESS2 + ", " + COL_CITY + ", " + COL_STATE + ", " + COL_ZIP +
                " FROM " + CLINICS_TABLE_NAME + "\n";
        QUERY += "  WHERE " + COL_REGION_ID + "=" + regionId + "\n";
        QUERY += "  ORDER BY " + COL_CLINIC;

        return database.rawQuery(QUERY, null);
    }


    /**
     * Just get the Doctor info, without offices or other details.
     */
    public Doctor findDoctorById(int providerId) {
        Doctor doctor = null;
        String[] columns = {COL_PROVIDER_ID, COL_NAME, COL_DEGREE, COL_EMPLOYEE, COL_HAS_PHOTO};
        String query = COL_PROVIDER_ID + "=" + providerId;
        // The final argument is the row limit, so only the first matching provider is read.
        Cursor c = database.query("[" + DOC_TABLE_NAME + "]", columns, query, null, null, null, null, "1");
        if (c.getCount() > 0) {
            c.moveToFirst();
            // The doctor is built from the requested id, not from the cursor; a missing row leaves
            // doctor null.
            doctor = new Doctor(providerId);
            doctor.name = c.getString(c.getColumnIndex(COL_NAME));
            doctor.degree = c.getString(c.getColumnIndex(COL_DEGREE));
            doctor.employee = (c.getInt(c.getColumnIndex(COL_EMPLOYEE)) != 0);
            doctor.hasPhoto = (c.getInt(c.getColumnIndex(COL_HAS_PHOTO))) != 0;
            // This fills the specialty caches on the first call, so the first lookup reads the
            // whole mapping and specialty tables.
            doctor.specialties = getSpecialties(doctor.providerId);
        }
        c.close();
        return doctor;
    }


    /**
     * Get just the office locations for a provider.
     */
    public DoctorLocations getDoctorLocations(int providerId) {
        // Returns null when the provider is unknown. offices may still be null when the provider
        // has no clinic rows; see getOfficesByProviderId.
        Doctor doctor = findDoctorById(providerId);
        DoctorLocations docLocs = null;

        if (doctor != null) {
            docLocs = new DoctorLocations(doctor);
            docLocs.offices = getOfficesByProviderId(providerId);
        }

        return docLocs;
    }


    /**
     * Build a map for quick access to a provider's specialties.
     */
    private void buildProviderSpecialtyMap() {

        providerSpecialtyMap = new SparseArray<>();

        // The provider id is aliased to _id, so it is read back below through COL_ID, not
        // COL_PROVIDER_ID.
        String QUERY = "SELECT " + COL_PROVIDER_ID + " AS " + COL_ID + ", " + COL_SPECIALTY_ID +
                " FROM " + PROVIDER_SPECIALTY_TABLE_NAME;

        final Cursor c = database.rawQuery(QUERY, null);
        final int pIdCol = c.getColumnIndex(COL_ID);
        final int spIdCol = c.getColumnIndex(COL_SPECIALTY_ID);

        c.moveToFirst();

        while (!c.isAfterLast()) {
            Integer pid = c.getInt(pIdCol);
            Integer spid = c.getInt(spIdCol);
            // Rows for one provider accumulate in row order; for example, rows (5,3) and (5,8)
            // leave provider 5 mapped to [3, 8].
            ArrayList<Integer> specialtyIds = providerSpecialtyMap.get(pid);
            if (specialtyIds == null) {
                specialtyIds = new ArrayList<>();
            }
            specialtyIds.add(spid);
            // Putting the list back on every row is needed only for a newly created list; for an
            // existing one, it replaces the entry with the same object.
            providerSpecialtyMap.put(pid, specialtyIds);

            c.moveToNext();
        }

        c.close();
    }


    /**
     * Get a string describing a provider's specialties
     */
    public String getSpecialties(int provider) {
        String specStr = null;

        if (providerSpecialtyMap == null)
            buildProviderSpecialtyMap();

        // Any list in the map has at least one element, because lists are only stored after an
        // add, so reading index 0 below is always in range.
        ArrayList<Integer> specIds = providerSpecialtyMap.get(provider);
        if (specIds != null) {
            // Start with the first specialty
            specStr = findSpecialtyById(specIds.get(0));

            // Append any additional specialties
            for (int i = 1; i < specIds.size(); ++i) {
                String specStr2 = findSpecialtyById(specIds.get(i));
                // For ids 3 and 8 named A and B, the result is "A, B". An id missing from the
                // specialty table comes back null and is appended as the text null.
                specStr += ", " + specStr2;
            }
        }

        // Returns null when the provider has no specialty rows.
        return specStr;
    }


    /**
     * Find a specialty name by its id, building the lookup cache on first use.
     */
    public String findSpecialtyById(int specialtyId) {
        // The whole specialties table is loaded on the first call. Later calls read only the map,
        // so the result reflects the table as it was then, until reset().
        if (specialtyNameMap == null) {
            specialtyNameMap = new SparseArray<>();

            String QUERY = "SELECT " + COL_SPECIALTY_ID + " AS " + COL_ID + ", " + COL_SPECIALTY_STR +
                    " FROM " + SPECIALTY_TABLE_NAME;
            Cursor c = database.rawQuery(QUERY, null);

            final int strCol = c.getColumnIndex(COL_SPECIALTY_STR);
            final int idCol = c.getColumnIndex(COL_ID);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String str = c.getString(strCol);
                int key = c.getInt(idCol);
                specialtyNameMap.put(key, str);
                c.moveToNext();
            }
            c.close();
        }

        // SparseArray.get returns null for an id that is not in the table.
        return specialtyNameMap.get(specialtyId);
    }

    /**
     * Find a specialty id by its name, building the lookup cache on first use.
     */
    public int findSpecialtyByName(String name) {
        if (specialtyIdsMap == null) {
            specialtyIdsMap = new HashMap<>();

            String QUERY = "SELECT " + COL_SPECIALTY_ID + " AS " + COL_ID + ", " + COL_SPECIALTY_STR +
                    " FROM " + SPECIALTY_TABLE_NAME;
            Cursor c = database.rawQuery(QUERY, null);

            final int strCol = c.getColumnIndex(COL_SPECIALTY_STR);
            final int idCol = c.getColumnIndex(COL_ID);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String key = c.getString(strCol);
                int spId = c.getInt(idCol);
                // If two rows share a name, the later row's id replaces the earlier one.
                specialtyIdsMap.put(key, spId);
                c.moveToNext();
            }
            c.close();
        }

        // The map returns an Integer that is unboxed to int, so a name missing from the table
        // throws NullPointerException; callers pass only names taken from this table.
        return specialtyIdsMap.get(name);
    }


    /**
     * Build a map for quick access to a provider's office ids
     */
    private void buildProviderOfficeMap() {

        providerOfficeMap = new SparseArray<>();

        // DISTINCT keeps a provider/office pair that occurs in several rows from being listed
        // twice in the provider's office list.
        String QUERY = "SELECT DISTINCT " + COL_PROVIDER_ID + " AS " + COL_ID + ", " + COL_OFFICE_ID +
                " FROM " + PROVIDER_OFFICE_TABLE_NAME;

        final Cursor c = database.rawQuery(QUERY, null);
        final int pIdCol = c.getColumnIndex(COL_ID);
        final int officeIdCol = c.getColumnIndex(COL_OFFICE_ID);

        c.moveToFirst();

        while (!c.isAfterLast()) {
            Integer pid = c.getInt(pIdCol);
            Integer oid = c.getInt(officeIdCol);

            ArrayList<Integer> officeIds = providerOfficeMap.get(pid);
            if (officeIds == null) {
                officeIds = new ArrayList<>();
            }

            officeIds.add(oid);
            providerOfficeMap.put(pid, officeIds);

            c.moveToNext();
        }

        c.close();
    }


    /**
     * Get the office locations for a given provider
     */
    public ArrayList<Office> getOfficesByProviderId(int pid) {
        ArrayList<Office> offices = null;

        if (providerOfficeMap == null)
            buildProviderOfficeMap();

        // Office ids keep the table's row order; a provider with no clinic rows gets null.
        ArrayList<Integer> officeIds = providerOfficeMap.get(pid);

        if (officeIds == null) {
            logger.error("Null office list in getOfficesByProviderId()");
        } else {
            offices = new ArrayList<>();
            for (int i = 0; i < officeIds.size(); ++i) {
                // An office id that is missing from the clinics table gives a null entry, so the
                // returned list can contain nulls.
                Office office = findOfficeById(officeIds.get(i));
                offices.add(office);
            }
        }

        // Returns null, not an empty list, when the provider has no offices, after logging an
        // error.
        return offices;
    }


    /**
     * Build the office location map for quick access.
     */
    private void buildOfficeMap() {
        officeMap = new SparseArray<>();

        // Office id is aliased to _id, and the key below is read through COL_ID accordingly.
        String QUERY = "SELECT " + COL_OFFICE_ID + " AS " + COL_ID + ", " +
                COL_CLINIC + ", " + COL_ADDRESS1 + ", " + COL_ADDRESS2 + ", " + COL_CITY + ", " + COL_STATE + ", " + COL_ZIP +
                ", " + COL_LAT + ", " + COL_LON + ", " + COL_PHONE + ", " + COL_REGION_ID +
                " FROM " + CLINICS_TABLE_NAME;

        Cursor c = database.rawQuery(QUERY, null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            Office office;
            // Column indexes are looked up again on each row; the result is the same as caching
            // them outside the loop.
            int key = c.getInt(c.getColumnIndex(COL_ID));
            office = new Office(key);
            office.name = c.getString(c.getColumnIndex(COL_CLINIC));
            office.phone = c.getString(c.getColumnIndex(COL_PHONE));
            office.regionId = c.getInt(c.getColumnIndex(COL_REGION_ID));

            // office.address is written field by field, so it must already exist after new
            // Office(key).
            office.address.address1 = c.getString(c.getColumnIndex(COL_ADDRESS1));
            office.address.address2 = c.getString(c.getColumnIndex(COL_ADDRESS2));
            office.address.city = c.getString(c.getColumnIndex(COL_CITY));
            office.address.state = c.getString(c.getColumnIndex(COL_STATE));
            office.address.zip = c.getString(c.getColumnIndex(COL_ZIP));
            // Coordinates are read as float and widened, so they keep single precision.
            office.address.lat = c.getFloat(c.getColumnIndex(COL_LAT));
            office.address.lng = c.getFloat(c.getColumnIndex(COL_LON));

            officeMap.put(key, office);
            c.moveToNext();
        }

        c.close();
    }


    /**
     * Find an office location by id
     */
    public Office findOfficeById(int officeId) {
        if (officeMap == null)
            buildOfficeMap();

        // Returns null for an unknown office id; the map is built once and kept until reset().
        return officeMap.get(officeId);
    }


    /**
     * Find a PH location by id
     */
    public PHLocation findLocationById(int locationId) {
        PHLocation loc = null;

        String QUERY =
                "SELECT " +
                        "location_id as " + COL_ID + ", " +
                        "address1, " +
                        "address2, " +
                        "city, " +
                        "email, " +
                        "hours, " +
                        "lat, " +
                        COL_LONG + ", " +
                        "name, " +
                        "note, " +
                        "phone, " +
                        "phone_description, " +
                        "state, " +
                        "url, " +
                        "zip " +

                        "FROM locations " +
                        "WHERE " +
                        "location_id=" + locationId;

        Cursor c = database.rawQuery(QUERY, null);

        c.moveToFirst();

        if (!c.isAfterLast()) {
            // The row's id is read back through the _id alias, not the locationId argument,
            // although both hold the same value.
            loc = new PHLocation(c.getInt(c.getColumnIndex(DoctorDataSource.COL_ID)));
            loc.address.address1 = c.getString(c.getColumnIndex(COL_ADDRESS1));
            loc.address.address2 = c.getString(c.getColumnIndex(COL_ADDRESS2));
            loc.address.city = c.getString(c.getColumnIndex(COL_CITY));
            loc.email = c.getString(c.getColumnIndex(COL_EMAIL));
            loc.hours = c.getString(c.getColumnIndex(COL_HOURS));
            loc.address.lat = c.getFloat(c.getColumnIndex(COL_LAT));
            loc.address.lng = c.getFloat(c.getColumnIndex(COL_LONG));
            loc.name = c.getString(c.getColumnIndex(COL_NAME));
            loc.note = c.getString(c.getColumnIndex(COL_NOTE));
            loc.phone = c.getString(c.getColumnIndex(COL_PHONE));
            loc.phoneDescription = c.getString(c.getColumnIndex(COL_PHONE_DESC));
            loc.address.state = c.getString(c.getColumnIndex(COL_STATE));
            loc.url = c.getString(c.getColumnIndex(COL_URL));
            loc.address.zip = c.getString(c.getColumnIndex(COL_ZIP));
        }

        c.close();

        // A missing location is logged as a warning and null is returned; callers have to handle
        // the null.
        if (loc == null)
            logger.warn("Warning: location for id " + locationId + " not found in findLocationById().");

        return loc;
    }


    /**
     * Returns the URL of the doctor's photo image file.
     */
    public String getProviderImageUrl(int providerId) {
        return "https://" + DOC_IMAGES_PATH + (providerId) + ".jpg";
    }


    /** Returns a list of all states for which there are laboratory locations. */
    public Cursor getLabStatesCursor() {
        // Grouping by state gives one row per state; _id comes from one of that state's lab rows,
        // which only has to be unique for an adapter.
        String QUERY = "SELECT DISTINCT location_id as _id, state FROM locations " +
                "WHERE category_id=" + LOCATION_TYPE_LABS + " " +
                "GROUP BY state " +
                "ORDER BY state";

        return database.rawQuery(QUERY, null);
    }


    /** Returns a list of all laboratory cities for a state. */
    public Cursor getLabCitiesCursor(String state) {
        // One row per city within the state; the state is bound through the ? placeholder rather
        // than concatenated.
        String QUERY = "SELECT DISTINCT location_id as _id, city, state FROM locations " +
                "WHERE (category_id=" + LOCATION_TYPE_LABS + " AND state=?) " +
                "GROUP BY city " +
                "ORDER BY city";

        return database.rawQuery(QUERY, new String[]{String.valueOf(state)});
    }


    /** Returns a list of all laboratory locations for a city. */
    public Cursor getLabCursor(String city, String state) {
        // City and state are bound in placeholder order, city first, then state.
        String QUERY = "SELECT location_id as _id, address1, address2, city, name, state FROM locations " +
                "WHERE (category_id=" + LOCATION_TYPE_LABS + " AND city=? AND state=?) " +
                "ORDER BY name COLLATE NOCASE";

        return database.rawQuery(QUERY, new String[]{String.valueOf(city), String.valueOf(state)});
    }


    /** Returns a list of all locations for a category. */
    public Cursor getDeptCursor(int facilityId, int categoryId) {
        String QUERY = "SELECT location_id as _id, name FROM locations " +
                "WHERE (facility_id=" + facilityId + " AND category_id=" + categoryId + ") " +
                "ORDER BY sort_order, name";
        return database.rawQuery(QUERY, null);
    }


    /** Returns a list of all service type categories. */
    public Cursor getServicesCursor() {
        // Category ids are exposed as _id; ER, lab and building categories are left out, because
        // other queries list those.
        String QUERY = "SELECT category_id as _id, category, icon_name FROM category " +
                "WHERE (category_id!=" + LOCATION_TYPE_ER + " AND " +
                "category_id!=" + LOCATION_TYPE_LABS + " AND " +
                "category_id!=" + LOCATION_TYPE_BUILDINGS + ")";  // Hide ER Labs and Buildings
        return database.rawQuery(QUERY, null);
    }


    /** Returns the icon name of a service type category. */
    public String getServiceIconName(int categoryId) {
        String iconName = null;
        String QUERY = "SELECT category_id as _id, icon_name FROM category " +
                "WHERE (category_id=" + categoryId + ") " +
                "LIMIT 1";
        Cursor c = database.rawQuery(QUERY, null);
        c.moveToFirst();
        if (!c.isAfterLast())
            iconName = c.getString(c.getColumnIndex(COL_ICON_NAME));
        c.close();
        return iconName;
    }



    /** Returns a list of all ER locations. */
    public Cursor getERLocationsCursor() {
        String QUERY = "SELECT location_id as _id, name, facility_id FROM locations " +
                "WHERE category_id=" + LOCATION_TYPE_ER;
        return database.rawQuery(QUERY, null);
    }


    /**
     * Maintains a table of office distances from an anchor location, for sorting by distance.
     */
    public class Distances {

        /**
         * Compared against miles. For example, a move of 4000 m is 4000 × 0.000621371 ≈ 2.49
         * miles, which exceeds 2.0 and forces a rebuild.
         */
        final static double DISTANCE_THRESHOLD = 2.0; // Miles: rebuild distances list if moved this far
        /**
         * Compared against minutes derived from second-resolution timestamps; 1900 s is about 31.7
         * minutes, which exceeds 30 and forces a rebuild.
         */
        final static float TIME_THRESHOLD = 30.0f;    // Minutes: rebuild distances list if older than this
        /**
         * Miles per meter, so 1609.344 m × 0.000621371 ≈ 1.0 mile.
         */
        final static double METERS_TO_MILES = 0.000621371;

        /**
         * Tests whether the anchor and distances tables exist.
         */
        private Boolean haveDistances() {
            // Both tables are needed: one holds the distances, and the other tells whether they
            // are stale.
            if (!Utils.doesTableExist(database, ANCHOR_TABLE_NAME) ||
                    !Utils.doesTableExist(database, DISTANCES_TABLE_NAME)) {
                return false;
            } else {
                return true;
            }
        }


        /**
         * Tests if the distances need to be recomputed, based whether the device has
         * moved a certain distance, the specialty has changed, or some time has elapsed.
         */
        public Boolean distancesUpToDate(Location currentLocation, int specialtyId) {
            // A single true result requires, in order: both tables present, an anchor row, the
            // same specialty, at most 30 minutes elapsed, and at most 2 miles moved. Any failed
            // check gives false.
            Boolean ok;

            if (!haveDistances()) {
                ok = false;
            } else {
                // Has the current location moved from the starting location
                // by more than the distance threshold? If so, we need an update.
                Location anchor = new Location("distances");
                String QUERY = "SELECT * FROM " + ANCHOR_TABLE_NAME;
                Cursor c = database.rawQuery(QUERY, null);
                // An empty anchor table, for example after computeDistances failed before
                // createTimeStamp ran, counts as out of date.
                if (!c.moveToFirst()) {
                    c.close();
                    ok = false;
                } else {
                    int oldSpecId = c.getInt(c.getColumnIndex(DoctorDataSource.COL_SPECIALTY_ID));
                    if (oldSpecId != specialtyId) {
                        c.close();
                        ok = false;
                    } else {
                        // Stored in seconds by createTimeStamp, matching timeNow below, which also
                        // divides milliseconds by 1000.
                        long oldTime = c.getLong(c.getColumnIndex(COL_TIMESTAMP));    // UTC
                        double oldLat = c.getFloat(c.getColumnIndex(COL_LAT));
                        double oldLong = c.getFloat(c.getColumnIndex(COL_LONG));
                        anchor.setLatitude(oldLat);
                        anchor.setLongitude(oldLong);
                        c.close();
                        long timeNow = (System.currentTimeMillis() / 1000);    // UTC
                        // Math.abs makes a clock that moved backwards count as elapsed time too.
                        float elapsedMinutes = (Math.abs(timeNow - oldTime) / 60.0f);
                        if (elapsedMinutes > TIME_THRESHOLD) {
                            ok = false;
                        } else {
                            // Distance is measured from the stored anchor, not from the previous
                            // call's location. Small moves therefore add up until they pass two
                            // miles from where the table was built.
                            double distanceMeters = anchor.distanceTo(currentLocation);
                            double distanceMiles = distanceMeters * METERS_TO_MILES;
                            if (distanceMiles > DISTANCE_THRESHOLD) {
                                ok = false;
                            } else {
                                ok = true;
                            }
                        }
                    }
                }
            }

            return ok;
        }


        /**
         * Order matters: the tables are recreated empty, filled, and only then stamped. A failure
         * part way leaves no anchor row, so the next check rebuilds.
         */
        public void createDistances(Location fromLocation, int specialtyId) {
            createTables();
            computeDistances(fromLocation, specialtyId);
            createTimeStamp(fromLocation, specialtyId);
        }


        /**
         * Creates the tables used for distances calculations.
         */
        private void createTables() {
            // Create new distances and anchor tables in the database
            database.execSQL("DROP TABLE IF EXISTS " + DISTANCES_TABLE_NAME);
            // office_id is the primary key, so each office has at most one distance;
            // computeDistances groups by office so it never inserts one twice.
            database.execSQL("CREATE TABLE " + DISTANCES_TABLE_NAME + " (" + COL_OFFICE_ID + " INTEGER PRIMARY KEY, " + COL_DISTANCE + " FLOAT)");

            database.execSQL("DROP TABLE IF EXISTS " + ANCHOR_TABLE_NAME);
            // Recreated empty each time, so the anchor never holds more than the one row written
            // by createTimeStamp.
            database.execSQL("CREATE TABLE " + ANCHOR_TABLE_NAME + " (" + COL_TIMESTAMP + " INTEGER, " + COL_LAT + " FLOAT, " + COL_LONG + " FLOAT, " + COL_SPECIALTY_ID + " INTEGER)");
        }


        /**
         * Populates the distances table for the given location and specialty.
         */
        private void computeDistances(Location fromLocation, int specialtyId) {
            // Select all the offices that are associated with the specialty.
            // We want to compute the distance from the given location to each office,
            // then store it into the database.
            String QUERY = "SELECT C." + COL_OFFICE_ID + " as " + COL_ID + ", C." + COL_OFFICE_ID +
                    ", " + COL_LAT + ", " + COL_LON + "\n";
            QUERY += "  FROM " + DOC_TABLE_NAME + " AS P\n";
            QUERY += "  JOIN " + DoctorDataSource.PROVIDER_SPECIALTY_TABLE_NAME + " AS SM\n";
            // Only offices of providers with this specialty are measured, which is why a change of
            // specialty makes distancesUpToDate report false.
            QUERY += "    ON (P." + COL_PROVIDER_ID + "=SM." + COL_PROVIDER_ID + " AND SM." + COL_SPECIALTY_ID + "=" + specialtyId + ") \n";

            QUERY += "  JOIN " + PROVIDER_OFFICE_TABLE_NAME + " AS CM ON (P." + COL_PROVIDER_ID + "=CM." + COL_PROVIDER_ID + ")\n";
            QUERY += "  JOIN " + CLINICS_TABLE_NAME + " AS C ON (CM." + COL_OFFICE_ID + "=C." + COL_OFFICE_ID + ")\n";

            // Grouping by office measures each office once, however many matching providers share
            // it.
            QUERY += "  GROUP BY C." + COL_OFFICE_ID + "\n";
            QUERY += "  ORDER BY C." + COL_OFFICE_ID + ";\n";

            Cursor c = database.rawQuery(QUERY, null);

            // Location.distanceBetween writes its result in meters into element 0 of this array,
            // which is reused on every row.
            float dist[] = new float[1];

            c.moveToFirst();
            while (!c.isAfterLast()) {
                int officeId = c.getInt(c.getColumnIndex(COL_ID));
                double lat = c.getFloat(c.getColumnIndex(COL_LAT));
                double lng = c.getFloat(c.getColumnIndex(COL_LON));

                // Offices with either coordinate within 0.1 degrees of zero get no distance row.
                // They and their rows are then absent from distance-sorted results, because of the
                // inner join.
                if (Math.abs(lat) < 0.1 || Math.abs(lng) < 0.1) {
                    // Skip offices with bad coordinates
                    logger.warn("Skipping distance for office " + officeId + ". Bad lat/lon.");
                    c.moveToNext();
                    continue;
                }

                Location.distanceBetween(lat, lng, fromLocation.getLatitude(), fromLocation.getLongitude(), dist);

                // For example, 16093.44 m becomes about 10.0 miles, stored as float.
                float distMiles = (float) (dist[0] * METERS_TO_MILES);

                if (distMiles > 1000) {
                    // Debug: log unusually large distances
                    logger.debug("  Office: " + officeId + " - " + distMiles + " miles");
                }

                // Values are concatenated into the SQL text; office id and miles are numbers
                // produced by this method.
                database.execSQL("INSERT INTO " + DISTANCES_TABLE_NAME + " (" + COL_OFFICE_ID + ", " + COL_DISTANCE + ") VALUES (" + officeId + ", " + distMiles + ")");

                c.moveToNext();
            }

            c.close();
        }


        /**
         * Creates a timestamp record for the distances calculation, so we know when
         * it needs to be computed again.
         */
        private void createTimeStamp(Location fromLocation, int specialtyId) {
            // Seconds since the epoch, the unit distancesUpToDate compares against.
            long time = (System.currentTimeMillis() / 1000);
            database.execSQL("INSERT INTO " + ANCHOR_TABLE_NAME + " (" + COL_TIMESTAMP + ", " + COL_LAT + ", " + COL_LONG + ", " + COL_SPECIALTY_ID + ") " +
                    "VALUES (" + time + ", " + fromLocation.getLatitude() + ", " + fromLocation.getLongitude() + ", " + specialtyId + ")");
        }
    }
}
