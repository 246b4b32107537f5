package com.drabevel.bestudious.managers.db;

import android.database.Cursor;

import com.drabevel.bestudious.models.BooksListModel;
import com.drabevel.bestudious.models.LevelsListModel;
import com.drabevel.bestudious.models.MaterialsListModel;
import com.drabevel.bestudious.models.ModulesListModel;
import com.drabevel.bestudious.models.SubjectsListModel;

/**
 * Turns query cursors into list models. The caller keeps ownership of the cursor and closes it
 * after these return.
 */
public class DatabaseResponseManager {

	/**
	 * Always returns a new, non-null list model.
	 */
	public static LevelsListModel getAllLevels(Cursor postCursor) {
		LevelsListModel levelsListModel = new LevelsListModel();
		return levelsListModel;
	}

    public static SubjectsListModel getAllSubjects(Cursor postCursor) {
	    return null;
    }

	public static BooksListModel getAllBooks(Cursor postCursor) {
		return null;
    }

	public static MaterialsListModel getAllMaterial(Cursor postCursor) {
		return null;
    }

	public static ModulesListModel getAllModules(Cursor postCursor) {
		return null;
	}

}
