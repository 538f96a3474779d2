/*
 * Walks the app's screens the way a device would start them. Each screen is built and then given
 * about 1.5 seconds of looper runs and real sleeps, so network threads can post their results.
 * next() then finds the activity it started and sets aside intents that name no component. The
 * loop ends on the first screen that starts nothing. With the default entry it checks that the
 * walk ends at login after an install request.
 */
package com.syviren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.LicenseServer;
import standin.VmsServer;

/**
 * Starts the app as Android does, under Robolectric, with the stand-in servers on the ports that
 * the settings name: the application, then the manifest's launcher activity (or -Dactivity=CLASS),
 * following the screens it opens. Prints the visible texts of the last screen and saves it as
 * target/screen.png. The servers start before Robolectric creates the application, whose first
 * update check then finds them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    static HttpServer vms;
    static HttpServer licence;
    /**
     * Intents with no component, such as the update's install, that next() collected across the
     * whole walk.
     */
    static final List<Intent> sent = new ArrayList<Intent>();

    @BeforeClass
    public static void startServers() throws Exception {
        // Fixed ports instead of port 0, because the app reads its server addresses from its
        // settings.
        vms = VmsServer.start(8090, Paths.get("stubs/vms-data.json"));
        licence = LicenseServer.start(8091);
    }

    @AfterClass
    public static void stopServers() {
        vms.stop(0);
        licence.stop(0);
    }

    @Test
    public void start() throws Exception {
        BonatvApplication app = (BonatvApplication) RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = System.getProperty("activity");
        if (name == null) {
            // Takes the first activity in the app's package that answers MAIN with the LAUNCHER
            // category.
            ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
            name = launcher.activityInfo.name;
        }
        intent.setClassName(app, name);
        Activity screen = null;
        while (intent != null) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Thirty rounds of idling plus 50 ms sleeps give background requests real time to
            // finish and post to the main looper.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // The application's queue is checked first and the screen's own queue second, inside
            // next().
            intent = next(shadowOf(app).getNextStartedActivity(), screen);
        }
        System.out.println("Screen: " + screen.getClass().getName());
        if (System.getProperty("activity") == null) {
            // The default walk must end at login and must have sent the install request.
            assertTrue(screen instanceof com.syviren.user.LoginActivity);
            assertTrue(sent.stream().anyMatch(i -> "android.intent.action.INSTALL_PACKAGE".equals(i.getAction())));
        }
        printTexts(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // The window is measured and laid out at an exact 1280x720 so that the drawing matches the
        // bitmap's size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The next screen that the app opened; other intents (such as the update's install) are printed. */
    static Intent next(Intent intent, Activity screen) {
        // Intents with a component, and null, are returned at once. Anything else is recorded, and
        // the search goes on with the application's next started intent until one of those two is
        // found.
        if (intent == null) {
            intent = shadowOf(screen).getNextStartedActivity();
        }
        if (intent == null || intent.getComponent() != null) {
            return intent;
        }
        System.out.println("Sent: " + intent);
        sent.add(intent);
        return next(shadowOf(screen.getApplication()).getNextStartedActivity(), screen);
    }

    static void printTexts(View view) {
        // A hidden view and its whole subtree are skipped, so only texts on screen are printed.
        if (!view.isShown()) {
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
