/*
 * Every public builder starts from getRequestData, which makes a POST with an empty parameter map
 * and the two callbacks; the GET builders then pass through getRequestDataForGet, which moves that
 * map into the query string. Parameters are added through put, which drops nulls, so an unset
 * field sends no key at all. Each builder casts notificationModel.requestObj to the type its call
 * expects (UserModel, LevelModel, EntityModel, MaterialModel or BaseModel), so the caller must
 * pass that type. A token read from preferences needs SharedPreferenceManager.init to have run
 * first.
 */
package com.drabevel.bestudious.managers.api;

import com.drabevel.bestudious.constants.AppConstants;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.models.BaseModel;
import com.drabevel.bestudious.models.EntityModel;
import com.drabevel.bestudious.models.LevelModel;
import com.drabevel.bestudious.models.MaterialModel;
import com.drabevel.bestudious.models.NotificationModel;
import com.drabevel.bestudious.models.SubjectModel;
import com.drabevel.bestudious.models.UserModel;
import com.ralsavik.cmlibrary.Callback;
import com.ralsavik.cmlibrary.RequestData;

import java.util.HashMap;

/**
 * Builds the RequestData of each web service call: its path under AppConstants.BASE_URL, its
 * parameters taken from the notification's request object, and the caller's success and failure
 * methods named by string. Calls that need a signed-in user carry the saved session token.
 */
public class RequestGenerator {

    /**
     * A POST to webServiceURL; the parameters go in postData, where a null value is left out.
     */
    private static RequestData getRequestData(NotificationModel notificationModel, String webServiceURL, boolean withToken,
                                              String successMethod, String failureMethod, Object caller) {
        RequestData requestData = new RequestData();
        requestData.context = notificationModel.context;
        requestData.baseURL = AppConstants.BASE_URL;
        requestData.webServiceURL = webServiceURL;
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;
        // A fresh map for each request, so parameters never carry over from one call to the next.
        requestData.postData = new HashMap<String, Object>();
        if (withToken) {
            // The token is read when the request is built, not when it is sent. When no one is
            // signed in it is null, and put leaves out the "token" key.
            put(requestData.postData, "token", SharedPreferenceManager.getSharedInstance().getSessionToken());
        }
        // The handler is looked up by name on the caller's class and must take a single
        // RequestData parameter; renaming that method means changing the string the caller passes.
        requestData.callbackFunction = new Callback(caller, Callback.getMethod(caller.getClass(), successMethod, RequestData.class));
        requestData.callbackFunctionOnError = new Callback(caller, Callback.getMethod(caller.getClass(), failureMethod, RequestData.class));
        return requestData;
    }

    /**
     * A GET: its parameters go in the query string (getData) instead.
     */
    private static RequestData getRequestDataForGet(NotificationModel notificationModel, String webServiceURL,
                                                    String successMethod, String failureMethod, Object caller) {
        // withToken is false, so none of the GET calls (levels, subjects, quiz) sends a token.
        RequestData requestData = getRequestData(notificationModel, webServiceURL, false, successMethod, failureMethod, caller);
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_GET;
        // The same map object moves across, so a later put on getData adds a query parameter.
        // postData becomes null, so a GET builder must not put into postData afterwards.
        requestData.getData = requestData.postData;
        requestData.postData = null;
        return requestData;
    }

    /**
     * Only null is skipped: an empty string, or a primitive 0 boxed on the way in, is still sent.
     */
    private static void put(HashMap<String, Object> parameters, String key, Object value) {
        if (value != null) {
            parameters.put(key, value);
        }
    }

    public static RequestData getRequestDataForLogin(NotificationModel notificationModel, String successMethod, String failureMethod, Object caller) {
        // Login sends whichever credentials are set; for example, a Facebook sign-in with no
        // password leaves out "password" and sends "fbId" along with the names.
        RequestData requestData = getRequestData(notificationModel, "api/login", false, successMethod, failureMethod, caller);
        UserModel userModel = (UserModel) notificationModel.requestObj;
        put(requestData.postData, "emailId", userModel.userEmail);
        put(requestData.postData, "password", userModel.userPassword);
        put(requestData.postData, "fbId", userModel.fbID);
        put(requestData.postData, "gPlusId", userModel.gPlusID);
        put(requestData.postData, "firstName", userModel.firstName);
        put(requestData.postData, "lastName", userModel.lastName);
        return requestData;
    }

    public static RequestData getRequestDataForSignUp(NotificationModel notificationModel, String successMethod, String failureMethod, Object caller) {
        RequestData requestData = getRequestData(notificationModel, "api/signup", false, successMethod, failureMethod, caller);
        UserModel userModel = (UserModel) notificationModel.requestObj;
        put(requestData.postData, "firstName", userModel.firstName);
        put(requestData.postData, "lastName", userModel.lastName);
        put(requestData.postData, "emailId", userModel.userEmail);
        put(requestData.postData, "password", userModel.userPassword);
        return requestData;
    }

    public static RequestData getRequestForNewPassword(NotificationModel notificationModel, String successMethod, String failureMethod, Object caller) {
        RequestData requestData = getRequestData(notificationModel, "api/forgotpassword", false, successMethod, failureMethod, caller);
        put(requestData.postData, "emailId", ((UserModel) notificationModel.requestObj).userEmail);
        return requestData;
    }

    /**
     * The token is the one the logout request carries.
     */
    public static RequestData getRequestDataForLogout(NotificationModel notificationModel, String successMethod, String failureMethod, Object caller) {
        // withToken is false here because the token to end comes from the given user, not from
        // preferences.
        RequestData requestData = getRequestData(notificationModel, "api/logout", false, successMethod, failureMethod, caller);
        put(requestData.postData, "token", ((UserModel) notificationModel.requestObj).sessionToken);
        return requestData;
    }

    public static RequestData getRequestDataForGetLevels(NotificationModel notificationModel, String successMethod, String failureMethod, Object caller) {
        return getRequestDataForGet(notificationModel, "api/levels", successMethod, failureMethod, caller);
    }

    public static RequestData getRequestDataForGetSubjects(NotificationModel notificationModel, String successMethod, String failureMethod, Object caller) {
        RequestData requestData = getRequestDataForGet(notificationModel, "api/subjects", successMethod, failureMethod, caller);
        // levelId travels in the query string, because getRequestDataForGet has already moved the
        // map into getData.
        put(requestData.getData, "levelId", ((LevelModel) notificationModel.requestObj).levelID);
        return requestData;
    }

    /**
     * The request object is the comma-separated subject ids.
     */
    public static RequestData getRequestDataForGetAllBooks(NotificationModel notificationModel, String successMethod, String failureMethod, Object caller) {
        RequestData requestData = getRequestData(notificationModel, "api/books", true, successMethod, failureMethod, caller);
        // The string is passed as it is, for example "3,7" in the form getSubjectIdsInPreferences
        // returns; a null request object sends no subjectIds key.
        put(requestData.postData, "subjectIds", notificationModel.requestObj);
        return requestData;
    }

    public static RequestData getRequestDataForGetMyStuff(NotificationModel notificationModel, String successMethod, String failureMethod, Object caller) {
        // The reply depends only on the signed-in user, so the token is the only parameter.
        return getRequestData(notificationModel, "api/mystuff", true, successMethod, failureMethod, caller);
    }

    /**
     * The EntityModel rides along as senderData; the parser fills it in.
     */
    public static RequestData getRequestDataForGetEntityDetails(NotificationModel notificationModel, String successMethod, String failureMethod, Object caller) {
        RequestData requestData = getRequestData(notificationModel, "api/entity", true, successMethod, failureMethod, caller);
        EntityModel entityModel = (EntityModel) notificationModel.requestObj;
        // The entity type goes as its getValue() string, not as the enum constant.
        put(requestData.postData, "entityType", entityModel.entityType.getValue());
        put(requestData.postData, "entityId", entityModel.entityId);
        requestData.senderData = entityModel;
        return requestData;
    }

    public static RequestData getRequestDataForSaveTransaction(NotificationModel notificationModel, String successMethod, String failureMethod, Object caller) {
        // The parameters are the same as for entity details, but no senderData is attached,
        // because nothing is filled in from this reply.
        RequestData requestData = getRequestData(notificationModel, "api/savetransaction", true, successMethod, failureMethod, caller);
        EntityModel entityModel = (EntityModel) notificationModel.requestObj;
        put(requestData.postData, "entityType", entityModel.entityType.getValue());
        put(requestData.postData, "entityId", entityModel.entityId);
        return requestData;
    }

    /**
     * Sends the level, the subject ids, the college and, when there is one, the picture file
     * (whose mediaUrl is a local path) as a file upload.
     */
    public static RequestData getRequestDataForEditProfile(NotificationModel notificationModel, String successMethod, String failureMethod, Object caller) {
        RequestData requestData = getRequestData(notificationModel, "api/editprofile", true, successMethod, failureMethod, caller);
        UserModel userModel = (UserModel) notificationModel.requestObj;
        // Each part of the profile is optional; only the parts that are set are sent, so one call
        // can change only the level, for example.
        if (userModel.userLevelModel != null) {
            put(requestData.postData, "levelId", userModel.userLevelModel.levelID);
        }
        if (userModel.subjectModelArrayList != null) {
            StringBuilder subjectIds = new StringBuilder();
            for (SubjectModel subjectModel : userModel.subjectModelArrayList) {
                // Ids are joined with commas and no trailing comma: subjects 3 and 7 give "3,7".
                // An empty list gives "", which put still sends because it is not null.
                subjectIds.append(subjectIds.length() == 0 ? "" : ",").append(subjectModel.subjectID);
            }
            put(requestData.postData, "subjectIds", subjectIds.toString());
        }
        if (userModel.collegeModel != null) {
            put(requestData.postData, "collegeName", userModel.collegeModel.collegeName);
        }
        // Only a picture just picked (a local path) is uploaded, not the URL the server already serves.
        if (userModel.pictureMediaModel != null && userModel.pictureMediaModel.mediaUrl != null
                && !userModel.pictureMediaModel.mediaUrl.startsWith("http")) {
            // The files map is created only when there is a picture to upload; under
            // "profilePicture" it holds the local path, and the request library uploads that file.
            requestData.files = new HashMap<String, Object>();
            requestData.files.put("profilePicture", userModel.pictureMediaModel.mediaUrl);
        }
        return requestData;
    }

    /**
     * Kept for resending when it cannot go out now.
     */
    public static RequestData getRequestToSubmitFeedback(NotificationModel notificationModel, String successMethod, String failureMethod, Object caller) {
        RequestData requestData = getRequestData(notificationModel, "api/feedback", true, successMethod, failureMethod, caller);
        // The text comes from feedbackText of the given UserModel; a null text sends no "feedback"
        // key.
        put(requestData.postData, "feedback", ((UserModel) notificationModel.requestObj).feedbackText);
        requestData.maintainOffline = true;
        return requestData;
    }

    /**
     * Asked from the network and cached; without a network the cached reply is served, so a quiz
     * that EpubDownloaderManager fetched with a book opens offline. It carries no token, so its
     * cache key (URL and materialId) stays the same across sessions.
     */
    public static RequestData getRequestDataForGetQuiz(NotificationModel notificationModel, String successMethod, String failureMethod, Object caller) {
        RequestData requestData = getRequestDataForGet(notificationModel, "api/quiz", successMethod, failureMethod, caller);
        // The material id goes in the query string, so with the URL it makes up the request's
        // cache key.
        put(requestData.getData, "materialId", ((MaterialModel) notificationModel.requestObj).materialId);
        requestData.requestSourceType = RequestData.RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE;
        return requestData;
    }

    /**
     * The quiz page's answers (MaterialModel.jsonString) are sent as they are, and kept for
     * resending when they cannot go out now.
     */
    public static RequestData getRequestDataForSubmitQuiz(NotificationModel notificationModel, String successMethod, String failureMethod, Object caller) {
        RequestData requestData = getRequestData(notificationModel, "api/submitquiz", true, successMethod, failureMethod, caller);
        MaterialModel materialModel = (MaterialModel) notificationModel.requestObj;
        put(requestData.postData, "materialId", materialModel.materialId);
        // The answers go as one string parameter, holding the JSON the page built, without being
        // parsed here.
        put(requestData.postData, "quizResponse", materialModel.jsonString);
        requestData.maintainOffline = true;
        return requestData;
    }

    public static RequestData getRequestDataForGetUserAttemptedQuiz(NotificationModel notificationModel, String successMethod, String failureMethod, Object caller) {
        // Like my-stuff, the only parameter is the token.
        return getRequestData(notificationModel, "api/attemptedquizzes", true, successMethod, failureMethod, caller);
    }

    /**
     * Sent at start, possibly before anyone signs in; the token goes along when there is one.
     */
    public static RequestData getRequestDataForRegisterDevice(NotificationModel notificationModel, String successMethod, String failureMethod, Object caller) {
        RequestData requestData = getRequestData(notificationModel, "api/registerdevice", true, successMethod, failureMethod, caller);
        BaseModel baseModel = (BaseModel) notificationModel.requestObj;
        put(requestData.postData, "deviceId", baseModel.deviceID);
        put(requestData.postData, "deviceToken", baseModel.deviceToken);
        // The device type is fixed, whatever the request object holds.
        put(requestData.postData, "deviceType", "android");
        return requestData;
    }
}
