/*
 * Writes the edited picture back over its file when the editor's OK is pressed. The background
 * step turns the accumulated rotation into one bitmap rotation, compresses the bitmap to PNG in
 * memory and writes it to the image path. The UI step re-enables OK, closes the progress dialog,
 * sets an OK or cancelled result on the shared result intent, and leaves the editor.
 */
package com.belbenex.travel;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;

import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.DialogUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class SaveImageTask extends BackgroundTask {
    private Dialog progressDialog;
    final HandleImageActivity activity;

    SaveImageTask(HandleImageActivity owner) {
        activity = owner;
    }

    private Boolean saveRotatedImage() {
        // nothing to rewrite when the image was not rotated
        if (activity.rotation % 360 == 0) {
            return Boolean.valueOf(true);
        }
        // Java's % keeps the sign, so 450 gives 90 and calls rotateBitmap(90), and -90 calls
        // rotateBitmap(-90). An angle that is not a multiple of 90 matches no branch, but the
        // bitmap is still written.
        if (activity.rotation % 360 == 90 || activity.rotation % 360 == -270) {
            activity.rotateBitmap(90);
        } else if (activity.rotation % 360 == 180 || activity.rotation % 360 == -180) {
            activity.rotateBitmap(180);
        } else if (activity.rotation % 360 == 270 || activity.rotation % 360 == -90) {
            activity.rotateBitmap(-90);
        }
        BufferedOutputStream bos = null;
        try {
            File file = new File(activity.imagePath);
            // The old file is deleted before the stream opens, so a failure after this point
            // leaves no image at the path.
            if (file.exists()) {
                file.delete();
            }
            bos = new BufferedOutputStream(new FileOutputStream(activity.imagePath));
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality of 100 has no effect, and the bytes are written to
            // the original path whatever its extension.
            activity.bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            try {
                bos.write(stream.toByteArray());
                bos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // A write failure returns false, and the finally blocks still close both streams.
                return Boolean.valueOf(false);
            } finally {
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return Boolean.valueOf(false);
        } finally {
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return Boolean.valueOf(true);
    }

    @Override
    protected final Object doInBackground(Object... args) {
        return saveRotatedImage();
    }

    @Override
    protected final void onPreExecute() {
        progressDialog = DialogUtils.showMessageDialog(activity, "保存图片...");
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Unboxing is safe here because every path of saveRotatedImage returns a non-null Boolean.
        boolean isSuccessful = ((Boolean) result).booleanValue();
        activity.okButton.setEnabled(true);
        progressDialog.dismiss();
        if (isSuccessful) {
            activity.setResult(Activity.RESULT_OK, activity.resultIntent);
        } else {
            activity.setResult(Activity.RESULT_CANCELED, activity.resultIntent);
        }
        activity.onBackPressed();
    }
}
