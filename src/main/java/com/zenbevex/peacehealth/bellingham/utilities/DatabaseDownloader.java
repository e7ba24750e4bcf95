package com.zenbevex.peacehealth.bellingham.utilities;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import com.evsavia.utilities.DownloadUtils;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/*
 * Database downloading & internal tracking class
 */
public class DatabaseDownloader {
	private final static String VERSION_TABLE_NAME = "version";
	private static boolean newDatabase = false;

	/**
	 * Rtns true if the last call to syncDatabase downloaded and
	 * installed a newer (or new) version of a database.
	 */
	public static boolean gotNewDatabase() {
		return newDatabase;
	}

	/**
	 * @param dbName	Name of the local database
	 * @param url		Points to available sqlite file
	 * @return true		the local database is up to date, could not be checked, or a newer one was installed
	 * @return false	downloading and installing the database failed
	 */
	public static boolean syncDatabaseFile(Context context, String dbName, String url) {
		Log.d("Zenbevex", "Syncing URL " + url);
		newDatabase = false;

		// Get the version from database:
		DatabaseDownloader dbDown = new DatabaseDownloader();
		DBHelper dbHelper = dbDown.new DBHelper(context, dbName);
		String version = dbHelper.getVersionString(context, dbName);
		if (version != null) {
			Log.v("Zenbevex", dbName + " already local - version " + version);
			// A database already exists - check for update...
			String remoteVersion = getRemoteVersion(dbName);
			if (remoteVersion == null) {
				return true; // b/c it's already present, they aren't missing anything
			} else if (version.equals(remoteVersion)) {
				Log.d("Zenbevex", "  " + dbName + " is up to date.");
				dbHelper.close();
				return true; // b/c we have the most recent version and everything is ok
			} else {
				Log.d("Zenbevex", "  Remote database has a newer version.");
			} //if/else
		} else {
			// Create a database to the database files default location - (creates the directory).
			Log.d("Zenbevex", "  Creating new db");
			dbHelper.createDatabase();
		} //if/else

		// Close the database if it is still open.
		dbHelper.close();

		// At this point, we have a version mis-match, need to download the file:
		boolean res = safeDownloadDatabase(context, dbName, url);
		if (res == true) {
			newDatabase = true;
		} //if
		return res;
	}
	
	/**
	 * Downloads file to a temp file, then renames it to the database name.
	 */
	private static boolean safeDownloadDatabase(Context context, String dbName, String url) {
		boolean res = false;
		
		// Download to a temp file first, then swap it into place.
		File databasePath = context.getDatabasePath(dbName);
		File tempPath = context.getDatabasePath(dbName + ".tmp");
			
		// Download the tmp file:
		if (downloadDBFile(tempPath, url) == true) {				
			// Another swap to correct name
			if (databasePath.exists()) {
				if (databasePath.delete() == false) {
					Log.e("Zenbevex", "  Problem removing old file!");
				} else {
					// File was removed at destination, now rename the temp file.
					if (!tempPath.renameTo(databasePath)) {
						Log.e("Zenbevex", "File rename failed.");
					} else {
						// Everything is done.	
						res = true;
					}
				}
			} else {					
				// No file at destination, now rename the temp file.
				if (!tempPath.renameTo(databasePath)) {
					Log.e("Zenbevex", "File rename failed.");
				} else {
					// Everything is done.	
					res = true;
				}
			}
		} //if
		return res;
	}
	
	/**
	 * Looks up the current database version on the remote server.
	 */
	public static String getRemoteVersion(String databaseFile) {
		String remoteVersion = null;

		String vStr = "http://websvc.example/apps/hospital/v2/sqldb/version.php?request=version&database=" + databaseFile;
		try {
			HttpEntity entity = DownloadUtils.getHttpEntity(vStr);
			if (entity != null) {
				remoteVersion = EntityUtils.toString(entity);
				Log.d("Zenbevex", "  Got remote version string " + remoteVersion);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return remoteVersion;
	}

	private static boolean downloadDBFile(File dbPath, String url) {
		boolean res = false;

		Log.d("Zenbevex", "Downloading file " + url);
		InputStream is = null;
		OutputStream os = null;
		// Download the file:
		try {
			HttpEntity entity = DownloadUtils.getHttpEntity(url);
			if (entity != null) {
				is = new BufferedInputStream(entity.getContent());
				// Download to the absolute path - this will be a temp file until downloaded - then it will be renamed.
				File destPath = new File(dbPath.getAbsolutePath());
				Log.d("Zenbevex", "Writing temp file " + destPath.getName());
				os = new FileOutputStream(destPath);
				byte[] buffer = new byte[8192];
				int bytes;
				while ((bytes = is.read(buffer)) != -1) {
					os.write(buffer, 0, bytes);
				} //while
				os.flush();
				os.close();
				is.close();
				res = true;
			} else {
				Log.e("Zenbevex", "Didn't download url " + url);
			} //if
		} catch (Exception e) {
			Log.e("Zenbevex", "Exception = " + e.getMessage());
			e.printStackTrace();
			return false;
		} finally {
			// Closes the streams a failed read or write left open; closing again does nothing.
			try {
				if (os != null) os.close();
			} catch (Exception e) { }
			try {
				if (is != null) is.close();
			} catch (Exception e) { }
		}
		return res;
	}

	/**
	 * Helper to create the local database and read its version.
	 */
	private class DBHelper extends SQLiteOpenHelper {
		public DBHelper(Context context, String databaseName) {
			super(context, databaseName, null, 1); // 1 is the database version
		}

		public String getVersionString(Context context, String databaseName) {
			String rtnStr = null;
			SQLiteDatabase myDatabase = null;
			// Open the database if it exists:
			String myPath = context.getDatabasePath(databaseName).getAbsolutePath();
			try {
				myDatabase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
				if (myDatabase == null) {
					return null;
				}
				
				// Check for database version table:
				if (Utils.doesTableExist(myDatabase, VERSION_TABLE_NAME) == false) {
					myDatabase.close();
					return null;
				}

				// Read the version stored in the database:
				rtnStr = getVersion(myDatabase);
				myDatabase.close();
			} catch (SQLiteException e) {
				Log.d("Zenbevex", "DatabaseDownloader.getVersionString:  " + databaseName + " not found on device.");
				if (myDatabase != null) {
					myDatabase.close();
				}
			}
			return rtnStr;
		}

		private String getVersion(SQLiteDatabase database) {			
			String versionStr = null;
			
			// The name of the column to get from the version table.
			String[] COLS_VERSION = {
				"version"
			};

			// Query the version table - the first row holds the version.
			Cursor cursor = database.query("[" + VERSION_TABLE_NAME + "]", // table
					COLS_VERSION, // name of columns 
					null, // selection / where or null for all rows.
					null, // selectionArgs
					null, // Group By
					null, // Having
					null // Order By
					);
			
			// Get the first row:
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				versionStr = cursor.getString(cursor.getColumnIndex("version"));
			}
			cursor.close();
			return versionStr;
		} //getVersion

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		/**
		 * Upgrades are not handled.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		}

		public void createDatabase() {
			// Opening the helper's database creates the file and its directory.
			getReadableDatabase();
		}
	} //DBHelper class
} //DatabaseDownloader
