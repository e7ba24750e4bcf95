package com.evsavia.utilities;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.evsavia.data.constant.SizeConstants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps a local SQLite file matched to the server copy by comparing version strings.
 */
public class DatabaseDownloader
	{
		private static final	Logger logger = LoggerFactory .getLogger(DatabaseDownloader.class);
		// table in databases we'll check the version from 
		private static final String VERSION_TABLE_NAME = "version";
		/**
		 * Static and reset at the start of every sync, so it reflects only the most recent
		 * syncDatabaseFile call.
		 */
		private static boolean newDatabase = false;
		/**
		 * @return true if the last sync downloaded a new database file, false otherwise.
		 */
		public static boolean gotNewDatabase() { return newDatabase; }
	    /**
	     * Compares the local database version with the remote version and downloads the
	     * database file if it is missing locally or the versions differ.
	     * 
	     * @param url URL address for .db database file
	     * @param versionURL location of version file on server
	     * @return false if a needed download failed, true otherwise
	     */
		public static boolean syncDatabaseFile(Context context, String dbName, String url, String versionURL)
		{
			boolean success = true;
			logger.debug("Syncing URL " + url);
			DatabaseDownloader.newDatabase = false;
			
			// DBHelper is a non-static inner class, so it needs an enclosing instance.
			DatabaseDownloader downloader = new DatabaseDownloader();
			DBHelper dbObj = downloader.new DBHelper(context, dbName);
			
			// get version if present
			String myVer = dbObj.getVersionString(context, dbName);
			// Null covers a missing or unopenable file, a missing version table, and an empty
			// version table alike.
			if (myVer != null)
				{
					logger.debug(dbName + " already local - version " + myVer);
					// Try querying the server version - if we can get one and it differs, download new copy
					String remoteVer = DatabaseDownloader.getRemoteVersion(dbName, versionURL);
					// If the remote version cannot be fetched, this returns true and keeps the
					// local copy without downloading.
					if (remoteVer != null)
						{
							// The comparison is exact, so any difference in the remote body,
							// whitespace included, triggers a download.
							if (myVer.equals(remoteVer))
								{
									logger.debug("  " + dbName + " is up to date.");
									dbObj.close();  
									return true;
								}
							else
								logger.debug("  Remote database has a newer version.");
						}
					else
						return success; // if couldn't get a remote version, nothing to do
				}
			else
				{
					// no databases
					logger.debug("  Creating new db");
					// Opening through SQLiteOpenHelper creates an empty file at the database path;
					// the download below deletes and replaces it.
					dbObj.createDatabase();
				}
			dbObj.close();
			
			success = safeDownloadDatabase(context, dbName, url); 
			if (success)
				newDatabase = true;
			// return if retrieve was successful
			return success;
		}
		
		/**
		 * 
		 * @return true if no error, false otherwise
		 */
		private static boolean safeDownloadDatabase(Context context, String dbName, String url)
			{
				// Downloads to "<name>.tmp" first, so a failed transfer never touches the existing
				// file. Between the delete and the rename, no database file exists at the path.
				logger.debug("safe download " + dbName);
				boolean success = false;
				File dbPath = context.getDatabasePath(dbName);
				File dbTemp = context.getDatabasePath(dbName + ".tmp");

                // Step 1.  Try to download the file to a temp
                if (downloadDBFile(dbTemp, url))
                	{
                		// Step 2.  If successful
                		//   - delete old file if there was one
                		// then
                		//   - rename temporary file to actual file name
                		if (dbPath.exists() && !dbPath.delete())
                			{
                				// The temp file is left in place; the next download truncates it
                				// when it opens the FileOutputStream.
                				logger.error("  Problem removing old file!");
                			}
                		else
                			{
                				// renameTo reports failure by returning false, not by throwing.
                				boolean renamed = dbTemp.renameTo(dbPath);
                				if (!renamed)
	                				logger.error("File rename failed.");
                				else
                					success = true;
                			}
                	}
                else
                	logger.debug("failed to download " + dbTemp);
			
				return success;
			}
		 
	    /**
	     * Retrieve the "version" string from the version file on server.
	     * @param fn database file name
	     * @param versionURL location of version files on server
	     * @return the remote version string, or null if it couldn't be retrieved
	     */
		public static String getRemoteVersion(String fn, String versionURL)
		{
			String retVal = null;
			// versionURL has no scheme and is joined to fn with no separator, so it must end with
			// the path separator.
			String urlVer = "https://" + versionURL + fn;
			try
			{
			    HttpEntity entity = DownloadUtils.getHttpEntity(urlVer);
	            if (entity != null)
	            	{
						// The whole response body becomes the version string.
						String verStr = EntityUtils.toString(entity);
						logger.debug("  Got remote version string " + verStr);
						retVal = verStr;					
	            	}
			}
			catch (Exception e)
			{
				// Any exception gives null, which syncDatabaseFile treats as "keep the local
				// copy".
				e.printStackTrace();
			}
			return retVal;
		}
		
		/**
		 * 
		 * @return false if problem occurred, remote or local filesystem error, etc. true otherwise
		 */
	    private static boolean downloadDBFile(File file, String url)
	    {
	    	boolean success = true;
                    logger.debug("Downloading file " + url);
                    StackTraceElement[] stack = Thread.currentThread().getStackTrace();
                    for (StackTraceElement ss : stack)
                    	logger.debug("Elem: " + ss.toString());
                    try 
                    {
                        HttpEntity entity = DownloadUtils.getHttpEntity(url);
                        if (entity != null)
                        	{
			                    // download the file
			                    InputStream input = new BufferedInputStream(entity.getContent());
			                    File outputFile = new File(file.getAbsolutePath());
			                    logger.debug("Writing temp file " + outputFile.getName());
			                    OutputStream output = new FileOutputStream(outputFile);
			                    try
			                    {
			                        // An 8 KB buffer: 1024 * 8 = 8192 bytes per read.
			                        byte data[] = new byte[SizeConstants.KILOBYTE * 8];
			                        int count;
			                        while ((count = input.read(data)) != -1) 
			                        {
			                            output.write(data, 0, count);
			                        }
			
			                        output.flush();
			                    }
			                    finally
			                    {
			                        output.close();
			                        input.close();
			                    }
                        	}
                        else
                        	{
                        		logger.error("Didn't download url " + url);
                        		success = false;
                        	}
                    } 
                    catch (Exception e) 
                    {
                    	logger.error("Exception = " + e.getMessage());
                    	// Any exception, including one after a partial write, reports failure, so
                    	// safeDownloadDatabase leaves the real file alone.
                    	success = false;
                    }                   
                    
            return success;
	    }
	    
	    private class DBHelper extends SQLiteOpenHelper 
	    {
	    	
	    	public DBHelper(Context context, String db_name) {
	    		// Schema version 1 with empty onCreate and onUpgrade, so this helper never creates
	    		// or alters tables.
	    		super(context, db_name, null, 1);

	    	}

	    	//get the database version without having to actually do anything except open the database
	    	public String getVersionString(Context context, String db_name)
	    	{
	    		// Opens read-only by path, bypassing the helper. A missing file throws
	    		// SQLiteException, which is caught below.
	    		String db_path = context.getDatabasePath(db_name).getAbsolutePath();

	    		String version = null;
	    		try 
	    			{
	    				// open database
	    				SQLiteDatabase db = SQLiteDatabase.openDatabase(db_path,null,SQLiteDatabase.OPEN_READONLY);
	    				if(db != null)
	    					{
	    						// check to see if database version table exists.
	    						if (!Utils.doesTableExist(db, VERSION_TABLE_NAME))
	    							{
	    								db.close();
	    								return null;
	    							}
	    						try
	    							{
	    								version = this.getVersion(db); //get the database version
	    							}
	    						finally
	    							{
	    								db.close();
	    							}
	    					}
	    			} 
	    		catch (SQLiteException e) 
	    			{
	    				logger.debug("DatabaseDownloader.getVersionString:  " + db_name + " not found on device.");	    	
	    			}
	    		return version;
	    	}

	    	//gets the database version
	    	private String getVersion(SQLiteDatabase db_rt)
	    	{
	    		String version = null;

	    		String[] proj = new String[]{ "version"};

	    		// The brackets quote the table name as an identifier. Only the first row's
	    		// "version" column is read.
	    		Cursor cursor = db_rt.query("[" + VERSION_TABLE_NAME + "]", proj, null, null, null, null, null);
	    		// An empty table gives null, the same as a missing table.
	    		if ( cursor.getCount()>0 ) {
	    			cursor.moveToFirst();
	    			version = cursor.getString(cursor.getColumnIndex("version"));
	    		}
	    		cursor.close();
	    		return version;
	    	}

	    	public void createDatabase()
	    	{
	    		getReadableDatabase();
	    	}
	    	
	    	@Override
	    	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    	}
	    	@Override
	    	public void onCreate(SQLiteDatabase db) {
	    	}
	    	
	    }
	}
