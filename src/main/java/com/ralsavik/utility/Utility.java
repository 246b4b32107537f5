package com.ralsavik.utility;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * JSON readers that never throw: a null object or array, a missing key or a JSON null gives
 * null, 0 or false. Plus logging and device ids.
 */
public class Utility
{
    private static final String TAG = "Utility";

    public static void LHTLogs(String message, boolean shouldLog)
    {
        if (shouldLog)
            Log.d(TAG, String.valueOf(message));
    }

    /**
     * Copies what is left of the stream to outputStream, then closes the stream.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException
    {
        byte[] buffer = new byte[8192];
        for (int read; (read = inputStream.read(buffer)) != -1; )
            outputStream.write(buffer, 0, read);
        inputStream.close();
    }

    public static JSONObject getJSONObjectFromString(String jsonString)
    {
        if (jsonString == null)
            return null;
        try
        {
            return new JSONObject(jsonString);
        }
        catch (JSONException e)
        {
            return null;
        }
    }

    public static JSONObject getJSONObjectFromJSONObjectAtKey(JSONObject jsonObject, String key)
    {
        return jsonObject == null ? null : jsonObject.optJSONObject(key);
    }

    public static JSONArray getJSONArrayFromJSONObjectAtKey(JSONObject jsonObject, String key)
    {
        return jsonObject == null ? null : jsonObject.optJSONArray(key);
    }

    public static JSONObject getJSONObjectFromJSONArrayAtIndex(JSONArray jsonArray, int index)
    {
        return jsonArray == null ? null : jsonArray.optJSONObject(index);
    }

    /**
     * Any value comes back as its text, e.g. the number 12 as "12".
     */
    public static String getStringFromJSONObjectAtKey(JSONObject jsonObject, String key)
    {
        if (jsonObject == null || jsonObject.isNull(key))
            return null;
        return String.valueOf(jsonObject.opt(key));
    }

    /**
     * Numbers and numeric text ("3") both read as ints; anything else gives 0.
     */
    public static int getIntFromJSONObjectAtKey(JSONObject jsonObject, String key)
    {
        return jsonObject == null ? 0 : jsonObject.optInt(key, 0);
    }

    /**
     * true, "true", and any non-zero number or numeric text read as true.
     */
    public static boolean getBoolFromJSONObjectAtKey(JSONObject jsonObject, String key)
    {
        if (jsonObject == null)
            return false;
        return jsonObject.optBoolean(key, false) || jsonObject.optInt(key, 0) != 0;
    }

    public static String getDeviceID(Context context)
    {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A UUID derived from the device id, so it stays the same for this device and app signer.
     */
    public static String getDeviceUniqueId(Context context)
    {
        return UUID.nameUUIDFromBytes(String.valueOf(getDeviceID(context)).getBytes()).toString();
    }
}
