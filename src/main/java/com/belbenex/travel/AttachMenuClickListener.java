/*
 * Handles a tap in the attachment popup menu. It dismisses the popup stored as the list's tag and
 * clears the activity's selected images, then opens the photo album for position 0 or the camera
 * for position 1; any other position only does the first two steps.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belbenex.travel.util.AppUtils;

final class AttachMenuClickListener implements AdapterView.OnItemClickListener {
    final ChatActivity activity;
    private final ListView menuList;

    AttachMenuClickListener(ChatActivity chatActivity, ListView listView) {
        this.activity = chatActivity;
        this.menuList = listView;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position,
                                  long id) {
        ((PopupWindow) this.menuList.getTag()).dismiss();
        this.activity.selectedImages.clear();

        // Dismissal and clearing happen before this check, so with no storage the menu still
        // closes and the selection is left empty.
        if (!AppUtils.isSdCardMounted()) {
            this.activity.showMediumToast("存储卡不可用，请检查存储卡连接状态");
            return;
        }

        if (position == 0) {
            Intent intent = new Intent(this.activity.getApplicationContext(), PhotoAlbumActivity.class);
            this.activity.startActivityForResult(intent, 100);
        } else if (position == 1) {
            this.activity.takePhoto();
        }
    }
}
