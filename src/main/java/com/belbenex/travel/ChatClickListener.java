/*
 * Routes clicks on the chat screen's buttons to the matching ChatActivity action by comparing the
 * clicked view with the activity's button fields. Sending is gated twice: first on network
 * availability, then on non-blank input.
 */
package com.belbenex.travel;

import android.view.View;

import com.belbenex.travel.util.AppUtils;

final class ChatClickListener implements View.OnClickListener
{
    // 引用父对象
    final ChatActivity activity;


    /**
     * 构造器
     *
     * @param parent 父对象(ChatActivity)
     */
    ChatClickListener(ChatActivity parent)
    {
        this.activity = parent;
    }


    @Override
    public void onClick(View view)
    {
        if (view == this.activity.backButton)
        {
            this.activity.onBackPressed();
        }
        else if (view == this.activity.indexButton)
        {
            this.activity.goToIndex();
        }
        else if (view == this.activity.faceToggleButton)
        {
            this.activity.toggleFaceGrid();
        }
        else if (view == this.activity.voiceToggleButton)
        {
            this.activity.toggleInputMode();
        }
        else if (view == this.activity.addButton)
        {
            this.activity.showAddMenu();
        }
        else if (view == this.activity.sendButton)
        {
            // A network type of -1 is taken as no connection, and the click is dropped with no
            // message.
            if (AppUtils.getNetworkType(this.activity.getApplicationContext(), new String[0]) == -1)
            {
                return;
            }

            String content = this.activity.inputEdit.getText().toString().trim();
            // The text is trimmed before this check, so input made only of spaces counts as empty
            // and shows the toast.
            if (!content.equals(""))
            {
                this.activity.sendMessages(1);
            }
            else
            {
                this.activity.showMediumToast("私信内容不能为空");
            }
        }
    }
}
