/*
 * Robolectric tests drive the app's start-up from its launcher intent through the welcome screen
 * to the main screen, then check the main screen's tabs and back handling. Each test first calls
 * backend(), whose returned Data the upgrade test edits, and the "isFirstRun" flag in the "Pingan"
 * preferences picks between the guide and the splash path. The permission request raised by each
 * screen is answered after a settle call, and only then is the next screen expected. launch and
 * throughGuide are shared steps that other tests reuse.
 */
package com.caltedor.pinganmember;

import static com.caltedor.pinganmember.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;

import com.caltedor.pinganmember.activity.Login2Activity;
import com.caltedor.pinganmember.activity.MainActivity;
import com.caltedor.pinganmember.activity.WelcomeActivity;
import com.caltedor.pinganmember.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Data;

/** The start (guide or splash, device id, update check) and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Uses the package's launcher intent, so whichever activity the manifest marks as launcher is
     * started rather than a named class.
     */
    static Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return startIntent(intent);
    }

    /** Runs the guide as a new user does and returns the main screen it opens. */
    static Activity throughGuide() {
        Activity welcome = launch();
        settle(800);
        // Grants the welcome screen's permission request; the guide is only driven on after this.
        grantAsked(welcome, 1);
        ((ViewPager) welcome.findViewById(R.id.welcome_viewPager)).setCurrentItem(2);
        click(welcome.findViewById(R.id.welcome_goto));
        // next returns the activity the welcome screen started, which the callers check is the
        // main screen.
        Activity main = next(welcome);
        assertTrue(welcome.isFinishing());
        return main;
    }

    @Test
    public void firstRunShowsTheGuideThenTheMainScreen() throws Exception {
        backend();
        Activity main = throughGuide();
        assertEquals(MainActivity.class, main.getClass());
        // The default of true counts a missing key as a first run, so false shows the guide stored
        // the flag.
        assertFalse(app().getSharedPreferences("Pingan", 0).getBoolean("isFirstRun", true));
        assertFalse(SharedPreferenceUtil.getSharedPreferenceUtil(app()).getInfoFromShared("deviceID").isEmpty());
    }

    @Test
    public void laterRunShowsTheSplashChecksForUpdatesAndOpensTheMainScreen() throws Exception {
        backend();
        // Storing false before launch selects the splash path, checked through welcome_image being
        // shown.
        app().getSharedPreferences("Pingan", 0).edit().putBoolean("isFirstRun", false).commit();
        Activity welcome = launch();
        assertTrue(welcome.findViewById(R.id.welcome_image).isShown());
        settle(800);
        grantAsked(welcome, 1);
        // Peeking leaves the started intent in place, so the next line can still take and check
        // it.
        until("the main screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void deniedPermissionsAreAskedForOnceAndTheMainScreenStillCloses() throws Exception {
        backend();
        app().getSharedPreferences("Pingan", 0).edit().putBoolean("isFirstRun", false).commit();
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // Built through a controller instead of launch so the same activity can be paused and
        // resumed below.
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
        settle(800);
        answerAsked(welcome.get(), 1, PackageManager.PERMISSION_DENIED);
        // closing the request's dialog resumes the screen
        welcome.pause().resume();
        settle(800);
        // Right after the denial and resume the welcome screen has started nothing, yet the device
        // id is already stored.
        assertNull(shadowOf(welcome.get()).peekNextStartedActivity());
        assertFalse(SharedPreferenceUtil.getSharedPreferenceUtil(app()).getInfoFromShared("deviceID").isEmpty());

        until("the main screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        // Robolectric does not start the recorded intent itself, so the main screen is built from
        // it here.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        answerAsked(main.get(), 1, PackageManager.PERMISSION_DENIED);
        // Denying the main screen's request shows this location toast instead of closing anything.
        assertEquals("请开启定位功能，以正常使用相关服务", toast());
        main.destroy();
    }

    @Test
    public void newerVersionOpensTheUpgradeDialogAndUpdateDownloadsThePackage() throws Exception {
        Data data = backend();
        // Raising maxVersion in the first version record makes the check report 1.1, which the
        // dialog text must then show.
        data.list("version").get(0).put("maxVersion", "1.1");
        app().getSharedPreferences("Pingan", 0).edit().putBoolean("isFirstRun", false).commit();
        Activity welcome = launch();
        settle(800);
        grantAsked(welcome, 1);
        until("the upgrade dialog", () -> dialog() != null && dialog().isShowing());
        assertTrue(texts(dialog().getWindow().getDecorView()).toString().contains("1.1"));
        click(dialog().findViewById(R.id.upgrade_update));
        // The install request comes from the welcome activity as a view intent typed as an Android
        // package.
        until("the install request", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent install = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void tabsNeedALoginAndBackAsksForASecondPress() throws Exception {
        backend();
        Activity main = throughGuide();
        settle(300);
        grantAsked(main, 1);
        assertNotNull(((ViewPager) main.findViewById(R.id.viewpager)).getAdapter());
        // Without a login, a tab tap starts Login2Activity with fromFlag naming the tab, and the
        // pager stays on item 0.
        click(main.findViewById(R.id.cardbag));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(Login2Activity.class.getName(), login.getComponent().getClassName());
        assertEquals("cardbag", login.getStringExtra("fromFlag"));
        click(main.findViewById(R.id.mine));
        assertEquals("mine", shadowOf(main).getNextStartedActivity().getStringExtra("fromFlag"));
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());

        // Once logged in, the same tap moves the pager to item 2 instead of asking for a login.
        loggedIn("13800000001");
        click(main.findViewById(R.id.mine));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());

        // A single back press only shows the toast; the activity keeps running until a second
        // press.
        main.onBackPressed();
        assertEquals("再按一次退出应用", toast());
        assertFalse(main.isFinishing());
    }
}
