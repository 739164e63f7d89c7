package com.valdatec;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.valdatec.base.BaseHeaderActivity;

import org.junit.Test;

public class LoginSmokeTest extends AppTest {
    @Test
    public void logInReachesTheShell() throws Exception {
        Activity shell = logIn("owner@example.com", "owner123");
        assertEquals(BaseHeaderActivity.class, shell.getClass());
        waitUntil("home", () -> visibleTexts(shell.getWindow().getDecorView()).length() > 0);
        System.out.println(visibleTexts(shell.getWindow().getDecorView()));
    }
}
