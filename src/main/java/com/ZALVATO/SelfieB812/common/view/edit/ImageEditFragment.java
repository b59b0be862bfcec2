package com.ZALVATO.SelfieB812.common.view.edit;

import android.app.Fragment;

/**
 * An edit panel: onHide keeps its edits, backpressed undoes them; either then tells the listener.
 */
public abstract class ImageEditFragment extends Fragment {

    public interface onHideListener {
        void onHide();
    }

    protected onHideListener mOnHideListener;

    public void setOnHideListener(onHideListener listener) {
        mOnHideListener = listener;
    }

    protected abstract void keepEdits();

    protected abstract void undoEdits();

    public void onHide() {
        keepEdits();
        mOnHideListener.onHide();
    }

    public void backpressed() {
        undoEdits();
        mOnHideListener.onHide();
    }
}
