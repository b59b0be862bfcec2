/*
 * A fragment holding a single SeekBar, made in code, with a range of 0 to
 * MagicImageDisplay.MAX_BEAUTY_LEVEL. Each change is sent to the display at once. keepEdits
 * records the current level, and undoEdits puts both the bar and the display back to the last
 * recorded level.
 */
package com.ZALVATO.SelfieB812.common.view.edit.beauty;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.ZALVATO.SelfieB812.common.view.edit.ImageEditFragment;
import com.seu.magicfilter.display.MagicImageDisplay;

/**
 * The beauty panel: a bar that sets the display's beauty level, 0 being off.
 */
public class ImageEditBeautyView extends ImageEditFragment {
    private final Context mContext;
    private final MagicImageDisplay mMagicImageDisplay;
    private SeekBar mSeekBar;
    /** the level kept by the last onHide, restored by backpressed */
    private int mKeptLevel = 0;

    public ImageEditBeautyView(Context context, MagicImageDisplay magicImageDisplay) {
        mContext = context;
        mMagicImageDisplay = magicImageDisplay;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new bar is built each time the view is created; it starts at the kept level, so an
        // edit that was not kept never shows again.
        mSeekBar = new SeekBar(mContext);
        mSeekBar.setMax(MagicImageDisplay.MAX_BEAUTY_LEVEL);
        mSeekBar.setProgress(mKeptLevel);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every change, whether made by the user or in code, so the display
                // follows the bar live.
                mMagicImageDisplay.setBeautyLevel(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return mSeekBar;
    }

    @Override
    protected void keepEdits() {
        // Needs onCreateView to have run, because mSeekBar is null before that.
        mKeptLevel = mSeekBar.getProgress();
    }

    @Override
    protected void undoEdits() {
        mSeekBar.setProgress(mKeptLevel);
        // setProgress only notifies the listener when the value changes, so this call makes sure
        // the display is set even when the bar already shows the kept level.
        mMagicImageDisplay.setBeautyLevel(mKeptLevel);
    }
}
