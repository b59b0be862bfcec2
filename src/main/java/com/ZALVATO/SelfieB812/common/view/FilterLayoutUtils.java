/*
 * Adds one button to the layout's filter_layout row for each name in MagicImageDisplay.FILTERS,
 * labelled with that name. A click passes the button's index in FILTERS to the display's
 * setFilter.
 */
package com.ZALVATO.SelfieB812.common.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ZALVATO.SelfieB812.R;
import com.seu.magicfilter.display.MagicImageDisplay;

/**
 * Fills the filter row of a layout with one button per filter of the display; a click selects it.
 */
public class FilterLayoutUtils {
    private final Context mContext;
    private final MagicImageDisplay mMagicImageDisplay;

    public FilterLayoutUtils(Context context, MagicImageDisplay magicImageDisplay) {
        mContext = context;
        mMagicImageDisplay = magicImageDisplay;
    }

    public void init(View view) {
        LinearLayout filterLayout = (LinearLayout) view.findViewById(R.id.filter_layout);
        // The buttons are added after any children the row already has, in FILTERS order.
        for (int i = 0; i < MagicImageDisplay.FILTERS.length; i++) {
            // The anonymous listener needs a fixed value, so the changing loop index is copied
            // into a final local for each button.
            final int filter = i;
            Button button = new Button(mContext);
            button.setText(MagicImageDisplay.FILTERS[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMagicImageDisplay.setFilter(filter);
                }
            });
            filterLayout.addView(button);
        }
    }
}
