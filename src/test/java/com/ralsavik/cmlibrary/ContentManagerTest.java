/*
 * Drives the shared ContentManager with RequestData objects aimed at a new localhost server for
 * each test, then reads the outcome from fields that the request's callbacks set. request() fills
 * in the address, path, source type and the two callbacks, which point back at onSuccess and
 * onFailure of this test. send() clears the last outcome, starts the request and keeps running the
 * main looper until a callback has fired. The server counts every request it receives in hits, so
 * a test can tell a cached answer from a live one.
 */
package com.ralsavik.cmlibrary;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.util.HashMap;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * ContentManager against a small HTTP server on localhost that answers
 * {"method":..,"uri":..,"body":..}, and 404 "not here" under /missing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentManagerTest
{
    private HttpServer server;
    /**
     * Incremented on the server's handler thread and read by the test thread, hence volatile; it
     * counts /missing calls too.
     */
    private volatile int hits;
    /**
     * Set only by the callbacks; send resets both to null first, so a non-null value always
     * belongs to the latest request.
     */
    private RequestData succeeded, failed;
    /**
     * Holds responseData from the most recent success: a JSONObject by default, or a String when
     * the request asks for RESPONSE_TYPE_STR.
     */
    private Object response;

    @Before
    public void startServer() throws IOException
    {
        // Port 0 lets the system pick a free port, read back later through getAddress(); a backlog
        // of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                hits++;
                // The delimiter \A matches only at the start of input, so next() returns the whole
                // body as one token; an empty body gives no token and "" is echoed.
                Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                // The URI keeps its query string, which is why the GET test can check the encoded
                // parameters in the echoed uri.
                String uri = exchange.getRequestURI().toString();
                byte[] reply = (uri.startsWith("/missing") ? "not here" : "{\"method\":\"" + exchange.getRequestMethod()
                        + "\",\"uri\":\"" + uri + "\",\"body\":\"" + (scanner.hasNext() ? scanner.next() : "") + "\"}").getBytes("UTF-8");
                // The length is the byte count of the reply, so the client reads a body of fixed
                // size; a 404 still carries "not here".
                exchange.sendResponseHeaders(uri.startsWith("/missing") ? 404 : 200, reply.length);
                OutputStream outputStream = exchange.getResponseBody();
                outputStream.write(reply);
                // Closing the response stream finishes the exchange, so the client sees the end of
                // the reply.
                outputStream.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer()
    {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Found by name and parameter type through Callback.getMethod in request(), so renaming it or
     * changing its signature breaks that lookup.
     */
    public void onSuccess(RequestData requestData)
    {
        succeeded = requestData;
        response = requestData.responseData;
    }

    public void onFailure(RequestData requestData)
    {
        failed = requestData;
    }

    private RequestData request(String path, RequestData.RequestSourceType requestSourceType)
    {
        RequestData requestData = new RequestData();
        requestData.context = RuntimeEnvironment.getApplication();
        // The base URL ends with "/" and the path is given without one; the GET test expects them
        // to join as "/books".
        requestData.baseURL = "http://localhost:" + server.getAddress().getPort() + "/";
        requestData.webServiceURL = path;
        requestData.requestSourceType = requestSourceType;
        requestData.callbackFunction = new Callback(this, Callback.getMethod(ContentManagerTest.class, "onSuccess", RequestData.class));
        requestData.callbackFunctionOnError = new Callback(this, Callback.getMethod(ContentManagerTest.class, "onFailure", RequestData.class));
        return requestData;
    }

    /**
     * Polls up to 1000 times with a 10 ms sleep, about ten seconds plus looper time, running the
     * main looper each round so callbacks posted to it can fire. If neither callback fires, it
     * simply returns and the assertions that follow fail.
     */
    private void send(RequestData requestData) throws InterruptedException
    {
        succeeded = failed = null;
        ContentManager.getSharedInstance().getContentForRequestObject(requestData);
        for (int i = 0; i < 1000 && succeeded == null && failed == null; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void getReachesSuccessWithParsedJson() throws Exception
    {
        RequestData requestData = request("books", RequestData.RequestSourceType.REQUEST_DATA_FROM_URL);
        // No requestType is set here, and the test expects the server to see GET.
        requestData.getData = new HashMap<>();
        // The space must arrive form-encoded as "+", giving the uri "/books?subject=a+b".
        requestData.getData.put("subject", "a b");
        send(requestData);

        assertNull(failed);
        assertEquals(200, succeeded.responseCode);
        assertEquals("GET", ((JSONObject) response).getString("method"));
        assertEquals("/books?subject=a+b", ((JSONObject) response).getString("uri"));
    }

    @Test
    public void postSendsFormParametersAndReturnsText() throws Exception
    {
        RequestData requestData = request("login", RequestData.RequestSourceType.REQUEST_DATA_FROM_URL);
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;
        // Asks for the raw text, so the whole reply is compared as one string rather than parsed.
        requestData.responseDataType = RequestData.ResponseDataType.RESPONSE_TYPE_STR;
        requestData.postData = new HashMap<>();
        // "@" must be percent-encoded, so the body arrives as "email=ann%40x.org&".
        requestData.postData.put("email", "ann@x.org");
        send(requestData);

        // Volley ends the form body with "&"
        assertEquals("{\"method\":\"POST\",\"uri\":\"/login\",\"body\":\"email=ann%40x.org&\"}", response);
    }

    @Test
    public void errorStatusReachesFailureCallback() throws Exception
    {
        // The path starts with /missing, so the server answers 404 with "not here". Both the
        // status and the raw reply bytes must reach the failure callback.
        send(request("missing", RequestData.RequestSourceType.REQUEST_DATA_FROM_URL));

        assertNull(succeeded);
        assertEquals(404, failed.responseCode);
        assertEquals("not here", new String(failed.byteArrayRecievedFromWeb, "UTF-8"));
    }

    @Test
    public void cacheSourceAnswersFromTheStoredReply() throws Exception
    {
        // The first call goes to the server and stores its reply, so it is reported as LIVE.
        send(request("quiz", RequestData.RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE));
        assertEquals(RequestData.ResponseType.RESPONSE_DATA_TYPE_LIVE, succeeded.responseType);

        send(request("quiz", RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE));

        // One hit after two sends shows that the second send was answered without contacting the
        // server; the stored body still parses to uri "/quiz".
        assertEquals(1, hits);
        assertEquals(RequestData.ResponseType.RESPONSE_DATA_TYPE_CACHE, succeeded.responseType);
        assertEquals("/quiz", ((JSONObject) response).getString("uri"));
    }

    @Test
    public void cacheOnlyMissReachesFailureAndCredentialsStayWithTheirHost() throws Exception
    {
        RequestData cacheOnly = request("never-stored", RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE);
        send(cacheOnly);
        assertNull(succeeded);
        // A cache-only request with nothing stored must hand the same RequestData to the failure
        // callback without touching the server, hence hits stays 0.
        assertEquals(cacheOnly, failed);
        assertEquals(0, hits);

        RequestData withCredentials = request("books", RequestData.RequestSourceType.REQUEST_DATA_FROM_URL);
        withCredentials.username = "ann";
        withCredentials.password = "secret";
        send(withCredentials);
        // Asks the JVM-wide default Authenticator for credentials. After the request that carried
        // a username and password, the test expects an answer for localhost on the server's port,
        // and null for any other host.
        PasswordAuthentication own = Authenticator.requestPasswordAuthentication("localhost", null,
                server.getAddress().getPort(), "http", "", "basic");
        assertNotNull(own);
        assertEquals("ann", own.getUserName());
        assertNull(Authenticator.requestPasswordAuthentication("other.example.org", null, 80, "http", "", "basic"));
    }
}
