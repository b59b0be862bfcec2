package com.ZALVATO.SelfieB812.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.ZALVATO.SelfieB812.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The first screen: takes the photos of the chosen layout with the device's camera and opens
 * Collagelayout with them, or opens a photo from the gallery in ShareActivity.
 */
public class CameraActivity extends Activity {
	/** set to 1 by Collagelayout's back: the photos taken so far are dropped on resume */
	static int backcheck = 0;
	/** 1 when ShareActivity opens a file path, anything else when it opens its intent's Uri */
	static int click = 0;
	static final int CAPTURE = 1, PICK = 2;
	/** photos each layout takes, by clickcheck - 1 */
	static final int[] slots = {1, 2, 2, 3, 3, 4, 6, 3, 3, 5};
	Spinner layoutspinner;
	ArrayList<String> paths = new ArrayList<String>();
	File photofile;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		layoutspinner = (Spinner) findViewById(R.id.layoutspinner);
		layoutspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				paths.clear();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File dir = new File(Environment.getExternalStorageDirectory(), "Selfie");
				dir.mkdirs();
				photofile = new File(dir, "Camera" + paths.size() + ".jpg");
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(CameraActivity.this, getPackageName() + ".myfileprovider", photofile));
				startActivityForResult(i, CAPTURE);
			}
		});
		findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.setType("image/*");
				startActivityForResult(i, PICK);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (backcheck == 1) {
			paths.clear();
			backcheck = 0;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == PICK) {
			click = 0;
			Intent i = new Intent(CameraActivity.this, ShareActivity.class);
			i.setData(data.getData());
			startActivity(i);
			return;
		}
		paths.add(photofile.getPath());
		int clickcheck = layoutspinner.getSelectedItemPosition() + 1;
		if (paths.size() == slots[clickcheck - 1]) {
			click = 1;
			Intent i = new Intent(CameraActivity.this, Collagelayout.class);
			i.putExtra("clickcheck", clickcheck);
			if (clickcheck == 1) {
				i.putExtra("path", paths.get(0));
			} else {
				i.putExtra("path", paths.toArray(new String[0]));
			}
			startActivity(i);
		}
	}
}
