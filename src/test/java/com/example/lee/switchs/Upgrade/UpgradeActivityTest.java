/*
 * Covers UpgradeActivity, the account screen. It shows the app version and the stored account. Its
 * check button leads to a version-upgrade dialog, whose update button starts an APK install
 * intent; without permission to write storage, the update asks the user to grant it instead. Its
 * quit button clears the user and returns to LoginActivity.
 */
package com.example.lee.switchs.Upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.example.lee.switchs.AppTest;
import com.example.lee.switchs.LoginActivity;
import com.example.lee.switchs.R;
import com.example.lee.switchs.Tools.Value.ConstantValue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// Mine.
public class UpgradeActivityTest extends AppTest {

    @Test
    public void showsVersionAndAccountAndDownloadsANewerAppToInstall() throws Exception {
        loggedIn();
        // Write access to external storage is granted before the update is pressed, so the install
        // intent is reached; the next test leaves it out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpgradeActivity mine = start(UpgradeActivity.class);
        assertEquals("当前版本号：V1.0", text(mine, R.id.txt_current_version));
        assertEquals("用户账号：" + USER, text(mine, R.id.txt_id));

        mine.findViewById(R.id.btn_check_version).performClick();
        assertTrue(waitFor(() -> dialogText(R.id.txt_dialog_title).equals("版本升级")));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_update).performClick();
        // The install step is an ACTION_VIEW intent with the Android package MIME type, taken as
        // the next activity started.
        Intent install = nextStarted(mine);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void withoutStoragePermissionTheUpdateSendsTheUserToSettings() throws Exception {
        loggedIn();
        UpgradeActivity mine = start(UpgradeActivity.class);
        mine.findViewById(R.id.btn_check_version).performClick();
        assertTrue(waitFor(() -> dialogText(R.id.txt_dialog_title).equals("版本升级")));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_update).performClick();
        // Without the permission, the update stops at a dialog explaining that storage access is
        // needed.
        assertTrue(waitFor(() -> dialogText(R.id.txt_dialog_description).equals("APP升级需要允许读写手机存储权限")));
    }

    @Test
    public void loggingOutForgetsTheUserAndOpensLogin() throws Exception {
        loggedIn();
        UpgradeActivity mine = start(UpgradeActivity.class);
        mine.findViewById(R.id.btn_quit).performClick();
        // Checked without polling, so the click must clear the stored user before it returns.
        assertTrue(stored(ConstantValue.USER_INFO_ARRAY).isEmpty());
        assertEquals(LoginActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
    }
}
