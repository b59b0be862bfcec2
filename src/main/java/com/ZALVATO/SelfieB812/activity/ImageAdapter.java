/*
 * Gives a GridView one ImageView per drawable resource id in images, in array order. Row views are
 * reused through convertView, and only new ones get their layout params: full width and a fixed
 * height of 60 pixels.
 */
package com.ZALVATO.SelfieB812.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Shows each sticker face of the grid.
 */
public class ImageAdapter extends BaseAdapter {
    Context context;
    int[] images;

    public ImageAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the resource id itself, boxed as an Integer.
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view still shows the image of its last position, so setImageResource runs on
        // every call, not just for new views.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
        }
        imageView.setImageResource(images[position]);
        return imageView;
    }
}
