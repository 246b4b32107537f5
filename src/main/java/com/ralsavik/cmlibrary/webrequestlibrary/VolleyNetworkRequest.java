/*
 * Adapts a RequestData to Volley. The constructor maps requestType to a Volley method; getParams,
 * getBodyContentType and getBody build what is sent; parseNetworkResponse or deliverError write
 * the reply back into the same RequestData before the ResponseListener is told. ASIHttpRequest
 * also builds one, only to reuse its method and body.
 */
package com.ralsavik.cmlibrary.webrequestlibrary;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.utility.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * A Volley request for a RequestData: the method comes from requestType, the form parameters
 * from postData, and a multipart body (postData as text parts, files as file parts) is sent when
 * files is set. The reply is written back into the same RequestData.
 */
public class VolleyNetworkRequest extends Request<RequestData>
{
    public interface ResponseListener
    {
        void onResponse(RequestData requestData);

        void onErrorResponse(RequestData requestData);
    }

    /**
     * Marks the part boundaries of multipart bodies; the server splits the body on it, so it must
     * not occur inside any part's bytes.
     */
    private static final String BOUNDARY = "----RequestDataBoundary7MA4YWxkTrZu0gW";

    private RequestData requestData;
    private ResponseListener responseListener;
    private Priority priority = Priority.NORMAL;

    public VolleyNetworkRequest(String url, RequestData requestData, ResponseListener responseListener)
    {
        // Volley gets no error listener because deliverError is overridden and reports errors to
        // responseListener instead.
        super(getVolleyMethod(requestData.requestType), url, null);
        this.requestData = requestData;
        this.responseListener = responseListener;
    }

    /**
     * requestType must be non-null, since a switch on null throws; REQUEST_TYPE_GET and anything
     * unlisted map to GET.
     */
    private static int getVolleyMethod(RequestData.RequestType requestType)
    {
        switch (requestType)
        {
            case REQUEST_TYPE_POST: return Method.POST;
            case REQUEST_TYPE_PUT: return Method.PUT;
            case REQUEST_TYPE_DELETE: return Method.DELETE;
            default: return Method.GET;
        }
    }

    /**
     * Volley reads getPriority to order queued requests, so set this before the request is added.
     */
    public void setPriority(Priority priority)
    {
        this.priority = priority;
    }

    @Override
    public Priority getPriority()
    {
        return priority;
    }

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = new HashMap<>();
        // Values pass through String.valueOf, so the number 5 becomes "5" and a null value becomes
        // the text "null".
        if (requestData.postData != null)
            for (Map.Entry<String, Object> entry : requestData.postData.entrySet())
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
        return params;
    }

    @Override
    public String getBodyContentType()
    {
        // Without files this stays Volley's form-encoded default, even when putData is the body.
        if (requestData.files != null)
            return "multipart/form-data; boundary=" + BOUNDARY;
        return super.getBodyContentType();
    }

    /**
     * putData, when set and there are no files, is the whole body.
     */
    @Override
    public byte[] getBody() throws AuthFailureError
    {
        // Files win and give a multipart body; otherwise putData is sent as raw bytes in the
        // platform charset; otherwise Volley encodes getParams.
        if (requestData.files == null)
            return requestData.putData != null ? requestData.putData.getBytes() : super.getBody();

        try
        {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Text parts come first, then file parts in the HashMap's iteration order, which is
            // unspecified.
            for (Map.Entry<String, String> entry : getParams().entrySet())
                writePart(body, entry.getKey(), null, entry.getValue().getBytes("UTF-8"));
            for (Map.Entry<String, Object> entry : requestData.files.entrySet())
            {
                // A value that is not a File is taken as a path through String.valueOf.
                File file = entry.getValue() instanceof File ? (File) entry.getValue() : new File(String.valueOf(entry.getValue()));
                writePart(body, entry.getKey(), file.getName(), readFile(file));
            }
            // The closing delimiter has two trailing dashes; for one field a=1 the body is the
            // boundary line, the part header, a blank line, 1, a line break, then the boundary
            // followed by --.
            body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            return body.toByteArray();
        }
        catch (IOException e)
        {
            // Volley hands this to deliverError as a VolleyError.
            throw new RuntimeException(e);
        }
    }

    private void writePart(ByteArrayOutputStream body, String name, String fileName, byte[] data) throws IOException
    {
        String header = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"";
        if (fileName != null)
        {
            // Guessed from the file name's extension, e.g. photo.png gives image/png; unknown
            // extensions fall back to application/octet-stream.
            String contentType = URLConnection.guessContentTypeFromName(fileName);
            header += "; filename=\"" + fileName + "\"\r\nContent-Type: "
                    + (contentType != null ? contentType : "application/octet-stream");
        }
        // The blank line separates the part's headers from its data; the trailing line break ends
        // the data before the next boundary.
        body.write((header + "\r\n\r\n").getBytes("UTF-8"));
        body.write(data);
        body.write("\r\n".getBytes("UTF-8"));
    }

    private byte[] readFile(File file) throws IOException
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Each file is read whole into memory, so the finished body holds every file at once.
        Utility.copyStream(new FileInputStream(file), outputStream);
        return outputStream.toByteArray();
    }

    @Override
    protected Response<RequestData> parseNetworkResponse(NetworkResponse response)
    {
        // isError and error are cleared so the listener sees only this reply's state.
        requestData.responseCode = response.statusCode;
        requestData.byteArrayRecievedFromWeb = response.data;
        requestData.isError = false;
        requestData.error = null;
        // A null cache entry means Volley stores nothing in its own cache for this reply.
        return Response.success(requestData, null);
    }

    @Override
    protected void deliverResponse(RequestData response)
    {
        // Volley calls this on the main thread after parseNetworkResponse succeeds.
        responseListener.onResponse(response);
    }

    /**
     * responseCode is -1 when no reply arrived; an error body, when there is one, is kept in
     * byteArrayRecievedFromWeb.
     */
    @Override
    public void deliverError(VolleyError volleyError)
    {
        NetworkResponse response = volleyError.networkResponse;
        // Timeouts and connection failures carry no networkResponse and give -1, while a 500 reply
        // keeps 500 and its body.
        requestData.responseCode = response != null ? response.statusCode : -1;
        requestData.byteArrayRecievedFromWeb = response != null && response.data != null && response.data.length > 0 ? response.data : null;
        // Falls back to the error's class name, e.g. TimeoutError, when Volley gives no message.
        requestData.error = volleyError.getMessage() != null ? volleyError.getMessage() : volleyError.getClass().getSimpleName();
        requestData.isError = true;
        responseListener.onErrorResponse(requestData);
    }
}
