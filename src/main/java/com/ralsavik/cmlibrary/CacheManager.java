package com.ralsavik.cmlibrary;

import android.content.Context;

import com.ralsavik.utility.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;

/**
 * Keeps replies in files under the app's files folder, one file per cache key, named by the MD5
 * of the key. The file's modification time is the entry's updation time.
 */
public class CacheManager
{
    private static CacheManager instance;
    private File cacheFolder;

    private CacheManager(Context context)
    {
        cacheFolder = new File(context.getFilesDir(), "ContentManagerCache");
    }

    public static synchronized CacheManager getSharedInstance(Context context)
    {
        if (instance == null)
            instance = new CacheManager(context);
        return instance;
    }

    public boolean doesDataExistForKey(String key)
    {
        return getFileForKey(key).exists();
    }

    /**
     * @return "value" holds the cached bytes and "updationTime" their time, or null when nothing
     * is cached for the key
     */
    public HashMap<String, Object> getDataForKey(String key)
    {
        File file = getFileForKey(key);
        if (!file.exists())
            return null;
        try
        {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            Utility.copyStream(new FileInputStream(file), outputStream);
            HashMap<String, Object> data = new HashMap<>();
            data.put("value", outputStream.toByteArray());
            data.put("updationTime", file.lastModified());
            return data;
        }
        catch (IOException e)
        {
            return null;
        }
    }

    /**
     * Written to a temporary file first, so a reader never sees half an entry.
     */
    public synchronized void setData(String key, byte[] data, long updationTime) throws IOException
    {
        cacheFolder.mkdirs();
        File file = getFileForKey(key);
        File temporaryFile = new File(cacheFolder, file.getName() + ".tmp");
        FileOutputStream outputStream = new FileOutputStream(temporaryFile);
        outputStream.write(data);
        outputStream.close();
        if (!temporaryFile.renameTo(file))
            throw new IOException("Could not write cache entry " + file);
        file.setLastModified(updationTime > 0 ? updationTime : System.currentTimeMillis());
    }

    private File getFileForKey(String key)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            return new File(cacheFolder, String.format("%032x", new BigInteger(1, digest)));
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }
}
