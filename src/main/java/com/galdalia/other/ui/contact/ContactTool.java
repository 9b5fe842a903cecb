/*
 * Looks up a display name by scanning every phone row in the contacts provider and comparing each
 * stored number, spaces and hyphens removed, exactly with the given number.
 */
package com.galdalia.other.ui.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

public class ContactTool {
	   private static final String TAG = "ContactTool";
	public static String getContactName(Context context, String phoneNumber)
	  {
		Log.i(TAG, "number: "+phoneNumber);
	    Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
	    int i = cursor.getColumnIndex("data1");
	    int j = cursor.getColumnIndex("display_name");
	    String str = "";	    
	    //查找所有电话号码
	    try {
	    for (;;){
	      if (!cursor.moveToNext())
	        break;
	      // The given number is not normalized and the loop continues after a match, so the last
	      // matching row wins; no match returns an empty string.
	      if (cursor.getString(i) != null && cursor.getString(i).replace(" ", "").replace("-", "").equals(phoneNumber)){
	    	  str = cursor.getString(j);
	    	  Log.i(TAG, "number name: "+str);
	      }
	    }
	    } finally {
	    cursor.close();
	    }
	    return str;
	  }
}
