/*
 * Rebuilds list models from query cursors, the reverse of DatabaseQueryManager: each method
 * allocates the list first, then walks the cursor with moveToNext and adds one model per row. A
 * null cursor or one with no rows gives an empty list, never null. Columns are found by name
 * through getColumnIndexOrThrow, so a query that omits a column throws IllegalArgumentException.
 * The cursor is left open for CachingManager to close, and because moveToNext continues from the
 * current position, a cursor already moved past some rows yields only the rest.
 */
package com.drabevel.bestudious.managers.db;

import android.database.Cursor;

import com.drabevel.bestudious.constants.AppConstants;
import com.drabevel.bestudious.models.BookModel;
import com.drabevel.bestudious.models.BooksListModel;
import com.drabevel.bestudious.models.LevelModel;
import com.drabevel.bestudious.models.LevelsListModel;
import com.drabevel.bestudious.models.MaterialModel;
import com.drabevel.bestudious.models.MaterialsListModel;
import com.drabevel.bestudious.models.ModuleModel;
import com.drabevel.bestudious.models.ModulesListModel;
import com.drabevel.bestudious.models.SubjectModel;
import com.drabevel.bestudious.models.SubjectsListModel;
import com.drabevel.bestudious.utility.AppUtility;

import java.util.ArrayList;

public class DatabaseResponseManager {

	/**
	 * Level ids stay long, while order is narrowed to int, so a stored value beyond int range
	 * would wrap.
	 */
	public static LevelsListModel getAllLevels(Cursor cursor) {
		LevelsListModel levelsListModel = new LevelsListModel();
		levelsListModel.levelModelArrayList = new ArrayList<>();
		while (cursor != null && cursor.moveToNext()) {
			LevelModel levelModel = new LevelModel();
			levelModel.levelID = number(cursor, AppConstants.LevelTableFields.LEVEL_ID.getValue());
			levelModel.levelName = text(cursor, AppConstants.LevelTableFields.LEVEL_NAME.getValue());
			levelModel.order = (int) number(cursor, AppConstants.LevelTableFields.ORDER.getValue());
			levelModel.isDeleted = flag(cursor, AppConstants.LevelTableFields.IS_DELETED.getValue());
			levelModel.isInActive = flag(cursor, AppConstants.LevelTableFields.IS_INACTIVE.getValue());
			levelModel.isUserSelected = flag(cursor, AppConstants.LevelTableFields.IS_USER_SELECTED.getValue());
			levelsListModel.levelModelArrayList.add(levelModel);
		}
		return levelsListModel;
	}

    public static SubjectsListModel getAllSubjects(Cursor cursor) {
	    SubjectsListModel subjectsListModel = new SubjectsListModel();
	    subjectsListModel.subjectModelArrayList = new ArrayList<>();
	    while (cursor != null && cursor.moveToNext()) {
		    SubjectModel subjectModel = new SubjectModel();
		    // The subject id is cast to int here, unlike the level, book, material and module ids.
		    subjectModel.subjectID = (int) number(cursor, AppConstants.SubjectTableFields.SUBJECT_ID.getValue());
		    subjectModel.subjectName = text(cursor, AppConstants.SubjectTableFields.SUBJECT_NAME.getValue());
		    subjectModel.status = text(cursor, AppConstants.SubjectTableFields.STATUS.getValue());
		    subjectModel.isDeleted = flag(cursor, AppConstants.SubjectTableFields.IS_DELETED.getValue());
		    subjectModel.isInActive = flag(cursor, AppConstants.SubjectTableFields.IS_INACTIVE.getValue());
		    subjectModel.isSelected = flag(cursor, AppConstants.SubjectTableFields.IS_SELECTED.getValue());
		    subjectsListModel.subjectModelArrayList.add(subjectModel);
	    }
	    return subjectsListModel;
    }

	public static BooksListModel getAllBooks(Cursor cursor) {
		BooksListModel booksListModel = new BooksListModel();
		// A read from the database is a success, so MainActivity shows no error for it.
		booksListModel.success = 1;
		booksListModel.bookList = new ArrayList<>();
		while (cursor != null && cursor.moveToNext()) {
			BookModel bookModel = new BookModel();
			bookModel.bookId = number(cursor, AppConstants.BookTableFields.BOOK_ID.getValue());
			bookModel.bookName = text(cursor, AppConstants.BookTableFields.BOOK_NAME.getValue());
			booksListModel.bookList.add(bookModel);
		}
		return booksListModel;
    }

	/**
	 * Only the id column is read, mirroring what DatabaseQueryManager writes for materials.
	 */
	public static MaterialsListModel getAllMaterial(Cursor cursor) {
		MaterialsListModel materialsListModel = new MaterialsListModel();
		materialsListModel.materialModelArrayList = new ArrayList<>();
		while (cursor != null && cursor.moveToNext()) {
			MaterialModel materialModel = new MaterialModel();
			materialModel.materialId = number(cursor, AppConstants.MaterialTableFields.MATERIAL_ID.getValue());
			materialsListModel.materialModelArrayList.add(materialModel);
		}
		return materialsListModel;
    }

	/**
	 * Only the id column is read, mirroring what DatabaseQueryManager writes for modules.
	 */
	public static ModulesListModel getAllModules(Cursor cursor) {
		ModulesListModel modulesListModel = new ModulesListModel();
		modulesListModel.moduleModelArrayList = new ArrayList<>();
		while (cursor != null && cursor.moveToNext()) {
			ModuleModel moduleModel = new ModuleModel();
			moduleModel.moduleId = number(cursor, AppConstants.ModuleTableFields.MODULE_ID.getValue());
			modulesListModel.moduleModelArrayList.add(moduleModel);
		}
		return modulesListModel;
	}

	private static String text(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	/**
	 * Shared by the id readers, the order reader and flag.
	 */
	private static long number(Cursor cursor, String column) {
		return cursor.getLong(cursor.getColumnIndexOrThrow(column));
	}

	/**
	 * Reads the stored integer and converts it through AppUtility.getBooleanFromInt; the write
	 * side stores flags with getIntFromBoolean.
	 */
	private static boolean flag(Cursor cursor, String column) {
		return AppUtility.getBooleanFromInt((int) number(cursor, column));
	}

}
