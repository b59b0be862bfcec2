// Stand-in for the filter renderer's save task: writes the rendered bitmap as a JPEG off the main thread.
package com.seu.magicfilter.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;

public class SaveTask extends AsyncTask<Bitmap, Void, String> {

    public interface onPictureSaveListener {
        void onSaved(String result);
    }

    private final File mFile;
    private final onPictureSaveListener mListener;

    public SaveTask(File file, onPictureSaveListener listener) {
        mFile = file;
        mListener = listener;
    }

    @Override
    protected String doInBackground(Bitmap... bitmaps) {
        try {
            FileOutputStream out = new FileOutputStream(mFile);
            bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return mFile.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        mListener.onSaved(result);
    }
}
