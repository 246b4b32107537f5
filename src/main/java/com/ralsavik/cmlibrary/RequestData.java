package com.ralsavik.cmlibrary;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.volley.Request;

import java.util.HashMap;

/**
 * Everything ContentManager needs to make one request and answer its caller: where the data
 * comes from, what is sent, how the reply is converted, and the callbacks and alerts to use.
 * The same object carries the reply back.
 */
@SuppressWarnings("ALL")
public class RequestData
{
    public enum RequestSourceType
    {
        REQUEST_DATA_FROM_URL,
        REQUEST_DATA_FROM_CACHE,
        REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE,
        REQUEST_DATA_FROM_CACHE_AND_URL,
        REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE,
        REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND,
        REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE,
        REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE
    }

    public enum RequestType { REQUEST_TYPE_GET, REQUEST_TYPE_POST, REQUEST_TYPE_PUT, REQUEST_TYPE_DELETE }

    public enum ResponseDataType { RESPONSE_TYPE_STR, RESPONSE_TYPE_JSON, RESPONSE_TYPE_XML, RESPONSE_TYPE_IMAGE }

    public enum ResponseType { RESPONSE_DATA_TYPE_CACHE, RESPONSE_DATA_TYPE_LIVE }

    public Context context;

    // request
    public String baseURL = "";
    public String webServiceURL = "";
    public HashMap<String, Object> getData;
    public HashMap<String, Object> postData;
    // field name -> file path (String) or File; sent as a multipart body
    public HashMap<String, Object> files;
    public String putData;
    public String username;
    public String password;
    public String cacheKey;
    // any object of the sender's, handed back untouched with the reply
    public Object senderData;
    // time stamp stored with the cached reply; 0 means now
    public long updationTime;
    public RequestSourceType requestSourceType = RequestSourceType.REQUEST_DATA_FROM_URL;
    public RequestType requestType = RequestType.REQUEST_TYPE_GET;
    public ResponseDataType responseDataType = ResponseDataType.RESPONSE_TYPE_JSON;
    public Request.Priority priority = Request.Priority.NORMAL;
    public boolean useVolley = true;
    public boolean isZipped;
    public boolean maintainOffline;

    // callbacks
    public Callback callbackFunction;
    public Callback callbackFunctionOnError;

    // reply
    public int responseCode;
    public byte[] byteArrayRecievedFromWeb;
    public Object responseData;
    public ResponseType responseType;
    public String error;
    public boolean isError;
    public boolean wasCashedDataReturned;

    // loader and alerts
    public boolean isLoader;
    public boolean isLoaderCancelable;
    public boolean shouldShowCallFailedAlert;
    public boolean showNoNetworkAlertMultipleTimes;
    public boolean sendCallBackOnErrorAlertOkButton;
    public boolean parseErrorResponse;
    public String titleForNoNetwork = "No Internet";
    public String messageForNoNetwork = "Please check your internet connection and try again.";
    public String titleForLowNetwork = "Network Error";
    public String messageForLowNetwork = "The network is slow or unreachable. Please try again.";
    public String titleForServerDown = "Server Unavailable";
    public String messageForServerDown = "The server cannot be reached right now. Please try again later.";
    public String titleForNetworkError = "Error";
    public String messageForNetworkError = "Something went wrong. Please try again.";

    private ProgressDialog progressDialog;

    public void showLoader(boolean cancelable)
    {
        if (isLoader && context != null && progressDialog == null)
            progressDialog = ProgressDialog.show(context, "", "Please wait...", true, cancelable);
    }

    public void hideLoader()
    {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * Shows one alert at a time (ContentManager.alertShown). With sendCallBackOnErrorAlertOkButton
     * the OK button sends the error callback.
     */
    public void showAlert(Context context, String title, String message)
    {
        if (context == null || ContentManager.alertShown)
            return;
        ContentManager.alertShown = true;
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        ContentManager.alertShown = false;
                        if (sendCallBackOnErrorAlertOkButton && callbackFunctionOnError != null)
                            callbackFunctionOnError.execute(RequestData.this);
                    }
                }).show();
    }
}
