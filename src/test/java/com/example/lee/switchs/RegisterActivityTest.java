/*
 * Exercises RegisterActivity: registerWith opens it, types a password and presses register. The
 * tests then check the generated account that is shown, the server's password map, the stored user
 * and whether MainActivity opens.
 */
package com.example.lee.switchs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.example.lee.switchs.Tools.DataDeal.SaveData;
import com.example.lee.switchs.Tools.Value.ConstantValue;

import org.junit.Test;

import java.util.Arrays;

// Register.
public class RegisterActivityTest extends AppTest {

    private RegisterActivity registerWith(String password) {
        RegisterActivity register = start(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.edit_pwd)).setText(password);
        register.findViewById(R.id.btn_register).performClick();
        return register;
    }

    @Test
    public void registeringMakesTheShownAccountSavesTheUserAndOpensMain() {
        RegisterActivity register = registerWith("abc123");
        String id = text(register, R.id.txt_id);
        // The generated account id is 13 characters, the same length as the FRIEND id used in the
        // share tests.
        assertEquals(13, id.length());
        assertEquals(MainActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        assertEquals("abc123", standIns.server.passwords.get(id));
        assertEquals(Arrays.asList(id, "abc123"), stored(ConstantValue.USER_INFO_ARRAY));
    }

    @Test
    public void anInvalidPasswordIsRefusedBeforeTheServer() {
        registerWith("ab");
        // A never-true condition runs queued work for 500, giving any request time to arrive
        // before the server's map is checked empty.
        AppHost.runUntil(() -> false, 500);
        assertEquals("密码不符合规范", dialogText(R.id.content));
        assertTrue(standIns.server.passwords.isEmpty());
    }

    @Test
    public void afterMoreThanFiveRegistrationsOnThisInstallRegisteringIsRefused() {
        // A register count of 6 stored beforehand is over the five allowed, so the refusal dialog
        // appears, nothing reaches the server even after 1000, and the activity stays open.
        new SaveData().saveIntegerValue(phone, ConstantValue.REGISTER_CNT, 6);
        RegisterActivity register = registerWith("abc123");
        assertEquals("请重新安装App完成注册", dialogText(R.id.content));
        AppHost.runUntil(() -> false, 1000);
        assertTrue(standIns.server.passwords.isEmpty());
        assertFalse(register.isFinishing());
    }
}
