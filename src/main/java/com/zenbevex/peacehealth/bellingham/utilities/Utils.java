package com.zenbevex.peacehealth.bellingham.utilities;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevex.peacehealth.bellingham.R;

import java.io.File;

// utility functions

public class Utils
{
	// display a custom Toast message, cancelling any one still showing

	private static Toast currToast = null;

	public static void showMyToast(Activity act, String message)
	{
		if (currToast != null)
			currToast.cancel();

		LayoutInflater inflater = act.getLayoutInflater();
		View toastlayout = inflater.inflate(R.layout.my_toast,	(ViewGroup) act.findViewById(R.id.customToastLayout));
		TextView text = (TextView) toastlayout.findViewById(R.id.toastText);

		text.setText(message);

		currToast = new Toast(act);
		currToast.setDuration(Toast.LENGTH_SHORT);
		currToast.setGravity(Gravity.CENTER, 0, 0);
		currToast.setView(toastlayout);        
		currToast.show();
	}  
	
	//////////////////////////////////////////////////////////////////////////////
	
	// given a version string - which is supposed to be in the format major . minor -
	// return a structure with the two values as ints

	public class DatabaseVersion
	{
		public int major;
		public int minor;
	}

	public static DatabaseVersion getDatabaseVersion(String versionStr)
	{
		DatabaseVersion version = (new Utils()).new DatabaseVersion();

		String tokens[] = versionStr.split("\\.");
		version.major = Integer.parseInt(tokens[0]);
		version.minor = Integer.parseInt(tokens[1]);

		return version;
	}

	//////////////////////////////////////////////////////////////////////////////

	// determine whether a table exists in a database

	public static boolean doesTableExist(SQLiteDatabase db, String tableName)
	{
		boolean exists = false;

		boolean ok = true;
		if ((tableName == null) || (db == null) || (db.isOpen() == false))
			ok = false;

		if (ok)
		{
			Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", tableName});
			if (cursor.moveToFirst())
			{
				int count = cursor.getInt(0);
				cursor.close();
				exists = (count > 0) ? true : false;
			}	
		}

		return exists;
	}

	//////////////////////////////////////////////////////////////////////////////

	// check whether the device has a phone service
	
	public static boolean hasPhone(Context context)
	{
		boolean has = true;
		TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
		{
			has = false;
			Log.d("Zenbevex", "No phone!");
		}
		
		return has;
	}
	
	//////////////////////////////////////////////////////////////////////////////
	
	// sleep

	public static void sleep(int ms)
	{
		try { Thread.sleep(ms);	} catch (InterruptedException e) { e.printStackTrace(); Thread.currentThread().interrupt(); }
	}

	//////////////////////////////////////////////////////////////////////////////
	
	// return the total size of the files in the given directory
	
	public static long dirSize(File dir) 
	{
	    long result = 0;
	    
	    if (dir.exists())
	    {	    	
	    	File[] fileList = dir.listFiles();
	    	for(int i = 0; i < fileList.length; i++)
	    	{
	    		// Recursive call if it's a directory
	    		if(fileList[i].isDirectory()) 
		    		result += dirSize (fileList[i]);
		    	else
		    		// Sum the file size in bytes
		    		result += fileList[i].length();
	    	}
	    }
	    
	    return result; // return the file size
	}
    
	//////////////////////////////////////////////////////////////////////////////

}
