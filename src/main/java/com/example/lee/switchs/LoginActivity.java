/*
 * Signs a user in: the login button checks the password with KeyJudgement and, if it passes,
 * starts an Http thread with flag LOGS, the typed id and password, and serverHandler.
 * ServerHandler reads the reply from msg.obj and branches on its first four characters. On LOGS it
 * replaces the stored USER_INFO_ARRAY with the id and password, which StartActivity later reads
 * back, then opens MainActivity. On FAIL it shows an error dialog. The register button only opens
 * RegisterActivity.
 */
package com.example.lee.switchs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.lee.switchs.Tools.ActionBar.CustomActionBar;
import com.example.lee.switchs.Tools.Adapter.ActivityManager;
import com.example.lee.switchs.Tools.DataDeal.DeleteData;
import com.example.lee.switchs.Tools.DataDeal.SaveData;
import com.example.lee.switchs.Tools.Dialog.DialogError;
import com.example.lee.switchs.Tools.Internet.Http;
import com.example.lee.switchs.Tools.StringDeal.KeyJudgement;
import com.example.lee.switchs.Tools.Value.ConstantValue;

import java.util.ArrayList;

public class LoginActivity extends AppCompatActivity{

    private ActionBar actionBar;
    private CustomActionBar customActionBar;

    private Button btnRegister;
    private Button btnLogin;
    private EditText editId;
    private EditText editPwd;

    private DeleteData deleteData;
    private SaveData saveData;

    /**
     * Created during field initialisation on the thread that builds the activity (the main
     * thread), so handleMessage runs there and may touch views and start activities.
     */
    private Handler serverHandler = new ServerHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Registers with ActivityManager; onDestroy removes it again, so these two calls stay
        // paired for every instance.
        ActivityManager.addActivity(this);

        //设置自定义标题栏
        actionBar = getSupportActionBar();
        customActionBar = new CustomActionBar();
        customActionBar.resetActionBar("NormalActionBar", "other", this, actionBar, "登录");

        //绑定登录、注册按钮
        editId = findViewById(R.id.edit_id);
        editPwd = findViewById(R.id.edit_pwd);
        btnRegister = findViewById(R.id.btn_register);
        btnLogin = findViewById(R.id.btn_login);
        BtnClickListener btnClickListener = new BtnClickListener();
        btnRegister.setOnClickListener(btnClickListener);
        btnLogin.setOnClickListener(btnClickListener);
    }

    protected void onDestroy(){
        super.onDestroy();
        ActivityManager.removeActivity(this);//活动销毁
    }

    //设置点击事件返回效果
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's home item closes this screen and consumes the event; any other item
            // falls through to the superclass.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //解析返回值
    class ServerHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            String recString = msg.obj.toString();
            // Only the first four characters of the reply are compared; a prefix other than LOGS
            // or FAIL leaves the screen unchanged.
            if(recString.substring(0,4).equals("LOGS")){
                //删除旧的用户信息
                deleteData = new DeleteData();
                // The old list is deleted before the new one is saved, so the new id and password
                // are not appended after an older pair.
                deleteData.deleteList(LoginActivity.this, ConstantValue.USER_INFO_ARRAY);
                //写入新的用户信息
                ArrayList<String> userInfoArray = new ArrayList<String>();
                // Order matters: StartActivity reads entry 0 as the id and entry 1 as the
                // password. The values are read from the fields when the reply arrives, not when
                // the button was pressed.
                userInfoArray.add(editId.getText().toString());
                userInfoArray.add(editPwd.getText().toString());
                saveData = new SaveData();
                saveData.saveStingList(LoginActivity.this, ConstantValue.USER_INFO_ARRAY, userInfoArray);
                //开启MainActivity
                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                // MainActivity is started first, then this screen is handed to ActivityManager so
                // the user cannot navigate back to the login form.
                ActivityManager.destroyActivity(LoginActivity.this);//活动销毁
            }else if(recString.substring(0,4).equals("FAIL")){
                DialogError dialogError = new DialogError();
                dialogError.dialogErrorFunc(LoginActivity.this, "登录失败", "账号或密码错误");
            }
        }
    }

    class BtnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_register:
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, RegisterActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btn_login:
                    //密码合法判断
                    String userName = editId.getText().toString();
                    String userPwd = editPwd.getText().toString();
                    KeyJudgement keyJudgement = new KeyJudgement();
                    // A password rejected by keyJudgementFunc never reaches the network; the user
                    // sees a dialog instead.
                    boolean keyPass = keyJudgement.keyJudgementFunc(userPwd);
                    if(keyPass){
                        // The request runs on its own thread and this method returns at once; the
                        // outcome comes back only through serverHandler.
                        new Http(serverHandler,
                                ConstantValue.URL_LOGIN, "LOGS", userName, userPwd).start();
                    }else {
                        DialogError dialogError = new DialogError();
                        dialogError.dialogErrorFunc(LoginActivity.this, "登录失败", "密码不符合规范");
                    }
                    break;
            }
        }
    }

}
