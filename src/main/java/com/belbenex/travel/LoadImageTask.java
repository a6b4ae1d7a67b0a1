/*
 * Loads the picture for the image editor behind a progress dialog. The background step fixes the
 * photo's date (the file time, or now if that throws) and puts it into the result intent as
 * "datetime". It then measures the image and decodes a downsampled bitmap into the activity, which
 * the UI step displays.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.graphics.BitmapFactory;

import com.belbenex.travel.app.App;
import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.DialogUtils;
import com.belbenex.travel.util.TimeFormat;

import java.io.File;

final class LoadImageTask extends BackgroundTask {
    private Dialog progressDialog;
    final HandleImageActivity activity;

    LoadImageTask(HandleImageActivity owner) {
        activity = owner;
    }

    private Void decodeImage() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        File file = new File(activity.imagePath);
        // A date that is already set is kept, and only a missing one is derived here.
        if (activity.dateTaken == null) {
            try {
                activity.dateTaken = TimeFormat.formatMillis(file.lastModified());
            } catch (Exception e) {
                activity.dateTaken = AppUtils.formatNow(null);
            }
        }
        activity.resultIntent.putExtra("datetime", activity.dateTaken);
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight and does not
        // return a decoded image.
        activity.bitmap = BitmapFactory.decodeFile(activity.imagePath, options);
        // downsample so the decoded bitmap roughly fits the screen
        int scale = (int) Math.rint((float) ((options.outWidth / App.screenWidth) + (options.outHeight / App.screenHeight)) / 2.0f);
        // A scale of 0 or 1 leaves inSampleSize at its default, so the image is decoded at full
        // size.
        if (scale > 1) {
            options.inSampleSize = scale;
        }
        options.inJustDecodeBounds = false;
        activity.bitmap = BitmapFactory.decodeFile(activity.imagePath, options);
        return null;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        return decodeImage();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        progressDialog = DialogUtils.showMessageDialog(activity, "打开图片...");
    }

    @Override
    protected final void onPostExecute(Object result) {
        // If decoding failed, the bitmap is null and the view shows no image.
        progressDialog.dismiss();
        activity.imageView.setImageBitmap(activity.bitmap);
    }
}
