/*
 * Keeps a local SQLite copy of server data: one shared instance subscribes to six response
 * observers, and update routes each notification to a handler by the observable's type. Save
 * handlers unwrap NotificationModel.responseObj and pass the list to an AsyncTask on the thread
 * pool. That task writes each item in its own start, commit and stop transaction through the
 * single DatabaseManager field. Reads go the other way: public getters run a query string from
 * resources, convert the cursor with DatabaseResponseManager and close it. A books-from-DB request
 * is answered by raising a notification rather than by returning a value.
 */
package com.drabevel.bestudious.managers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.constants.AppConstants;
import com.drabevel.bestudious.models.BookModel;
import com.drabevel.bestudious.models.BooksListModel;
import com.drabevel.bestudious.models.LevelModel;
import com.drabevel.bestudious.models.LevelsListModel;
import com.drabevel.bestudious.models.MaterialModel;
import com.drabevel.bestudious.models.MaterialsListModel;
import com.drabevel.bestudious.models.ModuleModel;
import com.drabevel.bestudious.models.ModulesListModel;
import com.drabevel.bestudious.models.NotificationModel;
import com.drabevel.bestudious.models.SubjectModel;
import com.drabevel.bestudious.models.SubjectsListModel;
import com.drabevel.bestudious.models.UserModel;
import com.drabevel.bestudious.observers.db.GetAllBooksFromDBRequestObserver;
import com.drabevel.bestudious.observers.db.GetAllBooksFromDBResponseObserver;
import com.drabevel.bestudious.observers.response.GetAllBooksResponseObserver;
import com.drabevel.bestudious.observers.response.GetAllMaterialResponseObserver;
import com.drabevel.bestudious.observers.response.GetAllModulesResponseObserver;
import com.drabevel.bestudious.observers.response.GetLevelsResponseObserver;
import com.drabevel.bestudious.observers.response.UserDetailResponseObserver;
import com.drabevel.bestudious.utility.AppUtility;
import com.ralsavik.database_manager.DatabaseManager;
import com.ralsavik.utility.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Because it is a java.util.Observer, update runs on whichever thread calls notifyObservers on a
 * subject.
 */
public class CachingManager implements Observer{
	/**
	 * The one database handle shared by every background save task and every read; the insert and
	 * update helpers skip their write when it is null, but the read methods use it directly.
	 */
	private DatabaseManager databaseManagerObj;
	/**
	 * Created lazily by getSharedInstance; the constructor keeps the first Context it is given.
	 */
	private static CachingManager instance;
	/**
	 * Used to look up the SQL query strings stored as string resources; initializeDatabaseManager
	 * replaces it on each call.
	 */
	private Context mContext;

	private CachingManager(Context context){
		mContext = context;
		initializeDatabaseManager(context);
		addObservers();
	}

	/**
	 * Only the first call builds the instance; later calls ignore their context argument, so every
	 * caller shares one DatabaseManager and one set of observer registrations.
	 */
	public static CachingManager getSharedInstance(Context context){
		if(instance == null){
			instance = new CachingManager(context);
		}
		return instance;
	}

	/**
	 * Public and repeatable: the DatabaseManager is fetched only once, but the database copy and
	 * the switch to writable mode run again on every call.
	 */
	public void initializeDatabaseManager(Context context){
		addObservers();
		mContext = context;
		if(databaseManagerObj==null){
			databaseManagerObj = DatabaseManager.getSharedInstance(context, "ChapterVitaminsDB");
		}
		// An IOException from the copy is only logged, and setDatabaseInWritableMode is then
		// skipped because it sits in the same try block.
		try {
			databaseManagerObj.copyDataBase(context,
					"ChapterVitaminsDB", ".sqlite");
			databaseManagerObj.setDatabaseInWritableMode();
		} catch (IOException e) {
			Utility.LHTLogs(e.getLocalizedMessage(), true);
		}
	}

	/**
	 * Registers this instance with all six subjects that update checks for; a subject not added
	 * here never reaches update.
	 */
	private void addObservers(){
	    GetLevelsResponseObserver.getSharedInstance().addObserver(this);
	    UserDetailResponseObserver.getSharedInstance().addObserver(this);
	    GetAllBooksResponseObserver.getSharedInstance().addObserver(this);
	    GetAllBooksFromDBRequestObserver.getSharedInstance().addObserver(this);
	    GetAllModulesResponseObserver.getSharedInstance().addObserver(this);
	    GetAllMaterialResponseObserver.getSharedInstance().addObserver(this);
	}

	/**
	 * The type checks are exclusive, so one notification triggers at most one handler, and an
	 * observable matching none of them is ignored. Save handlers return quickly after queuing a
	 * task, but a books-from-DB request queries the database on the notifying thread.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if(observable instanceof GetLevelsResponseObserver){
		    saveLevelsResponseInDb(data);
		}else if(observable instanceof UserDetailResponseObserver){
			saveLoginResponseInDB(data);
		}else if(observable instanceof GetAllBooksResponseObserver){
			saveAllBooksResponseInDB(data);
		} else if (observable instanceof GetAllModulesResponseObserver){
		    saveAllModulesResponseInDB(data);
        }else if (observable instanceof GetAllMaterialResponseObserver){
		    saveAllMaterialsResponseInDB(data);
        }else if(observable instanceof GetAllBooksFromDBRequestObserver) {
		    getAllBooks();
        }
	}

	/**
	 * Expects data to be a NotificationModel whose responseObj is a ModulesListModel; any other
	 * type throws ClassCastException on the notifying thread, and null data throws
	 * NullPointerException.
	 */
	private void saveAllModulesResponseInDB(Object data) {
		NotificationModel notificationModel = (NotificationModel) data;
		ModulesListModel modulesListModel = (ModulesListModel) notificationModel.responseObj;
		saveAllModulesInDB(modulesListModel);
    }

	/**
	 * Each module is inserted in its own transaction, so a failure partway through leaves the
	 * earlier modules saved. A null moduleModelArrayList throws inside doInBackground.
	 */
	private void saveAllModulesInDB(final ModulesListModel modulesListModel) {
		AsyncTask<ModulesListModel, Void, Boolean> asyncTask = new AsyncTask<ModulesListModel, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(ModulesListModel... params) {
				ModulesListModel modules = params[0];
				ArrayList<ModuleModel> modulesArray = modules.moduleModelArrayList;
				for (int index = 0; index<modulesArray.size(); index++){
					insertAModule(modulesArray.get(index));
				}
				return true;
			}

			// The Boolean result is not used; nothing is reported back once the save finishes.
			@Override
			protected void onPostExecute(Boolean aBoolean) {
				super.onPostExecute(aBoolean);
			}
		};
		// THREAD_POOL_EXECUTOR lets this task run in parallel with the other save tasks instead of
		// queuing on AsyncTask's serial default, so writes to different tables can interleave.
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, modulesListModel);
    }

	/**
	 * Makes the same unchecked casts as saveAllModulesResponseInDB, with MaterialsListModel as the
	 * expected payload.
	 */
	private void saveAllMaterialsResponseInDB(Object data) {
		NotificationModel notificationModel = (NotificationModel) data;
		MaterialsListModel materialsListModel = (MaterialsListModel) notificationModel.responseObj;
		saveAllMaterialsInDB(materialsListModel);
    }

	/**
	 * Same shape as saveAllModulesInDB: one transaction per material, and the result is ignored.
	 */
	private void saveAllMaterialsInDB(final MaterialsListModel materialsListModel) {
		AsyncTask<MaterialsListModel, Void, Boolean> asyncTask = new AsyncTask<MaterialsListModel, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(MaterialsListModel... params) {
				MaterialsListModel materials = params[0];
				ArrayList<MaterialModel> materialArray = materials.materialModelArrayList;
				for (int index = 0; index<materialArray.size(); index++){
					insertAMaterial(materialArray.get(index));
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				super.onPostExecute(aBoolean);
			}
		};
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, materialsListModel);
    }
	/**
	 * Unlike the other save handlers, this one checks the payload type. Since instanceof is false
	 * for null, a missing responseObj is skipped too, but data itself must still be a
	 * NotificationModel.
	 */
	private void saveAllBooksResponseInDB(Object data) {
        NotificationModel notificationModel = (NotificationModel) data;
        // A failed request or a reply that did not parse carries no book list to save.
        if (!(notificationModel.responseObj instanceof BooksListModel)) return;
        BooksListModel booksListModel = (BooksListModel) notificationModel.responseObj;
		saveAllBooksInDB(booksListModel);
    }

	private void saveAllBooksInDB(final BooksListModel booksListModel) {
        AsyncTask<BooksListModel, Void, Boolean> asyncTask = new AsyncTask<BooksListModel, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(BooksListModel... params) {
                // This local shadows the captured parameter; both refer to the object passed to
                // executeOnExecutor.
                BooksListModel booksListModel = params[0];
                ArrayList<BookModel> booksArray = booksListModel.bookList;
                // A subject with no books answers no list at all.
                for (int index = 0; booksArray != null && index<booksArray.size(); index++){
                    insertABook(booksArray.get(index));
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
            }
        };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, booksListModel);
    }

	/**
	 * Makes the same unchecked casts as saveAllModulesResponseInDB, with LevelsListModel as the
	 * expected payload.
	 */
	private void saveLevelsResponseInDb(Object data) {
        NotificationModel notificationModel = (NotificationModel) data;
        LevelsListModel levelListModel = (LevelsListModel) notificationModel.responseObj;
        saveLevels(levelListModel);
    }

	private void saveLevels(final LevelsListModel levelListModel) {
        AsyncTask<LevelsListModel, Void, Boolean> asyncTask = new AsyncTask<LevelsListModel, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(LevelsListModel... params) {
                LevelsListModel levelsListModel = params[0];
                // The loop reads the captured levelListModel rather than params[0];
                // executeOnExecutor passes that same object, so both name one list.
                ArrayList<LevelModel> levelsArray = levelListModel.levelModelArrayList;
                for (int index = 0; index<levelsArray.size(); index++){
                	insertALevel(levelsArray.get(index));
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
            }
        };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, levelListModel);
    }

	private void getSubjectsInALevel(LevelModel levelModel) {
		AppUtility.separateSubjectIDs(levelModel);
	}

	/**
	 * Only this handler tolerates null data, which is ignored, as is a failed sign-in (success 0).
	 * The user row and the user level are saved by two separate tasks on the thread pool, so they
	 * may complete in either order.
	 */
	private void saveLoginResponseInDB(Object data){
		if(data != null) {
            NotificationModel notificationModel = (NotificationModel) data;
            // A responseObj of another type throws ClassCastException, and a null one throws
            // NullPointerException at the success check.
            UserModel userModel = (UserModel) notificationModel.responseObj;
            if(userModel.success == 0) return;
            saveUserDetailsInDB(userModel);
            // A null userLevelModel makes the background update throw when it reads
            // isUserSelected.
            updateUserLevelInDB(userModel.userLevelModel);
        }
	}

	/**
	 * This method save user detail in Database
	 *
	 * @param userModel
	 */
	private void saveUserDetailsInDB(final UserModel userModel) {
		AsyncTask<UserModel, Void, Boolean> asyncTask = new AsyncTask<UserModel, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(UserModel... params) {
				UserModel userModel =  params[0];
				insertUserData(userModel);
				return true;
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				super.onPostExecute(aBoolean);
			}
		};
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userModel);
	}

	/**
	 * Only an update is issued, so the level row must already exist from insertALevel; when no row
	 * matches the id, nothing changes.
	 */
	private void updateUserLevelInDB(LevelModel userLevelModel) {
        AsyncTask<LevelModel, Void, Boolean> asyncTask = new AsyncTask<LevelModel, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(LevelModel... params) {
                LevelModel levelModel =  params[0];
                updatetUserLevelData(levelModel);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
            }
        };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userLevelModel);
    }

	/**
	 * Changes only the IS_USER_SELECTED column of the matching level row and leaves the fields
	 * written by insertALevel as they are. The id is concatenated into the where clause with null
	 * whereArgs; for levelID 7 the clause reads "<level id column> = 7".
	 */
	private void updatetUserLevelData(LevelModel levelModel) {
		if(databaseManagerObj != null) {
			databaseManagerObj.startTransaction();
			ContentValues values = new ContentValues();
			values.put(AppConstants.LevelTableFields.IS_USER_SELECTED.getValue(), AppUtility.getIntFromBoolean(levelModel.isUserSelected));
			String whereClause = AppConstants.LevelTableFields.LEVEL_ID.getValue()+" = "+levelModel.levelID;
			databaseManagerObj.updateData(AppConstants.LevelTableFields.LEVEL_TABLE_NAME.getValue(), values, whereClause, null);
			databaseManagerObj.commitTransaction();
			databaseManagerObj.stopTransaction();
		}
	}

	/**
	 * Subject counterpart of updatetUserLevelData: it sets only IS_SELECTED on the row whose
	 * subject id matches, e.g. subjectID 12 gives "<subject id column> = 12".
	 */
	private void updatetUserSubjectData(SubjectModel subjectModel) {
		if(databaseManagerObj != null) {
			databaseManagerObj.startTransaction();
			ContentValues values = new ContentValues();
			values.put(AppConstants.SubjectTableFields.IS_SELECTED.getValue(), AppUtility.getIntFromBoolean(subjectModel.isSelected));
			String whereClause = AppConstants.SubjectTableFields.SUBJECT_ID.getValue()+" = "+subjectModel.subjectID;
			databaseManagerObj.updateData(AppConstants.SubjectTableFields.SUBJECT_TABLE_NAME.getValue(), values, whereClause, null);
			databaseManagerObj.commitTransaction();
			databaseManagerObj.stopTransaction();
		}
	}


	/**
	 * This method insert user record in Database
	 *
	 * @param userModel
	 */
	private void insertUserData(UserModel userModel) {
		if(databaseManagerObj!=null){
			databaseManagerObj.startTransaction();
			// The row holds the id, first and last name and email; other UserModel fields are not
			// stored.
			ContentValues values = DatabaseQueryManager.getContentValuesForUser(userModel);
			databaseManagerObj.insertDataWithConflictReplace(AppConstants.UserTableFields.USER_TABLE_NAME.getValue(), values);
			databaseManagerObj.commitTransaction();
			databaseManagerObj.stopTransaction();
		}
	}

	/**
	 * This method will insert level data
	 */
	private void insertALevel(LevelModel levelModel){
		// If databaseManagerObj is null the level is dropped silently; every insert and update
		// helper here has the same guard.
		if(databaseManagerObj!=null){
			databaseManagerObj.startTransaction();
			ContentValues values = DatabaseQueryManager.getContentValuesForLevel(levelModel);
			databaseManagerObj.insertDataWithConflictReplace(AppConstants.LevelTableFields.LEVEL_TABLE_NAME.getValue(), values);
			databaseManagerObj.commitTransaction();
			databaseManagerObj.stopTransaction();
		}
    }


	/**
	 * This method will insert subject data
	 */
	private void insertASubject(SubjectModel subjectModel){
		if(databaseManagerObj!=null){
			databaseManagerObj.startTransaction();
			ContentValues values = DatabaseQueryManager.getContentValuesForSubjects(subjectModel);
			databaseManagerObj.insertDataWithConflictReplace(AppConstants.SubjectTableFields.SUBJECT_TABLE_NAME.getValue(), values);
			databaseManagerObj.commitTransaction();
			databaseManagerObj.stopTransaction();
		}
    }

	/**
	 * This method will insert book data
	 */
	private void insertABook(BookModel bookModel){
		if(databaseManagerObj!=null){
			databaseManagerObj.startTransaction();
			ContentValues values = DatabaseQueryManager.getContentValuesForBooks(bookModel);
			if (values!= null) {
				databaseManagerObj.insertDataWithConflictReplace(AppConstants.BookTableFields.BOOK_TABLE_NAME.getValue(), values);
				databaseManagerObj.commitTransaction();
				databaseManagerObj.stopTransaction();
			}
		}
    }

	/**
	 * This method will insert module data
	 */
	private void insertAModule(ModuleModel moduleModel){
		if(databaseManagerObj!=null){
			databaseManagerObj.startTransaction();
			ContentValues values = DatabaseQueryManager.getContentValuesForModules(moduleModel);
			databaseManagerObj.insertDataWithConflictReplace(AppConstants.ModuleTableFields.MODULE_TABLE_NAME.getValue(), values);
			databaseManagerObj.commitTransaction();
			databaseManagerObj.stopTransaction();
		}
    }

	/**
	 * This method will insert material data
	 */
	private void insertAMaterial(MaterialModel materialModel){
		if(databaseManagerObj!=null){
			databaseManagerObj.startTransaction();
			ContentValues values = DatabaseQueryManager.getContentValuesForMaterials(materialModel);
			databaseManagerObj.insertDataWithConflictReplace(AppConstants.MaterialTableFields.MATERIAL_TABLE_NAME.getValue(), values);
			databaseManagerObj.commitTransaction();
			databaseManagerObj.stopTransaction();
		}
    }

	/**
	 * This method will return the All levels if its inserted in db previously
	 */
    public LevelsListModel getAllLevels(){
        // Runs on the caller's thread. The cursor is closed only after DatabaseResponseManager has
        // copied every row into models, and the result is never null, because a null or empty
        // cursor gives an empty list.
        Cursor cursor = databaseManagerObj.getDataForRawQuery(mContext.getString(R.string.get_all_levels), null);
        LevelsListModel levelsListModel = DatabaseResponseManager.getAllLevels(cursor);
        if(cursor != null)cursor.close();
        return levelsListModel;
    }


	/**
	 * This method will return the All subjects if its inserted in db previously
	 */
	public SubjectsListModel getAllSubjects(){
		// Subjects come back with the IS_SELECTED flag as last stored by updatetUserSubjectData.
		Cursor cursor = databaseManagerObj.getDataForRawQuery(mContext.getString(R.string.get_all_subjects), null);
		SubjectsListModel subjectsListModel = DatabaseResponseManager.getAllSubjects(cursor);
		if(cursor != null)cursor.close();
		return subjectsListModel;
	}

    /**
     * Answers a GetAllBooksFromDBRequestObserver notification by publishing the result: the rows
     * are wrapped in a new NotificationModel and raised on GetAllBooksFromDBResponseObserver, on
     * the thread that delivered the request. An empty book table still produces a notification,
     * carrying an empty list with success 1.
     */
    private void getAllBooks() {
	    Cursor cursor = databaseManagerObj.getDataForRawQuery(mContext.getString(R.string.get_all_book), null);
	    BooksListModel booksListModel = DatabaseResponseManager.getAllBooks(cursor);
	    if(cursor != null)cursor.close();
    	if(booksListModel != null){
            NotificationModel notificationModel = new NotificationModel();
            notificationModel.responseObj = booksListModel;
    		GetAllBooksFromDBResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }

    }

	/**
	 * This method will return the All modules if its inserted in db previously
	 */
	public ModulesListModel getAllModules(){
		// Rows carry only the module id, matching what insertAModule stores.
		Cursor cursor = databaseManagerObj.getDataForRawQuery(mContext.getString(R.string.get_all_module), null);
		ModulesListModel modulesListModel = DatabaseResponseManager.getAllModules(cursor);
		if(cursor != null)cursor.close();
		return modulesListModel;
	}

	/**
	 * This method will return the All materials if its inserted in db previously
	 */
	public MaterialsListModel getAllMaterials(){
		Cursor cursor = databaseManagerObj.getDataForRawQuery(mContext.getString(R.string.get_all_material), null);
		MaterialsListModel materialsListModel = DatabaseResponseManager.getAllMaterial(cursor);
		if(cursor != null)cursor.close();
		return materialsListModel;
	}

	/**
	 * This Method clears data from all cached tables
	 *
	 */
	private void clearDatabase() {
		// The tables are emptied one statement at a time, in this order, with no transaction
		// around them. If one delete throws, the remaining tables keep their rows and the
		// exception is only printed.
		try {
			databaseManagerObj.executeRawQuery("delete from " + AppConstants.UserTableFields.USER_TABLE_NAME.getValue());
			databaseManagerObj.executeRawQuery("delete from " + AppConstants.LevelTableFields.LEVEL_TABLE_NAME.getValue());
            databaseManagerObj.executeRawQuery("delete from " + AppConstants.SubjectTableFields.SUBJECT_TABLE_NAME.getValue());
            databaseManagerObj.executeRawQuery("delete from " + AppConstants.BookTableFields.BOOK_TABLE_NAME.getValue());
            databaseManagerObj.executeRawQuery("delete from " + AppConstants.ModuleTableFields.MODULE_TABLE_NAME.getValue());
            databaseManagerObj.executeRawQuery("delete from " + AppConstants.MaterialTableFields.MATERIAL_TABLE_NAME.getValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
