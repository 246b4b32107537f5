/*
 * Follows the materials inside the module "The Cell". A video opens a chooser, quiz and flash-card
 * materials open QuizActivity, and Quiz History lists submitted quizzes. Quizzes or decks without
 * questions close with a toast. QuizActivity is built with Robolectric from the intent the app
 * started, and the test waits for its WebView to load the shipped page. The object the WebView
 * exposes to script is then taken from the view's shadow and called by reflection, as the page
 * would call it. The backend's answer to a submission is caught by listening on the shared
 * SubmitQuizResponseObserver.
 */
package com.drabevel.bestudious.modules.home;

import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevel.bestudious.AppRun;
import com.drabevel.bestudious.R;
import com.drabevel.bestudious.models.MaterialModel;
import com.drabevel.bestudious.models.NotificationModel;
import com.drabevel.bestudious.models.UserModel;
import com.drabevel.bestudious.observers.response.SubmitQuizResponseObserver;

import org.json.JSONObject;
import com.drabevel.bestudious.observers.response.GetUserAttemptedQuizResponseObserver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.view.PieChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaterialsTest {

    /**
     * The answers JSON the page would send. Question 2 is left out, so two of three questions are
     * answered and the backend's reply reads 1 of 3 correct.
     */
    private static final String ANSWERS = "{\"answers\":[{\"questionId\":1,\"selectedOption\":\"2\"},{\"questionId\":3,\"selectedOption\":\"1\"}]}";

    @After
    public void closeScreens() {
        AppRun.closeAll();
    }

    @Test
    public void videoOpensAChooserForTheMediaUrlAsVideo() throws Exception {
        AppRun.clickRow(cellModule(signIn()), "Video: a cell at work");
        Intent chooser = AppRun.nextStarted(5000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real intent is nested in the chooser as EXTRA_INTENT and must carry both the media
        // URL and the video MIME type.
        Intent video = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://localhost:8089/media/video-103.mp4", video.getDataString());
        assertEquals("video/*", video.getType());
    }

    @Test
    public void quizAndFlashCardsLoadThePageWhoseBridgeHandsOverTheQuestionsAndSendsTheAnswers() throws Exception {
        ModuleDetailsActivity module = cellModule(signIn());
        AppRun.clickRow(module, "Quiz: the cell");
        // Quiz and cards load the same asset page; only the route after the # differs.
        ActivityController<QuizActivity> quiz = page(AppRun.nextStarted(5000), "file:///android_asset/material/index.html#/quiz");
        Object bridge = bridge(quiz.get());
        JSONObject data = new JSONObject((String) call(bridge, "getQuizData"));
        // getQuizData returns the backend's answer as a string, with the questions under
        // responseData; three questions are expected here.
        assertEquals(3, data.getJSONObject("responseData").getJSONArray("questions").length());
        assertEquals("You answered 1 of 3 questions correctly.", submit(bridge));
        // Calling bringBackToNative with 0 must finish the activity; the controller is then taken
        // through pause, stop and destroy so it doesn't stay running.
        call(bridge, "bringBackToNative", 0);
        AppRun.until("the quiz closed", 5000, finishing(quiz.get()));
        quiz.pause().stop().destroy();

        AppRun.clickRow(module, "Cards: the cell");
        ActivityController<QuizActivity> cards = page(AppRun.nextStarted(5000), "file:///android_asset/material/index.html#/flash-card");
        String deck = (String) call(bridge(cards.get()), "getFlashCardData");
        assertTrue(deck, deck.contains("\"title\":\"Ribosome\"") && deck.contains("\"answerText\":\"Makes proteins\""));
        cards.pause().stop().destroy();
        // Reading one byte proves the page asset is packaged and not empty.
        assertTrue(module.getAssets().open("material/index.html").read() > 0);
    }

    @Test
    public void quizHistoryIsEmptyBeforeAQuizThenShowsTheSubmittedOneWithItsCountsInThePie() throws Exception {
        MainActivity main = signIn();
        final QuickHistory empty = openHistory(main);
        AppRun.until("the empty text", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.findViewById(R.id.empty_textview).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("You have not attempted any quiz yet.", ((TextView) empty.findViewById(R.id.empty_textview)).getText().toString());
        AppRun.clickRow(cellModule(main), "Quiz: the cell");
        ActivityController<QuizActivity> quiz = page(AppRun.nextStarted(5000), "file:///android_asset/material/index.html#/quiz");
        submit(bridge(quiz.get()));
        quiz.pause().stop().destroy();

        final QuickHistory history = openHistory(main);
        AppRun.until("the attempted quiz", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One laid-out row means exactly one attempted quiz has been listed.
                return ((ListView) history.findViewById(R.id.profile_recycler_view)).getChildCount() == 1;
            }
        });
        View row = ((ListView) history.findViewById(R.id.profile_recycler_view)).getChildAt(0);
        assertEquals("Quiz: the cell", ((TextView) row.findViewById(R.id.chapter_name_textview)).getText().toString());
        PieChartData pie = ((PieChartView) row.findViewById(R.id.chart)).getPieChartData();
        // The pie holds 1 correct and 2 other answers out of 3, and its centre text for that
        // result is 34%.
        assertEquals(1f, pie.getValues().get(0).getValue(), 0f);
        assertEquals(2f, pie.getValues().get(1).getValue(), 0f);
        assertEquals("34%", pie.getCenterText1());

        // Closed, the history screens no longer listen for answers.
        AppRun.closeAll();
        // closeAll must leave no observers on this shared response observer, so each history
        // screen has to remove itself when destroyed.
        assertEquals(0, GetUserAttemptedQuizResponseObserver.getSharedInstance().countObservers());
    }

    @Test
    public void aQuizOrDeckWithoutQuestionsToastsAndCloses() throws Exception {
        // The backend has no quiz for material 101 (a full text): it answers "Quiz not found." and no questions.
        backend.StandInBackend.start();
        MaterialModel fullText = new MaterialModel();
        fullText.materialId = 101;
        String[] toasts = {"No card exist corresponding to this Flash Card", "No question exist corresponding to this quiz"};
        // isQuiz 0 opens the flash-card mode and 1 the quiz mode; toasts is indexed the same way,
        // so each mode's own message is checked.
        for (int isQuiz = 0; isQuiz < 2; isQuiz++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class);
            intent.putExtra(MaterialModel.class.getSimpleName(), fullText);
            intent.putExtra("isQuiz", isQuiz == 1);
            QuizActivity quiz = AppRun.open(intent);
            AppRun.until("the quiz closed", 10000, finishing(quiz));
            assertEquals(toasts[isQuiz], AppRun.lastToast());
            // Closed after each pass, so the second QuizActivity and its toast are not mixed with
            // the first.
            AppRun.closeAll();
        }
    }

    /** A new user of subject 1, signed in. */
    public static MainActivity signIn() throws Exception {
        // Each call makes a fresh account, so Quiz History starts empty.
        return AppRun.signIn(AppRun.account("secret1", 1, "1"), "secret1");
    }

    /** Opens Quiz History from the drawer, as a user does. */
    private static QuickHistory openHistory(MainActivity main) throws Exception {
        ((View) AppRun.withText(main.findViewById(R.id.nav_view), main.getString(R.string.quiz_history)).getParent()).performClick();
        return AppRun.openNext(5000);
    }

    /** Opens the module "The Cell" from its book on the home screen, as a user does. */
    public static ModuleDetailsActivity cellModule(MainActivity main) throws Exception {
        AppRun.clickRow(main, "Cell Biology Basics");
        // openNext waits up to 5000 ms for the screen the previous click started.
        BookDetailsActivity book = AppRun.openNext(5000);
        AppRun.clickRow(book, "The Cell");
        return AppRun.openNext(5000);
    }

    /** Opens the quiz screen the app started and waits until it loads the page. */
    private static ActivityController<QuizActivity> page(Intent intent, final String url) throws Exception {
        assertEquals(QuizActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built from the intent the app itself produced, so its extras are exactly
        // what the app put in it.
        final ActivityController<QuizActivity> quiz = Robolectric.buildActivity(QuizActivity.class, intent).setup();
        AppRun.until("the page " + url, 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Read from the WebView's shadow, so this matches only once the activity has asked
                // the WebView to load this exact address.
                return url.equals(shadowOf((WebView) quiz.get().findViewById(R.id.quiz_webview)).getLastLoadedUrl());
            }
        });
        return quiz;
    }

    private static Object bridge(QuizActivity quiz) {
        // Looked up under WebAppFunctions, the name the page's script calls.
        return shadowOf((WebView) quiz.findViewById(R.id.quiz_webview)).getJavascriptInterface("WebAppFunctions");
    }

    /** Calls a method the activity exposes to the page's script, as the page does. */
    private static Object call(Object bridge, String name, Object... args) throws Exception {
        // Methods are matched by name, argument count and the JavascriptInterface annotation, the
        // same methods page script can reach; setAccessible lets them be invoked even if the class
        // isn't public.
        for (Method method : bridge.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length
                    && method.isAnnotationPresent(JavascriptInterface.class)) {
                method.setAccessible(true);
                return method.invoke(bridge, args);
            }
        }
        // Fails the test when the page would find no such bridge method.
        throw new AssertionError("no bridge method " + name);
    }

    /** Sends the page's answers (right for question 1, wrong for 3, none for 2) and returns the backend's reply. */
    private static String submit(Object bridge) throws Exception {
        final String[] reply = new String[1];
        Observer observer = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // The reply text is the message of the UserModel carried as the notification's
                // responseObj.
                reply[0] = ((UserModel) ((NotificationModel) data).responseObj).message;
            }
        };
        SubmitQuizResponseObserver.getSharedInstance().addObserver(observer);
        try {
            call(bridge, "submitQuizResponse", ANSWERS);
            AppRun.until("the backend's reply", 10000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return reply[0] != null;
                }
            });
        } finally {
            // Removed in finally so a timed-out wait doesn't leave this listener on the shared
            // observer.
            SubmitQuizResponseObserver.getSharedInstance().deleteObserver(observer);
        }
        return reply[0];
    }

    /**
     * Used as an AppRun.until condition; true once the activity has called finish.
     */
    private static Callable<Boolean> finishing(final QuizActivity quiz) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return quiz.isFinishing();
            }
        };
    }
}
