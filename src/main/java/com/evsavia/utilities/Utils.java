package com.evsavia.utilities;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static utilities for whatever...
 *
 */
public class Utils {


	private static final Logger logger = LoggerFactory.getLogger(Utils.class);
	private static Toast currToast = null;
	
	
	/**
	 * Displays the given message in a big readable toast on the screen.
	 * @param msg
	 */
	public static void showMyToast(Activity act, String msg) {
			
		if (currToast!=null)
			currToast.cancel();
		
 		ResourceHandle resources = new ResourceHandle(act);
 		
 	    LayoutInflater inflater = act.getLayoutInflater();
 	    View toastlayout = inflater.inflate(resources.getLayoutID("my_toast"), 
 	      (ViewGroup) act.findViewById(resources.getID("customToastLayout")));
 	    		
 	    TextView text = (TextView) toastlayout.findViewById(resources.getID("toastText"));
	    text.setText(msg);
 	 	    
	    currToast = new Toast(act);
	    currToast.setDuration(Toast.LENGTH_SHORT);
	    currToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
	    currToast.setView(toastlayout);
	    currToast.show();
	}
	
	
	public class DatabaseVersion {
		
		public  int    major;
		public  int    minor;
	}
	
	/**
	 * The string must have at least two dot-separated integer parts. "2.5" gives major 2 and minor
	 * 5, "2.5.1" ignores the 1, and "3" throws ArrayIndexOutOfBoundsException.
	 */
	public static DatabaseVersion getDatabaseVersion(String ver) {
		
		Utils u = new Utils();
		
		DatabaseVersion tmp = u.new DatabaseVersion();
		
		String [] tok = ver.split("\\.");
		tmp.major = Integer.parseInt(tok[0]);
		tmp.minor = Integer.parseInt(tok[1]);
		
		return tmp;
	}
	
	
	/**
	 * Returns true if the given table exists in the given open sqlite database.
	 * @param db
	 * @param tableName
	 * @return
	 */
	public static boolean doesTableExist(SQLiteDatabase db, String tableName) {
	    // A null name, a null database or a closed database gives false without running a query.
	    if (tableName == null || db == null || !db.isOpen()) {
	        return false;
	    }
	    // The table name is passed as a bound argument rather than pasted into the SQL.
	    Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String [] {"table", tableName});
	    if (cursor.moveToFirst()) {
	        int count = cursor.getInt(0);
	        cursor.close();
	        return count > 0;
	    }
	    return false;
	}	
		
	/**
	 * Returns true if the device has a phone.
	 * @return
	 */
	public static boolean hasPhone (Context context) {
		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getPhoneType()==TelephonyManager.PHONE_TYPE_NONE) {
			logger.debug("No phone!");
			return false;
		}
		return true;
	}
	
	/**
	 * Sleep for the given number of milliseconds.
	 * @param millisec
	 */
	public static void sleep(int millisec) {
		
		try { Thread.sleep(millisec); } catch (InterruptedException e) { e.printStackTrace(); Thread.currentThread().interrupt(); }
	}

    /**
     * This sums file lengths in bytes through all subdirectories. A missing path gives 0, and dir
     * must be a directory because listFiles is indexed directly.
     */
    public static long dirSize(File dir) {

        if (dir.exists()) {
            long result = 0;
            File[] fileList = dir.listFiles();
            for(int i = 0; i < fileList.length; i++)
            {
                // Recursive call if it's a directory
                if(fileList[i].isDirectory()) {
                    result += dirSize(fileList[i]);
                } else {
                    // Sum the file size in bytes
                    result += fileList[i].length();
                }
            }
            return result; // return the file size
        }
        return 0;
    }
}
