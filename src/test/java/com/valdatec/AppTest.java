package com.valdatec;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.stubs.backend.BackendServer;
import com.valdatec.base.AppConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Starts the backend replacement on loopback for each test and points the app's base URL at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        AppConstant.BASE_URL = server.baseUrl();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper (where the app's request callbacks land) until the condition holds. */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Grants the permissions the ad screens ask for and gives the device a GPS fix, as the list screen needs before loading. */
    public static void deviceWithLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.05);
        here.setLongitude(-118.24);
        shadowOf(lm).simulateLocation(here);
    }

    /** Posts a form to the backend replacement as another device would; returns the reply's body, whatever its status. */
    public String send(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes("UTF-8"));
        InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream();
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /** The same with the form's keys and values in turn; the reply parsed. */
    public JsonObject backend(String path, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(URLEncoder.encode(keysAndValues[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        return new JsonParser().parse(send(path, form.toString())).getAsJsonObject();
    }

    /** What the backend holds: a field of its store, e.g. "reports". */
    public Object held(String field) throws Exception {
        return get(get(get(server, "api"), "store"), field);
    }

    /** A field of an object, whatever its access. */
    public static Object get(Object o, String field) throws Exception {
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Idles until no request's progress dialog shows any more. */
    public static void settle() {
        waitUntil("requests to finish", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) return false;
            }
            return true;
        });
    }

    /** The message dialog on show once the request's progress dialog has gone. */
    public static AlertDialog messageDialog() {
        AlertDialog[] found = new AlertDialog[1];
        waitUntil("a message dialog", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d instanceof ProgressDialog && !d.isShowing()) {
                // a later request's progress dialog, already gone, may be newer than the message
                List<Dialog> shown = ShadowDialog.getShownDialogs();
                for (int i = shown.size() - 1; i >= 0 && d instanceof ProgressDialog; i--) {
                    if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                        d = (AlertDialog) shown.get(i);
                    }
                }
            }
            found[0] = d;
            return d != null && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return found[0];
    }

    /** Waits for the message dialog, taps its first button (OK, Yes), lets what follows finish and returns its text. */
    public static String answer() {
        AlertDialog dialog = messageDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return message;
    }

    /** The activity that the manifest's launcher entry names, started as Android would start it. */
    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        main.setClassName(RuntimeEnvironment.getApplication(), launcher.getName());
        return Robolectric.buildActivity(launcher, main).setup().get();
    }

    /** Waits for the activity that {@code from} starts next, and starts it as Android would. */
    public static Activity next(Activity from) {
        final Intent[] started = new Intent[1];
        waitUntil("an activity to be started", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(startedClass(started[0]), started[0]).setup().get();
    }

    private static Class<? extends Activity> startedClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the app and logs in through the login screen; returns the shell (BaseHeaderActivity). */
    public static Activity logIn(String email, String password) throws Exception {
        Activity login = launch();
        ((TextView) login.findViewById(R.id.et_emailId)).setText(email);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return next(login);
    }

    /** The texts a user sees on screen, in view order. */
    public static String visibleTexts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
