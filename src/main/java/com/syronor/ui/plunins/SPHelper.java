/*
 * Wraps one private SharedPreferences file named by SpName, and holds string constants used as
 * keys plus a few fixed settings. getInstance opens the file once into a static field and returns
 * a new wrapper on each call, so every wrapper reads and writes the same store. Each put or delete
 * saves through commit right away, and each get returns the given default when the key is absent.
 */
package com.syronor.ui.plunins;

import android.content.Context;
import android.content.SharedPreferences;

public class SPHelper {
	public static final String Sign = "Sign";



	public static final String LastUpdateTimeUserSign = "LastUpdateTimeUserSign";
	public static final String LastUpdateTimeMatchUserFriends = "LastUpdateTimeMatchUserFriends";
	public static final String Callimg = "Callimg";
	public static final String ImImg = "ImImg";
	public static final String UserName = "UserName"; //登录账号
	public static final String NickName = "NickName";
	public static final String Password = "Password";
	public static final String IMID = "imid";
	public static final String ServerIP = "ServerIP";

	public static final String ServerPort = "ServerPort";
	public static final String CantactIDIndex = "CantactIDIndex";
	//用户信息
	public static final String Age = "Age";
	public static final String Balance = "Balance";
	public static final String Sex = "Sex";
	public static final String Signature = "Signature";  //签名
	public static final String Birthday = "Birthday";
	public static final String Address = "Address";
	public static final String Phone = "Phone";
	public static final String Title = "Title";
	public static final String QianMing = "QianMing";
	public static final String Expdate = "Expdate";

	public static final String Point = "Point";//积分
	public static final String VIP = "VIP";

	public static final String HOTCALL = "HotCall";
	public static final String SipCALL_Prefix = "";
	public static final String FreeCALL_Prefix = "";
	public static final boolean DEVELOPER_MODE = false;


    public static final String Contacts_Img_folder = "/.Photo";

    public static final String CallPrefix = "CallPrefix";
    public static final String DB_NAME ="calriza.db";
	public static  final  String MeiRiTime="MeiRiTime";
	/**
	 * Name of the preference file; getSpName exposes it so other code can open the same store.
	 */
	private static final String SpName = "calriza";
    public static String getSpName(){
        return SpName;
    }
    /**
     * Shared by all instances and null until the first getInstance call, so every instance method
     * needs that call to have run first.
     */
    private static SharedPreferences sp;
    /**
     * Only the first call's context opens the file; later calls reuse the stored preferences and
     * do not use their context.
     */
    public static SPHelper getInstance(Context context){
        if (sp==null)sp=context.getSharedPreferences(SpName, context.MODE_PRIVATE);
        return new SPHelper();
    }

    public void putString(String string,String value){
        // commit saves synchronously, so the value is stored by the time this method returns.
        sp.edit().putString(string,value).commit();
    }
    public void deleteString(String string){
        sp.edit().remove(string).commit();
    }

    public String getString(String string,String defValue){
        return  sp.getString(string, defValue);
    }

	public void putLong(String string,long value){
		sp.edit().putLong(string,value).commit();
	}
	public long getLong(String string,long defValue){
		return  sp.getLong(string, defValue);
	}




    public void putBoolean(String key, Boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }
    /**
     * Reads back a value stored by putBoolean, or defValue when the key is absent.
     */
    public Boolean Boolean(String key, Boolean defValue) {
        return sp.getBoolean(key, defValue);
    }
}
