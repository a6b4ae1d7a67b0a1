/*
 * Opens UserActivity from a conversation row's avatar, passing the bean's to_uid and to_username
 * as the "uid" and "user_name" extras and starting it through the adapter's fragment. The bean is
 * captured when the row is bound, so a tap uses the data from that binding.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

import com.belbenex.travel.bean.MessagePrivateBean;

final class ConversationAvatarClickListener implements View.OnClickListener {

  ConversationAvatarClickListener(final ConversationAdapter adapter, final MessagePrivateBean bean) {
    this.message = bean;
    this.adapter = adapter;
  }

  @Override
  public final void onClick(final View v) {
    Intent intent = new Intent(adapter.fragment.activity, UserActivity.class);
    intent.putExtra("uid", message.to_uid);
    intent.putExtra("user_name", message.to_username);
    adapter.fragment.startActivity(intent);
  }

  private final MessagePrivateBean message;
  private final ConversationAdapter adapter;

}
