/*
 * Removes one picture from the draft. The close button's tag is the path taken out of the list,
 * and its parent view is the slot removed from the screen.
 */
package com.belbenex.travel;

import android.view.View;

final class ImageRemoveListener implements View.OnClickListener {
    final DiaryPublishActivity activity;

    ImageRemoveListener(DiaryPublishActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(View closeButton) {
        activity.imagePaths.remove(closeButton.getTag());
        activity.removePictureView((View) closeButton.getParent());
    }
}
