/*
 * Edits the photo held in ShareActivity.photo. The photo is scaled to the screen and drawn on a
 * GLSurfaceView through MagicImageDisplay, with a filter strip and a beauty panel that the radio
 * group shows or hides. mFragmentTag records which panel is open, or -1 for none, and the back and
 * save buttons close an open panel before doing anything else. Saving with no panel open writes
 * temp.jpeg, decodes it back into ShareActivity.photo, deletes the file, broadcasts
 * "Bitmap.change" and pops this fragment. Pause, resume and destroy are forwarded to the display.
 */
package com.ZALVATO.SelfieB812.activity;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ZALVATO.SelfieB812.R;
import com.ZALVATO.SelfieB812.common.view.FilterLayoutUtils;
import com.ZALVATO.SelfieB812.common.view.edit.ImageEditFragment;
import com.ZALVATO.SelfieB812.common.view.edit.beauty.ImageEditBeautyView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.seu.magicfilter.display.MagicImageDisplay;
import com.seu.magicfilter.utils.SaveTask;

import java.io.File;

public class ImageActivity extends Fragment {

    public MagicImageDisplay mMagicImageDisplay;
    public RadioGroup mRadioGroup;
    public Fragment[] mFragments;
    public FilterLayoutUtils mFilterLayoutUtils;
    /**
     * Index into mFragments of the panel now shown; -1 means none is open.
     */
    public int mFragmentTag = -1;

    File tempFile;
    /**
     * The screen size in height and width is read in onCreateView before initMagicPreview, because
     * resize depends on it.
     */
    static String photoPath;
    int height,width;
    View view;
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view= inflater.inflate(R.layout.activity_image, container,false);
		AdView adView = (AdView) view.findViewById(R.id.adView);
        // Create an ad request. Check logcat output for the hashed device ID to
        // get test ads on a physical device.
        AdRequest adRequest = new AdRequest.Builder()
        		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")
        		.build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

		DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
         height = displaymetrics.heightPixels;
         width = displaymetrics.widthPixels;

		
        // Order matters: view must be set before these calls read it, and initMagicPreview must
        // create mMagicImageDisplay before the beauty panel and FilterLayoutUtils are given it.
        initMagicPreview();
        initFragments();
        initRadioButtons();
        mFilterLayoutUtils = new FilterLayoutUtils(getActivity(),mMagicImageDisplay);
        mFilterLayoutUtils.init(view);
        view.findViewById(R.id.image_edit_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFragmentTag != -1) {
					hidewithoutsaving();
				} else {
					getFragmentManager().popBackStack();
				}
			}
		});
		view.findViewById(R.id.image_edit_save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFragmentTag != -1) {
					hideFragment();
				} else {

					// The display writes the edited image here, and onSaved reads it back.
					tempFile = new File(Environment.getExternalStorageDirectory()+"/temp.jpeg");
					mMagicImageDisplay.savaImage(tempFile, new SaveTask.onPictureSaveListener() {

						
						@Override
						public void onSaved(String result) {
							 // The file is decoded before it is deleted. The broadcast then tells
							 // listeners that ShareActivity.photo has changed.
							 ShareActivity.photo=BitmapFactory.decodeFile(tempFile.toString());
							if(tempFile.exists()){
								tempFile.delete();
							}
							getActivity().sendBroadcast(new Intent().setAction("Bitmap.change"));
							getFragmentManager().popBackStack();
							
							
						}
					});
				}
			}
		});
		
		
		return view;
	}
    public void initFragments() {
        // Only slot 0 is filled, with the beauty panel. mOnHideListener is already set, because
        // field initializers run before onCreateView.
        mFragments = new Fragment[2];

        ImageEditBeautyView mImageEditBeautyView = new ImageEditBeautyView(getActivity(),mMagicImageDisplay);
        mImageEditBeautyView.setOnHideListener(mOnHideListener);
        mFragments[0] = mImageEditBeautyView;
    }

    public void initRadioButtons() {
        
        mRadioGroup = (RadioGroup) view.findViewById(R.id.image_edit_radiogroup);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id, including -1 from a cleared selection, hides the open panel and
                // resets mFragmentTag.
                switch (checkedId) {
                case R.id.image_edit_beauty:
                    if (!mFragments[0].isAdded()) {
                    	getFragmentManager().beginTransaction().add(R.id.image_edit_fragment_container, mFragments[0])
                                .show(mFragments[0]).commit();
                    } else {
                    	getFragmentManager().beginTransaction().show(mFragments[0]).commit();
                    }
                    mFragmentTag = 0;
                    break;
                default:
                    if (mFragmentTag != -1) {
                       getFragmentManager().beginTransaction().hide(mFragments[mFragmentTag]).commit();
                    }
                    mFragmentTag = -1;
                    break;
                }
            }
        });
    }

    /**
     * Callers check that mFragmentTag is not -1 first. The panel must also be an ImageEditFragment
     * for the cast to succeed.
     */
    public void hideFragment() {
        ((ImageEditFragment) mFragments[mFragmentTag]).onHide();
    }
    
    public void hidewithoutsaving() {
        ((ImageEditFragment) mFragments[mFragmentTag]).backpressed();
    }

    
    public void initMagicPreview() {
        GLSurfaceView glSurfaceView = (GLSurfaceView) view.findViewById(R.id.glsurfaceview_image);
        mMagicImageDisplay = new MagicImageDisplay(getActivity(),glSurfaceView);
        Bitmap bitmap = resize(ShareActivity.photo);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bitmap.getWidth(),bitmap.getHeight());
        glSurfaceView.setLayoutParams(params);
        mMagicImageDisplay.setImageBitmap(bitmap);
     
    }
    /**
     * If wider than the screen, fit to screen width. Else if taller than the screen height minus
     * 150, fit to that height. Otherwise scale up to screen width. Fitted to the width, a photo
     * taller than that height is fitted to the height. On a 1080x1920 screen, 2160x1440 becomes
     * 1080x720, and 500x2000 becomes 442x1770.
     */
    public Bitmap resize(Bitmap photo) 
	 {
		 // rat1 is width over height and rat2 is height over width, both taken from the original
		 // photo, so each recomputed side keeps the aspect ratio. Results are truncated by the int
		 // casts, and scaling is done without filtering.
		 float wd = photo.getWidth(),he=photo.getHeight(),wr=width,hr=(height-150),rat1=(wd/he),rat2=(he/wd);
		
		 Bitmap photo1 = null;
		 if(wd > wr)
		  {
			 wd= wr;
			 he=(wd)*rat2;
		 if(he > hr){he=hr; wd=(he*rat1);}
		  photo1 = Bitmap.createScaledBitmap(photo,(int) wd,(int) he,false);}
		 else if(he > hr)
		  {  he=hr;
		  wd = (he*rat1);
		  photo1 = Bitmap.createScaledBitmap(photo,(int) wd,(int) he,false);}
		 else{wd=wr;
	       he=(wd)*rat2;
		 if(he > hr){he=hr; wd=(he*rat1);}
		  photo1 = Bitmap.createScaledBitmap(photo,(int) wd,(int) he,false);}
		 
		
		 
		 return photo1;
	 }
    
private   ImageEditFragment.onHideListener mOnHideListener = new ImageEditFragment.onHideListener() {

        @Override
        public void onHide() {
            // Clearing the radio group triggers onCheckedChanged with -1, which hides the panel
            // and resets mFragmentTag to -1.
            mRadioGroup.check(-1);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        if(mMagicImageDisplay != null) {
            mMagicImageDisplay.onPause();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        
        if(mMagicImageDisplay != null) {
            mMagicImageDisplay.onResume();
        
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes temp.jpeg if a save left it behind, for example when onSaved never ran.
        if(tempFile != null && tempFile.exists()){
            tempFile.delete();
        }
        if(mMagicImageDisplay != null) {
        	mMagicImageDisplay.onDestroy();
        }
    }
    
    
    /**
     * Keeps the bitmap's aspect ratio. A portrait bitmap keeps originalHeight and derives the
     * width; any other keeps originalWidth and derives the height. For example, 1000x2000 with
     * 600x800 becomes 400x800, and 2000x1000 with 600x800 becomes 600x300.
     */
    public Bitmap getExactSizeBitmap(Bitmap bitmap, int originalWidth,
			int originalHeight) {
		int width = originalWidth;
		int height = originalHeight;
		float srcAspect = (float) bitmap.getWidth() / (float) bitmap.getHeight();
		if (bitmap.getHeight() > bitmap.getWidth()) {
			width = (int) (height * srcAspect);
		} else {
			height = (int) (width / srcAspect);
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, false);
	}
}
