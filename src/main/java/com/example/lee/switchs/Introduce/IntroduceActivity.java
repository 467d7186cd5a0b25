/*
 * Shows the usage-instructions layout under the normal custom action bar titled 介绍. It stays
 * registered with ActivityManager from onCreate until onDestroy. Pressing the action bar's home
 * button closes it.
 */
package com.example.lee.switchs.Introduce;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.example.lee.switchs.R;
import com.example.lee.switchs.Tools.ActionBar.CustomActionBar;
import com.example.lee.switchs.Tools.Adapter.ActivityManager;

// 介绍：App的使用说明
public class IntroduceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce);
        ActivityManager.addActivity(this);
        CustomActionBar customActionBar = new CustomActionBar();
        // Unlike the timer screen, no reply is awaited, so the normal bar is set at once.
        customActionBar.resetActionBar("NormalActionBar", "other", this, getSupportActionBar(), "介绍");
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
}
