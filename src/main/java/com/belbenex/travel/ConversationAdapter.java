/*
 * Renders a MessageFragment's private-conversation list from the fragment's messages,
 * messageCount, userId, image loader and emoji manager. Each row shows the avatar, sender and
 * recipient names (picked by whether the current user wrote the message), the date, and the text
 * with emoji. Tapping the avatar goes through ConversationAvatarClickListener.
 */
package com.belbenex.travel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbenex.travel.bean.MessagePrivateBean;
import com.belbenex.travel.util.ImageOptions;
import com.belbenex.travel.view.AnimatedBaseAdapter;

final class ConversationAdapter extends AnimatedBaseAdapter {

  private TextView dateView;
  private ImageView avatarView;
  private TextView fromView;
  private TextView toView;
  private TextView messageView;

  ConversationAdapter(final MessageFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public final int getCount() {
    return fragment.messageCount;
  }

  @Override
  public final Object getItem(final int position) {
    return null;
  }

  @Override
  public final long getItemId(final int position) {
    return position;
  }

  @Override
  public final View getView(final int position, final View convertView, final ViewGroup parent) {
    View child = convertView;

    // Recycled rows are reused as they are, so every view in the row is bound again below for the
    // new position.
    if (child == null) {
      child = LayoutInflater.from(fragment.activity).inflate(R.layout.message_item2, null);
    }

    avatarView = (ImageView) child.findViewById(R.id.iv_avatar);
    fromView = (TextView) child.findViewById(R.id.tv_from_username);
    toView = (TextView) child.findViewById(R.id.tv_to_username);
    dateView = (TextView) child.findViewById(R.id.tv_date);
    messageView = (TextView) child.findViewById(R.id.tv_letter_content);

    final MessagePrivateBean bean = (MessagePrivateBean) fragment.messages.get(position);

    fragment.imageLoader.display(avatarView, new ImageOptions(120.0F, bean.avatar_url), null);
    avatarView.setOnClickListener(new ConversationAvatarClickListener(this, bean));

    // When the current user is the author, the sender label shows the fixed self label and the
    // recipient is to_username. Otherwise by_username is the sender and the recipient is the self
    // label, which here carries a trailing space.
    if (bean.authorid.equals(fragment.userId)) {
      fromView.setText("我");
      toView.setText(bean.to_username);
    } else {
      fromView.setText(bean.by_username);
      toView.setText("我 ");
    }
    dateView.setText(bean.create_at);
    fragment.emojiManager.showEmoji(messageView, bean.message);

    return child;
  }

  final MessageFragment fragment;

}
