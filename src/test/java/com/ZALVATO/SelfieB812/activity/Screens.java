package com.ZALVATO.SelfieB812.activity;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.ZALVATO.SelfieB812.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: photos of known colours on external storage, and the AsyncTasks run on call. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
    static final int COLOUR = Color.rgb(64, 128, 192);
    final PausedExecutorService background = new PausedExecutorService();
    ShareActivity activity;
    static ActivityController<ShareActivity> controller;

    @Before
    public void runTasksOnCall() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(background);
        // FileProvider keeps its roots for good; each test has its own external storage
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** runs the background work of started AsyncTasks, then what they left for the main thread */
    void settle() {
        background.runAll();
        shadowOf(getMainLooper()).idle();
    }

    static File photo(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** ShareActivity opened on a photo file, as Collagelayout's save opens it */
    static ShareActivity share(File photo) {
        CameraActivity.click = 1;
        controller = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("path", photo.getPath())).setup();
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    /** ShareActivity on a photo of COLOUR, and the screen that its button opens over it */
    Fragment open(int button, int width, int height) throws IOException {
        activity = share(photo("in.jpg", width, height, COLOUR));
        activity.findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    void click(Fragment screen, int id) {
        screen.getView().findViewById(id).performClick();
        settle();
    }

    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static void assertColor(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            int diff = ((expected >> shift) & 255) - ((actual >> shift) & 255);
            assertTrue(String.format("expected #%08X, got #%08X", expected, actual), Math.abs(diff) <= 16);
        }
    }
}
