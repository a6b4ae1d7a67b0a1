/*
 * Routes the image editor's three buttons. Cancel returns a cancelled result with the shared
 * result intent, rotate accumulates the angle in the activity, and OK starts the save.
 */
package com.belbenex.travel;

import android.app.Activity;
import android.view.View;

final class ImageEditClickListener implements View.OnClickListener {
    final HandleImageActivity activity;

    ImageEditClickListener(HandleImageActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(View button) {
        if (button == activity.cancelButton) {
            activity.setResult(Activity.RESULT_CANCELED, activity.resultIntent);
            activity.onBackPressed();
        } else if (button == activity.rotateButton) {
            // rotate() returns the running angle, which is later reduced modulo 360 when the image
            // is saved.
            activity.rotation = activity.imageView.rotate();
        } else if (button == activity.okButton) {
            // OK is disabled first so repeated taps cannot start a second save. Without a bitmap
            // nothing is saved and the button stays disabled.
            activity.okButton.setEnabled(false);
            if (activity.bitmap != null) {
                activity.saveImage();
            }
        }
    }
}
