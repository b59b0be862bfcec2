/*
 * Rotates a working copy of ShareActivity.photo a quarter turn clockwise on each rotate press and
 * shows the result. Save writes the copy back to ShareActivity.photo, sends a "Bitmap.change"
 * broadcast and pops this fragment. Back pops without writing, so the shared photo stays as it
 * was.
 */
package com.ZALVATO.SelfieB812.activity;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ZALVATO.SelfieB812.R;

/**
 * The edit screen: turns ShareActivity.photo a quarter turn clockwise per press; done keeps it.
 */
public class MainFragment extends Fragment {
    ImageView editimage;
    Bitmap edited;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment, container, false);
        // edited starts as the same object as the shared photo, but each rotate replaces it with a
        // new bitmap, so ShareActivity.photo keeps its old value until save.
        edited = ShareActivity.photo;
        editimage = (ImageView) view.findViewById(R.id.editimage);
        editimage.setImageBitmap(edited);
        view.findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                // Width and height swap with each turn: an 80x40 photo becomes 40x80, and four
                // presses return it to its first orientation.
                edited = Bitmap.createBitmap(edited, 0, 0, edited.getWidth(), edited.getHeight(), matrix, true);
                editimage.setImageBitmap(edited);
            }
        });
        view.findViewById(R.id.image_edit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        view.findViewById(R.id.image_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareActivity.photo = edited;
                // The broadcast goes out after the shared field is set, so anything that reacts to
                // it reads the rotated bitmap.
                getActivity().sendBroadcast(new Intent().setAction("Bitmap.change"));
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
