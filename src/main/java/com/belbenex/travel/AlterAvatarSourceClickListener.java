/*
 * Closes the source dialog, then routes the choice: with external storage mounted, it either opens
 * a content picker limited to images or hands off to AlterUserInfosActivity.takePhoto. Without
 * storage, it only shows a toast.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belbenex.travel.util.AppUtils;

/**
 * AvatarSourceClickListener for AlterUserInfosActivity: position 0 picks from the album, any other
 * position takes a photo.
 */
final class AlterAvatarSourceClickListener implements AdapterView.OnItemClickListener {
    final AlterUserInfosActivity activity;
    private final Dialog dialog;

    AlterAvatarSourceClickListener(AlterUserInfosActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The dialog is dismissed first, so it closes on every path, including the one where
        // storage is missing and nothing else runs.
        dialog.dismiss();
        // Neither the picker nor the camera is started when the card is not mounted.
        if (!AppUtils.isSdCardMounted()) {
            activity.showMediumToast("\u5B58\u50A8\u5361\u4E0D\u53EF\u7528\uFF0C\u8BF7\u68C0\u67E5\u5B58\u50A8\u5361\u8FDE\u63A5\u72B6\u6001");
        } else
        if (position == 0) {
            // The result comes back to the activity under pickRequestCode.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // CATEGORY_OPENABLE restricts the picker to content that can be opened as a stream.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            activity.startActivityForResult(intent, activity.pickRequestCode);
        } else {
            AlterUserInfosActivity.takePhoto(activity);
        }
    }
}
