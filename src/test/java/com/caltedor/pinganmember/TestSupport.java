package com.caltedor.pinganmember;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.utils.CacheManager;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Data;

/** Helpers shared by the tests: the backend replacement, the main looper, screens, views, a user. */
public final class TestSupport {

    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the backend replacement (once per run) with a fresh state. */
    public static Data backend() throws Exception {
        Backend.start(app().getString(R.string.base_url));
        Backend.data.reset();
        return Backend.data;
    }

    /**
     * Runs the main looper, its clock going with the real one, until the condition holds (HTTP
     * answers arrive from other threads).
     */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the posted work and the answers in flight settle for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app(), type));
    }

    /** Starts the screen the given one asked for, as the system would. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
        return startIntent(intent);
    }

    public static Activity startIntent(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return start(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Grants what the screen last asked for, as the user would, and hands it the answer. */
    public static void grantAsked(Activity activity, int requestCode) {
        shadowOf(app()).grantPermissions(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        answerAsked(activity, requestCode, PackageManager.PERMISSION_GRANTED);
    }

    /** Hands the screen the user's answer to what it last asked for. */
    public static void answerAsked(Activity activity, int requestCode, int result) {
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        Intent request = shadowOf(activity).peekNextStartedActivity();
        if (request != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(request.getAction())) {
            shadowOf(activity).getNextStartedActivity();
        }
        int[] results = new int[asked.length];
        Arrays.fill(results, result);
        // as the system's answer does, this ends the request, so the screen may ask again
        ReflectionHelpers.setField(Activity.class, activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(requestCode, asked, results);
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The shown view whose text is exactly the given one. */
    public static View withText(View root, String text) {
        View found = find(root, text);
        assertNotNull("no view shows \"" + text + "\" in " + texts(root), found);
        return found;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    public static void click(View v) {
        // BaseActivity drops touches that come within 500 ms of the last one; clicks are not touches.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** A user registered on the backend and logged in on the app, as a login would leave them. */
    public static Data.User loggedIn(String phone) throws Exception {
        Data.User u = backend.AccountApi.register(phone, "abc123");
        LoginBean bean = new Gson().fromJson(new Gson().toJson(backend.AccountApi.loginAnswer(u)), LoginBean.class);
        CacheManager.userCache.set(app(), bean);
        return u;
    }
}
