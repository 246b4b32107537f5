package com.ralsavik.cmlibrary;

import java.util.HashMap;
import java.util.Set;

/**
 * CacheKeyGenerator is used to create key from RequestData object.create a unique key for every request
 *
 */
@SuppressWarnings("ALL")
public class CacheKeyGenerator
{
    /**
     * join the key using the key and value
     * @param requestData --> object of RequestData
     * @return  key built from the URL and the request parameters
     */
    public String createKeyUsingRequestData(RequestData requestData)
    {
        String getString= createKeyUsingNSDictionary(requestData.getData);
        String putString= requestData.putData;
        String fileStr = createKeyUsingNSDictionary(requestData.files);
        String postString= createKeyUsingNSDictionary(requestData.postData);

        // putData is appended as-is, so a null putData becomes the text "null". Values are not
        // URL-encoded here, so this key can differ from the one ContentManager builds for the same
        // request.
        return requestData.baseURL + requestData.webServiceURL + getString + postString + putString + fileStr;
    }

    /**
     * join the key using the key and value
     * @param hashMap --> dictionary
     * @return query string built from the map, joined with "&"
     */
    public String createKeyUsingNSDictionary(HashMap<String, Object> hashMap)
    {
        // A null map gives "" and an empty map gives "?". The order follows HashMap iteration,
        // e.g. {a=1,b=2} may give "?a=1&b=2" or "?b=2&a=1". A null value throws
        // NullPointerException.
        String getString = "";
        if(hashMap != null)
        {

            getString = "?";
            int keyCounter = 0;
            Set<String> keys = hashMap.keySet();
            for (String key : keys)
            {
                if (keyCounter == 0)
                    getString = getString += key + "=" + hashMap.get(key).toString();
                else
                    getString = getString += "&" + key + "=" + hashMap.get(key).toString();
                keyCounter++;
            }

        }

        return getString;
    }
}
