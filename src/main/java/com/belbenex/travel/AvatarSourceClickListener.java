/*
 * Handles a tap in the avatar source list shown in a dialog. It first closes the dialog, then
 * opens an image content picker or hands off to UploadAvatarActivity.takePhoto, but only when
 * external storage is mounted. The picker result returns to the activity under request code 100.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belbenex.travel.util.AppUtils;

final class AvatarSourceClickListener implements AdapterView.OnItemClickListener {
    final UploadAvatarActivity activity;
    private final Dialog dialog;

    AvatarSourceClickListener(UploadAvatarActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        dialog.dismiss();
        // Storage is checked after the dismiss, so the dialog closes even when neither source can
        // be used.
        if (!AppUtils.isSdCardMounted()) {
            activity.showMediumToast("\u5B58\u50A8\u5361\u4E0D\u53EF\u7528\uFF0C\u8BF7\u68C0\u67E5\u5B58\u50A8\u5361\u8FDE\u63A5\u72B6\u6001");
        } else
        if (position == 0) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            activity.startActivityForResult(intent, 100);
        } else {
            UploadAvatarActivity.takePhoto(activity);
        }
    }
}
