/*
 * Routes each RequestData to the cache, the network or both according to its requestSourceType,
 * converts the returned bytes to a String, JSONObject, XML Document, Bitmap or raw bytes, and
 * invokes the request's success or error Callback. getContentForRequestObject may start a
 * background cache read ending in responseFromCache and a web call through prepareToCallWebservice
 * and callWebService ending in requestFinished or requestFailed. Successful responses are cached
 * on a pool thread before delivery, and every delivery goes through respondToCaller. The one
 * shared instance keeps requestHistory, which blocks duplicate in-flight keys and parks offline
 * requests until InternetAvailableObserver reports a change.
 */
package com.ralsavik.cmlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ralsavik.cmlibrary.network.InternetAvailableObserver;
import com.ralsavik.cmlibrary.network.NetworkConnectionStatusManager;
import com.ralsavik.cmlibrary.webrequestlibrary.ASIHttpRequest;
import com.ralsavik.cmlibrary.webrequestlibrary.VolleyNetworkRequest;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Content manager class is used to get the content from WebService or from cache
 * <p>1.get the content from web or from cache</p>
 * <p>2.response to caller after get the data</p>
 *
 */
@SuppressWarnings("ALL")
public class ContentManager implements VolleyNetworkRequest.ResponseListener, Observer
{

    public static  boolean alertShown=false;

    private String TAG=ContentManager.class.getSimpleName();



    // whether the last connectivity check found a network
    private boolean reachable = false;

    // whether the no internet alert has already been shown
    private boolean noNetworkAlertShown = false;


    /**
     * Keyed by cache key. Holds requests in flight (added in callWebService, removed in
     * requestFinished or requestFailed) and maintainOffline requests parked by
     * prepareToCallWebservice while offline; callWebService refuses any key already present.
     */
    private HashMap<String, RequestData> requestHistory;

    public static String userAgent;


    private static ContentManager instance = null;

    private ContentManager() {
        requestHistory = new HashMap<>();
        addObservers();
    }

    /**
     * Created lazily on first call; the constructor registers the instance with
     * InternetAvailableObserver, so the instance kept here is the one that receives connectivity
     * notifications.
     */
    public static ContentManager getSharedInstance()
    {
        if(instance == null)
        {
            instance = new ContentManager();
        }

        return instance;
    }

    /**
     * register the internet observer which is show the observation of the internet connectivity
     */
    private void addObservers()
    {
        InternetAvailableObserver.getSharedInstance().addObserver(this);
    }

    /**
     * Only notifications from InternetAvailableObserver matter and the argument o is ignored, so
     * every notification from it, whatever the new state, triggers a resend pass.
     */
    @Override
    public void update(Observable observable, Object o)
    {
        if(observable instanceof InternetAvailableObserver)
        {
            // NETWORK CHANGED
            onInternetAvailable();
        }
    }

    /**
     * Resends each parked maintainOffline request straight through callWebService, skipping the
     * connectivity check in prepareToCallWebservice. Entries without maintainOffline, such as
     * requests still in flight, stay in requestHistory, though isLoader is cleared on them too.
     */
    private void onInternetAvailable() {
        // resend the requests kept for offline use

        if(requestHistory != null && !requestHistory.isEmpty())
        {
            // Iterating a copy is what allows requestHistory.remove inside the loop; removing from
            // the map being iterated would throw ConcurrentModificationException. The copy is
            // shallow, so the RequestData objects are shared with the original.
            HashMap<String, RequestData> tempHistory = new HashMap<String, RequestData>(requestHistory);
            Set<String> keys = tempHistory.keySet();
            for (String key : keys) {
                RequestData requestData = tempHistory.get(key);
                requestData.isLoader = false;
                if(requestData.maintainOffline)
                {
                    // The key must be removed first, because callWebService returns without
                    // sending when the key is still in requestHistory.
                    requestHistory.remove(key);
                    callWebService(requestData);
                }
            }
        }

    }

    /**
     * Stays null until initiateRequestQueue receives a non-null Context; addToRequestQueue does
     * nothing while it is null.
     */
    private RequestQueue mRequestQueue;

    /**
     * Creates the Volley queue once; later calls, and calls with a null context, leave it
     * unchanged.
     */
    public void initiateRequestQueue(Context context) {
        if (mRequestQueue == null && context != null)
            mRequestQueue = Volley.newRequestQueue(context);

    }

    private void createAndSaveUserAgent(Context context)
    {

    }

    @Override
    protected void finalize() throws Throwable
    {
        instance = null;
        super.finalize();
    }





    /**
     * The three checks below are independent ifs, so one call can start a cache read, a web call,
     * or both. For example REQUEST_DATA_FROM_CACHE only reads the cache, REQUEST_DATA_FROM_URL
     * only calls the web service, REQUEST_DATA_FROM_CACHE_AND_URL does both and may call back
     * twice, and REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE reads
     * the cache and calls the web only when doesDataExistForKey is false for the key.
     */
    public void getContentForRequestObject(RequestData requestData)
    {
        // The loader is shown before routing; it is hidden later by the error paths, by the
        // duplicate-key check in callWebService, or in DataConversionAndCallback after delivery.
        requestData.showLoader(requestData.isLoaderCancelable);
        createAndSaveUserAgent(requestData.context);

        try
        {

            // Used only for the cache existence check in the second condition.
            String attributeStr = createKeyUsingRequestData(requestData);

            if(requestData.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE ||
                    requestData.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE ||
                    requestData.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND ||
                    requestData.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_URL ||
                    requestData.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE)
            {

                this.getDataFromCacheInBackground(requestData);
            }

            if(requestData.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                    || requestData.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND
                    || requestData.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_URL // want some data from webservice
                    || requestData.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_URL
                    || requestData.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                    || requestData.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE
                    || (!(CacheManager.getSharedInstance(requestData.context).doesDataExistForKey(attributeStr))  // there is no data available in cache
                    && (requestData.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE))) // want some data from webservice
            {
                prepareToCallWebservice(requestData);


            }

            // prepareToCallWebservice above ran synchronously and set reachable from this call's
            // connectivity check, so a failed check here falls back to the cache; when online,
            // this branch does not read the cache.
            if(requestData.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE && reachable == false) // no network, fall back to cache
            {
                this.getDataFromCacheInBackground(requestData);


            }

        }
        catch(Exception e)
        {
            // Any exception thrown while routing, such as a null map value during key building,
            // only hides the loader; no callback is made.
            requestData.hideLoader();
        }

    }

    /**
     * Returns true when the status check itself throws, so a failing check still lets the web call
     * be attempted.
     */
    private boolean isInternetConnected(Context context)
    {
        try
        {
            return NetworkConnectionStatusManager.getInstance().haveNetworkConnection(context);

        }
        catch(Exception e)
        {

        }
        return true;
    }



    /**
     * Offline, the request is answered at once through its error callback and, if maintainOffline,
     * parked in requestHistory for a resend on the next connectivity notification; online, it is
     * sent.
     */
    private void prepareToCallWebservice(final RequestData requestData)
    {

        if(!(isInternetConnected(requestData.context))) // not connected to internet
        {

            requestData.hideLoader();
            reachable = false;

            // Alert policy: showNoNetworkAlertMultipleTimes alerts on every offline call;
            // otherwise shouldShowCallFailedAlert alerts only once, until a later online call
            // resets noNetworkAlertShown in the branch below.
            if (requestData.showNoNetworkAlertMultipleTimes == true)
                requestData.showAlert(requestData.context, requestData.titleForNoNetwork, requestData.messageForNoNetwork);
            else if (requestData.shouldShowCallFailedAlert == true)
            {
                if (noNetworkAlertShown == false)
                {
                    requestData.showAlert(requestData.context, requestData.titleForNoNetwork, requestData.messageForNoNetwork);
                    noNetworkAlertShown = true;
                }
            }

            // The caller hears of the failure now even when the request is parked; a later resend
            // delivers again through the normal success path.
            if(requestData.callbackFunctionOnError != null)
                performSelector(requestData.callbackFunctionOnError, requestData);

            // save this if we want to maintain this request
            if(requestData.maintainOffline)
                requestHistory.put(createKeyUsingRequestData(requestData), requestData);

        }
        else //internet connected, good to make web service call
        {
            noNetworkAlertShown = false;
            reachable = true;
            this.callWebService(requestData);
        }
    }

    /**
     * Builds the URL and pins cacheKey on the request so cache reads, cache writes and
     * requestHistory removal all use the same key, then sends through Volley or ASIHttpRequest.
     */
    public void callWebService(RequestData requestData)
    {
        String url = this.createURLUsingRequestDataObject(requestData);
        requestData.cacheKey = createKeyUsingRequestData(requestData);
        Log.v(TAG, "Request URL: " + url);

        // add default auth
        this.getAuthenticate(requestData);

        // A second request with the same key while one is in flight, for example the same base
        // URL, path and parameters, only has its loader hidden and gets no callback of its own.
        if(requestHistory.containsKey(requestData.cacheKey))
        {
            requestData.hideLoader();
            Log.v(TAG, "Request already running: " + url);
            return;
        }
        else
        {
            // cacheKey was set above, so this key equals requestData.cacheKey.
            requestHistory.put(createKeyUsingRequestData(requestData), requestData);
        }

        if (requestData.useVolley == true)
        {
            initiateRequestQueue(requestData.context);
            VolleyNetworkRequest volleyNetworkRequest = new VolleyNetworkRequest(url, requestData, this);

            volleyNetworkRequest.setShouldCache(false);
            volleyNetworkRequest.setTag("WEB_SERVICE");
            volleyNetworkRequest.setPriority(requestData.priority);
            // 30000 ms timeout with zero retries.
            volleyNetworkRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            addToRequestQueue(volleyNetworkRequest);
        }
        else
        {
            // This path finds requestFinished and requestFailed by name, each taking one
            // RequestData, so renaming either public method or changing its parameters breaks it
            // without a compile error.
            ASIHttpRequest request = new ASIHttpRequest(url);

        /* setting  request selector*/
            Method method = Callback.getMethod(ContentManager.class, "requestFinished", RequestData.class);
            request.requestDidFinishSelector = new Callback(this, method);

            method = Callback.getMethod(ContentManager.class, "requestFailed", RequestData.class);
            request.requestDidFailSelector = new Callback(this, method);

            request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RequestData[] {requestData});
        }

    }


    private <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue != null) {
            mRequestQueue.add(req);
        }
    }

    /**
     * Authenticator.setDefault replaces the JVM-wide default, so these credentials, tied to the
     * host of baseURL, stay in place for later connections until another request with both
     * username and password replaces them; requests lacking either leave the previous default as
     * is.
     */
    private void getAuthenticate(RequestData requestData)
    {
        if(requestData.username != null  && requestData.password != null)
        {
            Authenticator.setDefault (new PasswordAuthenticator(requestData.username, requestData.password,
                    Uri.parse(requestData.baseURL).getHost()));
        }
    }

    /**
     * Only getData goes into the URL, and not for POST. Example: baseURL "B", webServiceURL "P",
     * getData {q: "a b"} gives "BP?q=a+b", since URLEncoder writes a space as '+'; an empty
     * non-null map gives "BP?".
     */
    public String createURLUsingRequestDataObject(RequestData requestData)
    {
        String getString="";

        getString= createKeyUsingNSDictionary(requestData.getData);

        if(requestData.requestType == RequestData.RequestType.REQUEST_TYPE_POST)
            getString = "";

        return requestData.baseURL+ requestData.webServiceURL + getString;
    }


    /**
     * create cache key
     * @param requestData --> the request to build the key for
     * @return  cacheKey
     */

    private String createKeyUsingRequestData(RequestData requestData) {

        // Once cacheKey is set, by the caller or by callWebService, it is returned unchanged, so
        // later edits to the maps do not change the key. Otherwise the key is base URL, path, then
        // the query strings for getData and postData, the raw putData text (a null putData adds
        // the text "null") and files, in that order.
        String attributeStr;

        if (requestData.cacheKey != null && !requestData.cacheKey.equals(""))
        {
            attributeStr = requestData.cacheKey;
        }
        else
        {
            String getString = createKeyUsingNSDictionary(requestData.getData);
            String putString = requestData.putData;
            String fileStr = createKeyUsingNSDictionary(requestData.files);
            String postString = createKeyUsingNSDictionary(requestData.postData);
            attributeStr = requestData.baseURL + requestData.webServiceURL + getString + postString + putString + fileStr;
        }
        return attributeStr;
    }


    /**
     * join the key using the key and value
     * @param hashMap --> dictionary
     * @return URL-encoded query string built from the map, joined with "&"
     */
    private String createKeyUsingNSDictionary(HashMap<String, Object> hashMap)
    {
        // A null map gives "" and an empty map gives "?". Keys are written as they are and values
        // are URL-encoded, in the map's iteration order; {a: 1, b: "x y"} gives "?a=1&b=x+y" or
        // "?b=x+y&a=1". A null value throws NullPointerException at toString.
        String getString = "";
        if(hashMap != null)
        {

            getString = "?";
            int keyCounter = 0;
            Set<String> keys = hashMap.keySet();
            for (String key : keys) {
                try {
                    if (keyCounter == 0)
                        getString = getString += key + "=" + URLEncoder.encode(hashMap.get(key).toString(), "utf-8");
                    else
                        getString = getString += "&" + key + "=" + URLEncoder.encode(hashMap.get(key).toString(), "utf-8");
                    keyCounter++;
                } catch (UnsupportedEncodingException e) {
                    if (keyCounter == 0)
                        getString = getString += key + "=" + URLEncoder.encode(hashMap.get(key).toString());
                    else
                        getString = getString += "&" + key + "=" + URLEncoder.encode(hashMap.get(key).toString());
                    keyCounter++;
                }
            }

        }

        return getString;
    }


    /**
     * @param requestData --> the request whose cached data is loaded
     */
    private void getDataFromCacheInBackground(RequestData requestData)
    {
        // The read runs on the thread pool; the bytes, or null, reach responseFromCache from
        // onPostExecute.
        new ExtractDataFromCacheInBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RequestData[] {requestData});
    }


    /**
     * @param requestData the request whose cached data is loaded
     * @return cached bytes, or null if nothing is cached
     */
    private byte[] getDataFromCacheForRequestObject(RequestData requestData)
    {
        // Marks the request as served from cache; SetDataToCacheInBackground switches it to LIVE
        // when live data is delivered. The same RequestData object is shared with any web call in
        // progress.
        requestData.responseType = RequestData.ResponseType.RESPONSE_DATA_TYPE_CACHE;
        byte[] dataFromCache= null;
        String attributeStr = createKeyUsingRequestData(requestData);
        HashMap<String, Object> responseInfo;

        // Zipped requests are never read here and come back null, which responseFromCache treats
        // as a miss.
        if (!requestData.isZipped)
        {
            CacheManager cacheManager=CacheManager.getSharedInstance(requestData.context);

            responseInfo = cacheManager.getDataForKey(attributeStr);

            if(responseInfo != null)
            {
                // The cache entry is a map whose "value" holds the stored bytes.
                dataFromCache = (byte[])responseInfo.get("value");
            }
            System.gc();
        }

        return dataFromCache;
    }


    /**
     * A new task is made per read since an AsyncTask runs once; dataFromCache carries the result
     * from the pool thread to onPostExecute.
     */
    private class ExtractDataFromCacheInBackground extends AsyncTask<RequestData, Void, RequestData>
    {
        private byte[] dataFromCache;

        @Override
        protected RequestData doInBackground(RequestData... params)
        {
            dataFromCache = getDataFromCacheForRequestObject(params[0]);
            return params[0];
        }

        @Override
        protected void onPostExecute(RequestData result)
        {
            responseFromCache(result, dataFromCache);
            super.onPostExecute(result);
        }
    }

    /**
     * Called when the request succeeds; stores the response in the cache in the background and then responds to the caller
     * @param requestData the finished request
     */
    public void requestFinished(RequestData requestData)
    {
        // Reached from onResponse for Volley and by reflection for ASIHttpRequest. Removing the
        // key first lets a new request with the same key be sent while the cache write is still
        // pending.
        requestHistory.remove(requestData.cacheKey);

        // The cache write runs before delivery, so where a write applies the caller is called back
        // only after the cache holds the new bytes.
        new SetDataToCacheInBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RequestData[] {requestData});
    }

    /**
     * A request without the callback it would answer is answered with nothing.
     */
    private void performSelector(Callback callbackObj, RequestData requestData)
    {
        if (callbackObj != null)
            callbackObj.execute(requestData);
    }

    /**
     * @param requestData the failed request
     */
    public void requestFailed(RequestData requestData)
    {

        requestData.hideLoader();

        requestHistory.remove(requestData.cacheKey);

        // If cached data was already delivered, the failure stays silent: no alert and no
        // callback, only the loader hidden above.
        if(!requestData.wasCashedDataReturned)
        {
            if(requestData.shouldShowCallFailedAlert)
            {
                // responseCode -1 uses the low-network texts, 503 or 404 the server-down texts,
                // any other code the generic network-error texts.
                if(requestData.responseCode==-1)
                    requestData.showAlert(requestData.context, requestData.titleForLowNetwork, requestData.messageForLowNetwork);
                else if(requestData.responseCode==HttpURLConnection.HTTP_UNAVAILABLE || requestData.responseCode==HttpURLConnection.HTTP_NOT_FOUND)
                    requestData.showAlert(requestData.context, requestData.titleForServerDown, requestData.messageForServerDown);
                else
                    requestData.showAlert(requestData.context, requestData.titleForNetworkError, requestData.messageForNetworkError);

            }
            // With sendCallBackOnErrorAlertOkButton set, this method delivers nothing.
            if (requestData.sendCallBackOnErrorAlertOkButton == false) {
                // The error body goes out as a String through respondToCaller, which calls
                // callbackFunction unless isError is set on the request.
                if (requestData.parseErrorResponse) {
                    requestData.responseDataType = RequestData.ResponseDataType.RESPONSE_TYPE_STR;
                    respondToCaller(requestData, requestData.byteArrayRecievedFromWeb);
                } else {
                    if(requestData.callbackFunctionOnError != null)
                    {
                        performSelector(requestData.callbackFunctionOnError, requestData);
                    }
                }

            }
        }
    }

    /**
     * set the data into cache  when the web services responds.this function call in background
     * if response code is not 200 that is not save data into cache
     * @param requestData --> object of requestData
     */
    private void setResponseReceivedFromServerToCache(RequestData requestData)
    {
        // Runs on a pool thread. Writes only for the six listed source types and only for HTTP
        // 200, so REQUEST_DATA_FROM_URL and non-200 responses never touch the cache; a failing
        // write is swallowed so delivery in onPostExecute still happens.
        String attributeStr = createKeyUsingRequestData(requestData);


        if((requestData.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                || requestData.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND
                || requestData.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                || requestData.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_URL
                || requestData.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                || requestData.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE)
                && requestData.responseCode == HttpURLConnection.HTTP_OK)
        {
            try
            {
                CacheManager.getSharedInstance(requestData.context).setData(attributeStr, requestData.byteArrayRecievedFromWeb, requestData.updationTime);
            }
            catch(Exception e)
            {

            }
        }
    }

    /**
     * data conversion and callback was handled in background class
     * if data is not converted  the error response was  sended to the caller
     * @param requestData --> object of requestData
     * @param byteArray --> value of key in bytes
     */
    private void respondToCaller(RequestData requestData, byte[] byteArray)
    {
        // Each delivery gets a new task, since an AsyncTask runs only once; the bytes travel in
        // the byteArray field.
        DataConversionAndCallback perFormDataConversionObj = new DataConversionAndCallback();
        perFormDataConversionObj.byteArray = byteArray;
        perFormDataConversionObj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RequestData[] {requestData});
    }


    private class DataConversionAndCallback extends AsyncTask<RequestData, Void, RequestData>
    {

        public byte[] byteArray;

        @Override
        protected RequestData doInBackground(RequestData... params)
        {
            params[0].responseData = performDataConversion(params[0], byteArray);
            return params[0];
        }

        @Override
        protected void onPostExecute(RequestData requestData)
        {
            // responseData is null when no bytes were given, or when an image fails to decode,
            // since BitmapFactory.decodeByteArray returns null then; both go to the error
            // callback.
            if(requestData.responseData == null)
            {

                requestData.hideLoader();
                performSelector(requestData.callbackFunctionOnError, requestData);
            }
            else
            {
                requestData.hideLoader();
                Callback callbackObj = requestData.callbackFunction;

                // isError routes a successfully converted response to the error callback.
                if (requestData.isError)
                {
                    callbackObj = requestData.callbackFunctionOnError;
                }
                performSelector(callbackObj, requestData);
                // responseData is cleared right after the callback returns, so the callback must
                // read or keep what it needs before returning.
                requestData.responseData = null;
                requestData = null;


            }

            super.onPostExecute(requestData);
        }
    }

    /**
     * set data into cache in back ground w.r.t to request source type
     */
    private class SetDataToCacheInBackground extends AsyncTask<RequestData, Void, RequestData>
    {
        @Override
        protected RequestData doInBackground(RequestData... params)
        {
            setResponseReceivedFromServerToCache(params[0]);
            return params[0];
        }

        @Override
        protected void onPostExecute(RequestData result)
        {
            // Live data goes out for the first five types whenever it arrives. For the two
            // cache-first types it goes out only if no cached data was delivered: with
            // REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE and a cache hit,
            // the live response only refreshes the cache. The flag is set only in
            // responseFromCache, so the outcome depends on whether the cache read has finished by
            // now.
            if(result.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                         ||
                    result.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND
                    ||
                    result.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_URL
                    ||
                    result.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE
                    ||
                    result.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_URL
                    ||
                    (!result.wasCashedDataReturned && (result.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE ||
                            result.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE)))
            {
                // Overrides the CACHE type set when the cache was read.
                result.responseType = RequestData.ResponseType.RESPONSE_DATA_TYPE_LIVE;
                respondToCaller(result, result.byteArrayRecievedFromWeb);
                // The task holds its own reference in byteArray, so this only drops the request's
                // reference and keeps responseFromCache from delivering the same bytes again on a
                // miss.
                result.byteArrayRecievedFromWeb = null;
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Null bytes give null. A string type decodes with the platform default charset; failed JSON
     * or XML parsing leaves the raw byte[] as the result, so the success callback then receives a
     * byte[] instead of a JSONObject or Document. Unlisted types also return the raw bytes.
     */
    private Object performDataConversion(RequestData requestData, byte[] byteArray)
    {
        if(byteArray == null)
            return null;

        Object responseObject=byteArray;

        // String
        if (requestData.responseDataType == RequestData.ResponseDataType.RESPONSE_TYPE_STR)
        {
            responseObject=new String(byteArray);
        }
        else if (requestData.responseDataType == RequestData.ResponseDataType.RESPONSE_TYPE_JSON)
        {
            try {

                String responseString = new String(byteArray);


                // Only a top-level JSON object parses; a top-level array throws and falls through
                // to the raw bytes.
                responseObject=new JSONObject(responseString);
            } catch (Exception e) {

            }
        }
        // xml
        else if (requestData.responseDataType == RequestData.ResponseDataType.RESPONSE_TYPE_XML)
        {
            try
            {
                DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
                // keep external entities out of the parsed response where the parser allows it
                try
                {
                    dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                }
                catch (Exception ignored)
                {

                }
                DocumentBuilder documentBuilder = dfactory.newDocumentBuilder();
                ByteArrayInputStream byteArrayInputStreamObj = new ByteArrayInputStream(byteArray);

                org.w3c.dom.Document document = documentBuilder.parse(byteArrayInputStreamObj);
                byteArrayInputStreamObj.close();
                responseObject=document;

            }
            catch (Exception e)
            {

            }
        }
        // image
        else if (requestData.responseDataType == RequestData.ResponseDataType.RESPONSE_TYPE_IMAGE)
        {

            responseObject=getBitmapFromByteArray(byteArray);
        }

        return responseObject;
    }

    /**
     * Throws NullPointerException on null input; performDataConversion checks for null before
     * calling it.
     */
    public Bitmap getBitmapFromByteArray(byte[] imageData)
    {
        return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
    }

    public void responseFromCache(RequestData requestData, byte[] dataFromCache)
    {

        if(dataFromCache == null)
        {
            // On a miss, live bytes that have already arrived are delivered now. With none, only
            // a cache-only request, which makes no web call, ends here with its error callback.
            requestData.wasCashedDataReturned = false;

            if(requestData.byteArrayRecievedFromWeb != null)
            {
                respondToCaller(requestData, requestData.byteArrayRecievedFromWeb);
                requestData.byteArrayRecievedFromWeb = null;
            }
            else if(requestData.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE)
            {
                requestData.hideLoader();
                performSelector(requestData.callbackFunctionOnError, requestData);
            }
        }
        else
        {
            // A hit marks the request so that, for the two cache-first types, a later live
            // response is not delivered, and a later failure stays silent in requestFailed. For
            // REQUEST_DATA_FROM_CACHE_AND_URL the caller can still get two callbacks, cached then
            // live.
            requestData.wasCashedDataReturned = true;
            respondToCaller(requestData, dataFromCache);
        }
    }

    /**
     * Volley success and failure enter the same handlers that the ASIHttpRequest path reaches by
     * reflection.
     */
    @Override
    public void onResponse(RequestData requestData) {
        requestFinished(requestData);
    }

    @Override
    public void onErrorResponse(RequestData request) {
        requestFailed(request);
    }
}
