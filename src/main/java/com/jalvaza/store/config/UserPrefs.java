/*
 * Persists the user's name and sex in two private SharedPreferences files and mirrors saved or
 * loaded values into PackageCache.userInfo, which must be non-null whenever a stored value exists.
 */
package com.jalvaza.store.config;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPrefs {
	public static String nameFile = "user_name";
	public static String sexFile  = "user_sex";
	
	public static String nameKey = "name_key";
	/**
	 * Uses the same key string as nameKey, but it lives in a different file, so the two values do
	 * not collide.
	 */
	public static String sexKey  = "name_key";
    public static void saveName(Context context, final String username){
    	SharedPreferences sharedPref = context.getSharedPreferences(nameFile, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPref.edit();
    	editor.putString(nameKey, username);
    	
    	// commit writes synchronously, so the read-back below sees the new value.
    	editor.commit();
    	
    	if(sharedPref.getString(nameKey, null)!=null){
    		PackageCache.userInfo.name = username;
    	}
    }
    
    public static String loadName(Context context){
    	SharedPreferences sharedPref = context.getSharedPreferences(nameFile, Context.MODE_PRIVATE);
    	
    	if(sharedPref.getString(nameKey, null)!=null){
    		PackageCache.userInfo.name = sharedPref.getString(nameKey, null);
    	}
    	
    	return sharedPref.getString(nameKey, null);
    }
    
    
    public static void saveSex(Context context, final int sex){
    	SharedPreferences sharedPref = context.getSharedPreferences(sexFile, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPref.edit();
    	editor.putInt(sexKey, sex);
    	
    	editor.commit();
    	
    	// -1 marks an unset value: saving -1 stores it but leaves userInfo unchanged, and loadSex
    	// returns -1 when nothing was saved.
    	if(sharedPref.getInt(sexKey, -1)!=-1){
    		PackageCache.userInfo.user_sex = sex;
    	}
    }
    
    public static int loadSex(Context context){
    	SharedPreferences sharedPref = context.getSharedPreferences(sexFile, Context.MODE_PRIVATE);
    	
    	if(sharedPref.getInt(sexKey, -1)!=-1){
    		PackageCache.userInfo.user_sex = sharedPref.getInt(sexKey, -1);
    	}
    	
    	return sharedPref.getInt(sexKey, -1);
    }
    
    //load user name and sex;
    public static void loadAll(Context context){
    	loadName(context);
    	loadSex(context);
    }
}
