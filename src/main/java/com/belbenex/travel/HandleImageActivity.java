/*
 * Lets the user rotate a chosen picture and then save or cancel the edit. The image path comes
 * either from a media content URI, which is queried for its file path and date taken, or from a
 * "path" extra. The path is put into resultIntent at once, and then LoadImageTask loads the
 * bitmap. Rotation swaps the shared bitmap field for a rotated copy, and SaveImageTask writes it
 * out.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;

import com.belbenex.travel.view.RotateImageView;

public class HandleImageActivity extends BaseActivity {

	ImageButton cancelButton;
	ImageButton okButton;
	ImageButton rotateButton;
	RotateImageView imageView;

	Intent resultIntent = new Intent();
	String imagePath;
	String dateTaken;
	int rotation = 0;

	private View.OnClickListener clickListener = new ImageEditClickListener(
			this);
	Bitmap bitmap;

	/**
	 * Rotates the whole current bitmap and keeps the rotated copy; at 90 degrees a 400 by 300
	 * image becomes 300 by 400.
	 */
	void rotateBitmap(int degrees) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.setRotate(degrees);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				false);
	}

	void saveImage() {
		new SaveImageTask(this).execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.handle_image);

		cancelButton = (ImageButton) findViewById(R.id.ib_cancel);
		okButton = (ImageButton) findViewById(R.id.ib_ok);
		rotateButton = (ImageButton) findViewById(R.id.ib_rotate);
		imageView = (RotateImageView) findViewById(R.id.iv_content);

		cancelButton.setOnClickListener(clickListener);
		okButton.setOnClickListener(clickListener);
		rotateButton.setOnClickListener(clickListener);
		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri != null) {
			if (uri != null) {
				Cursor cursor = this.getContentResolver().query(
						uri,
						new String[] { MediaStore.Images.ImageColumns.DATE_TAKEN,
								MediaStore.Images.ImageColumns.DATA }, null,
						null, null);
				// Only the first row is read; the date taken and the path stay null when the query
				// returns no cursor.
				if (cursor != null) {
					cursor.moveToFirst();
					dateTaken = cursor.getString(0);
					imagePath = cursor.getString(1);
					cursor.close();
				}
			}
		} else {
			imagePath = intent.getStringExtra("path");
		}

		resultIntent.putExtra("path", imagePath);

		new LoadImageTask(this).execute();
	}

	@Override
	protected void onDestroy() {
		// The drawable is detached before recycling, so the view never draws a recycled bitmap.
		imageView.setImageDrawable(null);
		if (bitmap != null) {
			bitmap.recycle();
		}
		super.onDestroy();
	}

}
