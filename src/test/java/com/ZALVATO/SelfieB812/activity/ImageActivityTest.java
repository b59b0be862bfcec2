/*
 * Opens the filter screen that ShareActivity's frame button places in its container. The test
 * works on a photo in the colour COLOUR (64,128,192). It presses the filter, beauty, save and back
 * controls, and checks ShareActivity.photo, the shown bitmap and the fragment state. It also
 * checks the sizes that ImageActivity's resize and getExactSizeBitmap give.
 */
package com.ZALVATO.SelfieB812.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.ZALVATO.SelfieB812.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ImageActivityTest extends Screens {
    ImageActivity filters;

    void openFilters() throws Exception {
        // The photo is 40x30 and the screen is the fragment in R.id.container.
        filters = (ImageActivity) open(R.id.frame, 40, 30);
    }

    void click(int id) {
        click(filters, id);
    }

    @Test
    public void aFilterIsSavedIntoThePhoto() throws Exception {
        openFilters();
        ((ViewGroup) filters.getView().findViewById(R.id.filter_layout)).getChildAt(1).performClick(); // Gray
        click(R.id.image_edit_save);
        Bitmap photo = ShareActivity.photo;
        // After save, the shared photo is the bitmap shown on the main image, and it is as wide as
        // the display. The container is then empty because the filter screen has been removed.
        assertSame(photo, shown(activity.mainimage));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, photo.getWidth());
        assertColor(Color.rgb(119, 119, 119), photo.getPixel(20, 15));
        assertEquals(null, activity.getFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void backLeavesThePhotoAsItWas() throws Exception {
        openFilters();
        Bitmap before = ShareActivity.photo;
        ((ViewGroup) filters.getView().findViewById(R.id.filter_layout)).getChildAt(3).performClick(); // Invert
        click(R.id.image_edit_back);
        // Back keeps the same bitmap object, not just an equal one, both in the field and on
        // screen.
        assertSame(before, ShareActivity.photo);
        assertSame(before, shown(activity.mainimage));
    }

    @Test
    public void beautyIsKeptBySaveAndDroppedByBack() throws Exception {
        openFilters();
        click(R.id.image_edit_beauty);
        // mFragments[0] is the beauty panel, whose view is its SeekBar.
        SeekBar level = (SeekBar) filters.mFragments[0].getView();
        level.setProgress(5);
        click(R.id.image_edit_back);
        // Back from the panel hides it, sets mFragmentTag to -1 and returns the bar to the kept
        // level 0, dropping the 5.
        assertEquals(-1, filters.mFragmentTag);
        assertTrue(filters.mFragments[0].isHidden());
        assertEquals(0, level.getProgress());

        click(R.id.image_edit_beauty);
        assertEquals(0, filters.mFragmentTag);
        level.setProgress(3);
        // The first save only keeps level 3 and closes the panel; the second save writes the
        // photo, each channel 36 above COLOUR.
        click(R.id.image_edit_save);
        assertEquals(-1, filters.mFragmentTag);
        click(R.id.image_edit_save);
        assertColor(Color.rgb(64 + 36, 128 + 36, 192 + 36), ShareActivity.photo.getPixel(20, 15));
    }

    @Test
    public void sizesFollowTheRulesOfTheirComments() {
        ImageActivity fragment = new ImageActivity();
        fragment.width = 1080;
        fragment.height = 1920;
        // Each case is source width, source height, expected width, expected height, for a
        // 1080x1920 screen. The aspect ratio holds within rounding: 2160x1440 gives 1080x720 (both
        // 1.5), and 900x1600 gives 995x1770.
        int[][] cases = {{2160, 1440, 1080, 720}, {500, 2000, 442, 1770}, {100, 50, 1080, 540}, {900, 1600, 995, 1770}, {2000, 4000, 885, 1770}};
        for (int[] c : cases) {
            Bitmap resized = fragment.resize(Bitmap.createBitmap(c[0], c[1], Bitmap.Config.ARGB_8888));
            assertEquals(c[2], resized.getWidth());
            assertEquals(c[3], resized.getHeight());
        }
        // The source is fitted inside the 600x800 box with its aspect kept: 1000x2000 gives
        // 400x800, bound by the height, and 2000x1000 gives 600x300, bound by the width.
        Bitmap portrait = fragment.getExactSizeBitmap(Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888), 600, 800);
        assertEquals(400, portrait.getWidth());
        assertEquals(800, portrait.getHeight());
        Bitmap landscape = fragment.getExactSizeBitmap(Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888), 600, 800);
        assertEquals(600, landscape.getWidth());
        assertEquals(300, landscape.getHeight());
    }
}
