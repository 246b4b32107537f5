/*
 * Checks what SharedPreferenceManager keeps from a sign-in reply and from an edit-profile reply.
 * The replies are JSON bodies wrapped in RequestData and handed straight to ResponseParser or
 * APIManager, with no network involved. Each test starts from cleared preferences. Calling init
 * again before reading checks that the values come back after re-initialisation, as after a
 * restart.
 */
package com.drabevel.bestudious.managers;

import com.drabevel.bestudious.managers.api.APIManager;
import com.drabevel.bestudious.managers.api.ResponseParser;
import com.drabevel.bestudious.models.UserModel;
import com.ralsavik.cmlibrary.RequestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceManagerTest {

    /**
     * Template placeholders, in order: levelId, the number in levelName, and the subjectList JSON
     * array. For example, format(USER, 2, 2, ...) gives levelId "2" and "Grade 2". Ids are JSON
     * strings, and the asserts read them back as ints.
     */
    private static final String USER = "{\"userId\":\"5\",\"emailId\":\"a@b.com\",\"firstName\":\"Ann\",\"lastName\":\"Lee\","
            + "\"levelData\":{\"levelId\":\"%d\",\"levelName\":\"Grade %d\"},\"subjectList\":%s}";

    /**
     * Unlike the parser tests, this sets the application context along with the body.
     */
    private static RequestData reply(String json) {
        RequestData requestData = new RequestData();
        requestData.context = RuntimeEnvironment.getApplication();
        requestData.responseData = json;
        return requestData;
    }

    @Before
    public void setUp() {
        // init comes before clearing so that getSharedInstance has an instance. Clearing makes the
        // null check below start from nothing.
        SharedPreferenceManager.init(RuntimeEnvironment.getApplication());
        SharedPreferenceManager.getSharedInstance().clearAllPreferences();
    }

    @Test
    public void keepsWhatASignInSavedAcrossRestart() {
        RequestData data = reply("{\"success\":1,\"responseData\":{\"token\":\"abc\",\"userDetail\":" + String.format(USER, 2, 2,
                "[{\"subjectId\":\"3\",\"subjectName\":\"Algebra\"},{\"subjectId\":\"7\",\"subjectName\":\"Physics\"}]") + "}}");
        UserModel signedIn = ResponseParser.parseLoginResponse(data);
        // The token is parsed separately from the same reply and put on the model, so
        // saveUserModel stores it along with the user.
        signedIn.sessionToken = ResponseParser.parseSessionResponse(data);
        // Parsing alone saves nothing; the user appears only after saveUserModel.
        assertNull(SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences());

        SharedPreferenceManager.getSharedInstance().saveUserModel(signedIn);
        SharedPreferenceManager.init(RuntimeEnvironment.getApplication());

        SharedPreferenceManager preferences = SharedPreferenceManager.getSharedInstance();
        UserModel saved = preferences.getUserModelFromPreferences();
        assertEquals("Ann", saved.firstName);
        assertEquals(5, saved.userId);
        assertEquals(2, preferences.getUserLevelModelFromPreferences().levelID);
        assertEquals("abc", preferences.getSessionToken());
        // Subject ids and names come back comma-joined in reply order: subjects 3 and 7 give
        // "3,7".
        assertEquals("3,7", preferences.getSubjectIdsInPreferences());
        assertEquals("Algebra,Physics", preferences.getSubjectNamesInPreferences());
    }

    @Test
    public void editProfileSuccessSavesNewLevelAndSubjectsAndKeepsToken() {
        UserModel signedUp = new UserModel();
        signedUp.sessionToken = "abc";
        // Only a token "abc" is saved first. The edit reply carries no token, so the "abc" read at
        // the end shows the edit keeps the existing token.
        SharedPreferenceManager.getSharedInstance().saveUserModel(signedUp);

        APIManager.getSharedInstance().onEditProfileSuccess(reply("{\"success\":1,\"message\":\"Saved\",\"responseData\":{\"userDetail\":"
                + String.format(USER, 4, 4, "[{\"subjectId\":\"9\",\"subjectName\":\"Chemistry\"}]") + "}}"));

        SharedPreferenceManager preferences = SharedPreferenceManager.getSharedInstance();
        // Level 4 and subject "9" come from the edit reply and replace whatever was saved before.
        assertEquals(4, preferences.getUserLevelModelFromPreferences().levelID);
        assertEquals("9", preferences.getSubjectIdsInPreferences());
        assertEquals("abc", preferences.getSessionToken());
    }
}
