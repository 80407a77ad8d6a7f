/*
 * Drives the app once under Robolectric in a fixed order (backend, guide, permission grant,
 * waits), then renders the decor view to a PNG and walks the view tree depth-first to print
 * visible texts.
 */
package com.caltedor.pinganmember;

import static com.caltedor.pinganmember.TestSupport.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): starts the backend replacement, launches the launcher activity as a
 * new user (the guide, granting what it asks), waits for the home tab's stores, saves a screenshot
 * to target/start.png and prints the texts on the screen. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class Start {

    @Test
    public void start() throws Exception {
        backend();
        Activity main = StartTest.throughGuide();
        settle(300);
        grantAsked(main, 1);
        settle(3000);
        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so it must come after the waits; native
        // graphics mode makes draw produce real pixels.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The relative path resolves against the working directory, and the stream throws if
        // target does not exist.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        System.out.println("On the screen:");
        printShown(screen);
    }

    /** Prints the texts of the views that are on the screen (not those of pages out of sight). */
    private static void printShown(View v) {
        // A view fully clipped or scrolled away has no global visible rect, so it and its whole
        // subtree are skipped.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            // Children are visited in index order, so texts print in tree order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printShown(((ViewGroup) v).getChildAt(i));
        }
    }
}
