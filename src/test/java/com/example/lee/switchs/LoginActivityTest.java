/*
 * Tests the login screen against the server's password map. A correct id and password open
 * MainActivity and store the pair; a wrong password shows the failure dialog and stores nothing; a
 * password that breaks the local rule is refused before any request; and the register button opens
 * registration.
 */
package com.example.lee.switchs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.example.lee.switchs.Tools.Value.ConstantValue;

import org.junit.Test;

import java.util.Arrays;

// Log in.
public class LoginActivityTest extends AppTest {

    /**
     * Fills the id and password fields and clicks login; the caller waits for whatever follows.
     */
    private LoginActivity logIn(String id, String password) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_id)).setText(id);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void aRightPasswordSavesTheUserAndOpensMain() {
        account(USER, PASSWORD);
        LoginActivity login = logIn(USER, PASSWORD);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // The stored user list holds exactly the id and then the password.
        assertEquals(Arrays.asList(USER, PASSWORD), stored(ConstantValue.USER_INFO_ARRAY));
    }

    @Test
    public void aWrongPasswordShowsTheFailDialog() {
        account(USER, PASSWORD);
        logIn(USER, "wrong99");
        assertTrue(waitFor(() -> dialogText(R.id.content).equals("账号或密码错误")));
        // A failed login leaves the stored user list empty.
        assertTrue(stored(ConstantValue.USER_INFO_ARRAY).isEmpty());
    }

    @Test
    public void aPasswordAgainstTheRuleIsRefusedBeforeTheServer() {
        logIn(USER, "abc");
        // Read without waiting: the rule check runs before any network call, so the dialog is
        // already showing after the click.
        assertEquals("密码不符合规范", dialogText(R.id.content));
    }

    @Test
    public void registerOpensTheRegisterScreen() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.btn_register).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }
}
