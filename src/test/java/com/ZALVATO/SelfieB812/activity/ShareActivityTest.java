/*
 * Robolectric tests that drive ShareActivity through its buttons and check the files, toasts,
 * intents, media-store inserts and shown bitmaps that result. Most tests start from a solid-colour
 * JPEG built by the inherited photo() helper and handed to share(). After a click they call
 * settle() or idle the main looper before asserting. Recreation tests rebuild the activity through
 * the inherited controller and read the new instance's mainimage, so they check that the picture,
 * with any edits, survives a configuration change.
 */
package com.ZALVATO.SelfieB812.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ZALVATO.SelfieB812.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareActivityTest extends Screens {

    @Test
    public void savesWhatItShows() throws Exception {
        // A 60x40 photo filled with blue; the later checks read its size and its centre pixel at
        // (30, 20) to prove the saved JPEG is the shown image unchanged.
        ShareActivity activity = share(photo("in.jpg", 60, 40, Color.BLUE));
        activity.findViewById(R.id.save).performClick();
        settle();
        // Expects the Selfie folder under external storage to hold exactly one file, named Image
        // followed by digits, such as Image1234.jpg.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Selfie").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Image\\d+\\.jpg"));
        Bitmap photo = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(60, photo.getWidth());
        assertEquals(40, photo.getHeight());
        assertColor(Color.BLUE, photo.getPixel(30, 20));
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        // The first media-store insert must carry the saved file's path in its DATA column, so the
        // image is registered at the same place it was written.
        assertEquals(saved[0].getPath(), shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.DATA));
    }

    @Test
    public void aClearPhotoIsNotReportedSaved() throws Exception {
        // Bitmap.createBitmap leaves every pixel fully transparent, so this 50x20 PNG has no
        // visible content; the test expects the save to report "not saved" and to insert nothing
        // into the media store.
        File clear = new File(Environment.getExternalStorageDirectory(), "clear.png");
        try (FileOutputStream out = new FileOutputStream(clear)) {
            Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareActivity activity = share(clear);
        activity.findViewById(R.id.save).performClick();
        settle();
        assertEquals("not saved", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void aCameraPhotoStaysWhenTheScreenIsRecreated() throws Exception {
        share(photo("in.jpg", 60, 40, Color.BLUE));
        // Rebuilds the activity as on a configuration change; the blue centre must still show in
        // the new instance's mainimage.
        controller.recreate();
        assertColor(Color.BLUE, shown(controller.get().mainimage).getPixel(30, 20));
    }

    @Test
    public void sharesTheFileThroughTheFileProvider() throws Exception {
        ShareActivity activity = share(photo("in.jpg", 60, 40, Color.BLUE));
        activity.findViewById(R.id.share).performClick();
        settle();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        // The read-grant flag lets the receiving app open the content URI without holding storage
        // permission itself.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ZALVATO.SelfieB812.myfileprovider", uri.getAuthority());
        // Unlike save's numbered names, sharing uses the fixed Selfie/Image.jpg; comparing every
        // byte checks that the receiver reads exactly that file through the provider URI.
        File file = new File(Environment.getExternalStorageDirectory(), "Selfie/Image.jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
        // Back must finish the activity.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsAPhotoFromAContentUriAndKeepsItsChangesWhenRecreated() throws Exception {
        // A content URI rather than a file path; its bytes are served from a red 50x20 JPEG
        // registered on the shadow content resolver.
        Uri uri = Uri.parse("content://media/external/images/media/3");
        shadowOf(Robolectric.setupActivity(CameraActivity.class).getContentResolver())
                .registerInputStream(uri, new FileInputStream(photo("g.jpg", 50, 20, Color.RED)));
        CameraActivity.click = 0;
        // The URI goes in as the intent's data, which ShareActivity must decode into its main
        // image.
        controller = Robolectric.buildActivity(ShareActivity.class, new Intent().setData(uri)).setup();
        ShareActivity activity = controller.get();
        assertEquals(50, shown(activity.mainimage).getWidth());
        assertColor(Color.RED, shown(activity.mainimage).getPixel(25, 10));
        activity.findViewById(R.id.edit).performClick();
        // The looper is idled so the edit screen opened by the click is in place before rotate and
        // image_edit_save are clicked.
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.rotate).performClick();
        activity.findViewById(R.id.image_edit_save).performClick();
        shadowOf(getMainLooper()).idle();
        controller.recreate();
        // A quarter turn swaps the sides, so the 50x20 photo becomes 20 wide; reading 20 after
        // recreate shows that the rotated bitmap, not the one first loaded from the URI, is what
        // survives.
        assertEquals(20, shown(controller.get().mainimage).getWidth());
    }

    @Test
    public void aScreenLeftWithBackThenAnotherDoneUpdatesThePhotoOnce() throws Exception {
        // Opens the sticker screen and leaves it with back before rotating in the edit screen.
        ShareActivity activity = share(photo("in.jpg", 60, 40, Color.BLUE));
        activity.findViewById(R.id.stickers).performClick();
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.back).performClick();
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.edit).performClick();
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.rotate).performClick();
        activity.findViewById(R.id.image_edit_save).performClick();
        shadowOf(getMainLooper()).idle();
        // The 60x40 photo turned once is 40 wide; a second update would turn it back to 60, so 40
        // shows the photo changed exactly once.
        assertEquals(40, shown(activity.mainimage).getWidth());
    }
}
