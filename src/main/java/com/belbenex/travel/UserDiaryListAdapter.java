/*
 * Renders the diary list in UserDiaryFragment, reading uid, userId, diaries, diaryCount, the click
 * listener, the image loader and the emoji manager from the fragment. Every getView call resets
 * each field it touches: visibility, tags, progress, layout size and drawable. That way a recycled
 * row shows nothing from its earlier position. Rows on one's own profile send edit and delete taps
 * to fragment.clickListener, which gets the row from the button tags set here.
 */
package com.belbenex.travel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbenex.travel.app.App;
import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.util.ImageOptions;
import com.belbenex.travel.view.AnimatedBaseAdapter;

/**
 * Binds fragment.diaries rows, with the count taken from diaryCount. On one's own profile (uid
 * equals userId), rows have edit and delete buttons. Otherwise they show avatar, name and source.
 */
final class UserDiaryListAdapter extends AnimatedBaseAdapter {
	final UserDiaryFragment fragment;
	
	UserDiaryListAdapter(UserDiaryFragment diaryFragment) {
		fragment = diaryFragment;
	}

	@Override
	public final int getCount() {
		// diaryCount, not diaries.size(), sets the row count, so it must not exceed the list size
		// or get(position) fails.
		return fragment.diaryCount;
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position, not the bean. Callers read beans from fragment.diaries.
		return position;
	}

	@Override
	public final long getItemId(int id) {
		// The position doubles as the id.
		return id;
	}

	@Override
	public final View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			// The layout choice and the findViewById calls below use the same uid/userId test, so
			// a recycled view always has the ids looked up.
			if (fragment.uid.equals(fragment.userId)) {
				view = LayoutInflater.from(fragment.activity).inflate(R.layout.my_diary_list_item, null);
			} else {
				view = LayoutInflater.from(fragment.activity).inflate(R.layout.diary_list_item, null);
			}
		}
		
		// Clears a fill-after delete animation left on a recycled view. Without this, the view
		// would stay slid away and transparent.
		view.clearAnimation();
		TextView userNameView = null, fromView = null;
		ImageView avatarView = null;
		if (fragment.uid.equals(fragment.userId)) {
			ImageButton alterBtn = (ImageButton) view.findViewById(R.id.ib_alter);
			ImageButton deleteBtn = (ImageButton) view.findViewById(R.id.ib_delete);
			// Tags are reset on every bind, so a recycled button points at its current position.
			// For example, "d5" deletes row 5.
			alterBtn.setTag("a"+position);
			deleteBtn.setTag("d"+position);
			alterBtn.setOnClickListener(fragment.clickListener);
			deleteBtn.setOnClickListener(fragment.clickListener);
		} else {
			avatarView = (ImageView) view.findViewById(R.id.user_head);
			userNameView = (TextView) view.findViewById(R.id.user_name);
			// Bold is applied on every bind and only affects names on other users' profiles.
			userNameView.getPaint().setFakeBoldText(true);
			fromView = (TextView) view.findViewById(R.id.tv_comefrom);
		}
		TextView timeView = (TextView) view.findViewById(R.id.time);
		TextView contentView = (TextView) view.findViewById(R.id.content);
		ImageView photoView = (ImageView) view.findViewById(R.id.contentpic);
		TextView commentCountView = (TextView) view.findViewById(R.id.tv_pinglun_count);
		ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb_loading);
		// Resets progress left from the previous binding.
		pb.setProgress(0);
		
		DiaryBean bean = (DiaryBean) fragment.diaries.get(position);
		if (!fragment.uid.equals(fragment.userId)) {
			// The avatar loads without a progress bar, since null is passed in its place.
			fragment.imageLoader.display(avatarView, new ImageOptions(120.0f, bean.avatar_url), null);
			userNameView.setText(bean.username);
			fromView.setText("来自："+bean.travelname);
		}
		timeView.setText(bean.create_at);
		String content = bean.content;
		// Null or empty content hides the text view instead of leaving a blank line.
		if (content == null || content.equals("")) {
			contentView.setVisibility(View.GONE);
		} else {
			// HTML entities are unescaped before emoji codes are drawn.
			fragment.emojiManager.showEmoji(contentView, AppUtils.unescapeHtml(content));
			contentView.setVisibility(View.VISIBLE);
		}
		commentCountView.setText(bean.comments);
		final String url = bean.pic_phone_616;
		if (url == null || url.equals("")) {
			pb.setVisibility(View.GONE);
			photoView.setVisibility(View.GONE);
			// Clears the drawable so a recycled row does not show the previous picture.
			photoView.setImageDrawable(null);
		} else {
			// The width is the screen width minus 16 dp, converted to pixels by density.
			int itemWidth = (int) (App.screenWidth-16*App.density);
			// Both sizes must be present and other than "0" for a fixed height to be used, which
			// also keeps the division below from dividing by a zero width.
			if (bean.pic_w != null && !bean.pic_w.equals("0") && bean.pic_h != null && !bean.pic_h.equals("0")) {
				float picA = Float.valueOf(bean.pic_w).floatValue();
				float picB = Float.valueOf(bean.pic_h).floatValue();
				// Keeps the picture's aspect ratio. For example, width 720 with a 600×400 picture
				// gives 720/600*400 = 480. pic_w and pic_h must be numeric strings.
				int itemHeight = (int) (itemWidth/picA*picB);
				RelativeLayout.LayoutParams picLp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
				photoView.setLayoutParams(picLp);
			} else {
				// Without sizes, or with a size of "0", the height follows the loaded image.
				RelativeLayout.LayoutParams picLp = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
				photoView.setLayoutParams(picLp);
			}
			
			// The bar is made visible before display, which receives pb to show the loading
			// progress.
			pb.setVisibility(View.VISIBLE);
			fragment.imageLoader.display(photoView, new ImageOptions(url), pb);
			// Made visible again here because a row without a picture hides it in the other
			// branch.
			photoView.setVisibility(View.VISIBLE);
		}
		return view;
	}

}
