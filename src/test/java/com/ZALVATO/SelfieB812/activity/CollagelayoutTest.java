/*
 * Starts Collagelayout with the same extras that CameraActivity sends and presses its buttons. It
 * checks the photo it saves and how ShareActivity then opens that photo. The photos are
 * solid-colour JPEGs, so colours are compared within a tolerance, and AsyncTasks are run with
 * settle().
 */
package com.ZALVATO.SelfieB812.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.ZALVATO.SelfieB812.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CollagelayoutTest extends Screens {

    /**
     * One photo goes in as a String extra and several go in as a String[], matching what
     * CameraActivity sends; visible() gives the views their laid-out sizes.
     */
    Collagelayout open(int clickcheck, Object path) {
        Intent intent = new Intent().putExtra("clickcheck", clickcheck);
        if (path instanceof String) {
            intent.putExtra("path", (String) path);
        } else {
            intent.putExtra("path", (String[]) path);
        }
        return Robolectric.buildActivity(Collagelayout.class, intent).setup().visible().get();
    }

    /** presses save; returns the saved file as ShareActivity is asked to open it */
    File save(Collagelayout collage) {
        collage.findViewById(R.id.image_edit_save).performClick();
        // The save runs in an AsyncTask, so its background work and main-thread result must be run
        // before ShareActivity appears as started.
        settle();
        Intent next = shadowOf(collage).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        return new File(next.getStringExtra("path"));
    }

    @Test
    public void aCollageIsSavedAsOnePhotoAndShown() throws Exception {
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        String[] paths = new String[4];
        for (int i = 0; i < 4; i++) {
            paths[i] = photo("slot" + i + ".jpg", 30, 30, colours[i]).getPath();
        }
        // clickcheck 6 takes slots[5] = 4 photos, laid out in the collage5 grid.
        Collagelayout collage = open(6, paths);
        View grid = collage.findViewById(R.id.collage5);
        File saved = save(collage);
        Bitmap photo = BitmapFactory.decodeFile(saved.getPath());
        // The saved photo has the grid view's size in pixels, and the centre of each quadrant has
        // that slot's colour: red top left, green top right, blue bottom left, yellow bottom
        // right.
        assertEquals(grid.getWidth(), photo.getWidth());
        assertEquals(grid.getHeight(), photo.getHeight());
        int w = photo.getWidth(), h = photo.getHeight();
        assertColor(Color.RED, photo.getPixel(w / 4, h / 4));
        assertColor(Color.GREEN, photo.getPixel(3 * w / 4, h / 4));
        assertColor(Color.BLUE, photo.getPixel(w / 4, 3 * h / 4));
        assertColor(Color.YELLOW, photo.getPixel(3 * w / 4, 3 * h / 4));

        ShareActivity share = share(saved);
        assertEquals(w, shown(share.mainimage).getWidth());
        // Once ShareActivity has opened the saved file, the file no longer exists, while its image
        // is shown at the same width.
        assertFalse(saved.exists());
    }

    @Test
    public void onePhotoIsSavedAtItsOwnSize() throws Exception {
        // With one photo, the saved image keeps that photo's own 60x40 size instead of a grid's
        // size.
        File saved = save(open(1, photo("one.jpg", 60, 40, Color.MAGENTA).getPath()));
        Bitmap photo = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(60, photo.getWidth());
        assertEquals(40, photo.getHeight());
        assertColor(Color.MAGENTA, photo.getPixel(30, 20));
    }

    @Test
    public void backStartsTheCollageOver() throws Exception {
        String one = photo("one.jpg", 8, 8, Color.RED).getPath();
        CameraActivity.backcheck = 0;
        Collagelayout collage = open(1, one);
        // The on-screen back button and the system back both finish the screen and set backcheck
        // to 1, which CameraActivity's onResume uses to drop its photos.
        collage.findViewById(R.id.image_edit_back).performClick();
        assertTrue(collage.isFinishing());
        assertEquals(1, CameraActivity.backcheck);

        CameraActivity.backcheck = 0;
        collage = open(1, one);
        collage.onBackPressed();
        assertTrue(collage.isFinishing());
        assertEquals(1, CameraActivity.backcheck);
    }

    @Test
    public void cropKeepsTheVisibleBoxOnly() {
        // Only two pixels are opaque, at (10,5) and (19,14), so the visible box spans x 10..19 and
        // y 5..14: a 10x10 crop with red at (0,0) and blue at (9,9).
        Bitmap margin = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        margin.setPixel(10, 5, Color.RED);
        margin.setPixel(19, 14, Color.BLUE);
        Bitmap empty = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        // "none" names no file; these screens are opened here only to call their crop methods.
        Collagelayout collage = open(1, "none");
        ShareActivity share = share(new File("none"));
        for (Bitmap crop : new Bitmap[] {collage.CropBitmapTransparency(margin), share.CropBitmapTransparency(margin)}) {
            assertEquals(10, crop.getWidth());
            assertEquals(10, crop.getHeight());
            assertEquals(Color.RED, crop.getPixel(0, 0));
            assertEquals(Color.BLUE, crop.getPixel(9, 9));
        }
        // A bitmap with no opaque pixel has no box, so both crop methods return null.
        assertNull(collage.CropBitmapTransparency(empty));
        assertNull(share.CropBitmapTransparency(empty));
    }
}
