/*
 * Backs the fragment's comment list. The row count comes from the fragment's commentCount, and
 * each row is bound from the fragment's comments list at the same position. A row shows the
 * author, the date, the replied note with emoji, and a site logo. It also shows an avatar that
 * opens the author's user screen, and a content line chosen from commentexist and commenttype.
 */
package com.belbenex.travel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbenex.travel.bean.MessageCommentBean;
import com.belbenex.travel.util.ImageOptions;
import com.belbenex.travel.view.AnimatedBaseAdapter;

final class CommentListAdapter extends AnimatedBaseAdapter {

    final MessageCommentFragment fragment;

    CommentListAdapter(MessageCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getCount() {
        // The count is commentCount, not comments.size(). commentCount must not exceed the list
        // size, because getView reads comments.get(position) directly.
        return fragment.commentCount;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        // Ids are the plain row positions.
        return position;
    }

    private ImageView avatarView;
    private TextView usernameView;
    private TextView dateView;
    private TextView replyView;
    private TextView contentView;

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is given. A recycled row is rebound in
            // full below, so every text, visibility and listener must be set again on each call.
            convertView = LayoutInflater.from(fragment.activity).inflate(R.layout.message_item1,
                    null);
        }
        avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
        usernameView = (TextView) convertView.findViewById(R.id.tv_username);
        dateView = (TextView) convertView.findViewById(R.id.tv_date);
        replyView = (TextView) convertView.findViewById(R.id.tv_reply_content);
        contentView = (TextView) convertView
                .findViewById(R.id.tv_my_diary_or_comment_content);
        MessageCommentBean comment = fragment.comments.get(position);
        // from_site "1" shows the site logo and any other value hides it. This also resets a
        // recycled row that showed the logo before.
        if (comment.from_site.equals("1")) {
            convertView.findViewById(R.id.iv_site_logo).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.iv_site_logo).setVisibility(View.GONE);
        }
        usernameView.setText(comment.author);
        dateView.setText(comment.dateline);
        fragment.emojiManager.showEmoji(replyView, comment.note);
        fragment.imageLoader.display(avatarView, new ImageOptions(120.0F, comment.avatar_url), null);
        // A new listener on each bind ties the avatar to this row's comment, replacing the one
        // left from the view's earlier use.
        avatarView.setOnClickListener(new AvatarClickListener(this, comment));
        String commentexist = comment.commentexist;
        String commenttype = comment.commenttype;
        // There are four cases. commentexist "0" shows a deleted text: the comment-deleted text
        // for commenttype "1", the note-deleted text otherwise. Any other commentexist shows
        // commentbycontent, prefixed as a reply to my comment for type "1" or a comment on my note
        // otherwise.
        if (commentexist.equals("0")) {
            if (commenttype.equals("1")) {
                contentView.setText("评论已经删除");
            } else {
                contentView.setText("笔记已经删除");
            }
        } else {
            if (commenttype.equals("1")) {
                fragment.emojiManager.showEmoji(contentView, "回复我的评论：" + comment.commentbycontent);
            } else {
                fragment.emojiManager.showEmoji(contentView, "评论我的笔记：" + comment.commentbycontent);
            }
        }
        return convertView;
    }
}
