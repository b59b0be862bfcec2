/*
 * Lets the user stack sticker images over the shared photo and then flattens them into it. Each
 * add places a new StickerView in stick, which is sized to the photo's pixels; the view is tracked
 * in mViews, and at most one of them, mCurrentView, is in edit mode. The grid of 25 faces records
 * the chosen index and swaps the image of the current sticker. Done draws mainlayout into a
 * bitmap, stores it in ShareActivity.photo, broadcasts "Bitmap.change" so the activity refreshes,
 * and pops the back stack. Back and cross pop without storing anything.
 */
package com.ZALVATO.SelfieB812.activity;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ZALVATO.SelfieB812.R;

import java.util.ArrayList;

public class StickersFragment extends Fragment implements View.OnClickListener {

        ImageView mainimageview,back,cross,addtext,donetext,changesticker;
        RelativeLayout mainlayout,stick,stickerselect;
        GridView gridView;
        ImageAdapter adapter;
        /**
         * Index into sticker that the next added view starts with; 0 selects the first face.
         */
        int current = 0;
        /**
         * The last entry is treated as the top sticker: onTop moves a view to the end, and delete
         * promotes the last entry.
         */
        private ArrayList<View> mViews;
        private View mAddSticker ;
        /**
         * Null until the first sticker is added; the grid that uses it is made visible only when
         * mViews is non-empty.
         */
        private StickerView mCurrentView;
        int[] sticker = {R.mipmap.face1, R.mipmap.face2, R.mipmap.face3, R.mipmap.face4, R.mipmap.face5, R.mipmap.face6,
                R.mipmap.face7, R.mipmap.face8, R.mipmap.face9, R.mipmap.face10, R.mipmap.face11, R.mipmap.face12,
                R.mipmap.face13, R.mipmap.face14, R.mipmap.face15, R.mipmap.face16, R.mipmap.face17, R.mipmap.face18,
                R.mipmap.face19, R.mipmap.face20, R.mipmap.face21, R.mipmap.face22, R.mipmap.face23, R.mipmap.face24,
                R.mipmap.face25};
        /**
         * Tracks whether the sticker grid panel is shown, so that changesticker toggles it.
         */
        boolean stickerchange= false;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.stickers_fragment, container, false);
            mViews = new ArrayList<View>();
            mainlayout=(RelativeLayout)view.findViewById(R.id.mainlayout);
            mainimageview=(ImageView)view.findViewById(R.id.mainimageview);

            mainimageview.setImageBitmap(ShareActivity.photo);

            gridView = (GridView)view.findViewById(R.id.gridview1);
            stickerselect=(RelativeLayout)view.findViewById(R.id.stickerselect);
            changesticker=(ImageView)view.findViewById(R.id.changesticker);
            changesticker.setOnClickListener(this);
            adapter = new ImageAdapter(getActivity(),sticker);
            gridView.setAdapter(adapter);
            cross=(ImageView)view.findViewById(R.id.cross);
            addtext=(ImageView)view.findViewById(R.id.addtext);
            donetext=(ImageView)view.findViewById(R.id.donetext);
            back=(ImageView)view.findViewById(R.id.back);
            stick=(RelativeLayout) view.findViewById(R.id.bloodview);

            // Requires ShareActivity.photo to be set. Sizing the sticker layer to the photo's
            // pixel dimensions keeps the stickers over the photo area.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ShareActivity.photo.getWidth(), ShareActivity.photo.getHeight());

            stick.setLayoutParams(params);
            cross.setOnClickListener(this);
            addtext.setOnClickListener(this);
            donetext.setOnClickListener(this);
            back.setOnClickListener(this);


            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    current =i;
                    // Updates the index as well, so the next added sticker uses the same face.
                    mCurrentView.setImageResource(sticker[i]);

                }
            });


            return view;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

        }
        /**
         * Uses the face at current, wires up delete, edit and bring-to-top callbacks, fills stick
         * with the view, and makes it the one in edit mode.
         */
        private void addStickerView( ) {
            final StickerView stickerView = new StickerView(getActivity());
            stickerView.setImageResource(sticker[current]);
            stickerView.setOperationListener(new StickerView.OperationListener() {
                @Override
                public void onDeleteClick() {
                    mViews.remove(stickerView);
                    stick.removeView(stickerView);
                    // When the deleted view was current and others remain, the most recently added
                    // remaining view becomes current.
                    if (stickerView == mCurrentView && mViews.size() > 0) setCurrentEdit((StickerView) mViews.get(mViews.size() - 1));
                }

                @Override
                public void onEdit(StickerView stickerView) {
                    mCurrentView.setInEdit(false);
                    mCurrentView = stickerView;
                    mCurrentView.setInEdit(true);
                }

                @Override
                public void onTop(StickerView stickerView) {
                    // For example, with mViews holding [A,B,C], onTop(A) gives [B,C,A]; a view
                    // that is already last returns without changes.
                    int position = mViews.indexOf(stickerView);
                    if (position == mViews.size() - 1) {
                        return;
                    }
                    View stickerTemp = mViews.remove(position);
                    mViews.add(mViews.size(), stickerTemp);
                }
            });
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            stick.addView(stickerView,lp);
            mViews.add(stickerView);
            setCurrentEdit(stickerView);

        }

        /**
         * Clears edit mode on the previous view first, so at most one sticker is in edit mode.
         */
        private void setCurrentEdit(StickerView stickerView) {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            mCurrentView = stickerView;
            stickerView.setInEdit(true);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.back:
                    stickerchange = false;
                    stickerselect.setVisibility(View.GONE);
                    getFragmentManager().popBackStack();
                    break;
                case R.id.cross:
                    stickerchange = false;
                    stickerselect.setVisibility(View.GONE);
                    getFragmentManager().popBackStack();
                    break;
                case R.id.addtext:
                    stickerchange = false;
                    stickerselect.setVisibility(View.GONE);
                    addStickerView();
                    break;
                case R.id.changesticker:
                    Log.d("size",mViews.size()+"");
                    // With no stickers there is no current view to change, so the panel stays as
                    // it is.
                    if(mViews.size()>0) {
                        if(!stickerchange) {
                            stickerchange = true;
                            stickerselect.setVisibility(View.VISIBLE);
                        }
                        else {
                            stickerchange = false;
                            stickerselect.setVisibility(View.GONE);
                        }
                    }

                    break;
                case R.id.donetext:
                    stickerchange = false;
                    stickerselect.setVisibility(View.GONE);
                    if(mViews.size()>0){
                        // Edit mode is turned off before drawing so the current sticker is
                        // captured in its normal state.
                        mCurrentView.setInEdit(false);
                    }

                    // Runs before the pop, while mainlayout is still attached and has its size.
                    generateBitmap();

                    getFragmentManager().popBackStack();
                    break;
            }
        }
        // Renders the layout with its stickers into ShareActivity.photo and notifies the activity
        private void generateBitmap() {
            // ARGB_8888 keeps any transparent areas of the layout transparent in the result.
            Bitmap bitmap = Bitmap.createBitmap(mainlayout.getWidth(), mainlayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            mainlayout.draw(canvas);
            ShareActivity.photo=bitmap;
            // This action matches the filter that ShareActivity registers; its receiver then shows
            // the new photo.
            getActivity().sendBroadcast(new Intent().setAction("Bitmap.change"));
        }



    }
