/*
 * Handles taps on conversation rows by opening MessagePrivateDetailActivity with the tapped bean's
 * plid and to_username as extras.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belbenex.travel.bean.MessagePrivateBean;

final class ConversationClickListener implements AdapterView.OnItemClickListener {

  ConversationClickListener(final MessageFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onItemClick(final AdapterView<?> av, final View v, final int position, final long id) {
    // The position indexes fragment.messages directly, which is the same list ConversationAdapter
    // renders, so the opened thread matches the bean that row was bound to.
    final MessagePrivateBean bean = (MessagePrivateBean) fragment.messages.get(position);
    final Intent intent = new Intent(fragment.activity, MessagePrivateDetailActivity.class);
    intent.putExtra("plid", bean.plid);
    intent.putExtra("to_username", bean.to_username);
    fragment.startActivity(intent);
  }

  private final MessageFragment fragment;

}
