/*
 * Runs plain HttpURLConnection GET and form POST requests with 5-second connect and read timeouts.
 * buildQuery URL-encodes the parameter maps for both. get reports through an HttpCallback on the
 * calling thread and getAsync runs it on a new thread. post returns the body and throws
 * IOException on network failure, leaving the thread choice to its caller.
 */
package com.talvinix.vvsdk.api;

import android.text.TextUtils;
import android.util.Log;

import com.talvinix.vvsdk.util.DebugLog;
import com.talvinix.vvsdk.util.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class HttpClient {

    public interface HttpCallback {
        void onSuccess(String result);
        void onFailure();
    }
    
    /**
     * The callback runs on this new worker thread, not the main thread, so UI work inside it must
     * be posted elsewhere.
     */
    public static void getAsync(final String base, final Map<String, String> params, final HttpCallback callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    get(base, params, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        }.start();
    }
    
    /**
     * Blocking call. It returns the body on HTTP 200 and null otherwise; exceptions are caught and
     * reported through onFailure rather than thrown.
     */
    public static String get(String base, Map<String, String> params, HttpCallback callback) {
        String result = null;
        InputStreamReader in = null;
        HttpURLConnection urlConnection = null;
        try {
            StringBuilder sb = new StringBuilder(base);
            if (params != null) {
                sb.append("?").append(buildQuery(params, "UTF-8"));
            }
            String fullUrl = sb.toString();
            // The query may carry tokens, so only the part before it is logged
            String logUrl = fullUrl.split("\\?")[0];
            DebugLog.error("the fullUrl is " + logUrl);
            URL url = new URL(fullUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout( 5 * 1000 );
            urlConnection.setConnectTimeout( 5 * 1000 );
            System.out.println("http code: " + urlConnection.getResponseCode());
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
                in = new InputStreamReader(urlConnection.getInputStream());
                BufferedReader buffered = new BufferedReader(in);
                StringBuffer buffer = new StringBuffer();
                String line;
                // Lines are joined with no separator, so line breaks in the body are lost.
                while ((line = buffered.readLine()) != null) {
                    buffer.append(line);
                }
                result = buffer.toString();
                if (callback != null) {
                    callback.onSuccess(result);
                }
            } else {
                Logger.error("get connection failed. code:" + urlConnection.getResponseCode() + ";url:" + logUrl);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure();
            }
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * Unlike get, connection and stream errors propagate as IOException. A non-200 status is only
     * logged and returns an empty string, so callers must treat an empty result as failure.
     */
    public static String post(String base, Map<String, String> params) throws IOException {
        InputStreamReader in = null;
        HttpURLConnection urlConnection = null;
        String result = new String();
        try {
            String paramStr = "";
            if (params != null) {
                paramStr = buildQuery(params, "UTF-8");
            }
            DebugLog.info("url: " + base);

            URL url = new URL(base);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout( 5 * 1000 );
            urlConnection.setConnectTimeout( 5 * 1000 );
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            
            urlConnection.setRequestMethod("POST");

            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Charset", "utf-8");

            DataOutputStream dataOutputStream = new DataOutputStream(urlConnection.getOutputStream());
            // writeBytes keeps only the low byte of each char. This is lossless here because
            // buildQuery's URL encoding leaves only ASCII characters.
            dataOutputStream.writeBytes(paramStr);
            dataOutputStream.flush();
            dataOutputStream.close();

            Logger.info("http state code : " + urlConnection.getResponseCode());
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
                in = new InputStreamReader(urlConnection.getInputStream());
                BufferedReader buffered = new BufferedReader(in);
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = buffered.readLine()) != null) {
                    buffer.append(line);
                }
                result = buffer.toString();
                // The full response body is logged through DebugLog.
                DebugLog.info("result: " + result);
            } else {
                Logger.error("post connection failed. code:" + urlConnection.getResponseCode() + ";url:" + base);
            }
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }



    /**
     * Joins the entries in the map's own iteration order, skipping any pair whose key or value is
     * null or empty. For example, {a=1, b="", c="x y"} gives "a=1&c=x+y", since URLEncoder turns
     * spaces into '+'.
     */
    private static String buildQuery(Map<String, String> params, String enc)
            throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            String value = params.get(key);
            Log.i("HJW", "key :" + key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                String encodedName = URLEncoder.encode(key, enc);
                String encodedData = URLEncoder.encode(value, enc);
                // The separator is added only before the second and later kept pairs, so skipped
                // entries leave no stray '&'.
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(encodedName).append('=').append(encodedData);
            }
        }
        return query.toString();
    }
    
}
