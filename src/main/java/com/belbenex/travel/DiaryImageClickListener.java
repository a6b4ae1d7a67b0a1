/*
 * Handles taps on picture slots of the publish screen. A slot without a background holds a chosen
 * picture and opens the image editor with the path stored in its tag, while a slot with a
 * background acts as the add-picture button.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

final class DiaryImageClickListener implements View.OnClickListener {
    final DiaryPublishActivity activity;

    DiaryImageClickListener(DiaryPublishActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(View imageView) {
        if (imageView.getBackground() == null) {
            String imagePath = (String) imageView.getTag();
            Intent intent = new Intent(activity.getApplicationContext(), HandleImageActivity.class);
            intent.putExtra("path", imagePath);
            // Request code 400 marks the editor's result when it returns to the activity.
            activity.startActivityForResult(intent, 400);
        } else {
            activity.showAddPictureDialog();
        }
    }
}
