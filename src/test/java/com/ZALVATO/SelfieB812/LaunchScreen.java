/*
 * Finds the activity that the manifest marks as MAIN/LAUNCHER and starts it under Robolectric. It
 * then draws its window into a bitmap and saves that as a PNG.
 */
package com.ZALVATO.SelfieB812;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** The start: launches the app's MAIN/LAUNCHER activity and writes its screen to target/launcher.png. */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreen {
    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match and throws if the package declares no launcher activity.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, so the window has a decor
        // view.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        // Runs the work the activity posted to the main looper, so the drawn screen includes it.
        shadowOf(getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // Takes the decor view's size as laid out; a view that was never laid out here would have
        // width or height 0, and createBitmap rejects that.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and its target folder must already exist;
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("started " + launcher.activityInfo.name + ", screen in target/launcher.png");
    }
}
