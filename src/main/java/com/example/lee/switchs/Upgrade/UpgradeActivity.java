/*
 * Shows the installed version and the signed-in account, checks for a newer APK and signs the user
 * out. A check starts a ParseXMLThread whose result reaches OtaHandler as a message. An
 * "Android#url#notes" message stores the download url. If its version code beats the installed
 * one, an upgrade dialog opens and reports UPDATE or CANCEL back to the same handler. UPDATE
 * downloads the APK when storage permission is granted, and otherwise offers the settings screen
 * through DialogHandler.
 */
package com.example.lee.switchs.Upgrade;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.lee.switchs.LoginActivity;
import com.example.lee.switchs.R;
import com.example.lee.switchs.Tools.ActionBar.CustomActionBar;
import com.example.lee.switchs.Tools.Adapter.ActivityManager;
import com.example.lee.switchs.Tools.DataDeal.DeleteData;
import com.example.lee.switchs.Tools.DataDeal.PopData;
import com.example.lee.switchs.Tools.Dialog.DialogError;
import com.example.lee.switchs.Tools.Dialog.DialogOTA;
import com.example.lee.switchs.Tools.OTA.DownloadApk;
import com.example.lee.switchs.Tools.OTA.ParseXMLThread;
import com.example.lee.switchs.Tools.OTA.VersionCode;
import com.example.lee.switchs.Tools.OTA.VersionName;
import com.example.lee.switchs.Tools.Value.ConstantValue;

import java.util.ArrayList;

/**
 * 用于APP版本检查升级及退出登录
 */

public class UpgradeActivity extends AppCompatActivity {
    private TextView txtCurrentVersion;
    private TextView txtId;
    private Button btnCheckVersion;
    private Button btnQuit;
    /**
     * Download location taken from the last version message. It stays null until one arrives, and
     * DownloadApk reads it on UPDATE.
     */
    private String url;
    private DeleteData deleteData;
    private PopData popData;
    private ActionBar actionBar;
    private CustomActionBar customActionBar;

    /**
     * Both handlers are created along with the activity on the main thread, so their messages run
     * on the UI thread.
     */
    private Handler otaHandler = new OtaHandler();
    private Handler dialogHandler = new DialogHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);

        // Registered so that sign-out can close every open screen through
        // ActivityManager.destroyAllActivity; onDestroy removes it again.
        ActivityManager.addActivity(this);
        actionBar = getSupportActionBar();
        customActionBar = new CustomActionBar();
        String strTitle = "点亮智控";
        customActionBar.resetActionBar("NormalActionBar", "other", UpgradeActivity.this, actionBar, strTitle);

        txtCurrentVersion = findViewById(R.id.txt_current_version);
        btnCheckVersion = findViewById(R.id.btn_check_version);
        txtId = findViewById(R.id.txt_id);
        btnQuit = findViewById(R.id.btn_quit);

        BtnClickListener btnClickListener = new BtnClickListener();
        btnCheckVersion.setOnClickListener(btnClickListener);
        btnQuit.setOnClickListener(btnClickListener);

        VersionName versionName = new VersionName();
        txtCurrentVersion.setText("当前版本号：V" + versionName.getAVersionName(UpgradeActivity.this));

        popData = new PopData();
        deleteData = new DeleteData();

        ArrayList<String> userInfoArray = popData.popStringList(UpgradeActivity.this, ConstantValue.USER_INFO_ARRAY);
        // Element 0 of the stored user info is shown as the account, so the list must not be empty
        // here or get throws.
        txtId.setText("用户账号：" + userInfoArray.get(0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity(this);
    }
    class BtnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_check_version:
                    // The thread does its work off the UI thread, and its result arrives later as
                    // a message on otaHandler.
                    ParseXMLThread parseXMLThread = new ParseXMLThread(otaHandler, ConstantValue.ANDROID_PATH);
                    parseXMLThread.start();
                    break;
                case R.id.btn_quit:
                    // The saved user info is removed first, then every registered screen is
                    // closed, and only after that does the login screen start.
                    deleteData.deleteList(UpgradeActivity.this,ConstantValue.USER_INFO_ARRAY);
                    ActivityManager.destroyAllActivity();//把所有的界面都销毁
                    Intent intent = new Intent();
                    intent.setClass(UpgradeActivity.this,LoginActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 升级
     *
     * @param name
     * @param code
     */
    private void updateApk(String name, int code, String content) {
        // Only records named "Android" are acted on. A server code of 12 against an installed 11
        // opens the upgrade dialog; 11 or lower shows a notice that the app is up to date.
        if (name.equals("Android")) {
                VersionCode versionCode = new VersionCode();
                long verCode = versionCode.getVersionCode(this);
                if (code > verCode) {
                    DialogOTA dialogOTA = new DialogOTA();
                    dialogOTA.dialogOtaFunc(UpgradeActivity.this, otaHandler, "版本升级", content, "以后再说", "立即升级");
                } else {
                    DialogError dialogError = new DialogError();
                    dialogError.dialogErrorFunc(UpgradeActivity.this, "温馨提示", "当前版本为最新版本");
                }
        }
    }

    class OtaHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must not be null. CANCEL and FINISH need no action.
            if (msg.obj.toString().equals("CANCEL")) {//取消升级
            } else if (msg.obj.toString().equals("UPDATE")) {//确认升级
                
                // Writing the APK needs external storage permission; without it, the user is sent
                // to the settings prompt instead of the download starting.
                if (ContextCompat.checkSelfPermission(UpgradeActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    DialogOTA dialogWarn = new DialogOTA();
                    dialogWarn.dialogOtaFunc(UpgradeActivity.this, dialogHandler, "温馨提示", "APP升级需要允许读写手机存储权限", "取消", "去设置");

                } else {
                    DownloadApk downloadApk = new DownloadApk(UpgradeActivity.this, otaHandler, url);
                    downloadApk.loadNewVersionProgress();
                }
            } else if (msg.obj.toString().equals("FINISH")) {//升级完成
                
            } else if (msg.obj.toString().equals("FAILED")) {//升级失败
                DialogError dialogError = new DialogError();
                dialogError.dialogErrorFunc(UpgradeActivity.this, "升级失败", "请稍后再尝试");
            } else if (msg.obj.toString().substring(0, 7).equals("Android")) {
                int version = msg.arg1;
                String strArray[] = msg.obj.toString().split("#");
                String name = strArray[0];//文件名称
                url = strArray[1];//文件网址
                String content = strArray[2];//更新内容
                updateApk(name, version, content);//传入版本信息
            }
        }
    }

    class DialogHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the confirm button's UPDATE is handled. It opens this app's details page in
            // system settings so the storage permission can be granted there.
            if (msg.obj.toString().equals("UPDATE")) {//为确定时，进入系统权限设置界面
                Intent mIntent = new Intent();
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                mIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(mIntent);
            }
        }
    }

}
