/*
 * Static HTTP helper: every call goes through one shared AsyncHttpClient to one of two fixed PHP
 * endpoints, and the request parameters choose the action. The relative url is appended to the
 * endpoint, and the callers here pass an empty one.
 */
package com.bratelio.com;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class Server {
    public static String BASE_URL = "http://api.grocery.example/AndroidClass/apinew1.php";
    public static String CATEGORY_URL = "http://api.grocery.example/AndroidClass/categorywise_subcategory.php";
    
    
    /**
     * One client shared by all callers of this class; the arguments leave the no-response
     * workaround off and use port 80 for http and 443 for https.
     */
    private static AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

    public static void get(Context con, String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void getCategory(Context con, String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        client.get(getAbsoluteCategoryUrl(url), params, responseHandler);
    }

    /**
     * Timeouts set here stay on the shared client, so later get calls also use 60 seconds.
     */
    public static void post(Context con, String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        client.setResponseTimeout(60000);
        client.setConnectTimeout(60000);
        client.setLoggingEnabled(true);
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Posts without touching timeouts, so it uses whatever the shared client currently has.
     */
    public static void postpublic(Context con, String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        client.setLoggingEnabled(true);
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }

    private static String getAbsoluteCategoryUrl(String relativeUrl) {
        return CATEGORY_URL + relativeUrl;
    }


}
