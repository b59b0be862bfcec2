/*
 * Draws one bitmap sticker, centred in the view and offset by mDx and mDy. In edit it also draws a
 * white frame and a red mark on the top-left corner. A press on the mark asks the listener to
 * delete the sticker. A press on the sticker brings it into edit and to the top, and the moves
 * that follow drag it. A press elsewhere returns false, so the rest of that gesture goes to the
 * views below.
 */
package com.ZALVATO.SelfieB812.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over the photo, first centred, moved by dragging. In edit it shows a frame and, at
 * its top left corner, a delete mark. Touches off the sticker pass to the views below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * Side of the square, in pixels, that holds the delete mark; the square is centred on the
     * sticker's top-left corner.
     */
    static final float MARK = 24;
    private Bitmap mBitmap;
    private boolean mInEdit;
    private OperationListener mOperationListener;
    /** the sticker's offset from the centre of the view */
    private float mDx, mDy;
    private float mLastX, mLastY;
    private final Paint mPaint = new Paint();

    public StickerView(Context context) {
        super(context);
    }

    public void setImageResource(int resId) {
        mBitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        mOperationListener = listener;
    }

    public void setInEdit(boolean inEdit) {
        mInEdit = inEdit;
        invalidate();
    }

    /**
     * Needs mBitmap to be set first. Example: view 200x100, bitmap 50x20, mDx 10, mDy 0 gives left
     * (200-50)/2+10 = 85, top (100-20)/2 = 40, and the rect 85,40 to 135,60.
     */
    RectF stickerRect() {
        float left = (getWidth() - mBitmap.getWidth()) / 2f + mDx;
        float top = (getHeight() - mBitmap.getHeight()) / 2f + mDy;
        return new RectF(left, top, left + mBitmap.getWidth(), top + mBitmap.getHeight());
    }

    /**
     * Reaches MARK/2 (12 pixels) past the sticker on its left and top, so part of the mark lies
     * outside the sticker's own rect.
     */
    RectF deleteRect() {
        RectF sticker = stickerRect();
        return new RectF(sticker.left - MARK / 2, sticker.top - MARK / 2, sticker.left + MARK / 2, sticker.top + MARK / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF sticker = stickerRect();
        canvas.drawBitmap(mBitmap, sticker.left, sticker.top, null);
        if (mInEdit) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(sticker, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.RED);
            canvas.drawOval(deleteRect(), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The mark overlaps the sticker's corner, so it is tested first; a press there
                // deletes the sticker instead of starting a drag.
                if (mInEdit && deleteRect().contains(x, y)) {
                    mOperationListener.onDeleteClick();
                    return true;
                }
                // If the view returns false for ACTION_DOWN, Android sends it no more events from
                // that gesture, so the touch passes to the views below.
                if (!stickerRect().contains(x, y)) {
                    return false;
                }
                // Only a sticker not yet in edit asks to be edited; onTop runs on every press that
                // lands on the sticker.
                if (!mInEdit) {
                    mOperationListener.onEdit(this);
                }
                mOperationListener.onTop(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the finger's movement since the last event, taken from mLastX and mLastY,
                // which the DOWN event and each earlier MOVE set.
                mDx += x - mLastX;
                mDy += y - mLastY;
                invalidate();
                break;
        }
        // Stored after every event handled here, so the next MOVE measures from this point.
        mLastX = x;
        mLastY = y;
        return true;
    }
}
