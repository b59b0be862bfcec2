/*
 * Drives CameraActivity through Robolectric by pressing its buttons and answering its requests
 * with receiveResult, as the camera or gallery app would. It checks which activity is started and
 * with what extras. JUnit makes a new instance for each test, so each test gets a fresh activity.
 * The static fields click and backcheck are shared across tests, so tests that read them set them
 * first.
 */
package com.ZALVATO.SelfieB812.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CameraActivityTest extends Screens {
    /**
     * setup() runs the activity's lifecycle up to resumed, so onCreate has wired up the buttons
     * and spinner.
     */
    ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
    CameraActivity camera = controller.get();
    ShadowActivity screen = shadowOf(camera);

    /** presses the camera button and answers as the camera app: a photo, or a cancel */
    String capture(boolean taken) throws Exception {
        // The click sets photofile to Camera<n>.jpg, where n is the number of photos kept so far,
        // and then starts the capture intent.
        camera.findViewById(com.ZALVATO.SelfieB812.R.id.camera).performClick();
        Intent request = screen.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        // This is the FileProvider content Uri for photofile; writing three bytes through it
        // creates the file, as a camera app would.
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (taken) {
            try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
                out.write(new byte[] {1, 2, 3});
            }
        }
        // Delivers the answer to onActivityResult. RESULT_CANCELED returns early there, so nothing
        // is added to paths.
        screen.receiveResult(request, taken ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        return camera.photofile.getPath();
    }

    void chooseLayout(int clickcheck) {
        ((Spinner) camera.findViewById(com.ZALVATO.SelfieB812.R.id.layoutspinner)).setSelection(clickcheck - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void onePhotoOpensTheSingleLayout() throws Exception {
        // Cleared first, so the final check shows that this capture set it to 1. The spinner
        // starts at position 0, layout 1, whose slots entry is 1, so one photo starts
        // Collagelayout with a single path string.
        CameraActivity.click = 0;
        String path = capture(true);
        Intent started = screen.getNextStartedActivity();
        assertEquals(Collagelayout.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("clickcheck", 0));
        assertEquals(path, started.getStringExtra("path"));
        assertEquals(1, CameraActivity.click);
    }

    @Test
    public void aCollageOpensOnceAllItsPhotosAreTaken() throws Exception {
        // Layout 10 has slots[9] = 5. The null check before each capture shows that nothing starts
        // early; after the fifth, all five paths arrive as an array in the order taken.
        chooseLayout(10);
        String[] paths = new String[5];
        for (int i = 0; i < 5; i++) {
            assertNull(screen.getNextStartedActivity());
            paths[i] = capture(true);
        }
        Intent started = screen.getNextStartedActivity();
        assertEquals(10, started.getIntExtra("clickcheck", 0));
        assertArrayEquals(paths, started.getStringArrayExtra("path"));
    }

    @Test
    public void aCancelledCaptureKeepsNothing() throws Exception {
        // Layout 2 needs slots[1] = 2 photos. The cancelled one adds nothing, so only the second
        // real photo starts the collage.
        chooseLayout(2);
        capture(false);
        capture(true);
        assertNull(screen.getNextStartedActivity());
        capture(true);
        assertEquals(2, screen.getNextStartedActivity().getStringArrayExtra("path").length);
    }

    @Test
    public void backFromACollageStartsItOver() throws Exception {
        // Layout 3 needs slots[2] = 2. The first photo is dropped when onResume sees backcheck = 1
        // and resets it, so two more photos are needed.
        chooseLayout(3);
        capture(true);
        CameraActivity.backcheck = 1;
        controller.pause().resume();
        assertEquals(0, CameraActivity.backcheck);
        capture(true);
        assertNull(screen.getNextStartedActivity());
        capture(true);
        assertEquals(2, screen.getNextStartedActivity().getStringArrayExtra("path").length);
    }

    @Test
    public void aGalleryPhotoOpensInShareActivity() {
        // A cancelled pick starts nothing. A picked Uri is passed on unchanged as ShareActivity's
        // data, with click set to 0.
        camera.findViewById(com.ZALVATO.SelfieB812.R.id.gallery).performClick();
        Intent request = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        screen.receiveResult(request, Activity.RESULT_CANCELED, null);
        assertNull(screen.getNextStartedActivity());

        camera.findViewById(com.ZALVATO.SelfieB812.R.id.gallery).performClick();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        screen.receiveResult(screen.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        Intent started = screen.getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(picked, started.getData());
        assertEquals(0, CameraActivity.click);
    }
}
