/*
 * Wraps one SQLite database file behind a lazily created shared instance. copyDataBase seeds the
 * file from an asset, setDatabaseInWritableMode opens it, and the other methods pass straight to
 * the open SQLiteDatabase. A transaction runs startTransaction, then commitTransaction on success,
 * then stopTransaction in every case.
 */
package com.ralsavik.database_manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralsavik.utility.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * One SQLite database in the app's database folder, seeded from a copy shipped in assets.
 * Open it with setDatabaseInWritableMode before any other call.
 */
public class DatabaseManager
{
    private static DatabaseManager instance;
    private File databaseFile;
    private SQLiteDatabase database;

    private DatabaseManager(Context context, String databaseName)
    {
        databaseFile = context.getDatabasePath(databaseName);
    }

    /**
     * The first call fixes the database; later names are ignored.
     */
    public static synchronized DatabaseManager getSharedInstance(Context context, String databaseName)
    {
        // synchronized so two threads calling at once cannot create two instances.
        if (instance == null)
            instance = new DatabaseManager(context, databaseName);
        return instance;
    }

    /**
     * Copies assets/<databaseName><extension> to the database folder as databaseName, unless that
     * database is already there.
     */
    public void copyDataBase(Context context, String databaseName, String extension) throws IOException
    {
        File target = context.getDatabasePath(databaseName);
        // An existing database is kept as it is, so a changed asset only reaches a device whose
        // database file is absent.
        if (target.exists())
            return;
        target.getParentFile().mkdirs();
        // Copying to a .tmp file and renaming means an interrupted copy never leaves a partial
        // database under the real name, which the exists check would then keep.
        File temporaryFile = new File(target.getPath() + ".tmp");
        OutputStream outputStream = new FileOutputStream(temporaryFile);
        Utility.copyStream(context.getAssets().open(databaseName + extension), outputStream);
        outputStream.close();
        if (!temporaryFile.renameTo(target))
            throw new IOException("Could not copy the database to " + target);
    }

    public void setDatabaseInWritableMode()
    {
        // Opens only when never opened or closed, so repeated calls reuse one connection; an
        // absent file is created as an empty database.
        if (database == null || !database.isOpen())
        {
            databaseFile.getParentFile().mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
        }
    }

    public void startTransaction()
    {
        database.beginTransaction();
    }

    public void commitTransaction()
    {
        // Only marks success; the changes are kept when stopTransaction ends the transaction, and
        // are rolled back if stopTransaction runs without this call.
        database.setTransactionSuccessful();
    }

    public void stopTransaction()
    {
        database.endTransaction();
    }

    public long insertDataWithConflictReplace(String tableName, ContentValues values)
    {
        // When a row clashes on a unique or primary key the old row is replaced; the result is the
        // new row id, or -1 on error.
        return database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int updateData(String tableName, ContentValues values, String whereClause, String[] whereArgs)
    {
        return database.update(tableName, values, whereClause, whereArgs);
    }

    /**
     * The caller owns the returned Cursor and must close it.
     */
    public Cursor getDataForRawQuery(String query, String[] selectionArgs)
    {
        return database.rawQuery(query, selectionArgs);
    }

    public void executeRawQuery(String query)
    {
        database.execSQL(query);
    }
}
