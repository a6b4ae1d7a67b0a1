/*
 * Acts on the add-picture dialog's choice after closing the dialog. Without a mounted storage card
 * only a toast is shown. Position 0 opens the album picker with request code 100, position 1 opens
 * the camera, and any other position does nothing.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belbenex.travel.util.AppUtils;

final class ImageSourceListener implements AdapterView.OnItemClickListener {
    final DiaryPublishActivity activity;
    private final Dialog dialog;

    ImageSourceListener(DiaryPublishActivity owner, Dialog dlg) {
        activity = owner;
        dialog = dlg;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View selection, int position, long id) {
        dialog.dismiss();
        if (!AppUtils.isSdCardMounted()) {
            activity.showMediumToast("存储卡不可用，请检查存储卡连接状态");
        } else if (position == 0) {
            Intent intent = new Intent(activity.getApplicationContext(), PhotoAlbumActivity.class);
            activity.startActivityForResult(intent, 100);
        } else if (position == 1) {
            activity.openCamera();
        }
    }
}
