/*
 * Sends form-encoded POSTs, each on its own new thread, and hands the answer to the delegate on
 * that same thread. The CommonResult overload adds parsing: the body goes through
 * GardaTroDataJson, and the callback gets the result and its string fields. post never throws; any
 * failure gives a response with status -1 and no body, which the parsing path turns into code -1.
 */
package com.gardatro.sdk.engine;

import android.os.Bundle;

import com.gardatro.sdk.GardaTroDelegate.CommonResult;
import com.gardatro.sdk.GardaTroDelegate.HttpRequestDelegate;
import com.gardatro.sdk.model.GardaTroResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts form parameters on a worker thread and hands the answer to the delegate there.
 */
public class GardaTroHttpClient {

    public void postAsync(final String url, final Bundle params, final HttpRequestDelegate delegate) {
        // Each call starts a new thread with no pool; callbacks run off the UI thread, so a
        // callback must move to the UI thread before it touches views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                delegate.onComplete(post(url, params));
            }
        }).start();
    }

    public void postAsync(String url, Bundle params, final CommonResult commonResult) {
        postAsync(url, params, new HttpRequestDelegate() {
            @Override
            public void onComplete(GardaTroResponseJson response) {
                // bodyString is null for any status other than 200, so an error answer parses as
                // code -1 whatever its body says.
                GardaTroResult result = new GardaTroDataJson().init(response.bodyString()).getResult();
                commonResult.onComplete(result, result.getData());
            }
        });
    }

    private GardaTroResponseJson post(String url, Bundle params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            // Only String values are sent; getString returns null for other types and for null
            // entries, which are skipped. For example, a="1" and b="x y" encode as "a=1&b=x+y", in
            // key-set order.
            for (String key : params.keySet()) {
                String value = params.getString(key);
                if (value == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each time out after 10 seconds; a timeout ends in the catch block
            // as status -1.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int status = conn.getResponseCode();
            // Statuses of 400 and above are read from the error stream, which can be null, hence
            // the check below.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            return new GardaTroResponseJson(status, body.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return new GardaTroResponseJson(-1, null);
        } finally {
            // The connection is released on both success and failure.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
