/*
 * Runs the picture pick without a layout of its own. The chooser's result is decoded downsampled,
 * cropped, and passed through the static BaseEditImgActivity.petBg field, which the editor reads
 * once it starts. The screen finishes on every path, so it never stays in the back stack.
 */
package com.eltevo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.eltevo.activity.edit.EditImgActivity;
import com.eltevo.activity.publishtalk.BaseEditImgActivity;
import com.eltevo.utile.PublicMethod;

import java.io.InputStream;

/**
 * 选择照片: asks the system for a picture, hands its centre square to the editor as the pet's
 * background and opens the editor. A cancel just finishes.
 */
public class CameraActivity extends BaseActivity {

	private static final int REQUEST_PICTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only on a fresh start; after recreation, the pending pick still delivers its result
		// to the new instance.
		if (savedInstanceState == null) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_PICTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Bitmap bitmap = decode(data.getData());
			if (bitmap == null) {
				showToast("无法读取图片");
			} else {
				// The editor shows a square: the photo's centre square keeps its proportions.
				int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
				// For a 3000×2000 photo, size is 2000 and the crop starts at x 500, y 0.
				BaseEditImgActivity.petBg = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
						(bitmap.getHeight() - size) / 2, size, size);
				startActivity(new Intent(this, EditImgActivity.class));
			}
		}
		finish();
	}

	/** Decodes the picture, halving it while it stays at least the screen's width. */
	private Bitmap decode(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int width = PublicMethod.getDisplayWidth(this);
			int sample = 1;
			// With a 1080-pixel-wide screen and a 4000×3000 photo, 3000/2 = 1500 is still at least
			// 1080, so sample becomes 2; then 3000/4 = 750 stops the loop, and the decode comes
			// out at 2000×1500.
			while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= width) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
