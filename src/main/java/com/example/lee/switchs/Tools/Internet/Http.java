/*
 * Builds the URL-encoded form body once in the constructor, then posts it from run through
 * HttpJson.postToHandler. Call start rather than run to keep the request off the main thread.
 */
package com.example.lee.switchs.Tools.Internet;

import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 注册与登录：以表单POST flag、unique_id和password，服务器的回复交给handler
 */
public class Http extends Thread {
    private Handler handler;
    private String url;
    private String body;

    public Http(Handler handler, String url, String flag, String id, String password) {
        this.handler = handler;
        this.url = url;
        try {
            // Encoding keeps & and = inside a field from splitting the form, e.g. password "a&b"
            // is sent as a%26b.
            body = "flag=" + URLEncoder.encode(flag, "UTF-8") + "&unique_id=" + URLEncoder.encode(id, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void run() {
        HttpJson.postToHandler(handler, url, "application/x-www-form-urlencoded", body);
    }
}
