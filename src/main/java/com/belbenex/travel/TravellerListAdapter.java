/*
 * Adapter for the fans and followed lists of UserFriendFragment. It holds the traveller beans plus
 * a separate count that getCount reports, so rows appear only after count is updated. Each row
 * shows a name, a latest-content line with emoji, the avatar, and a follow button whose image
 * follows isfollow. All follow buttons share one listener, which reads the row index from the
 * button's tag.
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

final class TravellerListAdapter extends AnimatedBaseAdapter
{
	final UserFriendFragment fragment;
	// 关注按钮的点击事件
	private View.OnClickListener clickListener = new FollowButtonClickListener(this);
	/**
	 * Holds TravellerBean objects; FollowListLoader fills and clears it.
	 */
	public ArrayList travellers = new ArrayList();
	/**
	 * Must not exceed travellers.size(), or getView would read past the end of the list.
	 */
	public int count = 0;

	TravellerListAdapter(UserFriendFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public int getCount()
	{
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the bean.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = LayoutInflater.from(fragment.activity).inflate(R.layout.user_friend_fragment_item, null);
		ImageView ivHeader = (ImageView) convertView.findViewById(R.id.iv_header);
		TextView tvTravellerName = (TextView) convertView.findViewById(R.id.tv_traveller_name);
		TextView tvLatestDiaryContent = (TextView) convertView.findViewById(R.id.tv_latest_diary_content);
		ImageButton ibAttention = (ImageButton) convertView.findViewById(R.id.ib_attention);
		ibAttention.setOnClickListener(clickListener);
		// The tag is the position as a string, which FollowButtonClickListener parses back. It is
		// set on every bind because views are recycled.
		ibAttention.setTag(position + "");

		TravellerBean traveller = (TravellerBean) travellers.get(position);
		// Falls back to send_name when username is null.
		tvTravellerName.setText(traveller.username == null ? traveller.send_name : traveller.username);
		String content = traveller.content;
		// Empty content is replaced by a placeholder, chosen by whether a picture was posted.
		if (content == null || content.equals(""))
		{
			if (traveller.pic == null || traveller.pic.equals(""))
				content = "Ta很懒，什么都没留下";
			else
				content = "Ta分享了一张图片";
		}
		fragment.emojiManager.showEmoji(tvLatestDiaryContent, AppUtils.unescapeHtml(content));
		// 1代表已关注
		if (traveller.isfollow.equals("1"))
			ibAttention.setImageResource(R.drawable.src_cancel_attention);
		else
			ibAttention.setImageResource(R.drawable.src_attention);
		// 加载图片
		fragment.imageLoader.display(ivHeader, new ImageOptions(120f, traveller.avatar_url), null);

		return convertView;
	}
}
