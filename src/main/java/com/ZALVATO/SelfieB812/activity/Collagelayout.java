/*
 * Shows photos chosen for a collage in one of ten layouts and saves the composed screen as a JPEG.
 * onCreate reads the layout number "clickcheck" and the "path" extras, shows the single-image view
 * or one collage container, and has setImage and setimageview decode one bitmap per slot. The save
 * button runs asynsaving, which snapshots mainlayout on the UI thread, crops away fully
 * transparent borders and writes Tempforcollage/Image.jpg in the background, then opens
 * ShareActivity with that file path. Back navigation sets CameraActivity.backcheck to 1.
 */
package com.ZALVATO.SelfieB812.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ZALVATO.SelfieB812.R;

import java.io.File;
import java.io.FileOutputStream;

public class Collagelayout extends Activity {
	/**
	 * image is allocated by setImage to the slot count of the chosen layout, then filled by
	 * setimageview.
	 */
	ImageView singleimage,image[];
	/**
	 * Layout selector from the intent; 1 is the single-image view, and 2 to 10 pick
	 * collagelayout[clickcheck-2].
	 */
	int clickcheck=2;
	/**
	 * The nine collage containers, indexed 0 to 8 for layouts 2 to 10; only the chosen one is made
	 * visible.
	 */
	LinearLayout singlelayout,collagelayout[]=new LinearLayout[9];
	RelativeLayout mainlayout;
	ProgressDialog dialog ;
	/**
	 * File paths for the slots, in slot order; setImage reads path[0] to path[no-1].
	 */
	String[]path;
	/**
	 * Decode options shared by every slot of one layout, so a single inSampleSize applies to all
	 * of its images.
	 */
	BitmapFactory.Options options;
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.collagelayout);
		 
		 singleimage=(ImageView)findViewById(R.id.singleimage);
		 singlelayout=(LinearLayout)findViewById(R.id.singlelayout);
		 dialog=new ProgressDialog(Collagelayout.this,ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
		 mainlayout=(RelativeLayout)findViewById(R.id.mainlayout);
     	collagelayout[0]=(LinearLayout)findViewById(R.id.collage1); 
     	collagelayout[1]=(LinearLayout)findViewById(R.id.collage2); 
     	collagelayout[2]=(LinearLayout)findViewById(R.id.collage3); 
     	collagelayout[3]=(LinearLayout)findViewById(R.id.collage4); 
     	collagelayout[4]=(LinearLayout)findViewById(R.id.collage5); 
     	collagelayout[5]=(LinearLayout)findViewById(R.id.collage6); 
     	collagelayout[6]=(LinearLayout)findViewById(R.id.collage7); 
     	collagelayout[7]=(LinearLayout)findViewById(R.id.collage8); 
     	collagelayout[8]=(LinearLayout)findViewById(R.id.collage9); 
     
     	// Both the toolbar back button and the system back press (onBackPressed) set the same
     	// static flag before leaving.
     	findViewById(R.id.image_edit_back).setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CameraActivity. backcheck=1 ;
			finish();
		}
	});
     	findViewById(R.id.image_edit_save).setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new asynsaving().execute();
		
		}
	});
     	
     		
     	 path=getIntent().getStringArrayExtra("path");
    	// If the extra is absent, clickcheck becomes 1 and the single-image branch runs.
    	clickcheck=getIntent().getIntExtra("clickcheck", 1);
    
    	options=new BitmapFactory.Options();
    	 // Each branch passes the slot count that setimageview fills for that layout: 2 for
    	 // layouts 2 and 3, 3 for layouts 4, 5, 8 and 9, 4 for layout 6, 6 for layout 7, and 5 for
    	 // layout 10. Layouts 2 and 3 leave inSampleSize at its default.
    	 if(clickcheck==1)//single
		 {
			 singlelayout.setVisibility(View.VISIBLE);
			 singleimage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
		 }
		 else if(clickcheck==2||clickcheck==3)
		 {
		
			 setImage(path,2);
		 }
		 else if( clickcheck==4||clickcheck==5||clickcheck==8||clickcheck==9)
		 {
			 options.inSampleSize=1;
			 setImage(path,3);
		 }
		 else if(clickcheck==6)
		 {
      		options.inSampleSize=1; 
			setImage(path,4);
		 }
		 else if(clickcheck==7)
		 {
			 // The six-slot and five-slot layouts decode at half size in each dimension, so a
			 // 4000x3000 photo becomes 2000x1500.
			 options.inSampleSize=2; 
			 setImage(path,6);
		}
		 else 
		 {
			 options.inSampleSize=2;
			 setImage(path,5);
		}
		 		 
	}
	/**
	 * The image array must exist before setimageview stores views in it, so it is allocated first.
	 * no must not exceed the number of views setimageview assigns or the length of path.
	 */
	private void setImage(String []path,int no)
    {
   	  image=new ImageView[no];
   	 setimageview();
   	 for(int k=0;k<no;k++)
   		 
   	 {
   		 image[k].setImageBitmap(BitmapFactory.decodeFile(path[k],options));
   	 }
   	
    }
    
	/**
	 * Makes one collage container visible and binds the ImageViews of its slots into image, in the
	 * order used for path. The view ids inside each block must belong to that container.
	 */
	private void setimageview() {
		
		
		 if(clickcheck==2)
		 {
			 collagelayout[0].setVisibility(View.VISIBLE);
			 image[0]=(ImageView)findViewById(R.id.collageimage11);
			 image[1]=(ImageView)findViewById(R.id.collageimage12);
		 }
		 else if(clickcheck==3)
		 {  
			
			 collagelayout[1].setVisibility(View.VISIBLE);
     		 image[0]=(ImageView)findViewById(R.id.collageimage21);
			 image[1]=(ImageView)findViewById(R.id.collageimage22);
		 }
		 else if(clickcheck==4)
		 {
			 collagelayout[2].setVisibility(View.VISIBLE);
			 image[0]=(ImageView)findViewById(R.id.collageimage31);
			 image[1]=(ImageView)findViewById(R.id.collageimage32);
			 image[2]=(ImageView)findViewById(R.id.collageimage33);	
		 }
		 else if(clickcheck==5)
		 {
			 collagelayout[3].setVisibility(View.VISIBLE);
			 image[0]=(ImageView)findViewById(R.id.collageimage41);
			 image[1]=(ImageView)findViewById(R.id.collageimage42);
			 image[2]=(ImageView)findViewById(R.id.collageimage43);
		 }
		 else if(clickcheck==6)
		 {
			 collagelayout[4].setVisibility(View.VISIBLE);
			 image[0]=(ImageView)findViewById(R.id.collageimage51);
			 image[1]=(ImageView)findViewById(R.id.collageimage52);
			 image[2]=(ImageView)findViewById(R.id.collageimage53);
			 image[3]=(ImageView)findViewById(R.id.collageimage54);
		 }
		 else if(clickcheck==7)
		 {
			 collagelayout[5].setVisibility(View.VISIBLE);
			 image[0]=(ImageView)findViewById(R.id.collageimage61);
			 image[1]=(ImageView)findViewById(R.id.collageimage62);
			 image[2]=(ImageView)findViewById(R.id.collageimage63);
			 image[3]=(ImageView)findViewById(R.id.collageimage64);
			 image[4]=(ImageView)findViewById(R.id.collageimage65);
			 image[5]=(ImageView)findViewById(R.id.collageimage66);
		 }
		 else if(clickcheck==8)
		 {
			 collagelayout[6].setVisibility(View.VISIBLE);
			 image[0]=(ImageView)findViewById(R.id.collageimage71);
			 image[1]=(ImageView)findViewById(R.id.collageimage72);
			 image[2]=(ImageView)findViewById(R.id.collageimage73);
		 }
		 else if(clickcheck==9)
		 {
			 collagelayout[7].setVisibility(View.VISIBLE);
			 image[0]=(ImageView)findViewById(R.id.collageimage81);
			 image[1]=(ImageView)findViewById(R.id.collageimage82);
			 image[2]=(ImageView)findViewById(R.id.collageimage83);
		 }
		 else if(clickcheck==10)
		 {
			 collagelayout[8].setVisibility(View.VISIBLE);
			 image[0]=(ImageView)findViewById(R.id.collageimage91);
			 image[1]=(ImageView)findViewById(R.id.collageimage92);
			 image[2]=(ImageView)findViewById(R.id.collageimage93);
			 image[3]=(ImageView)findViewById(R.id.collageimage94);
			 image[4]=(ImageView)findViewById(R.id.collageimage95);
		 }
		
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		CameraActivity. backcheck=1 ;
	}
	
	
	 /**
	  * Finds the bounding box of all pixels whose alpha is above zero and returns that region as a
	  * new bitmap. It returns null when no such pixel exists. For a 4x4 bitmap with visible pixels
	  * only at (1,1) and (2,3), the box is minX 1, maxX 2, minY 1, maxY 3, giving a 2x3 crop at
	  * (1,1).
	  */
	 public Bitmap CropBitmapTransparency(Bitmap sourceBitmap)
	    {
	        // The min values start past the far edge and the max values start at -1, so the first
	        // visible pixel sets all four.
	        int minX = sourceBitmap.getWidth();
	        int minY = sourceBitmap.getHeight();
	        int maxX = -1;
	        int maxY = -1;
	        for(int y = 0; y < sourceBitmap.getHeight(); y++)
	        {
	            for(int x = 0; x < sourceBitmap.getWidth(); x++)
	            {
	                // getPixel returns a packed ARGB int, and the top byte is the alpha.
	                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
	                if(alpha > 0)   // pixel is not 100% transparent
	                {
	                    if(x < minX)
	                        minX = x;
	                    if(x > maxX)
	                        maxX = x;
	                    if(y < minY)
	                        minY = y;
	                    if(y > maxY)
	                        maxY = y;
	                }
	            }
	        }

	        // If no pixel was visible, maxX is still -1 and below minX.
	        if((maxX < minX) || (maxY < minY))
	            return null; // Bitmap is entirely transparent

	        // crop bitmap to non-transparent area and return:
	        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
	    }
	/**
	 * Runs the save in three phases: onPreExecute and onPostExecute run on the UI thread, and
	 * doInBackground runs on a worker thread. photo1 and filenew1 carry state from one phase to
	 * the next.
	 */
	public class asynsaving extends AsyncTask<Void, Void, Void>
	{
		Bitmap photo1;
		String fotoname;
		 File filenew1;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Working...");
			dialog.show();
			dialog.setCancelable(false);
			// The drawing cache is enabled only around the capture, so the snapshot is taken on
			// the UI thread before the crop and write begin in the background.
			mainlayout.setDrawingCacheEnabled(true);
			photo1=Bitmap.createBitmap(mainlayout.getDrawingCache());
			mainlayout.setDrawingCacheEnabled(false);
			
		
		}
		@Override
		protected Void doInBackground(Void... params) {
			
			// The crop works on the captured snapshot, so transparent margins of mainlayout are
			// left out of the saved file.
			photo1=CropBitmapTransparency(photo1);
			 String root = Environment.getExternalStorageDirectory().toString();
			 File newDir =new File(root+"/Tempforcollage");
		
				
					if(!newDir.exists())
					{
						newDir.mkdir();
					}
					
				// The file name is fixed, so each save overwrites the previous Image.jpg.
				fotoname="Image.jpg";
				filenew1 = new File(newDir, fotoname);
				FileOutputStream out;
				try {
					 // Any exception while writing is caught and ignored, and onPostExecute still
					 // passes this path on.
					 out = new FileOutputStream(filenew1);
					photo1.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.flush();
					out.close();
				} catch (Exception e) {
					
				}
						
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(dialog.isShowing())
			{
				dialog.dismiss();
			}
				// ShareActivity receives the absolute file path under the "path" key.
				Intent i=new Intent(Collagelayout.this,ShareActivity.class);
				i.putExtra("path", filenew1.toString());
				startActivity(i);
		
		}
	}
}
