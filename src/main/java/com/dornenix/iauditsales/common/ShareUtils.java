/*
 * Reads and writes key-value pairs in one private SharedPreferences file named "user_info". Each
 * method fetches the preferences again from the Context, so the stored fields only hold the latest
 * handle. Writes use apply, which updates memory at once and saves to disk in the background.
 */
package com.dornenix.iauditsales.common;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtils {
    private static final String REPLY_PREF = "user_info";
private SharedPreferences mSharedPreferences;
private SharedPreferences.Editor mEditor;
private Context context;
    public ShareUtils(Context context) {
    this.context = context;
    }

    public void saveString(String key , String value)
    {
        // Because of apply, a getStringData call made right after this sees the new value, even
        // before the disk write ends.
        mSharedPreferences = context.getSharedPreferences(REPLY_PREF, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.putString(key,value);
        mEditor.apply();
    }

    public void saveInt(String key ,int value)
    {
        mSharedPreferences = context.getSharedPreferences(REPLY_PREF, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.putInt(key,value);
        mEditor.apply();
    }
    public String getStringData(String key)
    {
        mSharedPreferences = context.getSharedPreferences(REPLY_PREF, Context.MODE_PRIVATE);
        // A missing key returns "", so an absent value and a stored empty string look the same.
        return  mSharedPreferences.getString(key,"");
    }
    public int getIntData(String key)
    {
        mSharedPreferences = context.getSharedPreferences(REPLY_PREF, Context.MODE_PRIVATE);
        // A missing key returns 0, so it can't be told apart from a stored 0.
        return  mSharedPreferences.getInt(key,0);
    }

    public void clear()
    {
        mSharedPreferences = context.getSharedPreferences(REPLY_PREF, Context.MODE_PRIVATE);
         // This removes every key in "user_info", not just those written through this class.
         mSharedPreferences.edit().clear().apply();

    }
}
