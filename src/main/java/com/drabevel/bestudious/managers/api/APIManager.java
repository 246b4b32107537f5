/*
 * Turns app requests into web service calls and sends the parsed replies back to the screens, all
 * through shared observer singletons. The single instance subscribes to every request observer.
 * When one of them notifies, update picks a makeCall method by the observable's class. That method
 * builds a RequestData with RequestGenerator and hands it to ContentManager. The RequestData names
 * a success handler and a failure handler of this class by string. Each handler parses the reply
 * with ResponseParser, wraps it in a NotificationModel and raises it on the matching response
 * observer. Some handlers also persist the user model or device token in SharedPreferenceManager.
 * getSharedInstance has to run before any request is raised, or no one is listening.
 */
package com.drabevel.bestudious.managers.api;

import android.content.Context;
import android.util.Log;

import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.models.BooksListModel;
import com.drabevel.bestudious.models.EntityModel;
import com.drabevel.bestudious.models.LevelModel;
import com.drabevel.bestudious.models.LevelsListModel;
import com.drabevel.bestudious.models.MaterialModel;
import com.drabevel.bestudious.models.MaterialsListModel;
import com.drabevel.bestudious.models.MyStuffListModel;
import com.drabevel.bestudious.models.NotificationModel;
import com.drabevel.bestudious.models.SubjectsListModel;
import com.drabevel.bestudious.models.UserModel;
import com.drabevel.bestudious.observers.request.CreateAccountRequestObserver;
import com.drabevel.bestudious.observers.request.EditProfileRequestObserver;
import com.drabevel.bestudious.observers.request.GetAllBooksRequestObserver;
import com.drabevel.bestudious.observers.request.GetAllSubjectsRequestObserver;
import com.drabevel.bestudious.observers.request.GetEntityDetailsRequestObserver;
import com.drabevel.bestudious.observers.request.GetLevelsRequestObserver;
import com.drabevel.bestudious.observers.request.GetMyStuffRequestObserver;
import com.drabevel.bestudious.observers.request.GetNewPasswordRequestObserver;
import com.drabevel.bestudious.observers.request.GetQuizeDataRequestObserver;
import com.drabevel.bestudious.observers.request.GetUserAttemptedQuizRequestObserver;
import com.drabevel.bestudious.observers.request.LogoutRequestObserver;
import com.drabevel.bestudious.observers.request.RegisterDeviceRequestObserver;
import com.drabevel.bestudious.observers.request.SaveTransactionRequestObserver;
import com.drabevel.bestudious.observers.request.SubmitFeedbackRequestObserver;
import com.drabevel.bestudious.observers.request.SubmitQuizRequestObserver;
import com.drabevel.bestudious.observers.request.UserDetailRequestObserver;
import com.drabevel.bestudious.observers.response.CreateAccountResponseObserver;
import com.drabevel.bestudious.observers.response.EditProfileResponseObserver;
import com.drabevel.bestudious.observers.response.GetAllBooksResponseObserver;
import com.drabevel.bestudious.observers.response.GetAllSubjectsResponseObserver;
import com.drabevel.bestudious.observers.response.GetEntityDetailsResponseObserver;
import com.drabevel.bestudious.observers.response.GetLevelsResponseObserver;
import com.drabevel.bestudious.observers.response.GetMyStuffResponseObserver;
import com.drabevel.bestudious.observers.response.GetQuizeDataResponseObserver;
import com.drabevel.bestudious.observers.response.GetUserAttemptedQuizResponseObserver;
import com.drabevel.bestudious.observers.response.LogoutResponseObserver;
import com.drabevel.bestudious.observers.response.RequestNewPasswordResponseObserver;
import com.drabevel.bestudious.observers.response.SaveTransactionResponseObserver;
import com.drabevel.bestudious.observers.response.SubmitFeedbackResponseObserver;
import com.drabevel.bestudious.observers.response.SubmitQuizResponseObserver;
import com.drabevel.bestudious.observers.response.UserDetailResponseObserver;
import com.drabevel.bestudious.utility.AppUtility;
import com.ralsavik.cmlibrary.CacheManager;
import com.ralsavik.cmlibrary.ContentManager;
import com.ralsavik.cmlibrary.RequestData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * Listens to request observers and publishes results on response observers. The strings passed to
 * RequestGenerator match the names of the public handlers here, so a handler and its string must
 * be renamed together.
 */
public class APIManager implements Observer {
    /**
     * Created by the first getSharedInstance call and kept for the life of the process.
     */
    private static APIManager instance = null;


    Context mContext;

    /**
     * Private so that the only instance comes from getSharedInstance, and so the observer
     * registration below happens once.
     */
    private APIManager() {
        addObservers();
    }

    /**
     * The first call creates the instance and registers it with every request observer. Requests
     * raised before that first call reach no one.
     */
    public static APIManager getSharedInstance() {
        if (instance == null) {
            instance = new APIManager();
        }
        return instance;
    }

    /**
     * Registers with sixteen request observers. A new request type needs its registration here and
     * its own branch in update, or its notifications are ignored.
     */
    private void addObservers() {
        UserDetailRequestObserver.getSharedInstance().addObserver(this);
        CreateAccountRequestObserver.getSharedInstance().addObserver(this);
        GetLevelsRequestObserver.getSharedInstance().addObserver(this);
        GetAllBooksRequestObserver.getSharedInstance().addObserver(this);
        SubmitFeedbackRequestObserver.getSharedInstance().addObserver(this);
        GetMyStuffRequestObserver.getSharedInstance().addObserver(this);
        EditProfileRequestObserver.getSharedInstance().addObserver(this);
        GetEntityDetailsRequestObserver.getSharedInstance().addObserver(this);
        GetAllSubjectsRequestObserver.getSharedInstance().addObserver(this);
        LogoutRequestObserver.getSharedInstance().addObserver(this);
        GetNewPasswordRequestObserver.getSharedInstance().addObserver(this);
        GetQuizeDataRequestObserver.getSharedInstance().addObserver(this);
        SaveTransactionRequestObserver.getSharedInstance().addObserver(this);
        SubmitQuizRequestObserver.getSharedInstance().addObserver(this);
        GetUserAttemptedQuizRequestObserver.getSharedInstance().addObserver(this);
        RegisterDeviceRequestObserver.getSharedInstance().addObserver(this);
    }

    /**
     * Only starts the call. The result arrives later in the success or failure handler named
     * inside requestDataObj.
     */
    public void callWebservice(RequestData requestDataObj) {
        ContentManager.getSharedInstance().getContentForRequestObject(requestDataObj);
    }

    /**
     * data is the NotificationModel raised on the request observer. It is cast in each makeCall
     * method. An observable that matches none of the branches is ignored.
     */
    @Override
    public void update(Observable observable, Object data) {

        if (observable instanceof UserDetailRequestObserver) {
            makeCallForLogin(data);
        }
        else if (observable instanceof CreateAccountRequestObserver) {
            makeCallForCreateAccount(data);
        }
        else if (observable instanceof GetLevelsRequestObserver) {
            makeCallToGetLevels(data);
        }
        else if (observable instanceof GetAllBooksRequestObserver) {
            makeCallToGetAllBooks(data);
        }
        else if (observable instanceof GetMyStuffRequestObserver) {
            makeCallToGetMyStuff(data);
        }
        else if (observable instanceof SubmitFeedbackRequestObserver) {
            makeCallToSubmitFeedback(data);
        }
        else if (observable instanceof EditProfileRequestObserver) {
            makeCallToEditProfile(data);
        }
        else if (observable instanceof GetEntityDetailsRequestObserver) {
            makeCallToGetEntityDetails(data);
        }
        else if (observable instanceof GetAllSubjectsRequestObserver) {
            makeCallToGetAllSubjects(data);
        }
        else if (observable instanceof LogoutRequestObserver) {
            makeCallToLogout(data);
        }
        else if (observable instanceof GetNewPasswordRequestObserver) {
            makeCallToForgetPassword(data);
        }
        else if (observable instanceof GetQuizeDataRequestObserver) {
            onQuizRequestAvailable(data);
        }
        else if (observable instanceof SaveTransactionRequestObserver) {
            makeCallToSaveTransaction(data);
        }
        else if (observable instanceof SubmitQuizRequestObserver) {
            onSubmitQuizData(data);
        }
        else if (observable instanceof GetUserAttemptedQuizRequestObserver) {
            onGetUserAttemptedQuiz(data);
        }
        else if (observable instanceof RegisterDeviceRequestObserver) {
            makeCallToRegisterDevice(data);
        }
    }

    /**
     * Unlike most makeCall methods, this one has no null check on data before building the
     * request.
     */
    private void makeCallToRegisterDevice(Object data) {
        RequestData requestData = RequestGenerator.getRequestDataForRegisterDevice((NotificationModel) data, "onRegisterDeviceSuccess", "onRegisterDeviceFailure", this);
        callWebservice(requestData);
    }

    public void onRegisterDeviceSuccess(RequestData requestData) {
        Log.v("WEBSERVICE", "REGISTER DEVICE SUCCESS");
        // The saved token is read from the post data that was sent, not from the server reply. So
        // it is stored only once the server accepts it. The value must be a String, or the cast
        // throws.
        SharedPreferenceManager.getSharedInstance().saveDeviceTokenInPreferences((String) requestData.postData.get("deviceToken"));
    }

    public void onRegisterDeviceFailure(RequestData requestData) {
        Log.v("WEBSERVICE", "REGISTER DEVICE FAILED");
    }

    private void onGetUserAttemptedQuiz(Object data) {
        // The same NotificationModel passed to the request observer drives the request built here.
        RequestData requestData = RequestGenerator.getRequestDataForGetUserAttemptedQuiz((NotificationModel) data,"onGetUserAttemptedQuizSuccess","onGetUserAttemptedQuizFailure", this);
        callWebservice(requestData);
    }

    /**
     * On success the notification carries the RequestData itself as its request object and the
     * parsed list as its response.
     */
    public void onGetUserAttemptedQuizSuccess(RequestData requestData) {
        MaterialsListModel responseObj;
        if (requestData == null) {
            Log.v("WEBSERVICE", "onGetUserAttemptedQuiz SUCCESS WITH NULL DATA");
        }
        else {
            responseObj = ResponseParser.getParsedDataAttemptedQuiz(requestData);

            // The last argument is false on success paths and true on most failure paths.
            // Listeners tell the two apart that way.
            NotificationModel notificationModel = AppUtility.getNotificationModel(requestData.context, GetUserAttemptedQuizResponseObserver.class.getSimpleName(), requestData, responseObj,false);

            GetUserAttemptedQuizResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    /**
     * Failure notifications put null where the request goes and the RequestData where the response
     * goes, with the last argument true. Listeners therefore read error details from the
     * RequestData.
     */
    public void onGetUserAttemptedQuizFailure(RequestData requestData){
        if (requestData == null) {
            Log.v("WEBSERVICE", "onGetUserAttemptedQuiz FAILED");
        }
        else {
            NotificationModel notificationModel = AppUtility.getNotificationModel(requestData.context, GetUserAttemptedQuizResponseObserver.class.getSimpleName(), null, requestData,true);
            GetUserAttemptedQuizResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    private void makeCallToSaveTransaction(Object data) {

        // A null request is dropped silently: no call is made and no notification is raised.
        if (data != null) {
            RequestData requestData = RequestGenerator.getRequestDataForSaveTransaction((NotificationModel) data, "onSaveTransactionSuccess", "onSaveTransactionFailure", this);
            callWebservice(requestData);
        }
    }

    public void onSaveTransactionSuccess(RequestData requestData) {

        if (requestData == null) {
            Log.v("WEBSERVICE", "Get Subjects SUCCESS WITH NULL DATA");
        }
        else {

            // The parsed reply is an EntityModel, the same type that entity details use.
            EntityModel responseObj = ResponseParser.getParsedDataSaveTransaction(requestData);

            NotificationModel notificationModel = AppUtility.getNotificationModel(requestData.context, SaveTransactionResponseObserver.class.getSimpleName(), requestData, responseObj,false);
            SaveTransactionResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    public void onSaveTransactionFailure(RequestData requestData) {
        if (requestData == null) {
            Log.v("WEBSERVICE", "Get Subjects FAILED");
        }
        else {
            // Same failure shape as the other failures built with AppUtility: null request,
            // RequestData as response, error flag true.
            NotificationModel notificationModel = AppUtility.getNotificationModel(requestData.context, SaveTransactionResponseObserver.class.getSimpleName(), null, requestData,true);
            SaveTransactionResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    private void makeCallToGetAllSubjects(Object data) {

        if (data != null) {
            // The handler names here must match onGetSubjectsSuccess and onGetSubjectsFailure
            // below.
            RequestData requestData = RequestGenerator.getRequestDataForGetSubjects((NotificationModel) data, "onGetSubjectsSuccess", "onGetSubjectsFailure", this);
            callWebservice(requestData);
        }
    }

    public void onGetSubjectsSuccess(RequestData requestData) {

        SubjectsListModel responseObj;
        if (requestData == null) {
            Log.v("WEBSERVICE", "Get Subjects SUCCESS WITH NULL DATA");
        }
        else {

            // Listeners of GetAllSubjectsResponseObserver receive this parsed SubjectsListModel as
            // the response.
            responseObj = ResponseParser.getParsedDataForSubjects(requestData);

            NotificationModel notificationModel = AppUtility.getNotificationModel(requestData.context, GetAllSubjectsResponseObserver.class.getSimpleName(), requestData, responseObj,false);
            GetAllSubjectsResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    public void onGetSubjectsFailure(RequestData requestData) {
        if (requestData == null) {
            Log.v("WEBSERVICE", "Get Subjects FAILED");
        }
        else {

            NotificationModel notificationModel = AppUtility.getNotificationModel(requestData.context, GetAllSubjectsResponseObserver.class.getSimpleName(), null, requestData,true);
            GetAllSubjectsResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    /**
     * A null data argument means no request and no reply at all. Callers waiting on
     * GetEntityDetailsResponseObserver then hear nothing.
     */
    private void makeCallToGetEntityDetails(Object data) {


        if (data != null) {
            RequestData requestData = RequestGenerator.getRequestDataForGetEntityDetails((NotificationModel) data, "onGetEntityDetailsSuccess", "onGetEntityDetailsFailure", this);
            callWebservice(requestData);
        }
    }

    public void onGetEntityDetailsSuccess(RequestData requestData) {
        EntityModel responseObj;
        if (requestData == null) {
            Log.v("WEBSERVICE", "GetAllSubjects SUCCESS WITH NULL DATA");
        }
        else {

            responseObj = ResponseParser.getParsedDataForGetEntityType(requestData);

            // Here the request slot is null rather than the RequestData. Listeners cannot read the
            // original parameters from this notification.
            NotificationModel notificationModel = AppUtility.getNotificationModel(requestData.context, GetEntityDetailsResponseObserver.class.getSimpleName(), null, responseObj,false);

            GetEntityDetailsResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    public void onGetEntityDetailsFailure(RequestData requestData) {
        if (requestData == null) {
            Log.v("WEBSERVICE", "GetMyStuff FAILED");
        }
        else {
            NotificationModel notificationModel = AppUtility.getNotificationModel(requestData.context, GetEntityDetailsResponseObserver.class.getSimpleName(), null, requestData,true);
            GetEntityDetailsResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    /**
     * No null check here, so the cast and RequestGenerator receive whatever the request observer
     * passed.
     */
    private void makeCallToEditProfile(Object data) {
        RequestData requestData = RequestGenerator.getRequestDataForEditProfile((NotificationModel) data, "onEditProfileSuccess", "onEditProfileFailure", this);
        callWebservice(requestData);
    }

    public void onEditProfileSuccess(RequestData requestData) {

        UserModel responseObj;
        if (requestData == null) {
            Log.v("WEBSERVICE", "GetAllSubjects SUCCESS WITH NULL DATA");
        }
        else {

            // The reply is parsed into a full UserModel, which can replace the stored user.
            responseObj = ResponseParser.getParsedDataForEditProfile(requestData);
            // The screens that follow read the saved level and subjects.
            if (responseObj != null && responseObj.success == 1) {
                SharedPreferenceManager.getSharedInstance().saveUserModel(responseObj);
            }

            // The notification is raised whether or not the save ran. Listeners should check
            // success on the model themselves.
            NotificationModel notificationModel = AppUtility.getNotificationModel(requestData.context, EditProfileResponseObserver.class.getSimpleName(), null, responseObj,false);
            EditProfileResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    public void onEditProfileFailure(RequestData requestData) {
    }

    private void makeCallToGetMyStuff(Object data) {

        // As with the other list fetches, a null request produces no call.
        if (data != null) {
            RequestData requestData = RequestGenerator.getRequestDataForGetMyStuff((NotificationModel) data, "onGetMyStuffSuccess", "onGetMyStuffFailure", this);
            callWebservice(requestData);
        }
    }

    public void onGetMyStuffSuccess(RequestData requestData) {

        MyStuffListModel responseObj;
        if (requestData == null) {
            Log.v("WEBSERVICE", "GetAllSubjects SUCCESS WITH NULL DATA");
        }
        else {

            // MyStuffListModel holds the parsed reply. Only the response object reaches listeners;
            // the request slot is null.
            responseObj = ResponseParser.getParsedDataForGetMyStuff(requestData);

            NotificationModel notificationModel = AppUtility.getNotificationModel(requestData.context, GetMyStuffResponseObserver.class.getSimpleName(), null, responseObj,false);
            GetMyStuffResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    public void onGetMyStuffFailure(RequestData requestData) {
        if (requestData == null) {
            Log.v("WEBSERVICE", "GetMyStuff FAILED");
        }
        else {
            NotificationModel notificationModel = AppUtility.getNotificationModel(requestData.context, GetMyStuffResponseObserver.class.getSimpleName(), null, requestData,true);
            GetMyStuffResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    /**
     * A null data argument skips the call, and no books notification follows.
     */
    private void makeCallToGetAllBooks(Object data) {
        if (data != null) {
            RequestData requestData = RequestGenerator.getRequestDataForGetAllBooks((NotificationModel) data, "onGetAllBooksSuccess", "onGetAllBooksFailure", this);
            callWebservice(requestData);
        }
    }

    public void onGetAllBooksSuccess(RequestData requestData) {

        BooksListModel responseObj;
        if (requestData == null) {
            Log.v("WEBSERVICE", "GetAllSubjects SUCCESS WITH NULL DATA");
        }
        else {
            // Parsed into a BooksListModel and published with a null request slot, like the other
            // list fetches.
            responseObj = ResponseParser.getParsedDataForGetAllBooks(requestData);
            NotificationModel notificationModel = AppUtility.getNotificationModel(requestData.context, GetAllBooksResponseObserver.class.getSimpleName(), null, responseObj,false);
            GetAllBooksResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    public void onGetAllBooksFailure(RequestData requestData) {
        if (requestData == null) {
            Log.v("WEBSERVICE", "GetAllBooks FAILED");
        }
        else {

            NotificationModel notificationModel = AppUtility.getNotificationModel(requestData.context, GetAllBooksResponseObserver.class.getSimpleName(), null, requestData,true);
            GetAllBooksResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    /**
     * Levels are requested without a null check on data.
     */
    private void makeCallToGetLevels(Object data) {
        RequestData requestData = RequestGenerator.getRequestDataForGetLevels((NotificationModel) data, "onGetLevelsSuccess", "onGetLevelsFailure", this);
        callWebservice(requestData);
    }

    public void onGetLevelsSuccess(RequestData requestData) {

        LevelsListModel responseObj;
        if (requestData == null) {
            Log.v("WEBSERVICE", "LOGIN SUCCESS WITH NULL DATA");
        }
        else {

            // Built by hand rather than through AppUtility, so the request slot holds the sent
            // post data and no error flag is set.
            responseObj = ResponseParser.getParsedDataForLevels(requestData);

            NotificationModel notificationModel = new NotificationModel();
            notificationModel.requestObj = requestData.postData;
            notificationModel.context = requestData.context;
            notificationModel.responseObj = responseObj;
            GetLevelsResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    public void onGetLevelsFailure(RequestData requestData) {
        Log.v("WEBSERVICE", "GET LEVELS FAILED");
        // Listeners get an empty list, as for an error reply.
        LevelsListModel responseObj = new LevelsListModel();
        responseObj.levelModelArrayList = new ArrayList<LevelModel>();
        NotificationModel notificationModel = new NotificationModel();
        notificationModel.requestObj = requestData.postData;
        notificationModel.context = requestData.context;
        notificationModel.responseObj = responseObj;
        GetLevelsResponseObserver.getSharedInstance().raiseNotification(notificationModel);
    }

    /**
     * Login goes through this path whenever UserDetailRequestObserver notifies.
     */
    private void makeCallForLogin(Object data) {
        RequestData requestData = RequestGenerator.getRequestDataForLogin((NotificationModel) data, "onLoginSuccess", "onLoginFailure", this);
        callWebservice(requestData);
    }

    public void onLoginSuccess(RequestData requestData) {

        UserModel responseObj;
        if (requestData == null) {
            Log.v("WEBSERVICE", "LOGIN SUCCESS WITH NULL DATA");
        }
        else {

            // The user fields and the session token are parsed from the same reply in two separate
            // steps.
            responseObj = ResponseParser.parseLoginResponse(requestData);

            String sessionToken = ResponseParser.parseSessionResponse(requestData);
            NotificationModel notificationModel = new NotificationModel();
            notificationModel.requestObj = requestData.postData;
            notificationModel.context = requestData.context;
            // A missing token leaves whatever sessionToken the parser set. Unlike create account,
            // login does not save the user model here.
            if (sessionToken != null) {
                responseObj.sessionToken = sessionToken;
            }

            notificationModel.responseObj = responseObj;
            UserDetailResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    /**
     * Failures are reported as a UserModel with success 0 plus the error text and response code.
     * Listeners of UserDetailResponseObserver then handle a single type on both paths.
     */
    public void onLoginFailure(RequestData requestData) {
        UserModel responseObj = new UserModel();
        responseObj.errorMessage = requestData.error;
        responseObj.errorCode = requestData.responseCode;
        responseObj.success = 0;
        NotificationModel notificationModel = new NotificationModel();
        notificationModel.requestObj = requestData.postData;
        notificationModel.context = requestData.context;
        notificationModel.responseObj = responseObj;
        UserDetailResponseObserver.getSharedInstance().raiseNotification(notificationModel);
    }

    private void makeCallForCreateAccount(Object data) {
        RequestData requestData = RequestGenerator.getRequestDataForSignUp((NotificationModel) data, "onCreateAccountSuccess", "onCreateAccountFailure", this);
        callWebservice(requestData);
    }

    /**
     * Create account mirrors login, but it also persists the user when the server reports success.
     */
    public void onCreateAccountSuccess(RequestData requestData) {

        UserModel responseObj;
        if (requestData == null) {
            Log.v("WEBSERVICE", "CREATE ACCOUNT SUCCESS WITH NULL DATA");
        }
        else {

            responseObj = ResponseParser.parseCreateAccount(requestData);

            String sessionToken = ResponseParser.parseSessionResponse(requestData);
            NotificationModel notificationModel = new NotificationModel();
            notificationModel.requestObj = requestData.postData;
            notificationModel.context = requestData.context;
            // The token is copied in before the save below, so the stored user model includes the
            // session token.
            if (sessionToken != null) {
                responseObj.sessionToken = sessionToken;
            }
            // Only success equal to 1 is saved. Any other value, or a null parse, leaves the
            // stored user unchanged.
            if (responseObj != null && responseObj.success == 1) {
                SharedPreferenceManager.getSharedInstance().saveUserModel(responseObj);
            }

            notificationModel.responseObj = responseObj;
            CreateAccountResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    /**
     * Same failure shape as login: a UserModel with success 0, the error text and the response
     * code, with the post data as the request.
     */
    public void onCreateAccountFailure(RequestData requestData) {
        Log.v("WEBSERVICE", "CREATE ACCOUNT FAILED");
        UserModel responseObj = new UserModel();
        responseObj.errorMessage = requestData.error;
        responseObj.errorCode = requestData.responseCode;
        responseObj.success = 0;
        NotificationModel notificationModel = new NotificationModel();
        notificationModel.requestObj = requestData.postData;
        notificationModel.context = requestData.context;
        notificationModel.responseObj = responseObj;
        CreateAccountResponseObserver.getSharedInstance().raiseNotification(notificationModel);
    }

    private void makeCallToLogout(Object data) {
        RequestData requestData = RequestGenerator.getRequestDataForLogout((NotificationModel) data, "onLogoutSuccess", "onLogoutFailure", this);
        // RequestGenerator may return null here, and then no call is made. This is the only
        // makeCall that checks its result.
        if (requestData != null) callWebservice(requestData);
    }

    public void onLogoutSuccess(RequestData requestData) {

        UserModel responseObj;
        if (requestData == null) {
            Log.v("WEBSERVICE", "LOGOUT SUCCESS WITH NULL DATA");
        }
        else {

            responseObj = ResponseParser.getparsedLogoutResponse(requestData);

            // The request slot holds the sent post data, so listeners can see which logout they
            // are hearing about.
            NotificationModel notificationModel = AppUtility.getNotificationModel(requestData.context, LogoutResponseObserver.class.getSimpleName(), requestData.postData, responseObj,false);
            LogoutResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    /**
     * Both ends of a logout produce a UserModel, and both are raised with the last argument false.
     * Listeners read failure from success 0 and errorMessage.
     */
    public void onLogoutFailure(RequestData requestData) {
        Log.v("WEBSERVICE", "LOGOUT FAILED");
        UserModel responseObj = new UserModel();
        responseObj.errorMessage = requestData.error;
        responseObj.errorCode = requestData.responseCode;
        responseObj.success = 0;
        // Unlike the other failures, the error flag is false here, just as on the success path.
        NotificationModel notificationModel = AppUtility.getNotificationModel(requestData.context, LogoutResponseObserver.class.getSimpleName(), requestData.postData, responseObj,false);

        LogoutResponseObserver.getSharedInstance().raiseNotification(notificationModel);
    }

    private void makeCallToSubmitFeedback(Object data) {
        if (data != null) {
            RequestData requestData = RequestGenerator.getRequestToSubmitFeedback((NotificationModel) data, "onSubmitFeedbackSuccess", "onSubmitFeedbackFailure", this);
            callWebservice(requestData);
        }
    }

    public void onSubmitFeedbackSuccess(RequestData requestData) {

        UserModel responseObj;
        if (requestData == null) {
            Log.v("WEBSERVICE", "SUBMIT FEEDBACK SUCCESS WITH NULL DATA");
        }
        else {

            // The feedback reply is parsed into a UserModel, and listeners check its fields for
            // the outcome.
            responseObj = ResponseParser.getParsedSubmitFeedbackResponse(requestData);

            NotificationModel notificationModel = AppUtility.getNotificationModel(requestData.context, SubmitFeedbackResponseObserver.class.getSimpleName(), requestData.postData, responseObj,false);
            SubmitFeedbackResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    public void onSubmitFeedbackFailure(RequestData requestData) {
        Log.v("WEBSERVICE", "SUBMIT FEEDBACK FAILED");
        // Offline the request is kept and sent when the network returns, and its answer comes
        // then. Any other failure reaches listeners as a UserModel with success 0 and the error,
        // as with login.
        if (AppUtility.isNetworkAvailable(requestData.context)) {
            // The error text and response code are copied so the screen can show why the
            // submission failed.
            UserModel responseObj = new UserModel();
            responseObj.errorMessage = requestData.error;
            responseObj.errorCode = requestData.responseCode;
            NotificationModel notificationModel = AppUtility.getNotificationModel(requestData.context, SubmitFeedbackResponseObserver.class.getSimpleName(), requestData.postData, responseObj,true);
            SubmitFeedbackResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }


    private void makeCallToForgetPassword(Object data) {
        if (data != null) {
            // The handler names must match onForgotPasswordSuccess and onForgotPasswordFailure
            // below.
            RequestData requestData = RequestGenerator.getRequestForNewPassword((NotificationModel) data, "onForgotPasswordSuccess", "onForgotPasswordFailure", this);
            callWebservice(requestData);
        }
    }

    public void onForgotPasswordSuccess(RequestData requestData) {

        UserModel responseObj;
        if (requestData == null) {
            Log.v("WEBSERVICE", "GET NEW PASSWORD SUCCESS WITH NULL DATA");
        }
        else {

            // The reply is parsed into a UserModel and published on
            // RequestNewPasswordResponseObserver.
            responseObj = ResponseParser.getParsedRequestNewPasswordResponse(requestData);

            NotificationModel notificationModel = AppUtility.getNotificationModel(requestData.context, RequestNewPasswordResponseObserver.class.getSimpleName(), requestData.postData, responseObj,false);
            RequestNewPasswordResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    public void onForgotPasswordFailure(RequestData requestData) {
        if (requestData == null) {
            Log.v("WEBSERVICE", "GET NEW PASSWORD FAILURE WITH NULL DATA");
        }
        else {

            // Built by hand with success 0, matching the login and create account failures.
            UserModel responseObj = new UserModel();
            responseObj.errorMessage = requestData.error;
            responseObj.errorCode = requestData.responseCode;
            responseObj.success = 0;
            NotificationModel notificationModel = new NotificationModel();
            notificationModel.requestObj = requestData.postData;
            notificationModel.context = requestData.context;
            notificationModel.responseObj = responseObj;
            RequestNewPasswordResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    private void onQuizRequestAvailable(Object data) {
        if (data != null) {
            // Quiz data is fetched only for a non-null request.
            RequestData requestData = RequestGenerator.getRequestDataForGetQuiz((NotificationModel) data, "onGetQuizSuccess", "onGetQuizFailure", this);
            callWebservice(requestData);
        }
    }

    public void onGetQuizSuccess(RequestData requestData) {
        MaterialModel responseObj;
        if (requestData == null) {
            Log.v("WEBSERVICE", "Get Quiz SUCCESS WITH NULL DATA");
        }
        else {

            // The quiz reply is parsed into a MaterialModel and published on
            // GetQuizeDataResponseObserver.
            responseObj = ResponseParser.getparsedDataForQuiz(requestData);

            NotificationModel notificationModel = AppUtility.getNotificationModel(requestData.context, GetAllSubjectsResponseObserver.class.getSimpleName(), requestData, responseObj,false);
            GetQuizeDataResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    public void onGetQuizFailure(RequestData requestData) {


        if (requestData == null) {
            Log.v("WEBSERVICE", "Get Quize FAILED");
        }
        else {

            //look up cached data for this request
            String attributeStr = createKeyUsingRequestData(requestData);

            // When cached data exists, no notification is raised here at all. When nothing is
            // cached, listeners receive a null notification and must handle it.
            HashMap<String, Object> cacheData = CacheManager.getSharedInstance(requestData.context).getDataForKey(attributeStr);
            if (cacheData == null) {
                //nothing cached, notify without data
                GetQuizeDataResponseObserver.getSharedInstance().raiseNotification(null);
            }
        }
    }

    //cache key: explicit cacheKey if set, otherwise built from URL and request parameters
    private String createKeyUsingRequestData(RequestData requestData) {
        // Default is an empty key, replaced in both branches below.
        String cacheKey ="";
        // A non-empty explicit cacheKey wins. Then the URL and parameters are ignored entirely.
        if (requestData.cacheKey != null && !requestData.cacheKey.equals("")) {
            cacheKey = requestData.cacheKey;
        } else {
            // Each map part becomes "" when its map is null and starts with "?" otherwise.
            String getString = createKeyUsingNSDictionary(requestData.getData);
            String putString = requestData.putData;
            String fileStr = createKeyUsingNSDictionary(requestData.files);
            String postString = createKeyUsingNSDictionary(requestData.postData);

            // Example: with getData {id=5}, postData and files null, and putData null, the key is
            // baseURL + webServiceURL + "?id=5" + "" + "null" + "". A null putData adds the text
            // "null" through string concatenation.
            cacheKey =    requestData.baseURL + requestData.webServiceURL + getString + postString + putString + fileStr;
        }
        return cacheKey;
    }

    /**
     * Turns a map into "?k1=v1&k2=v2". Values are URL-encoded and keys are not. A null map gives
     * "" and an empty map gives "?". Each value must be non-null, since toString is called on it.
     */
    private String createKeyUsingNSDictionary(HashMap<String, Object> dictionary) {
        String keyStr = "";
        int keyCounter = 0;
        if (dictionary != null) {
            keyStr = "?";
            Set<String> keys = dictionary.keySet();
            // Pairs follow the HashMap's iteration order, which is not insertion order.
            for (String paramKey : keys) {
                try {
                    // The first pair goes straight after "?". Every later pair is preceded by "&".
                    if (keyCounter == 0) {
                        keyStr += paramKey + "="
                                + URLEncoder.encode(dictionary.get(paramKey).toString(), "utf-8");
                    } else {
                        keyStr += "&" + paramKey + "="
                                + URLEncoder.encode(dictionary.get(paramKey).toString(), "utf-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    // Fallback that uses the platform default encoding. UTF-8 is a charset every
                    // Java platform must support, so this branch is not expected to run.
                    if (keyCounter == 0) {
                        keyStr += paramKey + "="
                                + URLEncoder.encode(dictionary.get(paramKey).toString());
                    } else {
                        keyStr += "&" + paramKey + "="
                                + URLEncoder.encode(dictionary.get(paramKey).toString());
                    }
                }
                // Counts pairs so that only the first one is written without a separator.
                keyCounter++;
            }
        }
        return keyStr;
    }

    private void onSubmitQuizData(Object data) {
        if (data != null) {
            // Quiz answers are sent only for a non-null request.
            RequestData requestData = RequestGenerator.getRequestDataForSubmitQuiz((NotificationModel) data, "onSubmitQuizDataSuccess", "onSubmitQuizDataFailure", this);
            callWebservice(requestData);
        }
    }

    public void onSubmitQuizDataSuccess(RequestData requestData) {

        UserModel responseObj;
        if (requestData == null) {
            Log.v("WEBSERVICE", "onSubmitQuizData SUCCESS WITH NULL DATA");
        }
        else {

            // The quiz submit reply is parsed with the same parser as feedback, into a UserModel.
            responseObj = ResponseParser.getParsedSubmitFeedbackResponse(requestData);

            // Published with the sent post data as the request, so listeners can match the reply
            // to the answers that were submitted.
            NotificationModel notificationModel = AppUtility.getNotificationModel(requestData.context, SubmitQuizResponseObserver.class.getSimpleName(), requestData.postData, responseObj,false);
            SubmitQuizResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    public void onSubmitQuizDataFailure(RequestData requestData) {
        Log.v("WEBSERVICE", "onSubmitQuizData FAILED");
        // As with feedback, only a failure that is not kept for sending later is reported.
        if (requestData != null && AppUtility.isNetworkAvailable(requestData.context)) {
            // Only the error text and response code are filled in, as in the feedback failure.
            UserModel responseObj = new UserModel();
            responseObj.errorMessage = requestData.error;
            responseObj.errorCode = requestData.responseCode;
            NotificationModel notificationModel = AppUtility.getNotificationModel(requestData.context, SubmitQuizResponseObserver.class.getSimpleName(), requestData.postData, responseObj,true);
            SubmitQuizResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }
}
