/*
 * Robolectric tests of the sticker screen opened from ShareActivity over a 100x80 photo. They
 * cover adding, dragging, deleting and changing face stickers, and what done, back and close leave
 * in the photo and the fragment container. Small helpers click inside the open StickersFragment,
 * dispatch raw MotionEvents, and take a face's reference colour from its mipmap resource. Results
 * are read from ShareActivity.photo and the bitmap shown in mainimage. They are compared with the
 * face colours and with the inherited COLOUR, which the assertions expect wherever no sticker
 * lies.
 */
package com.ZALVATO.SelfieB812.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.ZALVATO.SelfieB812.R;

import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StickersFragmentTest extends Screens {
    /**
     * The sticker screen under test; click(int) always goes through this field, so tests that
     * recreate the activity or open the screen another way must set it again from the container.
     */
    StickersFragment stickers;

    void openStickers() throws Exception {
        // The tests read the 100 as the photo's width and (50, 40) as its centre.
        stickers = (StickersFragment) open(R.id.stickers, 100, 80);
    }

    void click(int id) {
        click(stickers, id);
    }

    int face(int id) {
        // The pixel at (20, 20) of the decoded face stands for that face's colour in the checks,
        // so it has to differ from COLOUR for them to tell a sticker from bare photo.
        return BitmapFactory.decodeResource(activity.getResources(), id).getPixel(20, 20);
    }

    static boolean touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the result is whether the view consumed
        // the event, which only the last test asserts.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void anAddedStickerIsDrawnIntoThePhoto() throws Exception {
        openStickers();
        click(R.id.addtext);
        click(R.id.donetext);
        Bitmap photo = shown(activity.mainimage);
        // Done must draw into the same bitmap object kept in the static photo field and shown in
        // mainimage, not into a copy.
        assertSame(ShareActivity.photo, photo);
        assertEquals(100, photo.getWidth());
        // A new sticker is drawn at the centre (50, 40), while the corner (5, 5) keeps the photo's
        // colour.
        assertColor(face(R.mipmap.face1), photo.getPixel(50, 40));
        assertColor(COLOUR, photo.getPixel(5, 5));
    }

    @Test
    public void aFaceFromTheGridChangesTheCurrentSticker() throws Exception {
        openStickers();
        View select = stickers.getView().findViewById(R.id.stickerselect);
        // With no sticker added, changesticker leaves the face grid hidden; once one is added, the
        // same button toggles the grid.
        click(R.id.changesticker);
        assertEquals(View.GONE, select.getVisibility());
        click(R.id.addtext);
        click(R.id.changesticker);
        assertEquals(View.VISIBLE, select.getVisibility());
        GridView grid = stickers.getView().findViewById(R.id.gridview1);
        // Position 4 is the fifth face, face5, which done later draws at the centre.
        grid.performItemClick(null, 4, 4);
        click(R.id.changesticker);
        assertEquals(View.GONE, select.getVisibility());
        click(R.id.donetext);
        assertColor(face(R.mipmap.face5), ShareActivity.photo.getPixel(50, 40));
    }

    @Test
    public void stickersAreDraggedAndDeletedAndTheOneLeftIsChanged() throws Exception {
        openStickers();
        View stick = stickers.getView().findViewById(R.id.bloodview);
        click(R.id.addtext);
        // Drags the first sticker from the centre to (30, 30), a move of (-20, -10).
        touch(stick, MotionEvent.ACTION_DOWN, 50, 40);
        touch(stick, MotionEvent.ACTION_MOVE, 30, 30);
        touch(stick, MotionEvent.ACTION_UP, 30, 30);
        click(R.id.addtext);
        touch(stick, MotionEvent.ACTION_DOWN, 30, 20); // the new sticker's delete mark
        shadowOf(getMainLooper()).idle();
        // Only the dragged sticker is left, so picking face5 changes that one.
        click(R.id.changesticker);
        ((GridView) stickers.getView().findViewById(R.id.gridview1)).performItemClick(null, 4, 4);
        click(R.id.donetext);
        // The deleted sticker leaves (60, 50) in the photo colour, while the dragged one, now
        // face5, is drawn at (30, 30).
        assertColor(COLOUR, ShareActivity.photo.getPixel(60, 50));
        assertColor(face(R.mipmap.face5), ShareActivity.photo.getPixel(30, 30));
    }

    @Test
    public void aStickerScreenRecreatedStillUpdatesThePhoto() throws Exception {
        openStickers();
        // Recreation replaces both the activity and its fragment, so both are looked up again, the
        // fragment from R.id.container.
        controller.recreate();
        activity = controller.get();
        stickers = (StickersFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        click(R.id.addtext);
        click(R.id.donetext);
        assertColor(face(R.mipmap.face1), shown(activity.mainimage).getPixel(50, 40));
    }

    @Test
    public void doneClosesOnlyItsOwnScreen() throws Exception {
        open(R.id.edit, 100, 80);
        activity.findViewById(R.id.stickers).performClick(); // tapped before the edit screen showed
        shadowOf(getMainLooper()).idle();
        stickers = (StickersFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        click(R.id.donetext);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
    }

    @Test
    public void backAndCloseKeepThePhoto() throws Exception {
        // Each pass reopens the screen, adds a sticker and leaves with one of the two buttons;
        // neither may replace the photo bitmap, and both must leave the container empty.
        for (int leave : new int[] {R.id.back, R.id.cross}) {
            openStickers();
            Bitmap before = ShareActivity.photo;
            click(R.id.addtext);
            click(leave);
            assertSame(before, ShareActivity.photo);
            assertSame(before, shown(activity.mainimage));
            assertEquals(null, activity.getFragmentManager().findFragmentById(R.id.container));
        }
    }

    @Test
    public void aStickerTakesOnlyTheTouchesItIsMeantFor() throws Exception {
        openStickers();
        final StringBuilder calls = new StringBuilder();
        // A StickerView built alone, laid out over 0..100 by 0..80 with face1, so its touch
        // handling is tested apart from the sticker screen.
        StickerView sticker = new StickerView(activity);
        sticker.setImageResource(R.mipmap.face1);
        sticker.layout(0, 0, 100, 80);
        sticker.setOperationListener(new StickerView.OperationListener() {
            public void onDeleteClick() { calls.append("delete "); }
            public void onEdit(StickerView stickerView) { calls.append("edit "); }
            public void onTop(StickerView stickerView) { calls.append("top "); }
        });
        // A touch at (5, 5) misses the face and is refused, while one at the centre is consumed.
        assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, 5, 5));
        assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, 50, 40));
        sticker.setInEdit(true);
        touch(sticker, MotionEvent.ACTION_DOWN, 50, 40);
        touch(sticker, MotionEvent.ACTION_DOWN, 30, 20);
        // The expected string fixes which callbacks the touches fire and their order, ending with
        // delete for the touch at (30, 20), the point the earlier test uses as a new sticker's
        // delete mark.
        assertEquals("edit top top delete ", calls.toString());
    }
}
