/*
 * Routes taps on the avatar screen: the back button acts as a back press and the choose button
 * opens the avatar source dialog.
 */
package com.belbenex.travel;

import android.view.View;

final class UploadAvatarClickListener
        implements android.view.View.OnClickListener {
    final UploadAvatarActivity activity;

    UploadAvatarClickListener(UploadAvatarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The two checks are independent, and a view matching neither is ignored.
        if (view == activity.backButton) {
            activity.onBackPressed();
        }
        if (view == activity.chooseButton) {
            UploadAvatarActivity.showChooseAvatarDialog(activity);
        }
    }
}
