/*
 * Turns model objects into ContentValues rows for the cache tables, keyed by the column names in
 * AppConstants, with boolean flags stored as integers through AppUtility.getIntFromBoolean. Each
 * method builds a fresh ContentValues and returns it, never null. The level, subject and book
 * builders return empty values for a null model, while the user, module and material builders
 * dereference the model directly.
 */
package com.drabevel.bestudious.managers.db;

import android.content.ContentValues;

import com.drabevel.bestudious.constants.AppConstants;
import com.drabevel.bestudious.models.BookModel;
import com.drabevel.bestudious.models.LevelModel;
import com.drabevel.bestudious.models.MaterialModel;
import com.drabevel.bestudious.models.ModuleModel;
import com.drabevel.bestudious.models.SubjectModel;
import com.drabevel.bestudious.models.UserModel;
import com.drabevel.bestudious.utility.AppUtility;

public class DatabaseQueryManager {

	/**
	 * Leaves out IS_USER_SELECTED, which only updatetUserLevelData in CachingManager sets.
	 */
	public static ContentValues getContentValuesForLevel(LevelModel levelModel){
		ContentValues contentValuesObj = new ContentValues();
		if(levelModel!=null){
			contentValuesObj.put(AppConstants.LevelTableFields.LEVEL_ID.getValue(),levelModel.levelID);
			contentValuesObj.put(AppConstants.LevelTableFields.LEVEL_NAME.getValue(),levelModel.levelName);
			contentValuesObj.put(AppConstants.LevelTableFields.ORDER.getValue(),levelModel.order);
			contentValuesObj.put(AppConstants.LevelTableFields.IS_DELETED.getValue(), AppUtility.getIntFromBoolean(levelModel.isDeleted));
			contentValuesObj.put(AppConstants.LevelTableFields.IS_INACTIVE.getValue(), AppUtility.getIntFromBoolean(levelModel.isInActive));
		}
		return contentValuesObj;
	}

    /**
     * Likewise leaves out IS_SELECTED, which updatetUserSubjectData sets, and stores status as
     * given.
     */
    public static ContentValues getContentValuesForSubjects(SubjectModel subjectModel){
        ContentValues contentValuesObj = new ContentValues();
        if(subjectModel!=null){
            contentValuesObj.put(AppConstants.SubjectTableFields.SUBJECT_ID.getValue(),subjectModel.subjectID);
            contentValuesObj.put(AppConstants.SubjectTableFields.SUBJECT_NAME.getValue(),subjectModel.subjectName);
            contentValuesObj.put(AppConstants.SubjectTableFields.STATUS.getValue(),subjectModel.status);
            contentValuesObj.put(AppConstants.SubjectTableFields.IS_DELETED.getValue(), AppUtility.getIntFromBoolean(subjectModel.isDeleted));
            contentValuesObj.put(AppConstants.SubjectTableFields.IS_INACTIVE.getValue(), AppUtility.getIntFromBoolean(subjectModel.isInActive));
        }
        return contentValuesObj;
    }

	/**
	 * There is no null check: a null userModel throws NullPointerException.
	 */
	public static ContentValues getContentValuesForUser(UserModel userModel){
		ContentValues contentValuesObj = new ContentValues();
		contentValuesObj.put(AppConstants.UserTableFields.USER_ID.getValue(), userModel.userId);
		contentValuesObj.put(AppConstants.UserTableFields.FIRST_NAME.getValue(), userModel.firstName);
		contentValuesObj.put(AppConstants.UserTableFields.LAST_NAME.getValue(), userModel.lastName);
		contentValuesObj.put(AppConstants.UserTableFields.EMAIL_ID.getValue(), userModel.userEmail);

		return contentValuesObj;
	}

    /**
     * Only the id column is written, and a null model throws NullPointerException.
     */
    public static ContentValues getContentValuesForModules(ModuleModel moduleModel){
        ContentValues contentValuesObj = new ContentValues();
        contentValuesObj.put(AppConstants.ModuleTableFields.MODULE_ID.getValue(), moduleModel.moduleId);

        return contentValuesObj;
    }

    /**
     * Writes the id and name, and gives empty values for a null model.
     */
    public static ContentValues getContentValuesForBooks(BookModel bookModel){
	    ContentValues contentValuesObj = new ContentValues();
	    if (bookModel!=null) {
            contentValuesObj.put(AppConstants.BookTableFields.BOOK_ID.getValue(), bookModel.bookId);
            contentValuesObj.put(AppConstants.BookTableFields.BOOK_NAME.getValue(), bookModel.bookName);
        }
        return contentValuesObj;
	}

    /**
     * Only the id column is written, and a null model throws NullPointerException.
     */
    public static ContentValues getContentValuesForMaterials(MaterialModel materialModel){
	    ContentValues contentValuesObj = new ContentValues();
	    contentValuesObj.put(AppConstants.MaterialTableFields.MATERIAL_ID.getValue(), materialModel.materialId);

	    return contentValuesObj;
    }
}
