package com.drabevel.bestudious.modules.epub;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.drabevel.bestudious.AppRun;
import com.drabevel.bestudious.R;
import com.drabevel.bestudious.constants.AppConstants;
import com.drabevel.bestudious.models.MaterialModel;
import com.drabevel.bestudious.models.MediaModel;
import com.drabevel.bestudious.modules.home.MaterialsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    @After
    public void closeScreens() {
        AppRun.closeAll();
    }

    @Test
    public void fullTextIsDownloadedUnderTheProgressDialogThenShownAndLaterShownAtOnce() throws Exception {
        AppRun.clickRow(MaterialsTest.cellModule(MaterialsTest.signIn()), "Chapter 1: Inside the cell");
        Intent intent = AppRun.nextStarted(5000);
        final WebViewActivity reader = AppRun.open(intent);
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.findViewById(R.id.download_progressbar) != null);
        AppRun.until("the downloaded file shown", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(reader) != null;
            }
        });
        assertFalse(progress.isShowing());
        String page = new String(Files.readAllBytes(new File(new URI(shown(reader))).toPath()), "UTF-8");
        assertTrue(page, page.contains("Every living thing is made of cells."));

        WebViewActivity again = AppRun.open(intent);
        assertEquals(shown(reader), shown(again));
        assertSame(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFullTextThatCannotBeDownloadedToastsAndCloses() throws Exception {
        backend.StandInBackend.start();
        MaterialModel material = new MaterialModel();
        material.materialMediaModel = new MediaModel();
        material.materialMediaModel.mediaUrl = AppConstants.BASE_URL + "media/missing.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        final WebViewActivity reader = AppRun.open(intent.putExtra(MaterialModel.class.getSimpleName(), material));
        AppRun.until("the screen closed", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reader.isFinishing();
            }
        });
        assertEquals("Network issues.. You have been Timed-out", AppRun.lastToast());
        assertEquals(null, shown(reader));
    }

    @Test
    public void reviewNotesLoadTheViewerUrlBuiltFromTheMediaUrl() throws Exception {
        AppRun.clickRow(MaterialsTest.cellModule(MaterialsTest.signIn()), "Review notes: the cell");
        MainPdfViewActivity notes = AppRun.openNext(5000);
        assertEquals("https://docs.google.com/gview?embedded=true&url=http://localhost:8089/media/notes-102.pdf",
                shadowOf((WebView) notes.findViewById(R.id.common_webView)).getLastLoadedUrl());
    }

    private static String shown(android.app.Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.common_webView)).getLastLoadedUrl();
    }
}
