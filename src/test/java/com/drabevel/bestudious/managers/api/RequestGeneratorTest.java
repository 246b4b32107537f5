/*
 * Checks the RequestData that RequestGenerator builds for login and for books: URL, method, post
 * fields and token. The test instance itself is the callback target. onSuccess and onFailure
 * record the RequestData they receive, which shows that the names passed as strings reach these
 * methods.
 */
package com.drabevel.bestudious.managers.api;

import com.drabevel.bestudious.constants.AppConstants;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.models.NotificationModel;
import com.drabevel.bestudious.models.UserModel;
import com.drabevel.bestudious.utility.AppUtility;
import com.ralsavik.cmlibrary.RequestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class RequestGeneratorTest {

    public RequestData succeeded, failed;

    /**
     * Reached only through the string "onSuccess" passed to the generator. Renaming it without
     * changing that string makes the assertSame checks fail.
     */
    public void onSuccess(RequestData requestData) {
        succeeded = requestData;
    }

    public void onFailure(RequestData requestData) {
        failed = requestData;
    }

    @Test
    public void loginPostsTheCredentialsWithoutAToken() {
        UserModel userModel = new UserModel();
        userModel.userEmail = "ann@lee.org";
        userModel.userPassword = "secret";
        // An empty fbID is posted as an empty "fbId" field. gPlusId is left unset, and the
        // assertions show it is not posted at all.
        userModel.fbID = "";
        NotificationModel notificationModel = AppUtility.getNotificationModel(RuntimeEnvironment.getApplication(), "login", userModel, null);

        RequestData requestData = RequestGenerator.getRequestDataForLogin(notificationModel, "onSuccess", "onFailure", this);

        // baseURL and webServiceURL together must give BASE_URL followed by "api/login".
        assertEquals(AppConstants.BASE_URL + "api/login", requestData.baseURL + requestData.webServiceURL);
        assertEquals(RequestData.RequestType.REQUEST_TYPE_POST, requestData.requestType);
        assertEquals("ann@lee.org", requestData.postData.get("emailId"));
        assertEquals("secret", requestData.postData.get("password"));
        assertEquals("", requestData.postData.get("fbId"));
        assertFalse(requestData.postData.containsKey("gPlusId"));
        // Login carries no token field.
        assertFalse(requestData.postData.containsKey("token"));
        // Both callbacks are invoked directly with the same RequestData, and each must hand that
        // exact object to its method.
        requestData.callbackFunction.execute(requestData);
        requestData.callbackFunctionOnError.execute(requestData);
        assertSame(requestData, succeeded);
        assertSame(requestData, failed);
    }

    @Test
    public void booksCarryTheSubjectIdsAndTheSavedToken() {
        // init comes first because the token is saved through the shared instance here and read
        // back when the request is built.
        SharedPreferenceManager.init(RuntimeEnvironment.getApplication());
        UserModel userModel = new UserModel();
        userModel.sessionToken = "token-1";
        SharedPreferenceManager.getSharedInstance().saveUserModel(userModel);
        // The payload for books is the comma-separated subject id string itself, not a model.
        NotificationModel notificationModel = AppUtility.getNotificationModel(RuntimeEnvironment.getApplication(), "books", "1,4", null);

        RequestData requestData = RequestGenerator.getRequestDataForGetAllBooks(notificationModel, "onSuccess", "onFailure", this);

        assertEquals(AppConstants.BASE_URL + "api/books", requestData.baseURL + requestData.webServiceURL);
        assertEquals(RequestData.RequestType.REQUEST_TYPE_POST, requestData.requestType);
        assertEquals("1,4", requestData.postData.get("subjectIds"));
        // The token comes from the saved preferences, not from the notification.
        assertEquals("token-1", requestData.postData.get("token"));
        // A POST request leaves getData null.
        assertNull(requestData.getData);
        assertFalse(requestData.maintainOffline);
    }
}
