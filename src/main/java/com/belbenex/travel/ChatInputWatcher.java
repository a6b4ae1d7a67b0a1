/*
 * Keeps exactly one of the chat screen's add and send buttons visible after each edit: empty input
 * shows add, any text shows send.
 */
package com.belbenex.travel;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ChatInputWatcher implements TextWatcher
{
    // 引用父对象
    final ChatActivity activity;


    /**
     * 构造器
     *
     * @param parent 父对象(ChatActivity)
     */
    ChatInputWatcher(ChatActivity parent)
    {
        this.activity = parent;
    }


    @Override
    public void afterTextChanged(Editable s)
    {
        int length = s.length();
        // Length includes whitespace, so a single space already shows send, and ChatClickListener
        // then rejects that input once trimmed.
        if (length == 0)
        {
            this.activity.addButton.setVisibility(View.VISIBLE);
            this.activity.sendButton.setVisibility(View.GONE);
        }
        else
        {
            this.activity.sendButton.setVisibility(View.VISIBLE);
            this.activity.addButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

}
