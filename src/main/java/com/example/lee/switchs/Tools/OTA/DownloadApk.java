/*
 * Downloads an update package behind a horizontal progress dialog, then asks the system to install
 * it. Call loadNewVersionProgress on the main thread, because it creates and shows the dialog. The
 * transfer runs on a new thread and writes update.apk in the app's external files directory. It
 * ends by dismissing the dialog and sending handler one message, "FINISH" or "FAILED".
 */
package com.example.lee.switchs.Tools.OTA;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 带进度条下载新版本安装包，完成后发送"FINISH"并打开安装界面，失败时发送"FAILED"
 */
public class DownloadApk {
    private Activity activity;
    private Handler handler;
    private String url;

    public DownloadApk(Activity activity, Handler handler, String url) {
        this.activity = activity;
        this.handler = handler;
        this.url = url;
    }

    public void loadNewVersionProgress() {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载更新");
        // Not cancelable, so the dialog stays up until the thread dismisses it after success or
        // failure.
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                // Obtained before the try, so both outcomes send the same message object exactly
                // once.
                Message msg = handler.obtainMessage();
                try {
                    File apk = new File(activity.getExternalFilesDir(null), "update.apk");
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    // getContentLength is -1 when the server sends no length; the floor of 1 keeps
                    // the maximum positive, so an unknown length shows a full bar after the first
                    // chunk.
                    progressDialog.setMax(Math.max(connection.getContentLength(), 1));
                    InputStream inputStream = connection.getInputStream();
                    FileOutputStream outputStream = new FileOutputStream(apk);
                    byte[] buffer = new byte[4096];
                    int total = 0;
                    for (int n; (n = inputStream.read(buffer)) > 0; ) {
                        outputStream.write(buffer, 0, n);
                        total += n;
                        // Progress is counted in bytes to match the maximum taken from the content
                        // length.
                        progressDialog.setProgress(total);
                    }
                    outputStream.close();
                    inputStream.close();
                    msg.obj = "FINISH";
                    // The install starts before the message is sent; if it throws, e.g. because
                    // the provider is not declared, the message becomes "FAILED" though the file
                    // is complete.
                    installApk(apk);
                } catch (Exception e) {
                    Log.e("DownloadApk", url, e);
                    msg.obj = "FAILED";
                }
                progressDialog.dismiss();
                handler.sendMessage(msg);
            }
        }.start();
    }

    private void installApk(File apk) {
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider" whose paths cover the external files directory, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK starts it in its own
        // task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
