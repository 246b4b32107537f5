/*
 * Serves the shipped page through HtmlUnit with the bridge script put in front of it, then clicks
 * through the page as a user would. Each test compares the bridge calls the page made, joined by
 * '|', with the expected order. The quiz and flash-card data are fetched from the backend's quiz
 * endpoint for materials 104 and 105.
 */
package com.drabevel.bestudious.modules.home;

import com.drabevel.bestudious.constants.AppConstants;

import org.htmlunit.MockWebConnection;
import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The quiz page QuizActivity ships (assets/material/index.html) in a JVM headless browser, with the
 * backend's quiz data and a stand-in for the WebAppFunctions bridge that records what it is sent.
 * It runs under Robolectric only because the browser's script engine probes android.os.Build, which
 * android-all on the class path cannot answer outside it; the app itself is not started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QuizPageTest {

    /**
     * One browser per test instance, closed after each test.
     */
    private final WebClient client = new WebClient();

    @After
    public void close() {
        client.close();
    }

    @Test
    public void quizSendsTheChosenOptionOfEachAnsweredQuestion() throws Exception {
        // Material 104 gives three questions, one of them with an image.
        HtmlPage page = open("#/quiz", quizData(104));
        assertEquals(3, page.querySelectorAll(".question").size());
        assertTrue(page.querySelector("img").asXml().contains("media/quiz-3.png"));

        ((HtmlElement) page.querySelector("input[name=question1][value='2']")).click();
        ((HtmlElement) page.querySelector("input[name=question3][value='1']")).click();
        ((HtmlElement) page.getElementById("submit")).click();
        assertEquals("You answered 1 of 3 questions correctly.", page.getElementById("result").getTextContent());
        ((HtmlElement) page.getElementById("close")).click();
        // Order matters: start event, then the answers JSON (the same as MaterialsTest.ANSWERS),
        // then the completion event, then bringBackToNative 0 from the close button.
        assertEquals("trackMixPanelEvent startQuiz|submitQuizResponse "
                + "{\"answers\":[{\"questionId\":1,\"selectedOption\":\"2\"},{\"questionId\":3,\"selectedOption\":\"1\"}]}"
                + "|trackMixPanelEvent Quiz Completed|bringBackToNative 0", calls(page));
    }

    @Test
    public void flashCardFlipsFromItsQuestionToItsAnswer() throws Exception {
        HtmlPage page = open("#/flash-card", quizData(105));
        HtmlElement card = page.getHtmlElementById("card");
        assertEquals("Ribosome", card.getTextContent());
        // Clicking the card flips it from question to answer, and next moves to the following
        // card; here next is disabled on the second card.
        card.click();
        assertEquals("Makes proteins", card.getTextContent());
        page.getHtmlElementById("next").click();
        assertEquals("Cell membrane", card.getTextContent());
        assertTrue(page.getHtmlElementById("next").hasAttribute("disabled"));
        assertEquals("trackMixPanelEvent startFlashCard", calls(page));
    }

    /** The page as the app ships it, with the stand-in bridge defined before the page's script. */
    private HtmlPage open(String hash, String data) throws Exception {
        String html = new String(Files.readAllBytes(Paths.get("src/main/assets/material/index.html")), StandardCharsets.UTF_8);
        // Put directly after <head> so WebAppFunctions exists before the page's own script runs.
        // Each call is pushed onto calls as its name and argument; the tracking call keeps only
        // its event name.
        String bridge = "<script>var calls = [], data = " + data + ";\n"
                + "var WebAppFunctions = {getQuizData: function () { return JSON.stringify(data); },\n"
                + " getFlashCardData: function () { return JSON.stringify(data); },\n"
                + " submitQuizResponse: function (s) { calls.push('submitQuizResponse ' + s); },\n"
                + " trackMixPanelEvent: function (t, d) { calls.push('trackMixPanelEvent ' + t); },\n"
                + " bringBackToNative: function (f) { calls.push('bringBackToNative ' + f); }};</script>";
        MockWebConnection connection = new MockWebConnection();
        // Every request gets the same modified HTML, so the path and hash don't change what is
        // served.
        connection.setDefaultResponse(html.replace("<head>", "<head>" + bridge));
        client.setWebConnection(connection);
        return client.getPage("http://localhost/material/index.html" + hash);
    }

    private static String calls(HtmlPage page) {
        // Reads the page's recorded calls joined with '|'; this is empty if none were made.
        return String.valueOf(page.executeJavaScript("calls.join('|')").getJavaScriptResult());
    }

    /** What the backend answers the app's quiz request for this material. */
    private static String quizData(int materialId) throws Exception {
        backend.StandInBackend.start();
        InputStream in = new URL(AppConstants.BASE_URL + "api/quiz?materialId=" + materialId).openStream();
        // The \A delimiter makes next() return the whole stream as one token.
        String data = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return data;
    }
}
