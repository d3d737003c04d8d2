/*
 * Launches whatever activity the manifest marks as launcher, as a device would, and dumps the
 * visible screen. It prints the texts of visible views in tree order and the stored ad data, and
 * saves a PNG of the decor view drawn with native graphics. When ad.data.base is set, it first
 * pumps the main looper until ad_app_1_name is stored or ten seconds pass.
 */
package com.quanodor.farziayn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, under Robolectric: mvn -q test -Dtest=Start
 * Prints the texts on the screen and saves target/screenshot.png. With -Dad.data.base set, it
 * waits (10 s at most) for the ad data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolved by name so the manifest decides what starts, though the casts below still
        // assume MainActivity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // 200 rounds of 50 ms make the ten-second limit; an unset or empty property skips the
        // wait.
        for (int i = 0; i < 200 && !System.getProperty("ad.data.base", "").isEmpty()
                && !((MainActivity) activity).prefs.contains("ad_app_1_name"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        print(decor);
        System.out.println("Ad data: " + ((MainActivity) activity).prefs.getAll());

        // Real pixels come only under GraphicsMode NATIVE, and a decor with zero width or height
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        File png = new File("target", "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Stops at any view that is not VISIBLE, so nothing inside a hidden group is printed. Runs of
     * whitespace, line breaks included, become single spaces.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText().toString().replaceAll("\\s+", " ").trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
