/*
 * Shows one photo, offers edit, frame and sticker screens over it, and saves or shares a snapshot
 * of the result. The photo is held in the static field photo, which the opened fragments read;
 * StickersFragment writes a new bitmap there and broadcasts "Bitmap.change". The receiver
 * registered by listenForChange then runs changebitmap, which refreshes the view and unregisters,
 * so each opened screen needs a fresh registration. Save and share both run asynsaving: it
 * snapshots the layout on the UI thread, crops and writes a JPEG in the background, then either
 * adds the file to the media store or starts a send intent.
 */
package com.ZALVATO.SelfieB812.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ZALVATO.SelfieB812.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ShareActivity extends Activity implements View.OnClickListener{
        LinearLayout edit,filter,stickers,save;
        ImageView back,share,mainimage;
        ProgressDialog dialog;
        RelativeLayout mainlayout;
        /**
         * Static so the fragments can reach it and so it outlives a recreated activity, which the
         * recreation branches in onCreate rely on.
         */
        static Bitmap photo;
        static int filtercheck = 1;
        /**
         * Chooses the branch in asynsaving; it must be set before the task is executed, because
         * onPreExecute and onPostExecute read it.
         */
        boolean  checksave=false;
        /**
         * True only while receiver is registered; it keeps registerReceiver from running twice and
         * keeps unregisterReceiver from running on a receiver that is not registered, which would
         * throw.
         */
        private boolean mActive = false;
        private BroadcastReceiver receiver;
        int click;
        static InterstitialAd interstitial;
        RelativeLayout container;
        String path;

        /**
         * Reached from the receiver on the main thread, so touching the view is allowed;
         * unregistering here means each opened screen's done is handled once.
         */
        public void changebitmap()
        {
            mainimage.setImageBitmap(photo);
            unregisterReceiver(receiver);
            mActive = false;
        }
        // registers the receiver for the open screen's done, once while it stays registered
        private void listenForChange() {
            if (!mActive) registerReceiver(receiver, new IntentFilter("Bitmap.change"));
            mActive = true;
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_share);
                interstitial = new InterstitialAd(this);
                interstitial.setAdUnitId(getResources().getString(R.string.add_idntra));
                interstitial.loadAd(new AdRequest.Builder().build());
                AdView adView = (AdView) this.findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")
                        .build();
                adView.loadAd(adRequest);
                container=(RelativeLayout)findViewById(R.id.container);
                dialog=new ProgressDialog(this,  ProgressDialog.THEME_DEVICE_DEFAULT_DARK);

                back=(ImageView)findViewById(R.id.back);
                share=(ImageView)findViewById(R.id.share);

                edit=(LinearLayout)findViewById(R.id.edit);
                filter=(LinearLayout)findViewById(R.id.frame);
                stickers=(LinearLayout)findViewById(R.id.stickers);
                save=(LinearLayout)findViewById(R.id.save);


                edit.setOnClickListener(this);
                filter.setOnClickListener(this);
                stickers.setOnClickListener(this);
                save.setOnClickListener(this);

                back.setOnClickListener(this);
                share.setOnClickListener(this);


                mainlayout=(RelativeLayout)findViewById(R.id.mainlayout);

                mainimage=(ImageView)findViewById(R.id.mainimage);

                // When CameraActivity.click is 1, the photo comes from the "path" extra; otherwise
                // it comes from the intent's data URI.
                if(CameraActivity.click==1)
                {
                    path = getIntent().getStringExtra("path");
                    // recreated, the screen keeps its photo: the file was deleted once decoded
                    if (savedInstanceState == null) photo = BitmapFactory.decodeFile(path);

                    mainimage.setImageBitmap(photo);

                }else if (savedInstanceState != null) {
                    // recreated, the screen keeps its photo and the changes made to it
                    mainimage.setImageBitmap(photo);
                }else{
                    try {
                        Uri mUri = getIntent().getData();

                        // The "http" prefix test also matches "https". A missing URI or scheme
                        // throws inside the try and ends in the catch, which leaves photo with
                        // whatever value it already held.
                        if (mUri.getScheme().startsWith("http")  || mUri.getScheme().startsWith("https")) {
                            final URL url = new URL(mUri.toString());
                            // no network on the main thread: the photo is fetched on another and shown when it comes
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        InputStream web = url.openStream();
                                        final Bitmap fetched = BitmapFactory.decodeStream(web);
                                        web.close();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Assigned on the UI thread, so photo only ever
                                                // changes on that thread.
                                                photo = fetched;
                                                mainimage.setImageBitmap(photo);
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                        else {
                            // Any other scheme, such as content or file, is read through the
                            // content resolver.
                            InputStream in = getContentResolver().openInputStream(mUri);
                            photo = BitmapFactory.decodeStream(in);
                            in.close();

                            mainimage.setImageBitmap(photo);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Must be created before listenForChange below, which registers this field.
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        if(action!=null)
                        {
                            if (action.equals("Bitmap.change")) {
                                changebitmap();
                            }
                        }
                    }
                };
                // recreated with a screen open, that screen's done is still to reach this one
                if (getFragmentManager().findFragmentById(R.id.container) != null) listenForChange();
            // the captured photo's temporary file is no longer needed once decoded
            if(CameraActivity.click==1)
                {
                    // The same path read in the first branch; on a recreation the file is already
                    // gone, and the exists check skips the delete.
                    File f = new File(path);
                    if (f.exists())
                        f.delete();
                }

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    finish();
                    break;

                case R.id.share:
                    checksave=false;
                    // A new task is made on every click because an AsyncTask instance can run only
                    // once.
                    asynsaving asyn = new asynsaving();
                    asyn.execute();

                    break;

                case R.id.save:
                    checksave=true;
                    // The ad is shown only if it has finished loading; saving goes ahead either
                    // way.
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                    asynsaving asyn1 = new asynsaving();
                    asyn1.execute();

                    break;

                case R.id.edit:
                    listenForChange();
                    MainFragment fragment = new MainFragment();
                    // Added to the back stack so that popping it, as StickersFragment does when
                    // finished, returns to this screen.
                    getFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack("fragment1").commit();
                    break;


                case R.id.frame:
                    filtercheck=1;
                    listenForChange();
                    ImageActivity imagefragment = new ImageActivity();
                    getFragmentManager().beginTransaction().replace(R.id.container, imagefragment).addToBackStack("imagefragment").commit();
                    break;
                case R.id.stickers:
                    listenForChange();
                   StickersFragment stickersfragment = new StickersFragment();
                    getFragmentManager().beginTransaction().replace(R.id.container, stickersfragment).addToBackStack("stickersfragment").commit();

                    break;
                default:
                    break;
            }
        }

        /**
         * Runs in three steps: onPreExecute copies the layout on the UI thread, doInBackground
         * crops it and writes the file, and onPostExecute reports the result and then saves or
         * shares. It reads checksave, dialog and mainlayout from the activity.
         */
        public class asynsaving extends AsyncTask<Void, Void, Void> {
            Bitmap photo1;
            String fotoname;
            File filenew1;
            boolean written;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (checksave) {
                    dialog.setMessage("Saving...");
                } else {
                    dialog.setMessage("Sharing...");
                }
                dialog.show();
                dialog.setCancelable(false);
                // Views must be drawn on the UI thread, so the snapshot is taken here rather than
                // in doInBackground.
                mainlayout.setDrawingCacheEnabled(true);

                // Copied before the cache is turned off, because the view owns the cache bitmap.
                photo1 = Bitmap.createBitmap(mainlayout.getDrawingCache());
                mainlayout.setDrawingCacheEnabled(false);

            }

            @Override
            protected Void doInBackground(Void... voids) {

                // Trims transparent margins of the layout snapshot so that only the drawn area is
                // written.
                photo1=CropBitmapTransparency(photo1);

                String root = Environment.getExternalStorageDirectory().toString();
                File newDir = new File(root + "/Selfie");
                if (!newDir.exists()) {
                    newDir.mkdir();
                }

                if (checksave) {
                    // A timestamped name gives each save its own file, while sharing always
                    // overwrites Image.jpg.
                    fotoname = "Image" + System.currentTimeMillis()+".jpg";
                } else
                {
                    fotoname = "Image.jpg";
                }
                filenew1 = new File(newDir,fotoname);
                try (FileOutputStream out = new FileOutputStream(filenew1)) {
                    // JPEG at quality 90. If an exception occurs, written stays false and
                    // onPostExecute shows "not saved".
                    written = photo1.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if(dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (!written) {
                    Toast.makeText(getApplicationContext(), "not saved", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (checksave) {

                    Toast.makeText(getApplicationContext(), "saved", Toast.LENGTH_SHORT).show();
                    ContentValues values = new ContentValues();
                    // Records the file path and uses the file's modification time in milliseconds
                    // as the date taken, so the gallery lists the new image.
                    values.put(MediaStore.MediaColumns.DATA, filenew1.getPath());
                    values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, filenew1.lastModified());
                    getApplication().getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values);
                    getApplication()
                            .getContentResolver()
                            .notifyChange(
                                    Uri
                                            .parse("file://"
                                                    + filenew1.getPath()),
                                    null);

                } else {

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Video");
                    // The authority is the package name plus ".myfileprovider" and has to match a
                    // provider declared in the manifest; the read flag lets the receiving app open
                    // the URI.
                    Uri fileUri = FileProvider.getUriForFile(getApplicationContext(),  getPackageName()+".myfileprovider", filenew1);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    startActivity(shareIntent);


                }

            }
        }

        // Crops the bitmap to the bounding box of its non-transparent pixels; null if fully transparent
        public  Bitmap CropBitmapTransparency(Bitmap sourceBitmap)
        {
            // The minimums start past the last index and the maximums at -1, so the first opaque
            // pixel sets all four. For example, in a 4x3 bitmap with opaque pixels only at (1,1)
            // and (2,2), the bounds become x 1..2 and y 1..2, giving a 2x2 crop.
            int minX = sourceBitmap.getWidth();
            int minY = sourceBitmap.getHeight();
            int maxX = -1;
            int maxY = -1;
            for(int y = 0; y < sourceBitmap.getHeight(); y++)
            {
                for(int x = 0; x < sourceBitmap.getWidth(); x++)
                {
                    // The top byte of the ARGB int is alpha; any value above 0 counts as drawn.
                    int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                    if(alpha > 0)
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

            // If no pixel has alpha, the maximums stay at -1, below the minimums.
            if((maxX < minX) || (maxY < minY))
                return null;

            return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
        }
    @Override
    protected void onDestroy() {
        // Covers the case where the activity is destroyed while an opened screen still holds the
        // registration.
        if (mActive) unregisterReceiver(receiver);
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
