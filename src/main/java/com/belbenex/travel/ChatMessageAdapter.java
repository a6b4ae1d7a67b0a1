/*
 * Binds ChatActivity.pendingMessages to list rows. The side of each row is chosen by comparing the
 * message's authorid with the activity's userId. A recycled row from the other side is discarded
 * and a fresh one inflated. The date, spinner, avatar and text are then filled from the message
 * map, and a tap on the avatar goes to AuthorClickListener.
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

/**
 * Chat message rows: your own messages use the right-hand layout, everyone else's the left.
 */
final class ChatMessageAdapter extends AnimatedBaseAdapter {
    final ChatActivity activity;
    private ImageView avatarView;
    private TextView dateView;
    private TextView contentView;
    private ProgressBar progressBar;

    ChatMessageAdapter(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public final int getCount() {
        // The row count is the activity's messageCount, which ChatActivity.addRow keeps at the size
        // of pendingMessages.
        return this.activity.messageCount;
    }

    @Override
    public final Object getItem(int position) {
        // No item object is exposed, because getView reads pendingMessages by position directly.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        // Ids are the positions themselves.
        return (long) position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // Each message is a string map with keys authorid, create_at, send_status, avatar_url and
        // message. authorid must be non-null.
        HashMap<String, String> message = (HashMap<String, String>) this.activity.pendingMessages.get(position);

        // 自己发的消息在右侧，对方的在左侧；复用的布局方向不对时重新加载
        if (view == null) {
            // equals against a null userId is false, so with no active user every message is drawn
            // on the left.
            if ((message.get("authorid")).equals(activity.userId))
                view = LayoutInflater.from(activity.getApplicationContext()).inflate(
                        R.layout.message_private_detail_item_right, null);
            else
                view = LayoutInflater.from(activity.getApplicationContext()).inflate(
                        R.layout.message_private_detail_item_left, null);
        } else {
            // A recycled view's content description marks its side as "L" or "R". A mismatch
            // inflates a fresh view, and any other value is reused as is.
            String authorPosition = (String) view.getContentDescription();

            if (message.get("authorid").equals(this.activity.userId) && "L".equals(authorPosition)) {
                view = LayoutInflater.from(activity.getApplicationContext()).inflate(
                        R.layout.message_private_detail_item_right, null);
            } else if (!message.get("authorid").equals(this.activity.userId) && "R".equals(authorPosition)) {
                view = LayoutInflater.from(activity.getApplicationContext()).inflate(
                        R.layout.message_private_detail_item_left, null);
            }
        }

        // These fields are overwritten on every bind and are only valid during this call.
        this.dateView = (TextView) view.findViewById(R.id.tv_date);
        this.progressBar = (ProgressBar) view.findViewById(R.id.pb);
        this.avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
        this.contentView = (TextView) view.findViewById(R.id.tv_letter_content);
        this.contentView.setLinksClickable(true);

        // create_at is shown exactly as stored, without reformatting.
        dateView.setText(message.get("create_at"));

        // A send_status of "1" shows the spinner. Anything else, including null, hides it.
        if ("1".equals(message.get("send_status")))
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);


        // The avatar goes through the activity's shared ImageLoader rather than being set
        // directly.
        this.activity.imageLoader.display(this.avatarView, new ImageOptions(120f, message.get("avatar_url")), null);
        // A new listener is built per bind so it carries this row's message, not a recycled one.
        this.avatarView.setOnClickListener(new AuthorClickListener(this, message));
        // The message text is rendered through the activity's EmojiManager instead of setText, so
        // face codes in it are handled there.
        this.activity.emojiManager.showEmoji(this.contentView, message.get("message"));
        return view;
    }
}
