/*
 * Binds a tag's diaries to rows of the diary_list_item layout in
 * SearchSelectiveTagContentActivity. TagDiaryLoadTask fills items and sets count, which getCount
 * reports. Each row shows the author name in fake bold, the time, emoji-aware content, the source
 * travel name, the comment count, an optional picture scaled to the screen width, and an avatar
 * wired to OpenUserClickListener.
 */
package com.belbenex.travel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbenex.travel.app.App;
import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.util.ImageOptions;
import com.belbenex.travel.view.AnimatedBaseAdapter;

import java.util.ArrayList;

final class TagDiaryAdapter extends AnimatedBaseAdapter {

	final SearchSelectiveTagContentActivity activity;
	public int count;
	public ArrayList items;

	TagDiaryAdapter(SearchSelectiveTagContentActivity activity) {
		this.items = new ArrayList();
		this.count = 0;
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final Object getItem(int i) {
		return Integer.valueOf(i);
	}

	@Override
	public final long getItemId(int i) {
		return (long) i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup parent) {
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.diary_list_item, null);
		}
		ImageView avatarView = (ImageView) view.findViewById(R.id.user_head);

		TextView userNameView = (TextView) view.findViewById(R.id.user_name);
		userNameView.getPaint().setFakeBoldText(true);
		TextView timeView = (TextView) view.findViewById(R.id.time);
		TextView contentView = (TextView) view.findViewById(R.id.content);
		ImageView contentPicView = (ImageView) view.findViewById(R.id.contentpic);
		TextView comeFromView = (TextView) view.findViewById(R.id.tv_comefrom);
		TextView commentCountView = (TextView) view
				.findViewById(R.id.tv_pinglun_count);
		ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.pb_loading);
		progressBar.setProgress(0);
		DiaryBean diary = (DiaryBean) items.get(i);
		userNameView.setText(diary.username);
		timeView.setText(diary.create_at);
		String content = diary.content;
		// Null or empty content hides the text view instead of leaving a blank line. Other content
		// is HTML-unescaped before the emoji manager renders it.
		if (content == null || content.equals("")) {
			contentView.setVisibility(View.GONE);
		} else {
			activity.emojiManager.setHtmlText(contentView,
					AppUtils.unescapeHtml(content));
			contentView.setVisibility(View.VISIBLE);
		}
		comeFromView.setText("来自：" + diary.travelname);
		commentCountView.setText(diary.comments);
		// Only pic_phone_616 decides whether a picture is shown; pic_w and pic_h only size it.
		String pic = diary.pic_phone_616;
		if (pic != null && !pic.equals("")) {
			// For a 1080 px screen at density 3 and a 1200 × 900 picture, width is 1032 and height
			// is 900 × 1032 / 1200 = 774.
			int width = (int) (App.screenWidth - 16F * App.density);
			if (diary.pic_w != null && !diary.pic_w.equals("0")
					&& diary.pic_h != null
					&& !diary.pic_h.equals("0")) {
				float picWidth = Float.valueOf(diary.pic_w).floatValue();
				float picHeight = Float.valueOf(diary.pic_h).floatValue();
				int height = (int) (picHeight * (width / picWidth));
				android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
						width, height);
				contentPicView.setLayoutParams(layoutParams);
			} else {
				android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
						width, -2);
				contentPicView.setLayoutParams(layoutParams);
			}
			progressBar.setVisibility(View.VISIBLE);
			activity.imageLoader.display(contentPicView,
					new ImageOptions(pic), progressBar);
			contentPicView.setVisibility(View.VISIBLE);
		} else {
			// Clearing the drawable stops a recycled row from showing the previous diary's
			// picture.
			progressBar.setVisibility(View.GONE);
			contentPicView.setVisibility(View.GONE);
			contentPicView.setImageDrawable(null);
		}
		String avatarUrl = diary.avatar_url;
		activity.imageLoader.display(avatarView,
				new ImageOptions(120.0F, avatarUrl), null);
		avatarView.setOnClickListener(new OpenUserClickListener(this, diary));
		return view;
	}

}
