/*
 * Provides one blocking POST helper, postToHandler, which the form threads share, and asyncPost,
 * which runs it for JSON on a new thread. The helper writes the body as UTF-8, reads the whole
 * reply, trims it and posts it as a String in msg.obj. The handler's looper decides which thread
 * handles that message.
 */
package com.example.lee.switchs.Tools.Internet;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 向服务器POST JSON，在子线程中进行，服务器的回复以字符串放入msg.obj交给handler
 */
public class HttpJson {

    /**
     * Returns at once; the reply arrives later as a message, or never if the request fails.
     */
    public void asyncPost(final Handler handler, final String url, final String json) {
        new Thread() {
            @Override
            public void run() {
                postToHandler(handler, url, "application/json; charset=utf-8", json);
            }
        }.start();
    }

    /**
     * Posts body to url and hands the reply text to handler. When the server can't be reached
     * nothing is sent, since every caller reads msg.obj as a reply.
     */
    static void postToHandler(Handler handler, String url, String contentType, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading are each capped at 10 seconds; a timeout is an IOException,
            // so the call ends with no message.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", contentType);
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(body.getBytes("UTF-8"));
            outputStream.close();
            // For an HTTP error status HttpURLConnection throws here, so error replies are logged
            // rather than delivered.
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream; a blocking stream does not return 0 for a
            // non-empty buffer.
            for (int n; (n = inputStream.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            inputStream.close();
            connection.disconnect();
            Message msg = handler.obtainMessage();
            // Trimming drops surrounding whitespace so callers can compare with equals, e.g.
            // "SUCCESS08\n" becomes "SUCCESS08".
            msg.obj = reply.toString("UTF-8").trim();
            handler.sendMessage(msg);
        } catch (IOException e) {
            Log.e("HttpJson", url, e);
        }
    }
}
