/*
 * Checks KeyJudgement.keyJudgementFunc at the edges of its rule.
 */
package com.example.lee.switchs.Tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.lee.switchs.Tools.StringDeal.KeyJudgement;

import org.junit.Test;

// The password rule of register and log in: 6 to 16 letters or digits.
public class KeyJudgementTest {

    @Test
    public void sixToSixteenLettersOrDigitsPassAndNothingElse() {
        KeyJudgement rule = new KeyJudgement();
        assertTrue(rule.keyJudgementFunc("abc123"));
        assertTrue(rule.keyJudgementFunc("ABCdef0123456789"));
        // The boundaries: 6 and 16 characters pass, while 5 and 17 fail. A space fails, and so do
        // six Chinese characters, which the rule does not accept as letters.
        assertFalse(rule.keyJudgementFunc("abc12"));
        assertFalse(rule.keyJudgementFunc("abcdef01234567890"));
        assertFalse(rule.keyJudgementFunc("abc 123"));
        assertFalse(rule.keyJudgementFunc("密码密码密码"));
    }
}
