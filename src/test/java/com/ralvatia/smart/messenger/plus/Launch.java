/*
 * Drives a Robolectric launch. It installs packages from the apps property, starts AppService,
 * builds the splash activity, and lets three seconds of main-looper time pass. It then follows the
 * chain of started activities while each starter is finishing. It prints each screen reached, any
 * screen the last one starts without finishing, and the visible texts, and renders the decor view
 * to a PNG.
 */
package com.ralvatia.smart.messenger.plus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvatia.smart.messenger.plus.vactivityfirst.TSplashFirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;

/**
 * Starts the app as Android would, at its launcher activity, and follows it to the screen it
 * settles on: prints that screen's texts and saves a picture of it as target/launch.png.
 * Run with: mvn -q test -Dtest=Launch [-Dapps=com.whatsapp,org.telegram.messenger]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        // On a phone, what the app prints to System.err goes to its log, not to the screen.
        System.setErr(new PrintStream(new FileOutputStream("target/launch-err.log")));
        // The property is split on commas with no trimming, so spaces around names become part of
        // the package names.
        Phone.install(System.getProperty("apps", "com.whatsapp,org.telegram.messenger,com.viber.voip").split(","));
        Phone.startAppService();
        Activity activity = Robolectric.buildActivity(TSplashFirstActivity.class).setup().get();
        // Three seconds of simulated time lets the splash's delayed hand-off run; ScreensTest sees
        // it fire between two and three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next;
        // Each screen that finishes itself hands on to the one it starts, as Android would show it.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && activity.isFinishing()) {
            System.out.println("Started " + next.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (next != null) {
            System.out.println("It starts in turn: " + next.getComponent().getClassName() + " " + next.getExtras());
        }
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // Width and height are those laid out by setup, and native graphics mode makes draw
        // produce real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/launch.png");
    }

    /**
     * Walks the tree depth first; a view that is not VISIBLE is skipped together with all its
     * children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
