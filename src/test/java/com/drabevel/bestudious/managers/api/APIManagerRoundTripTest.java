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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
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

    private final List<UserModel> replies = new ArrayList<>();

    private final Observer listener = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            replies.add((UserModel) ((NotificationModel) data).responseObj);
        }
    };

    private UserModel send(Observable request, UserModel userModel) throws InterruptedException {
        int count = replies.size();
        NotificationModel notificationModel = AppUtility.getNotificationModel(RuntimeEnvironment.getApplication(), "request", userModel, null);
        if (request instanceof CreateAccountRequestObserver) {
            ((CreateAccountRequestObserver) request).raiseNotification(notificationModel);
        } else {
            ((UserDetailRequestObserver) request).raiseNotification(notificationModel);
        }
        for (int i = 0; i < 200 && replies.size() == count; i++) {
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
        userModel.userEmail = "ann" + System.nanoTime() + "@lee.org";
        userModel.userPassword = "secret";

        UserModel created = send(CreateAccountRequestObserver.getSharedInstance(), userModel);
        assertEquals(1, created.success);
        assertEquals(1, created.isSignUp);
        assertNotNull(created.sessionToken);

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
    public void offlineLevelsFeedbackAndQuizRequestsAnswerTheirListenersWithFailures() throws Exception {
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
        AppRun.network(false);
        try {
            GetLevelsRequestObserver.getSharedInstance().raiseNotification(
                    AppUtility.getNotificationModel(RuntimeEnvironment.getApplication(), "request", null, null));
            UserModel feedback = new UserModel();
            feedback.feedbackText = "Nice";
            SubmitFeedbackRequestObserver.getSharedInstance().raiseNotification(
                    AppUtility.getNotificationModel(RuntimeEnvironment.getApplication(), "request", feedback, null));
            MaterialModel quiz = new MaterialModel();
            quiz.materialId = 9;
            quiz.jsonString = "{\"answers\":[]}";
            SubmitQuizRequestObserver.getSharedInstance().raiseNotification(
                    AppUtility.getNotificationModel(RuntimeEnvironment.getApplication(), "request", quiz, null));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            GetLevelsResponseObserver.getSharedInstance().deleteObserver(failures);
            SubmitFeedbackResponseObserver.getSharedInstance().deleteObserver(failures);
            SubmitQuizResponseObserver.getSharedInstance().deleteObserver(failures);
            AppRun.network(true);
        }

        assertEquals(3, answers.size());
        assertEquals(0, ((LevelsListModel) answers.get(0)).levelModelArrayList.size());
        assertEquals(0, ((UserModel) answers.get(1)).success);
        assertEquals(0, ((UserModel) answers.get(2)).success);
    }
}
