/*
 * Runs the app's launch path under Robolectric with native graphics so the screen really draws. It
 * sets up the splash screen and polls until that screen has started another activity. It then
 * builds MainActivity from that intent, prints the visible text and page URLs of both screens, and
 * saves a PNG of the main screen.
 */
package com.ixnonor.crafts;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SplashScreen;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host would: the launcher SplashScreen, then the MainActivity its thread
 * starts. Prints what the screen shows and writes target/start.png. Not a test: run it with the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // setup drives the splash screen through create, start and resume, so its startup work
        // begins here.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("== SplashScreen");
        print(splash.getWindow().getDecorView());
        Intent next = null;
        // Polls for up to 50 × 100 ms, about five seconds, idling the main looper each time so
        // work posted from the splash thread runs. If nothing starts, next stays null and the
        // getComponent call below fails.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // Returns and consumes the next started intent, or null while there is none.
            next = shadowOf(splash).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("== " + next.getComponent().getShortClassName());
        View root = main.getWindow().getDecorView();
        print(root);
        // The decor view has its size from the layout done in setup; the target folder must
        // already exist, or the stream below throws.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void print(View view) {
        // Returning here also skips every child of an invisible view.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            // A WebView's content is not in the view tree, so its URL is printed instead.
            System.out.println("[page] " + ((WebView) view).getUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
