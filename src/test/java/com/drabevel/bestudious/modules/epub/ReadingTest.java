/*
 * Tests the full-text reader and the book downloader against three sources: the backend's media, a
 * file the backend lacks, and a local socket server that breaks off its answers. Success is read
 * from the URL the shadow WebView last loaded, and from the file written to disk. Failure is read
 * from the reader finishing and from the last toast. The broken server accepts and answers each
 * connection on daemon threads, so a stalled connection does not keep the test JVM running.
 */
package com.drabevel.bestudious.modules.epub;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.drabevel.bestudious.AppRun;
import com.drabevel.bestudious.R;
import com.drabevel.bestudious.constants.AppConstants;
import com.drabevel.bestudious.models.BookModel;
import com.drabevel.bestudious.models.MaterialModel;
import com.drabevel.bestudious.models.MediaModel;
import com.drabevel.bestudious.models.ModuleModel;
import com.drabevel.bestudious.modules.home.MaterialsTest;
import com.drabevel.bestudious.observers.response.AllEpubDownloadCompleteObserver;
import com.drabevel.bestudious.utility.AppUtility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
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
        // Tapping the chapter row starts the reader; the started intent is captured and opened
        // here so the same intent can be opened a second time below.
        AppRun.clickRow(MaterialsTest.cellModule(MaterialsTest.signIn()), "Chapter 1: Inside the cell");
        Intent intent = AppRun.nextStarted(5000);
        final WebViewActivity reader = AppRun.open(intent);
        // Taken right after opening and before the download ends, so it is the dialog shown during
        // the download.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.findViewById(R.id.download_progressbar) != null);
        AppRun.until("the downloaded file shown", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(reader) != null;
            }
        });
        // The dialog must be dismissed once the page is shown.
        assertFalse(progress.isShowing());
        // The loaded URL is a file URI; going through URI and File reads the saved page back from
        // disk to check its text.
        String page = new String(Files.readAllBytes(new File(new URI(shown(reader))).toPath()), "UTF-8");
        assertTrue(page, page.contains("Every living thing is made of cells."));

        // The same URL and the latest dialog still being the first one show that the second open
        // loads the saved file without a new progress dialog.
        WebViewActivity again = AppRun.open(intent);
        assertEquals(shown(reader), shown(again));
        assertSame(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFullTextThatCannotBeDownloadedToastsAndCloses() throws Exception {
        // Started here because this test builds its own intent instead of signing in through the
        // app.
        backend.StandInBackend.start();
        MaterialModel material = new MaterialModel();
        material.materialMediaModel = new MediaModel();
        material.materialMediaModel.mediaUrl = AppConstants.BASE_URL + "media/missing.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        // The URL lies under BASE_URL, but the backend has no file at that path, so the reader
        // must give up and close within 10 seconds.
        WebViewActivity reader = openUntilTimedOut(intent.putExtra(MaterialModel.class.getSimpleName(), material), 10000);
        assertEquals(null, shown(reader));

        // A server that stops sending mid-file times out the same way.
        ServerSocket server = brokenServer();
        try {
            material.materialMediaModel.mediaUrl = "http://localhost:" + server.getLocalPort() + "/stall/chapter.html";
            // The longer wait leaves room for the client to give up on a connection that stays
            // open and silent.
            openUntilTimedOut(intent.putExtra(MaterialModel.class.getSimpleName(), material), 25000);
        } finally {
            // Closing in finally also makes the accept loop's accept throw, which ends its thread.
            server.close();
        }
    }

    @Test
    public void aBookFileCutOffMidDownloadLeavesNoPartOfItBehind() throws Exception {
        ServerSocket server = brokenServer();
        // Every completion notice is collected, so the wait below ends on the download finishing
        // rather than on a fixed sleep.
        final ArrayList<Object> completed = new ArrayList<>();
        Observer listener = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                completed.add(data);
            }
        };
        AllEpubDownloadCompleteObserver.getSharedInstance().addObserver(listener);
        try {
            MaterialModel material = new MaterialModel();
            material.materialType = AppConstants.MaterialType.FULL_TEXT;
            material.materialMediaModel = new MediaModel();
            // The path does not contain "/stall", so the server sends 10 of the 2000 promised
            // bytes, waits 500 ms and resets the connection.
            material.materialMediaModel.mediaUrl = "http://localhost:" + server.getLocalPort() + "/drop/chapter.html";
            ModuleModel module = new ModuleModel();
            module.materialList = new ArrayList<>();
            module.materialList.add(material);
            BookModel book = new BookModel();
            book.bookId = 5;
            book.moduleList = new ArrayList<>();
            book.moduleList.add(module);
            EpubDownloaderManager.getSharedInstance().downloadAllEpubFiles(RuntimeEnvironment.getApplication(), book);
            AppRun.until("the book download finished", 10000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !completed.isEmpty();
                }
            });
            // Even after the completion notice, the cut-off file must not be left at the path the
            // reader would load it from.
            assertFalse(AppUtility.getFileFromURL(RuntimeEnvironment.getApplication(), material.materialMediaModel).exists());
        } finally {
            AllEpubDownloadCompleteObserver.getSharedInstance().deleteObserver(listener);
            server.close();
        }
    }

    /** Opens the reader and waits until it closes with the timed-out toast. */
    private static WebViewActivity openUntilTimedOut(Intent intent, long timeoutMillis) throws Exception {
        final WebViewActivity reader = AppRun.open(intent);
        AppRun.until("the screen closed", timeoutMillis, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reader.isFinishing();
            }
        });
        // The toast is read after the screen has closed, so it is the one raised by the failure.
        assertEquals("Network issues.. You have been Timed-out", AppRun.lastToast());
        return reader;
    }

    /**
     * Promises 2000 bytes and sends 10; then, under /stall, it sends nothing for a minute, else it
     * resets the connection.
     */
    private static ServerSocket brokenServer() throws IOException {
        // Port 0 lets the system choose a free port, which callers read back with getLocalPort;
        // the socket is bound to loopback only, with a backlog of 50.
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        // Each connection gets its own thread, so a stalled one does not hold up
                        // the next accept.
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                answerBrokenly(socket);
                            }
                        });
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
        return server;
    }

    private static void answerBrokenly(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String request = reader.readLine();
            // Reads and drops header lines up to the blank line that ends them, so the reply is
            // written only after the whole request has been read.
            for (String header = reader.readLine(); header != null && !header.isEmpty(); header = reader.readLine()) {
            }
            OutputStream output = socket.getOutputStream();
            // Content-Length 2000 with only 10 zero bytes sent leaves the body 1990 bytes short.
            output.write("HTTP/1.1 200 OK\r\nContent-Length: 2000\r\n\r\n".getBytes("UTF-8"));
            output.write(new byte[10]);
            output.flush();
            // The first request line holds the path: "/stall" requests wait 60 seconds before the
            // reset, and any other path waits 0.5 seconds.
            Thread.sleep(request.contains("/stall") ? 60000 : 500);
            // SO_LINGER with a timeout of 0 makes close send a reset instead of a normal close, so
            // the client sees an error rather than an early end of stream.
            socket.setSoLinger(true, 0);
            socket.close();
        } catch (Exception e) {
            // the client went away first
        }
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    private static String shown(android.app.Activity activity) {
        // Reads the last URL loaded into the screen's common_webView through Robolectric's shadow;
        // it stays null until something is loaded.
        return shadowOf((WebView) activity.findViewById(R.id.common_webView)).getLastLoadedUrl();
    }
}
