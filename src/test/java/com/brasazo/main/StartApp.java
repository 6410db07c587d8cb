/*
 * Walks the app's start-up the way a launcher would. It grants every permission the manifest
 * requests, builds the launch activity, and after each 100 ms step builds whatever activity was
 * started next. Each step gathers the texts of visible TextViews; when the screen differs from the
 * last one printed, it prints the texts and saves a drawing of the window. The loop stops once the
 * configured main activity has stayed unchanged for 30 steps, or after 600 steps, roughly a minute
 * of looper time.
 */
package com.brasazo.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.model.RuntimeData;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

/** Starts the app in its host as a user does: launcher, each started activity up to the main screen; prints each screen's texts, saves it as target/screen-N.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // An already set server.url is used as it is; otherwise a server is started on a free
        // port.
        if (System.getProperty("server.url") == null) System.setProperty("server.url", StandInServer.start(0).baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        String shown = "";
        // n numbers the saved files, still counts unchanged steps on the main activity, and t caps
        // the loop at 600 steps.
        for (int n = 0, still = 0, t = 0; still < 30 && t < 600; t++) {
            // A null intent means nothing new was started, so the current activity is kept.
            if (intent != null) activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Each step advances the looper clock 100 ms and also sleeps 100 ms of real time so
            // background answers can arrive.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            View decor = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collect(decor, texts);
            String screen = activity.getClass().getSimpleName() + ": " + String.join(" | ", texts);
            // A screen counts as changed when its class name or any visible text differs, and a
            // change resets the still count.
            if (!screen.equals(shown)) {
                System.out.println(shown = screen);
                Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(bitmap));
                // Files are numbered in change order; for example, a third change landing on
                // MainActivity gives target/screen-3-MainActivity.png, and the target folder must
                // exist.
                String file = "target/screen-" + ++n + "-" + activity.getClass().getSimpleName() + ".png";
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("  saved " + file);
                still = 0;
            } else if (activity.getClass() == RuntimeData.getInstance().getAppConfig().mainActivity) {
                still++;
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views and their children are skipped; texts are gathered in depth-first view
        // order.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
