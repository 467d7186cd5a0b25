/*
 * Registers a new account whose id comes from TimeStamp.timeStampFunc and is shown in txtId, and
 * whose password the user types. The register button first checks a stored registration count and
 * the password rule, then starts an Http thread with flag REGS and serverHandler. ServerHandler
 * runs on the main thread and branches on the reply's first four characters. On REGS it stores id
 * and password as USER_INFO_ARRAY, raises REGISTER_CNT by one and opens MainActivity; on FAIL it
 * shows an error dialog. REGISTER_CNT is the stored state that links the success handler to the
 * check in the click listener.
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
import android.widget.TextView;
import android.widget.Toast;

import com.example.lee.switchs.Tools.ActionBar.CustomActionBar;
import com.example.lee.switchs.Tools.Adapter.ActivityManager;
import com.example.lee.switchs.Tools.DataDeal.DeleteData;
import com.example.lee.switchs.Tools.DataDeal.PopData;
import com.example.lee.switchs.Tools.DataDeal.SaveData;
import com.example.lee.switchs.Tools.Dialog.DialogError;
import com.example.lee.switchs.Tools.Internet.Http;
import com.example.lee.switchs.Tools.StringDeal.KeyJudgement;
import com.example.lee.switchs.Tools.Time.TimeStamp;
import com.example.lee.switchs.Tools.Value.ConstantValue;

import java.util.ArrayList;

public class RegisterActivity extends AppCompatActivity{

    private ActionBar actionBar;
    private CustomActionBar customActionBar;

    private TextView txtId;
    private EditText editPwd;
    private Button btnRegister;

    private DeleteData deleteData;
    private SaveData saveData;

    /**
     * Built with the activity on the main thread, so reply handling can update the UI and start
     * activities directly.
     */
    private Handler serverHandler = new ServerHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        ActivityManager.addActivity(this);

        //设置自定义标题栏
        actionBar = getSupportActionBar();
        customActionBar = new CustomActionBar();
        customActionBar.resetActionBar("NormalActionBar", "other", this, actionBar, "注册");

        //绑定注册按钮
        txtId = findViewById(R.id.txt_id);
        editPwd = findViewById(R.id.edit_pwd);
        btnRegister = findViewById(R.id.btn_register);
        TimeStamp timeStamp = new TimeStamp();
        // The id is fixed once when the screen is created; pressing register again on the same
        // screen sends the same id.
        txtId.setText(timeStamp.timeStampFunc());
        BtnClickListener btnClickListener = new BtnClickListener();
        btnRegister.setOnClickListener(btnClickListener);
    }

    //设置点击事件返回效果
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home item closes this screen without registering and consumes the event.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onDestroy(){
        super.onDestroy();
        ActivityManager.removeActivity(this);//活动销毁
    }

    //解析返回值
    class ServerHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            String recString = msg.obj.toString();

            // Only the first four characters decide the branch; any other prefix is ignored and
            // the screen stays as it is.
            if(recString.substring(0,4).equals("REGS")){
                //删除旧的用户信息
                deleteData = new DeleteData();
                // Deleting before saving means the stored list holds only this new id and password
                // rather than following an older pair.
                deleteData.deleteList(RegisterActivity.this, ConstantValue.USER_INFO_ARRAY);
                //写入新的用户信息
                ArrayList<String> userInfoArray = new ArrayList<String>();
                // Entry 0 must be the id and entry 1 the password, since StartActivity reads
                // USER_INFO_ARRAY by those positions.
                userInfoArray.add(txtId.getText().toString());
                userInfoArray.add(editPwd.getText().toString());
                saveData = new SaveData();
                saveData.saveStingList(RegisterActivity.this, ConstantValue.USER_INFO_ARRAY, userInfoArray);
                //开启MainActivity
                Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();

                //注册计数
                PopData popData = new PopData();
                // Read, add one, write back: a stored count of 2 becomes 3. This is the value the
                // register button later compares against 5.
                int registerCnt =  popData.popIntValue(RegisterActivity.this, ConstantValue.REGISTER_CNT);
                SaveData saveData = new SaveData();
                saveData.saveIntegerValue(RegisterActivity.this, ConstantValue.REGISTER_CNT, registerCnt + 1);

                Intent intent = new Intent();
                intent.setClass(RegisterActivity.this, MainActivity.class);
                startActivity(intent);
                // MainActivity is already started, so handing this screen to ActivityManager
                // leaves the new screen on top.
                ActivityManager.destroyActivity(RegisterActivity.this);//活动销毁
            }else if(recString.substring(0,4).equals("FAIL")){
                DialogError dialogError = new DialogError();
                // FAIL shows the same reinstall message as the count limit in the click listener.
                dialogError.dialogErrorFunc(RegisterActivity.this, "注册异常","请重新安装App完成注册");
            }
        }
    }

    class BtnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_register:
                    //注册异常判定
                    PopData popData = new PopData();
                    int registerCnt =  popData.popIntValue(RegisterActivity.this, ConstantValue.REGISTER_CNT);
                    // Strictly greater than 5: with a stored count of 5 the request still goes
                    // out, and only once a successful registration raises it to 6 is the button
                    // blocked with the reinstall message.
                    if(registerCnt > 5){
                        DialogError dialogError = new DialogError();
                        dialogError.dialogErrorFunc(RegisterActivity.this, "注册异常","请重新安装App完成注册");
                    }else {
                        //密码合法判断
                        String userName = txtId.getText().toString();
                        String userPwd = editPwd.getText().toString();
                        KeyJudgement keyJudgement = new KeyJudgement();
                        boolean keyPass = keyJudgement.keyJudgementFunc(userPwd);
                        // A password rejected by keyJudgementFunc produces a dialog and no
                        // request.
                        if(keyPass){
                            // Sent to ConstantValue.URL_LOGIN like a login; the REGS flag
                            // distinguishes it, and the reply prefix must echo REGS for success.
                            new Http(serverHandler, ConstantValue.URL_LOGIN, "REGS", userName, userPwd).start();
                        }else {
                            DialogError dialogError = new DialogError();
                            dialogError.dialogErrorFunc(RegisterActivity.this, "注册失败", "密码不符合规范");
                        }
                    }
                    break;
            }
        }
    }

}
