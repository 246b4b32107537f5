/*
 * Runs one HTTP call for a RequestData on an AsyncTask. doInBackground builds a
 * VolleyNetworkRequest only to borrow its method, body and content type, sends them over
 * HttpURLConnection, and stores the code, bytes and error in the RequestData. onPostExecute then
 * picks the finish or fail callback from the status code, so both must be set before execute.
 */
package com.ralsavik.cmlibrary.webrequestlibrary;

import android.os.AsyncTask;

import com.ralsavik.cmlibrary.Callback;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.utility.Utility;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The request path without Volley: one HttpURLConnection call on a pool thread, then
 * requestDidFinishSelector (2xx) or requestDidFailSelector on the main thread. Method and body
 * are built as VolleyNetworkRequest builds them.
 */
public class ASIHttpRequest extends AsyncTask<RequestData, Void, RequestData>
{
    public Callback requestDidFinishSelector;
    public Callback requestDidFailSelector;

    private String url;

    public ASIHttpRequest(String url)
    {
        this.url = url;
    }

    @Override
    protected RequestData doInBackground(RequestData... params)
    {
        RequestData requestData = params[0];
        // Reset first so that if connecting throws, responseCode stays -1 and onPostExecute treats
        // the call as an error.
        requestData.responseCode = -1;
        requestData.byteArrayRecievedFromWeb = null;
        try
        {
            // A null listener is enough here because this request is never added to a Volley
            // queue, so its deliver methods are never called.
            VolleyNetworkRequest request = new VolleyNetworkRequest(url, requestData, null);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Volley's GET, POST, PUT and DELETE are 0 to 3
            connection.setRequestMethod(new String[] {"GET", "POST", "PUT", "DELETE"}[request.getMethod()]);
            // GET sends no body even when postData is set; other methods send the multipart body,
            // putData, or the form-encoded postData.
            byte[] body = request.getMethod() == VolleyNetworkRequest.Method.GET ? null : request.getBody();
            if (body != null)
            {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(body);
                outputStream.close();
            }
            requestData.responseCode = connection.getResponseCode();
            // Codes of 400 and above carry their body on the error stream, where getInputStream
            // would throw; the error stream can be null when there is no body, hence the check.
            InputStream inputStream = requestData.responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (inputStream != null)
            {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                Utility.copyStream(inputStream, outputStream);
                requestData.byteArrayRecievedFromWeb = outputStream.toByteArray();
            }
            // Below 300 the error is cleared; otherwise it holds the status message, e.g. "Not
            // Found" for a 404.
            requestData.error = requestData.responseCode < 300 ? null : connection.getResponseMessage();
            connection.disconnect();
        }
        catch (Exception e)
        {
            requestData.error = e.toString();
        }
        return requestData;
    }

    @Override
    protected void onPostExecute(RequestData requestData)
    {
        // -1 from a failed connection, 1xx and 3xx all count as errors, e.g. a 304 goes to
        // requestDidFailSelector with whatever body it had.
        requestData.isError = requestData.responseCode < 200 || requestData.responseCode >= 300;
        if (requestData.isError)
            requestDidFailSelector.execute(requestData);
        else
            requestDidFinishSelector.execute(requestData);
    }
}
