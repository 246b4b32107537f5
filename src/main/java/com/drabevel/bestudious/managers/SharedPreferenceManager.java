package com.drabevel.bestudious.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.util.Base64;

import com.drabevel.bestudious.models.CollegeModel;
import com.drabevel.bestudious.models.LevelModel;
import com.drabevel.bestudious.models.SubjectModel;
import com.drabevel.bestudious.models.UserModel;
import com.drabevel.bestudious.utility.AppUtility;

/**
 * The app's saved state: the signed-in user with its session token, level and subjects, the
 * college, the push and Mixpanel ids, the downloaded book names and the screen tracking used for
 * the foreground and background events. The application hands it a context at start with init.
 */
public class SharedPreferenceManager {
    private static final String PREFERENCES_NAME = "BeStudiousPreferences";
    private static final String KEY_USER = "user";
    private static final String KEY_SESSION_TOKEN = "sessionToken";
    private static final String KEY_SUBJECT_IDS = "subjectIds";
    private static final String KEY_SUBJECT_NAMES = "subjectNames";
    private static final String KEY_COLLEGE_NAME = "collegeName";
    private static final String KEY_DEVICE_TOKEN = "deviceToken";
    private static final String KEY_MIXPANEL_ID = "mixPanelUniqueId";
    private static final String KEY_BOOK_NAMES = "commaSeparatedBookName";
    private static final String KEY_PAUSED_ACTIVITY = "pausedActivityName";
    private static final String KEY_CURRENT_ACTIVITY = "currentActivityName";

    private static SharedPreferenceManager instance;
    private final SharedPreferences preferences;

    private SharedPreferenceManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Called by the application when it starts, before any getSharedInstance call.
     */
    public static void init(Context context) {
        instance = new SharedPreferenceManager(context.getApplicationContext());
    }

    public static SharedPreferenceManager getSharedInstance() {
        return instance;
    }

    /**
     * Saves the user as its parcel, with the subject ids and names as comma-separated lists. The
     * session token is kept when the model carries none, as replies without a token do.
     */
    public void saveUserModel(UserModel userModel) {
        Parcel parcel = Parcel.obtain();
        userModel.writeToParcel(parcel, 0);
        String user = Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        parcel.recycle();
        StringBuilder subjectIds = new StringBuilder();
        if (userModel.subjectModelArrayList != null) {
            for (SubjectModel subjectModel : userModel.subjectModelArrayList) {
                subjectIds.append(subjectIds.length() == 0 ? "" : ",").append(subjectModel.subjectID);
            }
        }
        SharedPreferences.Editor editor = preferences.edit().putString(KEY_USER, user)
                .putString(KEY_SUBJECT_IDS, subjectIds.toString())
                .putString(KEY_SUBJECT_NAMES, AppUtility.getCommaSeparatedValuesFromSubjectModelsNamesForPreferences(userModel.subjectModelArrayList));
        if (userModel.sessionToken != null) {
            editor.putString(KEY_SESSION_TOKEN, userModel.sessionToken);
        }
        editor.apply();
    }

    /**
     * Returns null when no user is saved.
     */
    public UserModel getUserModelFromPreferences() {
        String user = preferences.getString(KEY_USER, null);
        if (user == null) {
            return null;
        }
        byte[] bytes = Base64.decode(user, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        UserModel userModel = UserModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        userModel.sessionToken = getSessionToken();
        return userModel;
    }

    public String getSessionToken() {
        return preferences.getString(KEY_SESSION_TOKEN, null);
    }

    public LevelModel getUserLevelModelFromPreferences() {
        UserModel userModel = getUserModelFromPreferences();
        return userModel == null ? null : userModel.userLevelModel;
    }

    /**
     * For example "3,7"; empty when the saved user has no subjects, null when no user is saved.
     */
    public String getSubjectIdsInPreferences() {
        return preferences.getString(KEY_SUBJECT_IDS, null);
    }

    public String getSubjectNamesInPreferences() {
        return preferences.getString(KEY_SUBJECT_NAMES, null);
    }

    public void saveCollegeModelInPreferences(CollegeModel collegeModel) {
        preferences.edit().putString(KEY_COLLEGE_NAME, collegeModel.collegeName).apply();
    }

    public CollegeModel getCollegeModelFromPreferences() {
        String collegeName = preferences.getString(KEY_COLLEGE_NAME, null);
        if (collegeName == null) {
            return null;
        }
        CollegeModel collegeModel = new CollegeModel();
        collegeModel.collegeName = collegeName;
        return collegeModel;
    }

    public void saveDeviceTokenInPreferences(String deviceToken) {
        preferences.edit().putString(KEY_DEVICE_TOKEN, deviceToken).apply();
    }

    /**
     * Empty, never null, when no token is saved.
     */
    public String getDeviceTokenFromPreferences() {
        return preferences.getString(KEY_DEVICE_TOKEN, "");
    }

    public void saveMixPanelUniqueId(String uniqueId) {
        preferences.edit().putString(KEY_MIXPANEL_ID, uniqueId).apply();
    }

    public String getMixPanelUniqueId() {
        return preferences.getString(KEY_MIXPANEL_ID, null);
    }

    public void setCommaSeparatedBookName(String commaSeparatedBookName) {
        preferences.edit().putString(KEY_BOOK_NAMES, commaSeparatedBookName).apply();
    }

    public String getCommaSeparatedBookName() {
        return preferences.getString(KEY_BOOK_NAMES, null);
    }

    public void savePausedActivityName(String activityName) {
        preferences.edit().putString(KEY_PAUSED_ACTIVITY, activityName).apply();
    }

    public String getPausedActivityName() {
        return preferences.getString(KEY_PAUSED_ACTIVITY, null);
    }

    public void saveCurrentActivityName(String activityName) {
        preferences.edit().putString(KEY_CURRENT_ACTIVITY, activityName).apply();
    }

    public String getCurrentActivityName() {
        return preferences.getString(KEY_CURRENT_ACTIVITY, null);
    }

    public void clearAllPreferences() {
        preferences.edit().clear().apply();
    }
}
