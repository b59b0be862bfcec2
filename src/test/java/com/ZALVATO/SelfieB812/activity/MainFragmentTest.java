/*
 * Opens MainFragment from ShareActivity's edit button on a known photo and presses rotate once. It
 * then checks that done shows the photo turned clockwise and that back leaves ShareActivity.photo
 * as the same object.
 */
package com.ZALVATO.SelfieB812.activity;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ZALVATO.SelfieB812.R;

import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class MainFragmentTest extends Screens {

    /** opens the edit screen on a photo, red on its left half and clear on its right */
    Bitmap openEdit() throws Exception {
        // ShareActivity is opened on a file and then given a photo set directly: 80x40, red with
        // its right half cleared to 0.
        activity = share(photo("in.jpg", 80, 40, Color.RED));
        Bitmap photo = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Writes 40x40 zero pixels from x 40, y 0, clearing the right half to transparent.
        photo.setPixels(new int[40 * 40], 0, 40, 40, 0, 40, 40);
        ShareActivity.photo = photo;
        activity.findViewById(R.id.edit).performClick();
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.rotate).performClick();
        return photo;
    }

    @Test
    public void aQuarterTurnIsKeptByDone() throws Exception {
        openEdit();
        activity.findViewById(R.id.image_edit_save).performClick();
        shadowOf(getMainLooper()).idle();
        Bitmap shown = shown(activity.mainimage);
        // A clockwise quarter turn makes the photo 40x80 and moves its red left half to the top:
        // (20,10) is red and (20,70) is clear.
        assertEquals(40, shown.getWidth());
        assertEquals(80, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(20, 10));
        assertEquals(0, shown.getPixel(20, 70));
    }

    @Test
    public void backLeavesThePhoto() throws Exception {
        Bitmap photo = openEdit();
        activity.findViewById(R.id.image_edit_back).performClick();
        shadowOf(getMainLooper()).idle();
        // Back must not write the rotated copy, so the field still holds the original object.
        assertSame(photo, ShareActivity.photo);
    }
}
