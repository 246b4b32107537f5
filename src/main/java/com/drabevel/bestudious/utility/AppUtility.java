/*
 * Gathers stateless static helpers used across the app: building NotificationModel objects and
 * pulling app models back out of them, turning backend strings into numbers, booleans and enum
 * types, placing downloaded and scaled files on disk, and small view, toast and activity tasks. No
 * method keeps state of its own. shootBackgroundEvent only reads activity names from
 * SharedPreferenceManager and reports through the MixPanelManager instance. The lenient parsers
 * return 0, false, null or UNKNOWN instead of throwing, so callers must read those values as
 * missing data.
 */
package com.drabevel.bestudious.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.constants.AppConstants;
import com.drabevel.bestudious.managers.MixPanelManager;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.models.BaseModel;
import com.drabevel.bestudious.models.LevelModel;
import com.drabevel.bestudious.models.MediaModel;
import com.drabevel.bestudious.models.NotificationModel;
import com.drabevel.bestudious.models.SubjectModel;
import com.drabevel.bestudious.models.SubjectsListModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens and managers.
 */
public class AppUtility {

    /**
     * Same as the full overload with isError false.
     */
    public static NotificationModel getNotificationModel(Context context, String notificationName, Object requestObj, Object responseObj) {
        return getNotificationModel(context, notificationName, requestObj, responseObj, false);
    }

    /**
     * Copies the four values and the error flag into a fresh NotificationModel without checking
     * them, so null request or response objects pass through unchanged.
     */
    public static NotificationModel getNotificationModel(Context context, String notificationName, Object requestObj, Object responseObj, boolean isError) {
        NotificationModel notificationModel = new NotificationModel();
        notificationModel.context = context;
        notificationModel.notificationName = notificationName;
        notificationModel.requestObj = requestObj;
        notificationModel.responseObj = responseObj;
        notificationModel.isError = isError;
        return notificationModel;
    }

    /**
     * The request model (isRequest) or the parsed response model of a notification; null when it
     * holds no model of the app, as a failure notification carries the raw request data instead.
     */
    public static Object getNativeModelFromNotificationData(Object data, boolean isRequest) {
        // Anything other than a NotificationModel, null included, yields null rather than a
        // ClassCastException.
        if (!(data instanceof NotificationModel)) {
            return null;
        }
        NotificationModel notificationModel = (NotificationModel) data;
        Object model = isRequest ? notificationModel.requestObj : notificationModel.responseObj;
        // instanceof is false for null, so an empty slot also gives null.
        return model instanceof BaseModel ? model : null;
    }

    /**
     * Starts the activity, with the model as an extra under key when there is one.
     */
    public static void openActivity(Context context, Class<?> activityClass, Parcelable model, String key) {
        Intent intent = new Intent(context, activityClass);
        // The extra is added only for a non-null model, so the started activity must cope with the
        // key being absent.
        if (model != null) {
            intent.putExtra(key, model);
        }
        context.startActivity(intent);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideSoftKeyBoard(Activity activity) {
        // With no focused view there is no window token to hide the keyboard from, so the call
        // does nothing.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static MixPanelManager getMixPanelManager(Context context) {
        // The device id is set on the shared manager on every call, before the manager is handed
        // back.
        MixPanelManager mixPanelManager = MixPanelManager.getInstance();
        mixPanelManager.setDeviceId(context);
        return mixPanelManager;
    }

    /**
     * Called when a screen pauses. A moment later, when no other screen of the app has resumed
     * since (the paused screen is still the current one), the app has gone to the background.
     */
    public static void shootBackgroundEvent(final Context context) {
        // Runs on the main thread after 1000 ms, which gives the next screen time to resume and
        // change the current activity name before the comparison.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferenceManager preferenceManager = SharedPreferenceManager.getSharedInstance();
                String pausedActivityName = preferenceManager.getPausedActivityName();
                // A null paused name never matches, so no event fires before any screen has
                // paused.
                if (pausedActivityName != null && pausedActivityName.equals(preferenceManager.getCurrentActivityName())) {
                    getMixPanelManager(context).appIsInBackground();
                }
            }
        }, 1000);
    }

    public static int stringToInteger(String value) {
        try {
            // Surrounding spaces are trimmed. Null, text such as "4.5" and values past the int
            // range such as "3000000000" all become 0, the same as a real zero.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long stringToLong(String value) {
        // Same rules as stringToInteger, but "3000000000" fits in a long and parses.
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * "1" and "true" (any case) are true.
     */
    public static boolean stringToBoolean(String value) {
        // The value is trimmed before matching, so " TRUE " is true, while "0", "yes" and null are
        // false.
        return value != null && (value.trim().equals("1") || value.trim().equalsIgnoreCase("true"));
    }

    public static int getIntFromBoolean(boolean value) {
        return value ? 1 : 0;
    }

    public static boolean getBooleanFromInt(int value) {
        // Any non-zero value, such as 2 or -1, counts as true.
        return value != 0;
    }

    /**
     * Matches the type strings the backend sends, ignoring case; anything else is UNKNOWN.
     */
    public static AppConstants.MaterialType getMaterialTypeFromString(String value) {
        // Constants are tried in declaration order, and the first whose value matches wins.
        for (AppConstants.MaterialType materialType : AppConstants.MaterialType.values()) {
            if (materialType.getValue().equalsIgnoreCase(value)) {
                return materialType;
            }
        }
        return AppConstants.MaterialType.UNKNOWN;
    }

    public static String getStringValueFromMaterialType(AppConstants.MaterialType materialType) {
        // Null in gives null out.
        return materialType == null ? null : materialType.getValue();
    }

    /**
     * Null for a string that names no entity type.
     */
    public static AppConstants.EntityType getEntityTypeFromString(String value) {
        for (AppConstants.EntityType entityType : AppConstants.EntityType.values()) {
            if (entityType.getValue().equalsIgnoreCase(value)) {
                return entityType;
            }
        }
        return null;
    }

    public static String getStringValueFromEntityType(AppConstants.EntityType entityType) {
        return entityType == null ? null : entityType.getValue();
    }

    public static int getIconIdFromMaterialType(AppConstants.MaterialType materialType) {
        // Every type without its own icon, UNKNOWN included, gets the module icon.
        switch (materialType) {
            case FULL_TEXT:
                return R.drawable.material_icon_full_text;
            case REVIEW_NOTES:
                return R.drawable.material_icon_review_notes;
            case VIDEO:
                return R.drawable.material_icon_video;
            case QUIZ:
                return R.drawable.material_icon_quiz;
            case FLASH_CARDS:
                return R.drawable.material_icon_flash_cards;
            default:
                return R.drawable.module_icon;
        }
    }

    /**
     * The local file a downloaded media file is kept in, named after its URL.
     */
    public static File getFileFromURL(Context context, MediaModel mediaModel) {
        // The folder lives under internal storage. mkdirs is repeated on each call and does
        // nothing once the folder exists.
        File folder = new File(context.getFilesDir(), "Downloads");
        folder.mkdirs();
        // Every character outside letters, digits, dot, underscore and hyphen becomes an
        // underscore, so "a/b c.pdf" maps to "a_b_c.pdf".
        return new File(folder, mediaModel.mediaUrl.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    public static boolean isDeletedFileFromURL(Context context, MediaModel mediaModel) throws IOException {
        File file = getFileFromURL(context, mediaModel);
        // A file that is already gone counts as deleted. Only a failed delete of an existing file
        // throws, so the method either returns true or throws, never returns false.
        if (file.exists() && !file.delete()) {
            throw new IOException("Could not delete " + file.getAbsolutePath());
        }
        return true;
    }

    /**
     * Writes a copy of the image, scaled down by a power of two to no less than width x height,
     * into the app folder on external storage and returns its path; the original path when the
     * image cannot be read or written.
     */
    public static String decodeFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int scale = 1;
        // Doubles the sample size while halving once more still leaves both sides at or above the
        // target. For a 4000x3000 image and a 1000x700 target, the scale goes 1, 2, 4 and stops
        // because 4000/8 is below 1000, giving a 1000x750 decode.
        while (options.outWidth / (scale * 2) >= width && options.outHeight / (scale * 2) >= height) {
            scale *= 2;
        }
        // Fresh options are needed, because leaving inJustDecodeBounds on would decode no pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        File folder = new File(Environment.getExternalStorageDirectory(), "The DrabeVel");
        folder.mkdirs();
        // The copy reuses the source name with a scaled_ prefix, so scaling the same file again
        // overwrites the earlier copy.
        File file = new File(folder, "scaled_" + new File(path).getName());
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            // The copy is always written as JPEG at quality 90, whatever the source format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.close();
        } catch (IOException e) {
            return path;
        } finally {
            // Frees the pixel memory whether the write succeeded or failed; the bitmap is not used
            // afterwards.
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static boolean deleteDirectory(File directory) {
        // listFiles returns null when the path is not a folder or cannot be read, and then only
        // the final delete is tried.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }
        // The results of the inner deletes are not checked. The return value comes from this last
        // delete, which fails if anything was left inside.
        return directory.delete();
    }

    public static boolean isValidEmail(String email) {
        // Null and empty text are rejected before the pattern runs.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static int getPixelFromDips(Context context, float dips) {
        // The cast drops the fraction: 8.5 dp at density 1.5 is 12.75 px and returns 12.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, context.getResources().getDisplayMetrics());
    }

    /**
     * Null when the text does not match the format.
     */
    public static Date getDateFromDateString(String date, String format) {
        try {
            // A new formatter is made on each call. It parses with the US locale, so month and day
            // names do not depend on the device language.
            return new SimpleDateFormat(format, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String capitalizeFirstLetter(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Only the first character changes and the rest is kept as is, so "algebra" becomes
        // "Algebra" and "mATH" becomes "MATH".
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * For example "Algebra,Physics"; null for a null list.
     */
    public static String getCommaSeparatedValuesFromSubjectModelsNamesForPreferences(ArrayList<SubjectModel> subjectModels) {
        if (subjectModels == null) {
            return null;
        }
        StringBuilder names = new StringBuilder();
        for (SubjectModel subjectModel : subjectModels) {
            // The comma goes before every name but the first, so an empty list gives an empty
            // string.
            names.append(names.length() == 0 ? "" : ",").append(subjectModel.subjectName);
        }
        return names.toString();
    }

    /**
     * Splits the level's comma-separated subject ids (for example "3,7") into its subjects list.
     */
    public static void separateSubjectIDs(LevelModel levelModel) {
        // A new list replaces any old one first, so an empty or null subjectID leaves an empty
        // list rather than stale subjects.
        levelModel.subjectsListModel = new SubjectsListModel();
        levelModel.subjectsListModel.subjectModelArrayList = new ArrayList<SubjectModel>();
        if (TextUtils.isEmpty(levelModel.subjectID)) {
            return;
        }
        // Items that do not parse become id 0 through stringToInteger, so "3,x,7" gives 3, 0 and
        // 7. split drops trailing empty items, so "3,7," gives just 3 and 7.
        for (String subjectId : levelModel.subjectID.split(",")) {
            SubjectModel subjectModel = new SubjectModel();
            subjectModel.subjectID = stringToInteger(subjectId);
            levelModel.subjectsListModel.subjectModelArrayList.add(subjectModel);
        }
    }
}
