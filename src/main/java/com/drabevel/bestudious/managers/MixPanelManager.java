/*
 * Turns app actions such as logins, registrations, content access and quiz steps into named
 * Mixpanel events, each built from a string-to-string map that is converted to a JSONObject. Every
 * event goes through one of two senders. shootEvent only identifies the distinct id and tracks the
 * event. shootEventWithUser also identifies the People profile, registers its second map as super
 * properties, writes that map to the profile, and can attach a push token. The identity is the
 * unique id stored in shared preferences, which the login and registration methods save before
 * sending; when none is stored it falls back to the device id kept in a static field.
 */
package com.drabevel.bestudious.managers;

import android.content.Context;

import com.drabevel.bestudious.models.BookModel;
import com.drabevel.bestudious.models.LevelModel;
import com.drabevel.bestudious.models.MaterialModel;
import com.drabevel.bestudious.models.ModuleModel;
import com.drabevel.bestudious.models.UserModel;
import com.drabevel.bestudious.utility.AppDelegate;
import com.drabevel.bestudious.utility.AppUtility;
import com.ralsavik.utility.Utility;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;

import org.json.JSONObject;

public class MixPanelManager implements Observer {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static MixPanelManager mixPanelManager;
    /**
     * Fallback identity used whenever no unique id is saved. It is static, so all callers share
     * it, and it stays null until setDeviceId runs.
     */
    private static String mDeviceId;

    /**
     * Returns the shared instance, building it on the first call; later calls return the same
     * object.
     */
    public static MixPanelManager getInstance() {
        if (mixPanelManager == null) {
            mixPanelManager = new MixPanelManager();
        }
        return mixPanelManager;
    }

    /**
     * Caches the device id from the given context for use as the fallback identity in both senders
     * and as the App Launched property.
     */
    public void setDeviceId(Context context) {
        mDeviceId = Utility.getDeviceID(context);
    }

    /**
     * Wraps the map in a new JSONObject so its keys become event or profile property names.
     */
    private JSONObject getJsonObject(HashMap<String, String> hashMap) {
        return new JSONObject(hashMap);
    }

    /**
     * Saves the email as the unique id before sending, so the sender identifies the user by it.
     * Login type, device and GMT login time become event properties, and the email becomes a super
     * and profile property. login=true lets a stored push token be attached. A null model returns
     * silently.
     */
    public void userLogin(UserModel userModel) {
        if (userModel == null)
            return;

        HashMap<String, String> userModelHashmap = new HashMap<>();
        userModelHashmap.put("Login Type", "Email");
        userModelHashmap.put("Register Device", "Android");
        userModelHashmap.put("Login Time", getCurrentTimeStamp());
        HashMap<String, String> superUserModelHashmap = new HashMap<>();
        superUserModelHashmap.put("Email", userModel.userEmail);
        SharedPreferenceManager.getSharedInstance().saveMixPanelUniqueId(userModel.userEmail);
        shootEventWithUser("User Login", userModelHashmap, superUserModelHashmap, true);
    }

    /**
     * Same flow as userLogin with a different login type and event name; the email is stored as
     * the unique id before sending.
     */
    public void userFacebookLogin(UserModel userModel) {
        if (userModel == null)
            return;

        HashMap<String, String> userModelHashmap = new HashMap<>();
        userModelHashmap.put("Login Type", "Facebook");
        userModelHashmap.put("Register Device", "Android");
        userModelHashmap.put("Login Time", getCurrentTimeStamp());
        HashMap<String, String> superUserModelHashmap = new HashMap<>();
        superUserModelHashmap.put("Email", userModel.userEmail);
        SharedPreferenceManager.getSharedInstance().saveMixPanelUniqueId(userModel.userEmail);
        shootEventWithUser("Facebook Login", userModelHashmap, superUserModelHashmap, true);
    }

    /**
     * Same flow as userLogin with its own login type and event name.
     */
    public void googlePlusLogin(UserModel userModel) {
        if (userModel == null)
            return;

        HashMap<String, String> userModelHashmap = new HashMap<>();
        userModelHashmap.put("Login Type", "Google");
        userModelHashmap.put("Register Device", "Android");
        userModelHashmap.put("Login Time", getCurrentTimeStamp());
        HashMap<String, String> superUserModelHashmap = new HashMap<>();
        superUserModelHashmap.put("Email", userModel.userEmail);
        SharedPreferenceManager.getSharedInstance().saveMixPanelUniqueId(userModel.userEmail);
        shootEventWithUser("Google Plus Login", userModelHashmap, superUserModelHashmap, true);
    }

    /**
     * Tracks a downloaded EPUB with its name and with its material type turned into a string by
     * AppUtility; a null model is skipped.
     */
    public void ePUBDownload(MaterialModel materialModel) {
        if (materialModel == null)
            return;

        HashMap<String, String> props = new HashMap<>();
        props.put("MaterialName", materialModel.materialName);
        props.put("MaterialType", AppUtility.getStringValueFromMaterialType(materialModel.materialType));
        shootEvent("EPUB Downloaded", props);
    }


    /**
     * Same properties as ePUBDownload, sent under the accessed event name.
     */
    public void ePUBAccess(MaterialModel materialModel) {
        if (materialModel == null)
            return;

        HashMap<String, String> props = new HashMap<>();
        props.put("MaterialName", materialModel.materialName);
        props.put("MaterialType", AppUtility.getStringValueFromMaterialType(materialModel.materialType));
        shootEvent("EPUB Accessed", props);
    }

    /*If a user is new in the application and he has created and account or he explicitly creates a new user**/
    public void createAccountClicked(UserModel userModel) {
        // Sends first and last name as event properties and the email as a super and profile
        // property. login=false, so no push registration happens even if a token is stored.
        if (userModel == null)
            return;

        HashMap<String, String> userModelHashmap = new HashMap<>();
        userModelHashmap.put("FirstName", userModel.firstName);
        userModelHashmap.put("LastName", userModel.lastName);
        HashMap<String, String> superUserModelHashmap = new HashMap<>();
        superUserModelHashmap.put("Email", userModel.userEmail);
        SharedPreferenceManager.getSharedInstance().saveMixPanelUniqueId(userModel.userEmail);
        shootEventWithUser("Create Account", userModelHashmap, superUserModelHashmap, false);
    }

    /**
     * The timestamp is read once and reused, so the event and the profile carry the same Created
     * On value. The profile map repeats the event fields and adds first and last name. The email
     * is stored as the unique id before sending.
     */
    public void userCreatedAccountNormal(UserModel userModel) {
        if (userModel == null)
            return;

        String currentTime = getCurrentTimeStamp();
        HashMap<String, String> userModelHashmap = new HashMap<>();
        userModelHashmap.put("Email", userModel.userEmail);
        userModelHashmap.put("Created On", currentTime);
        userModelHashmap.put("Register Device", "Android");
        userModelHashmap.put("Register Type", "Email");
        HashMap<String, String> superUserModelHashmap = new HashMap<>();
        superUserModelHashmap.put("FirstName", userModel.firstName);
        superUserModelHashmap.put("LastName", userModel.lastName);
        superUserModelHashmap.put("Email", userModel.userEmail);
        superUserModelHashmap.put("Created On", currentTime);
        superUserModelHashmap.put("Register Device", "Android");
        superUserModelHashmap.put("Register Type", "Email");
        SharedPreferenceManager.getSharedInstance().saveMixPanelUniqueId(userModel.userEmail);
        shootEventWithUser("User Registered", userModelHashmap, superUserModelHashmap, true);

    }

    /**
     * Same structure as userCreatedAccountNormal with a different register type, sent under the
     * User Profile event name.
     */
    public void facebookUserRegisteredSuccess(UserModel userModel) {
        if (userModel == null)
            return;

        String currentTime = getCurrentTimeStamp();
        HashMap<String, String> userModelHashmap = new HashMap<>();
        userModelHashmap.put("Email", userModel.userEmail);
        userModelHashmap.put("Created On", currentTime);
        userModelHashmap.put("Register Device", "Android");
        userModelHashmap.put("Register Type", "Facebook");
        HashMap<String, String> superUserModelHashmap = new HashMap<>();
        superUserModelHashmap.put("FirstName", userModel.firstName);
        superUserModelHashmap.put("LastName", userModel.lastName);
        superUserModelHashmap.put("Email", userModel.userEmail);
        superUserModelHashmap.put("Created On", currentTime);
        superUserModelHashmap.put("Register Device", "Android");
        superUserModelHashmap.put("Register Type", "Facebook");
        SharedPreferenceManager.getSharedInstance().saveMixPanelUniqueId(userModel.userEmail);
        shootEventWithUser("User Profile", userModelHashmap, superUserModelHashmap, true);
    }

    /**
     * Mirrors facebookUserRegisteredSuccess with its own register type and the same User Profile
     * event name.
     */
    public void gPlusUserRegisteredSuccess(UserModel userModel) {

        if (userModel == null)
            return;

        String currentTime = getCurrentTimeStamp();
        HashMap<String, String> userModelHashmap = new HashMap<>();
        userModelHashmap.put("Email", userModel.userEmail);
        userModelHashmap.put("Created On", currentTime);
        userModelHashmap.put("Register Device", "Android");
        userModelHashmap.put("Register Type", "Google");
        HashMap<String, String> superUserModelHashmap = new HashMap<>();
        superUserModelHashmap.put("FirstName", userModel.firstName);
        superUserModelHashmap.put("LastName", userModel.lastName);
        superUserModelHashmap.put("Email", userModel.userEmail);
        superUserModelHashmap.put("Created On", currentTime);
        superUserModelHashmap.put("Register Device", "Android");
        superUserModelHashmap.put("Register Type", "Google");
        SharedPreferenceManager.getSharedInstance().saveMixPanelUniqueId(userModel.userEmail);
        shootEventWithUser("User Profile", userModelHashmap, superUserModelHashmap, true);
    }

    /**
     * Tracks a password change with the given email as its only property; the stored identity is
     * not changed.
     */
    public void passwordChanged(String email) {

        HashMap<String, String> props = new HashMap<>();
        props.put("Email", email);
        shootEvent("Change Password", props);
    }

    /**
     * Constant event with a constant property value; nothing depends on input, as in
     * privacyPolicyOpened below.
     */
    public void termsAndConditionOpened() {

        HashMap<String, String> props = new HashMap<>();
        props.put("Terms and condition opened", "Terms and conditions page accessed");
        shootEvent("Terms and condition opened", props);
    }

    public void privacyPolicyOpened() {
        HashMap<String, String> props = new HashMap<>();
        props.put("Privacy Policy opened", "Privacy policy opened");
        shootEvent("Privacy Policy opened", props);
    }

    /**
     * Logs the logout time in GMT. The stored unique id is left in place, so this event is
     * attributed to the user identified before.
     */
    public void userLogout() {

        HashMap<String, String> props = new HashMap<>();
        props.put("Logout Time", getCurrentTimeStamp());
        shootEvent("User Logout", props);
    }

    /**
     * Only levelModel is null-checked, so userModel must be non-null because its email is read.
     * The level name goes into the event and also becomes a super and profile property, so later
     * events carry it.
     */
    public void levelSelected(LevelModel levelModel, UserModel userModel) {
        if (levelModel == null)
            return;

        HashMap<String, String> props = new HashMap<>();
        props.put("LevelName", levelModel.levelName);
        props.put("Email", userModel.userEmail);
        HashMap<String, String> superUserModelHashmap = new HashMap<>();
        superUserModelHashmap.put("Level", levelModel.levelName);
        shootEventWithUser("Level Selected", props, superUserModelHashmap, false);
    }

    /**
     * Tracks the keyword string exactly as typed.
     */
    public void searchKeyWordTyped(String keyWord) {
        HashMap<String, String> props = new HashMap<>();
        props.put("KeyWords", keyWord);
        shootEvent("Search Keyword Typed", props);
    }

    /** Update User Current Level and Subjects */
    public void profileUpdates(UserModel userModel) {
        if (userModel == null)
            return;

        // userLevelModel is read directly, so the model must carry a level object.
        String levelName = userModel.userLevelModel.levelName;
        String subjects = AppUtility.getCommaSeparatedValuesFromSubjectModelsNamesForPreferences(userModel.subjectModelArrayList);

        // The event is sent only when the level name, the comma-joined subject names and the email
        // are all non-null; otherwise nothing happens.
        if (levelName != null && subjects != null && userModel.userEmail != null) {
            HashMap<String, String> userModelHashmap = new HashMap<>();
            userModelHashmap.put("Email", userModel.userEmail);
            userModelHashmap.put("Subjects", subjects);
            userModelHashmap.put("Level", levelName);
            shootEvent("Profile Updates", userModelHashmap);
        }
    }

    /**
     * Reads the saved user from preferences to get the email; if no user is saved, nothing is
     * sent.
     */
    public void moduleSelected(ModuleModel moduleModel) {
        if (moduleModel == null)
            return;

        UserModel userModel = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();

        if (userModel != null) {
            HashMap<String, String> props = new HashMap<>();
            props.put("Email", userModel.userEmail);
            props.put("Module Name", moduleModel.moduleName);
            shootEvent("Module Selected", props);
        }

    }

    /**
     * Same as moduleSelected, under the downloaded event name.
     */
    public void moduleDownload(ModuleModel moduleModel) {
        if (moduleModel == null)
            return;

        UserModel userModel = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();

        if (userModel != null) {
            HashMap<String, String> props = new HashMap<>();
            props.put("Email", userModel.userEmail);
            props.put("Module Name", moduleModel.moduleName);
            shootEvent("Module Downloaded", props);
        }
    }


    /**
     * Puts the book name under the Module Name key, together with the saved user's email; nothing
     * is sent without a saved user.
     */
    public void bookSelected(BookModel bookModel) {
        if (bookModel == null)
            return;

        UserModel userModel = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();

        if (userModel != null) {
            HashMap<String, String> props = new HashMap<>();
            props.put("Module Name", bookModel.bookName);
            props.put("Email", userModel.userEmail);
            shootEvent("Book Selected", props);
        }
    }

    public void bookDownload(BookModel bookModel) {
        if (bookModel == null)
            return;

        UserModel userModel = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();

        if (userModel != null) {
            // Appends this book to the stored comma list first, so the super and profile property
            // holds every book downloaded on this device. For example, stored "A" plus new "B"
            // gives "A,B". The event is sent as Profile Updates with login=false.
            String bookName = getCommaSeparatedBookNameFromSharedPreference(bookModel.bookName);
            HashMap<String, String> props = new HashMap<>();
            props.put("Email", userModel.userEmail);
            props.put("Module Name", bookModel.bookName);
            HashMap<String, String> superUserModelHashmap = new HashMap<>();
            superUserModelHashmap.put("Downloaded Book", bookName);
            shootEventWithUser("Profile Updates", props, superUserModelHashmap, false);
        }
    }

    /**
     * Reads the stored list. If it has non-blank content, appends "," and the new name; otherwise
     * stores the name alone. It then rereads and returns the stored value. Duplicates are kept, so
     * downloading "A" twice yields "A,A".
     */
    private String getCommaSeparatedBookNameFromSharedPreference(String bookName) {

        String commaSeparatedBookName = SharedPreferenceManager.getSharedInstance().getCommaSeparatedBookName();

        if (commaSeparatedBookName != null && commaSeparatedBookName.trim().length() != 0) {
            commaSeparatedBookName = commaSeparatedBookName + "," + bookName;
            SharedPreferenceManager.getSharedInstance().setCommaSeparatedBookName(commaSeparatedBookName);
        } else
            SharedPreferenceManager.getSharedInstance().setCommaSeparatedBookName(bookName);

        return SharedPreferenceManager.getSharedInstance().getCommaSeparatedBookName();
    }

    /**
     * This and the later quiz-state methods send only the material name under their own event
     * name, and each skips a null model.
     */
    public void quizOpened(MaterialModel materialModel) {
        if (materialModel == null)
            return;

        HashMap<String, String> props = new HashMap<>();
        props.put("MaterialName", materialModel.materialName);
        shootEvent("Quiz Accessed", props);
    }


    /**
     * Sends name, type string, GMT access time and the saved user's email; nothing is sent without
     * a saved user.
     */
    public void materialAccessed(MaterialModel materialModel) {
        if (materialModel == null)
            return;

        UserModel userModel = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();

        if (userModel != null) {
            HashMap<String, String> props = new HashMap<>();
            props.put("MaterialName", materialModel.materialName);
            props.put("MaterialType", AppUtility.getStringValueFromMaterialType(materialModel.materialType));
            props.put("Access Time", getCurrentTimeStamp());
            props.put("Email", userModel.userEmail);
            shootEvent("Material Access", props);
        }
    }

    /**
     * Sends the same Material Access event and properties as materialAccessed, with the current
     * time under Access Time. There is no guard here, so materialModel must be non-null.
     */
    public void materialAccessedStopped(MaterialModel materialModel) {

        UserModel userModel = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();

        if (userModel != null) {
            HashMap<String, String> props = new HashMap<>();
            props.put("MaterialName", materialModel.materialName);
            props.put("MaterialType", AppUtility.getStringValueFromMaterialType(materialModel.materialType));
            props.put("Access Time", getCurrentTimeStamp());
            props.put("Email", userModel.userEmail);
            shootEvent("Material Access", props);
        }
    }


    /**
     * Only the material name is sent for a PDF.
     */
    public void pdfAccessed(MaterialModel materialModel) {

        if (materialModel == null)
            return;

        HashMap<String, String> props = new HashMap<>();
        props.put("MaterialName", materialModel.materialName);
        shootEvent("PDF Accessed", props);
    }

    public void quizTaken(MaterialModel materialModel) {
        if (materialModel == null)
            return;

        HashMap<String, String> props = new HashMap<>();
        props.put("MaterialName", materialModel.materialName);
        shootEvent("Quiz taken", props);
    }

    public void startQuiz(MaterialModel materialModel) {
        if (materialModel == null)
            return;

        HashMap<String, String> props = new HashMap<>();
        props.put("Quiz Name", materialModel.materialName);
        // The question count falls back to "0" when the list is null; otherwise it is the list
        // size as text, for example 12 questions give "12".
        props.put("Total Question", materialModel.questionModelArrayList == null ? "0" : String.valueOf(materialModel.questionModelArrayList.size()));
        props.put("Allotted Time", String.valueOf(materialModel.allottedTime));
        props.put("Start Time", getCurrentTimeStamp());
        shootEvent("Start Quiz", props);
    }

    /*Call at the time of starting flash card*/
    public void startFlashCard(MaterialModel materialModel) {
        // Same as startQuiz but without the allotted time.
        if (materialModel == null)
            return;

        HashMap<String, String> props = new HashMap<>();
        props.put("Quiz Name", materialModel.materialName);
        props.put("Total Question", materialModel.questionModelArrayList == null ? "0" : String.valueOf(materialModel.questionModelArrayList.size()));
        props.put("Start Time", getCurrentTimeStamp());
        shootEvent("Start Flash card", props);
    }

    public void leaderboardScreenSelected(MaterialModel materialModel) {
        if (materialModel == null)
            return;

        HashMap<String, String> props = new HashMap<>();
        props.put("MaterialName", materialModel.materialName);
        shootEvent("Leader Screen Selected", props);
    }

    /**
     * Completed, skipped, timed-out and quit quizzes each send just the material name.
     */
    public void quizCompleted(MaterialModel materialModel) {
        if (materialModel == null)
            return;

        HashMap<String, String> props = new HashMap<>();
        props.put("MaterialName", materialModel.materialName);
        shootEvent("Quiz Completed", props);
    }

    public void quizSkipped(MaterialModel materialModel) {
        if (materialModel == null)
            return;

        HashMap<String, String> props = new HashMap<>();
        props.put("MaterialName", materialModel.materialName);
        shootEvent("Quiz Skipped", props);
    }

    public void quizTimeOut(MaterialModel materialModel) {
        if (materialModel == null)
            return;

        HashMap<String, String> props = new HashMap<>();
        props.put("MaterialName", materialModel.materialName);
        shootEvent("Quiz Timed out", props);
    }

    public void quizQuit(MaterialModel materialModel) {
        if (materialModel == null)
            return;

        HashMap<String, String> props = new HashMap<>();
        props.put("MaterialName", materialModel.materialName);
        shootEvent("Quiz Quit", props);
    }

    /**
     * A selected video link is tracked by material name only.
     */
    public void videoLinkSelected(MaterialModel materialModel) {
        if (materialModel == null)
            return;

        HashMap<String, String> props = new HashMap<>();
        props.put("MaterialName", materialModel.materialName);
        shootEvent("Video Accessed", props);
    }

    /**
     * Sends the feedback text exactly as given.
     */
    public void feedbackSent(String feedback) {
        HashMap<String, String> props = new HashMap<>();
        props.put("Feedback Detail", feedback);
        shootEvent("Feedback sent from within app", props);
    }

    /**
     * Converts the map and delegates to the JSONObject overload.
     */
    public void shootEvent(String eventName, HashMap<String, String> hashMap) {
        shootEvent(eventName, getJsonObject(hashMap));
    }

    public void shootEvent(String eventName, JSONObject jsonObject) {
        // A null or empty event name drops the event before any identify call.
        if (eventName == null || eventName.length() <= 0)
            return;

        // Prefers the saved unique id, which the login and registration methods store. A blank or
        // missing id falls back to the device id, which is null if setDeviceId never ran.
        final String uniqueId = SharedPreferenceManager.getSharedInstance().getMixPanelUniqueId();

        if (uniqueId != null && !uniqueId.trim().isEmpty()) {
            AppDelegate.mixpanelAPI.identify(uniqueId);
        } else {
            AppDelegate.mixpanelAPI.identify(mDeviceId);

        }
        // The JSONObject is passed as given; the foreground and background events pass null here.
        AppDelegate.mixpanelAPI.track(eventName, jsonObject);
    }

    /**
     * eventData becomes the tracked event's properties. userDataHashMap is both registered as
     * super properties, so later events carry it, and set on the People profile. login controls
     * whether push registration is attempted.
     */
    public void shootEventWithUser(String eventName, HashMap<String, String> eventData, HashMap<String, String> userDataHashMap, boolean login) {

        if (eventName == null || eventName.length() <= 0)
            return;

        // pushCampaign GCM
        final MixpanelAPI.People people = AppDelegate.mixpanelAPI.getPeople();

        // Events and the profile are identified with the same id, chosen by the same rule as in
        // shootEvent.
        final String uniqueId = SharedPreferenceManager.getSharedInstance().getMixPanelUniqueId();
        if (uniqueId != null && !uniqueId.trim().isEmpty()) {
            AppDelegate.mixpanelAPI.identify(uniqueId);
            people.identify(uniqueId);
        } else {
            AppDelegate.mixpanelAPI.identify(mDeviceId);
            people.identify(mDeviceId);
        }

        final String pushToken = SharedPreferenceManager.getSharedInstance().getDeviceTokenFromPreferences();

        // Push registration runs only when login is true and a non-blank token is stored. The id
        // choice is repeated before the token is set and push handling starts.
        if (login && pushToken != null && !pushToken.trim().isEmpty()) {
            people.identify(uniqueId != null && !uniqueId.trim().isEmpty() ? uniqueId : mDeviceId);
            people.setPushRegistrationId(pushToken);
            people.initPushHandling("YOUR_GCM_SENDER_ID");
        }

        // Super properties are registered before tracking, so this event already carries them.
        AppDelegate.mixpanelAPI.registerSuperProperties(getJsonObject(userDataHashMap));

        people.set(getJsonObject(userDataHashMap));

        AppDelegate.mixpanelAPI.track(eventName, getJsonObject(eventData));

    }

    /**
     * Sends the cached device id, which is null until setDeviceId has been called.
     */
    public void appLaunched() {
        HashMap<String, String> props = new HashMap<>();
        props.put("Device UUID", mDeviceId);
        shootEvent("App Launched", props);
    }

    /**
     * Sends the material and color names as given.
     */
    public void ePubColorChanged(String materialName, String colorName) {

        HashMap<String, String> props = new HashMap<>();
        props.put("MaterialName", materialName);
        props.put("Color Name", colorName);
        shootEvent("EPUB Color Changed", props);
    }

    public void appComesInForeGround() {
        // The cast selects the JSONObject overload; a bare null would match both overloads and
        // fail to compile.
        shootEvent("App Foreground", (JSONObject) null);
    }

    /**
     * Same as appComesInForeGround, under the background event name.
     */
    public void appIsInBackground() {
        shootEvent("App Background", (JSONObject) null);
    }

    /**
     * Sends the interests string unchanged under the Subjects key.
     */
    public void selectedInterests(String interests) {
        HashMap<String, String> props = new HashMap<>();
        props.put("Subjects", interests);
        shootEvent("User Interests", props);
    }

    /**
     * userModel must be non-null. The subjects go into the event and also become a super and
     * profile property.
     */
    public void selectedSubject(String subjectList, UserModel userModel) {
        HashMap<String, String> props = new HashMap<>();
        props.put("Email", userModel.userEmail);
        props.put("Subjects", subjectList);
        HashMap<String, String> superUserModelHashmap = new HashMap<>();
        superUserModelHashmap.put("Subjects", subjectList);
        shootEventWithUser("Subject Selected", props, superUserModelHashmap, false);
    }

    /**
     * Both models must be non-null; the book name is trimmed before sending.
     */
    public void aboutBookTabClicked(UserModel userModel, BookModel bookModel) {
        HashMap<String, String> props = new HashMap<>();
        props.put("Email", userModel.userEmail);
        props.put("Book Name", bookModel.bookName.trim());
        shootEvent("About Book Clicked", props);
    }

    /**
     * Sends the saved user's email; nothing is sent without a saved user.
     */
    public void sideMenuSelected() {

        UserModel userModel = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();
        if (userModel != null) {
            HashMap<String, String> props = new HashMap<>();
            props.put("Email", userModel.userEmail);
            shootEvent("Side Menu Selected", props);
        }
    }

    /**
     * Same properties as aboutBookTabClicked, sent as the Module Info Clicked event.
     */
    public void materialInfoTabClicked(UserModel userModel, BookModel bookModel) {
        HashMap<String, String> props = new HashMap<>();
        props.put("Email", userModel.userEmail);
        props.put("Book Name", bookModel.bookName.trim());
        shootEvent("Module Info Clicked", props);
    }

    /**
     * Formats the current time as year-month-day hour:minute:second in GMT. A new formatter is
     * built on each call because SimpleDateFormat is not thread-safe. The value is also printed to
     * standard output.
     */
    private String getCurrentTimeStamp() {
        java.sql.Timestamp timestamp = new java.sql.Timestamp(System.currentTimeMillis());
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        System.out.println(fmt.format(timestamp));
        return fmt.format(timestamp).toString();
    }


    @Override
    public void update(Observable observable, Object data) {

    }
}
