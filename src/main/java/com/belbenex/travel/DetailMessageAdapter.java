/*
 * Renders one private thread from the activity's messages, where each message is a map with
 * authorid, message, avatar_url, create_at and send_status. The current user's messages use the
 * right-hand layout and all others use the left; a recycled row is kept only if its side matches.
 * A progress bar shows while a message is pending, and avatar taps go to a
 * DetailAuthorClickListener holding the row's map.
 */
package com.belbenex.travel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbenex.travel.util.ImageOptions;
import com.belbenex.travel.view.AnimatedBaseAdapter;

import java.util.HashMap;

final class DetailMessageAdapter extends AnimatedBaseAdapter {

  DetailMessageAdapter(final MessagePrivateDetailActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final int getCount() {
    return activity.messageCount;
  }

  @Override
  public final Object getItem(final int position) {
    return null;
  }

  @Override
  public final long getItemId(final int position) {
    return position;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final View getView(final int position, final View convertView, final ViewGroup parent) {
    View child = convertView;

    final HashMap<String, String> item = (HashMap<String, String>) activity.messages.get(position);

    if (child == null) {
      if (item.get("authorid").equals(activity.userId)) {
        child = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.message_private_detail_item_right, null);
      } else {
        child = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.message_private_detail_item_left, null);
      }
    } else {
      // The recycled row's side is read from its content description, where "L" means left and "R"
      // means right, and a mismatch forces a fresh inflate. For example, a left row recycled for
      // the user's own message is replaced by a new right row. Any other description, including
      // null, keeps the recycled row.
      final String left_right = (String) child.getContentDescription();
      if (item.get("authorid").equals(activity.userId) && "L".equals(left_right)) {
        child = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.message_private_detail_item_right, null);
      } else if (!item.get("authorid").equals(activity.userId) && "R".equals(left_right)) {
        child = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.message_private_detail_item_left, null);
      }
    }

    dateView = (TextView) child.findViewById(R.id.tv_date);
    sendingBar = (ProgressBar) child.findViewById(R.id.pb);
    avatarView = (ImageView) child.findViewById(R.id.iv_avatar);
    contentView = (TextView) child.findViewById(R.id.tv_letter_content);
    contentView.setLinksClickable(true);

    dateView.setText(item.get("create_at"));

    // "1" marks a pending send. Any other value, including a missing key, hides the bar.
    if ("1".equals(item.get("send_status"))) {
      sendingBar.setVisibility(View.VISIBLE);
    } else {
      sendingBar.setVisibility(View.GONE);
    }

    activity.imageLoader.display(avatarView, new ImageOptions(120.0F, item.get("avatar_url")), null);
    avatarView.setOnClickListener(new DetailAuthorClickListener(this, item));

    activity.emojiManager.showEmoji(contentView, item.get("message"));

    return child;
  }

  private TextView contentView;
  private ImageView avatarView;
  private TextView dateView;
  private ProgressBar sendingBar;
  final MessagePrivateDetailActivity activity;

}
