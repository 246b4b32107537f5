/*
 * Checks DatabaseManager on a Robolectric application. It opens a named database for writing,
 * creates a table and inserts the same primary key twice with conflict-replace inside a
 * transaction. It then expects one row holding the second value.
 */
package com.ralsavik.database_manager;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseManagerTest
{
    @Test
    public void insertWithConflictReplaceOverwritesAndReadsBack()
    {
        DatabaseManager databaseManager = DatabaseManager.getSharedInstance(RuntimeEnvironment.getApplication(), "LibraryTestDB");
        databaseManager.setDatabaseInWritableMode();
        // level_id is the primary key, so the second insert with id 1 conflicts, and replace swaps
        // out the first row instead of failing.
        databaseManager.executeRawQuery("create table level (level_id integer primary key, name text)");

        databaseManager.startTransaction();
        ContentValues values = new ContentValues();
        values.put("level_id", 1);
        values.put("name", "One");
        databaseManager.insertDataWithConflictReplace("level", values);
        // Only name changes; the same ContentValues still holds level_id 1, which is what makes
        // the second insert conflict.
        values.put("name", "First");
        databaseManager.insertDataWithConflictReplace("level", values);
        // commitTransaction comes before stopTransaction; the read below expects the replaced row
        // to have been kept.
        databaseManager.commitTransaction();
        databaseManager.stopTransaction();

        // The id is bound as the string "1" through the ? placeholder. One row holding "First"
        // proves that the replace happened instead of a second row.
        Cursor cursor = databaseManager.getDataForRawQuery("select name from level where level_id = ?", new String[] {"1"});
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("First", cursor.getString(0));
        cursor.close();
    }
}
