// Stand-in for the filter renderer's GL display: it starts no GL thread and applies the filters and
// the beauty level on the CPU with a colour matrix, showing the result as the surface's background.
package com.seu.magicfilter.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;

import com.seu.magicfilter.utils.SaveTask;

import java.io.File;

public class MagicImageDisplay {
    public static final String[] FILTERS = {"None", "Gray", "Sepia", "Invert"};
    public static final int MAX_BEAUTY_LEVEL = 5;

    private final GLSurfaceView mSurfaceView;
    private Bitmap mBitmap;
    private int mFilter;
    private int mBeautyLevel;

    public MagicImageDisplay(Context context, GLSurfaceView surfaceView) {
        mSurfaceView = surfaceView;
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        show();
    }

    /** index into FILTERS */
    public void setFilter(int filter) {
        mFilter = filter;
        show();
    }

    /** 0 (off) to MAX_BEAUTY_LEVEL: each level lightens the image a step */
    public void setBeautyLevel(int level) {
        mBeautyLevel = level;
        show();
    }

    public void savaImage(File file, SaveTask.onPictureSaveListener listener) {
        new SaveTask(file, listener).execute(render());
    }

    /**
     * Empty because no GL thread runs here, whereas the library's display pauses and resumes its
     * GLSurfaceView in these calls.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    private void show() {
        mSurfaceView.setBackground(new BitmapDrawable(mSurfaceView.getResources(), render()));
    }

    private Bitmap render() {
        ColorMatrix matrix = new ColorMatrix();
        if (mFilter == 1) {
            matrix.setSaturation(0);
        } else if (mFilter == 2) {
            matrix.set(new float[] {
                    0.393f, 0.769f, 0.189f, 0, 0,
                    0.349f, 0.686f, 0.168f, 0, 0,
                    0.272f, 0.534f, 0.131f, 0, 0,
                    0, 0, 0, 1, 0});
        } else if (mFilter == 3) {
            matrix.set(new float[] {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
        }
        // Adds 12 per level to red, green and blue, so level 5 adds 60 before clamping at 255; the
        // library uses a beauty shader for this instead.
        float lift = 12f * mBeautyLevel;
        matrix.postConcat(new ColorMatrix(new float[] {
                1, 0, 0, 0, lift, 0, 1, 0, 0, lift, 0, 0, 1, 0, lift, 0, 0, 0, 1, 0}));
        Bitmap out = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(mBitmap, 0, 0, paint);
        return out;
    }
}
