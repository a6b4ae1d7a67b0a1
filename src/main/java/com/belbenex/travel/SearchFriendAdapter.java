/*
 * Binds traveller search results to rows of the user_friend_fragment_item layout in
 * SearchActivity. The caller fills items and count. Each row shows a name, a latest-content line,
 * an avatar and a follow button whose icon follows isfollow. One FollowClickListener serves every
 * row and tells rows apart by the position tag.
 */
package com.belbenex.travel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbenex.travel.bean.TravellerBean;
import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.util.ImageOptions;
import com.belbenex.travel.view.AnimatedBaseAdapter;

import java.util.ArrayList;

final class SearchFriendAdapter extends AnimatedBaseAdapter {
	final SearchActivity activity;
	public int count = 0;
	private View.OnClickListener followClickListener = new FollowClickListener(
			this);
	public ArrayList items = new ArrayList();

	SearchFriendAdapter(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity.getApplicationContext())
					.inflate(R.layout.user_friend_fragment_item, null);
		}
		ImageView avatarImage = (ImageView) convertView
				.findViewById(R.id.iv_header);
		TextView userText = (TextView) convertView
				.findViewById(R.id.tv_traveller_name);
		TextView contentText = (TextView) convertView
				.findViewById(R.id.tv_latest_diary_content);
		ImageButton followButton = (ImageButton) convertView
				.findViewById(R.id.ib_attention);
		// The tag holds the position as a string, which FollowClickListener parses back to index
		// items. It is reset on every bind because rows are recycled.
		followButton.setOnClickListener(followClickListener);
		followButton.setTag(String.valueOf(position));
		TravellerBean bean = (TravellerBean) items.get(position);
		// Falls back to send_name when username is null.
		userText.setText(bean.username == null ? bean.send_name : bean.username);
		String text = bean.content;
		// Empty content gets one placeholder when the traveller has no picture and a different one
		// when a picture exists, so the line is never blank.
		if ((text == null) || (text.equals(""))) {
			if ((bean.pic == null) || (bean.pic.equals(""))) {
				text = "Ta很懒，什么都没留下";
			} else {
				text = "Ta分享了一张图片";
			}
		}
		activity.emojiManager.setHtmlText(contentText,
				AppUtils.unescapeHtml(text));

		if (bean.isfollow.equals("1")) {
			followButton
					.setImageResource(R.drawable.src_cancel_attention);
		} else {
			followButton.setImageResource(R.drawable.src_attention);
		}
		activity.imageLoader.display(avatarImage, new ImageOptions(120.0F,
				bean.avatar_url), null);
		return convertView;
	}
}
