/*
 * Checks that quiz data fetched once opens again with the network off, and that a quiz never
 * fetched closes with a toast. quiz() builds the same intent the materials list does. shown()
 * polls for up to 10 s until the quiz WebView's last loaded URL is the quiz route of the bundled
 * page.
 */
package com.drabevel.bestudious.managers;

import android.content.Intent;
import android.webkit.WebView;

import com.drabevel.bestudious.AppRun;
import com.drabevel.bestudious.R;
import com.drabevel.bestudious.models.MaterialModel;
import com.drabevel.bestudious.modules.home.QuizActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResponseCacheTest {

    @After
    public void close() {
        AppRun.closeAll();
    }

    @Test
    public void aQuizOpenedOnceOpensAgainWithoutNetwork() throws Exception {
        backend.StandInBackend.start();
        // The first, online opening of material 104 is what provides the data the offline opening
        // below relies on.
        shown(quiz(104));
        // The first screen is closed before going offline, so the second opening is a new activity
        // that cannot reuse the first one's loaded state.
        AppRun.closeAll();
        AppRun.network(false);
        shown(quiz(104));
    }

    @Test
    public void aQuizNeverFetchedClosesWithoutNetwork() throws Exception {
        // The backend is not started and the network is off before the quiz opens, so material 999
        // has nothing to fall back on.
        AppRun.network(false);
        final QuizActivity quiz = quiz(999);
        AppRun.until("the quiz closed", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return quiz.isFinishing();
            }
        });
        // The toast text is compared exactly, including the two spaces after the period.
        assertEquals("This quiz has not been downloaded.  Please try with a better data connection", AppRun.lastToast());
    }

    /** Opens the quiz as the materials list does. */
    private static QuizActivity quiz(long materialId) throws Exception {
        MaterialModel materialModel = new MaterialModel();
        // Only the id is set; every other field of the model keeps its default.
        materialModel.materialId = materialId;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class);
        // The extra key is the class's simple name, "MaterialModel".
        intent.putExtra(MaterialModel.class.getSimpleName(), materialModel);
        intent.putExtra("isQuiz", true);
        return AppRun.open(intent);
    }

    /** Waits for the quiz page, which QuizActivity loads once it has the questions. */
    private static void shown(final QuizActivity quiz) throws Exception {
        AppRun.until("the quiz page", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "file:///android_asset/material/index.html#/quiz".equals(
                        shadowOf((WebView) quiz.findViewById(R.id.quiz_webview)).getLastLoadedUrl());
            }
        });
    }
}
