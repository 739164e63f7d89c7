/*
 * Starts the app through its launcher intent, with the backend replacement running, and checks
 * that it opens LoginScreen with its email and password fields, and that MyApplication's static
 * gson and back-press flag are already set.
 */
package com.valdatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valdatec.base.MyApplication;
import com.valdatec.login.LoginScreen;

import org.junit.Test;

public class LauncherTest extends AppTest {
    @Test
    public void launcherOpensTheLoginScreenWithTheApplicationSetUp() throws Exception {
        Activity activity = launch();
        assertEquals(LoginScreen.class, activity.getClass());
        assertNotNull(MyApplication.gson);
        assertTrue(MyApplication.isBackPressedEnabled);
        assertNotNull(activity.findViewById(R.id.et_emailId));
        assertNotNull(activity.findViewById(R.id.et_password));
    }
}
