/*
 * matches requires the whole string to fit, so "abc12" (five characters) and "abc_123" fail while
 * "abc123" passes.
 */
package com.example.lee.switchs.Tools.StringDeal;

/**
 * 密码合法判断：6到16位字母或数字
 */
public class KeyJudgement {
    public boolean keyJudgementFunc(String key) {
        return key.matches("[A-Za-z0-9]{6,16}");
    }
}
