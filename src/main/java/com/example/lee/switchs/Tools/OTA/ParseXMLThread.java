/*
 * Fetches the version file at path on this thread and takes the text of every name, version, url
 * and description element, wherever it sits in the tree. A later element with the same name
 * overwrites an earlier one. On success exactly one message is sent, with the three strings joined
 * by '#' and the version in arg1. Any failure, including a version that is not a number, sends
 * nothing.
 */
package com.example.lee.switchs.Tools.OTA;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 读取服务器上的版本文件（name、version、url、description），
 * 以msg.obj = name#url#description、msg.arg1 = version交给handler
 */
public class ParseXMLThread extends Thread {
    private Handler handler;
    private String path;

    public ParseXMLThread(Handler handler, String path) {
        this.handler = handler;
        this.path = path;
    }

    @Override
    public void run() {
        // Missing elements keep these values, e.g. a file with no url gives obj "App##notes" and
        // arg1 0.
        String name = "", url = "", description = "";
        int version = 0;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream inputStream = connection.getInputStream();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only start tags matter; nextText leaves the parser on the element's end tag, so
                // next() continues after it.
                if (event != XmlPullParser.START_TAG) continue;
                switch (parser.getName()) {
                    case "name": name = parser.nextText().trim(); break;
                    // parseInt throws NumberFormatException for text such as "1.2", which the
                    // catch turns into no message.
                    case "version": version = Integer.parseInt(parser.nextText().trim()); break;
                    case "url": url = parser.nextText().trim(); break;
                    case "description": description = parser.nextText().trim(); break;
                }
            }
            inputStream.close();
        } catch (Exception e) {
            // An unreadable version file offers no upgrade.
            Log.e("ParseXMLThread", path, e);
            return;
        }
        Message msg = handler.obtainMessage();
        // For example, name "Switch", url "u" and description "d" give "Switch#u#d".
        msg.obj = name + "#" + url + "#" + description;
        msg.arg1 = version;
        handler.sendMessage(msg);
    }
}
