/*
 * Two round trips through the request and response observers. The first test registers one
 * listener on both the sign-up and user-detail response observers. It then calls send() three
 * times: a sign-up, a sign-in with a wrong password and a sign-in with the right one. The second
 * test collects failure answers from three other response observers: a levels request made
 * offline, and feedback and quiz requests sent to a port with no server.
 */
package com.drabevel.bestudious.managers.api;

import android.os.Looper;

import com.drabevel.bestudious.AppRun;
import com.drabevel.bestudious.models.LevelsListModel;
import com.drabevel.bestudious.models.MaterialModel;
import com.drabevel.bestudious.models.NotificationModel;
import com.drabevel.bestudious.models.UserModel;
import com.drabevel.bestudious.observers.request.CreateAccountRequestObserver;
import com.drabevel.bestudious.observers.request.GetLevelsRequestObserver;
import com.drabevel.bestudious.observers.request.SubmitFeedbackRequestObserver;
import com.drabevel.bestudious.observers.request.SubmitQuizRequestObserver;
import com.drabevel.bestudious.observers.request.UserDetailRequestObserver;
import com.drabevel.bestudious.observers.response.CreateAccountResponseObserver;
import com.drabevel.bestudious.observers.response.GetLevelsResponseObserver;
import com.drabevel.bestudious.observers.response.SubmitFeedbackResponseObserver;
import com.drabevel.bestudious.observers.response.SubmitQuizResponseObserver;
import com.drabevel.bestudious.observers.response.UserDetailResponseObserver;
import com.drabevel.bestudious.utility.AppUtility;
import com.ralsavik.cmlibrary.ContentManager;
import com.ralsavik.cmlibrary.RequestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.Observable;
import java.util.Observer;

import backend.StandInBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A request observer's notification goes through APIManager, RequestGenerator and ContentManager to
 * the stand-in backend, and its reply comes back parsed on the response observer.
 */
@RunWith(RobolectricTestRunner.class)
public class APIManagerRoundTripTest {

    /**
     * Shared by the listener and send(): its size before a request is the index of the reply
     * send() waits for.
     */
    private final List<UserModel> replies = new ArrayList<>();

    /**
     * Casts every responseObj to UserModel. It is registered only on the sign-up and user-detail
     * observers, whose answers are users.
     */
    private final Observer listener = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            replies.add((UserModel) ((NotificationModel) data).responseObj);
        }
    };

    /**
     * Raises the notification on the create-account observer when given one, and on the
     * user-detail observer otherwise. It then polls up to 200 × 50 ms, about 10 s. If no reply
     * arrives, replies.get(count) throws and fails the test.
     */
    private UserModel send(Observable request, UserModel userModel) throws InterruptedException {
        // For example, after the sign-up reply count is 1, so this call returns replies.get(1).
        int count = replies.size();
        NotificationModel notificationModel = AppUtility.getNotificationModel(RuntimeEnvironment.getApplication(), "request", userModel, null);
        if (request instanceof CreateAccountRequestObserver) {
            ((CreateAccountRequestObserver) request).raiseNotification(notificationModel);
        } else {
            ((UserDetailRequestObserver) request).raiseNotification(notificationModel);
        }
        for (int i = 0; i < 200 && replies.size() == count; i++) {
            // Idling runs the callbacks that the reply posted to the main looper, and the sleep
            // gives the network thread time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return replies.get(count);
    }

    @Test
    public void signUpThenSignInComeBackParsed() throws Exception {
        StandInBackend.start();
        CreateAccountResponseObserver.getSharedInstance().addObserver(listener);
        UserDetailResponseObserver.getSharedInstance().addObserver(listener);
        UserModel userModel = new UserModel();
        userModel.firstName = "Ann";
        userModel.lastName = "Lee";
        // nanoTime makes the address differ on each run, so the sign-up always uses a new email.
        userModel.userEmail = "ann" + System.nanoTime() + "@lee.org";
        userModel.userPassword = "secret";

        UserModel created = send(CreateAccountRequestObserver.getSharedInstance(), userModel);
        assertEquals(1, created.success);
        // isSignUp is 1 on account creation and 0 on a later sign-in, although both arrive on the
        // same listener.
        assertEquals(1, created.isSignUp);
        assertNotNull(created.sessionToken);

        // The same email with a wrong password gives success 0 and the server's message.
        userModel.userPassword = "wrong";
        UserModel refused = send(UserDetailRequestObserver.getSharedInstance(), userModel);
        assertEquals(0, refused.success);
        assertEquals("Invalid email or password.", refused.errorMessage);

        userModel.userPassword = "secret";
        UserModel signedIn = send(UserDetailRequestObserver.getSharedInstance(), userModel);
        assertEquals(1, signedIn.success);
        assertEquals(0, signedIn.isSignUp);
        assertEquals(userModel.userEmail, signedIn.userEmail);
        assertEquals("Ann", signedIn.firstName);

        CreateAccountResponseObserver.getSharedInstance().deleteObserver(listener);
        UserDetailResponseObserver.getSharedInstance().deleteObserver(listener);
    }

    @Test
    public void failedLevelsFeedbackAndQuizRequestsAnswerTheirListeners() throws Exception {
        // Holds answers of any type: the levels model first, then two UserModel answers.
        final List<Object> answers = new ArrayList<>();
        Observer failures = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                answers.add(((NotificationModel) data).responseObj);
            }
        };
        GetLevelsResponseObserver.getSharedInstance().addObserver(failures);
        SubmitFeedbackResponseObserver.getSharedInstance().addObserver(failures);
        SubmitQuizResponseObserver.getSharedInstance().addObserver(failures);
        try {
            // Offline, the levels request fails at once.
            AppRun.network(false);
            GetLevelsRequestObserver.getSharedInstance().raiseNotification(
                    AppUtility.getNotificationModel(RuntimeEnvironment.getApplication(), "request", null, null));
            AppRun.network(true);
            // Checked with no idle or wait in between, so the offline failure reaches the listener
            // inside raiseNotification itself.
            assertEquals(1, answers.size());
            // The failure answer is a LevelsListModel with an empty list, not null.
            assertEquals(0, ((LevelsListModel) answers.get(0)).levelModelArrayList.size());

            // Online, feedback and quiz answers that reach no server fail.
            UserModel feedback = new UserModel();
            feedback.feedbackText = "Nice";
            MaterialModel quiz = new MaterialModel();
            quiz.materialId = 9;
            quiz.jsonString = "{\"answers\":[]}";
            // Built directly with RequestGenerator, naming APIManager's success and failure
            // methods, so the base URL can be changed before ContentManager sends them.
            RequestData[] requests = {
                    RequestGenerator.getRequestToSubmitFeedback(AppUtility.getNotificationModel(RuntimeEnvironment.getApplication(), "request", feedback, null),
                            "onSubmitFeedbackSuccess", "onSubmitFeedbackFailure", APIManager.getSharedInstance()),
                    RequestGenerator.getRequestDataForSubmitQuiz(AppUtility.getNotificationModel(RuntimeEnvironment.getApplication(), "request", quiz, null),
                            "onSubmitQuizDataSuccess", "onSubmitQuizDataFailure", APIManager.getSharedInstance())};
            for (RequestData request : requests) {
                // Port 1 on localhost normally has no listener, so the connection fails and the
                // failure callbacks run.
                request.baseURL = "http://localhost:1/";
                ContentManager.getSharedInstance().getContentForRequestObject(request);
            }
            // Waits for at least three answers. The exact count of 3 asserted after the listeners
            // are removed also rules out duplicate answers.
            AppRun.until("three answers", 10000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return answers.size() >= 3;
                }
            });
        } finally {
            // Removed in finally, so the shared singleton observers stop calling into this test
            // even when it fails.
            GetLevelsResponseObserver.getSharedInstance().deleteObserver(failures);
            SubmitFeedbackResponseObserver.getSharedInstance().deleteObserver(failures);
            SubmitQuizResponseObserver.getSharedInstance().deleteObserver(failures);
        }

        assertEquals(3, answers.size());
        // Entries 1 and 2 are the feedback and quiz failures, in either order. Both must be
        // UserModel with success 0 and an error message.
        for (Object answer : answers.subList(1, 3)) {
            assertEquals(0, ((UserModel) answer).success);
            assertNotNull(((UserModel) answer).errorMessage);
        }
    }
}
