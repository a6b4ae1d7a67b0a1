/*
 * Backs the list on one diary page. Position 0 is the diary itself, position itemCount - 1 is a
 * footer whose text and clickability come from footerText and footerEnabled, and each position
 * between shows comments.get(position - 1). Taps on the diary image, map, avatar, travel button
 * and footer all go to one shared DiaryCommentAdapterClickListener. A tap on a comment avatar goes
 * to a CommentAuthorClickListener that carries that row's comment. Header and footer are each
 * inflated once and kept, while comment rows are recycled through CommentViewHolder tags.
 */
package com.belbenex.travel;

import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbenex.travel.app.App;
import com.belbenex.travel.bean.CommentBean;
import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.util.ImageOptions;
import com.belbenex.travel.view.AnimatedBaseAdapter;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DiaryContentActivity的listView的adapter
 * 
 * 评论列表的adapter
 * 
 */
final class DiaryCommentAdapter extends AnimatedBaseAdapter {

	/**
	 * Supplies the layout inflater, image loader and emoji manager that every row uses.
	 */
	final DiaryContentActivity activity;

	public DiaryBean diary; // 日记基本信息
	/**
	 * Inflated on the first bind of position 0 and reused after that; its fields are rebound on
	 * every call.
	 */
	private View firstItemView; // 日记第一项（日记内容）
	ImageView contentImage; // 日记图
	private TextView contentText; // 日记文
	ImageView mapImage; // 地图
	ImageView avatarImage; // 头像图

	private TextView usernameText; // 用户名
	private TextView dateText; // 日期
	private TextView commentsText; // 评论数

	Button travelButton; // 所属旅行
	private ProgressBar loadingBar;

	/**
	 * Built once like the header and reused; the comment branch never recycles it.
	 */
	private View lastItemView; // 日记最后一项（评论栏）
	public TextView footerView;

	/**
	 * Raw list of CommentBean; entry i is drawn at position i + 1.
	 */
	public ArrayList comments = new ArrayList(); // 子项数据（评论列表）

	// 字符串缓存
	public String loadingText = "正在获取评论...";
	public String refreshingText = "正在刷新评论...";
	public String emptyText = "没有评论，点击刷新评论";
	public String endText = "已到结尾，点击刷新评论";
	public String failText = "获取失败，点击重新获取";
	public String moreText = "点击获取更多评论";

	/**
	 * Starts as the loading message; getView copies this and footerEnabled into the footer each
	 * time the footer is bound.
	 */
	public String footerText = loadingText; // 最后一项的显示文字
	public boolean refreshRequested = false; // 是否请求刷新
	public boolean footerEnabled = false; // 最后一项是否可点击

	/**
	 * Also counts the header and footer, so itemCount - 2 is the number of comment rows; comments
	 * must hold at least that many entries because getView reads comments.get(position - 1).
	 */
	public int itemCount = 2; // item数量
	public int page = 1; // 页码，初始为1

	private View.OnClickListener clickListener = new DiaryCommentAdapterClickListener(this);

	DiaryCommentAdapter(DiaryContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {

		// 评论总数少于已加载的评论数时，以已加载的评论数为准
		if (diary.comments != null) {
			// diary.comments is a count held as a string; if it is lower than the loaded rows it
			// is overwritten. Example: "3" with itemCount 7 (5 comment rows) becomes "5", and the
			// header then shows 评论(5) on its next bind.
			if ((Integer.valueOf(diary.comments) < (itemCount - 2))) {
				diary.comments = "" + (itemCount - 2);
			}
		}
		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 页面第一项（内容）
		if (position == 0) {

			// Views are looked up only on the first bind; later binds only refresh their contents.
			if (firstItemView == null) {

				firstItemView = activity.getLayoutInflater().inflate(R.layout.diary_content_list_item_first, null);
				loadingBar = (ProgressBar) firstItemView.findViewById(R.id.pb_loading);
				contentImage = (ImageView) firstItemView.findViewById(R.id.iv_content);
				contentText = (TextView) firstItemView.findViewById(R.id.tv_content);
				mapImage = (ImageView) firstItemView.findViewById(R.id.iv_map);
				avatarImage = (ImageView) firstItemView.findViewById(R.id.iv_avatar);

				usernameText = (TextView) firstItemView.findViewById(R.id.tv_username);
				dateText = (TextView) firstItemView.findViewById(R.id.tv_create_date);
				commentsText = (TextView) firstItemView.findViewById(R.id.tv_comments);

				travelButton = (Button) firstItemView.findViewById(R.id.bt_travel);

			}

			usernameText.setText(diary.username);
			dateText.setText(diary.create_at);
			commentsText.setText("评论(" + diary.comments + ")");
			travelButton.setText(diary.travelname);
			// Only this travel name disables the button; any other name wires it to the shared
			// listener.
			if ("新鲜事".equals(diary.travelname)) {
				travelButton.setEnabled(false);
			} else {
				travelButton.setOnClickListener(clickListener);
			}

			// 内容
			if (diary.content != null && !diary.content.equals("")) {
				contentText.setVisibility(View.VISIBLE);
				activity.emojiManager.showEmoji(contentText, AppUtils.unescapeHtml(diary.content));
			} else {
				contentText.setVisibility(View.GONE);
			}

			// 内容图
			int contentImageWidth = (int) (App.screenWidth - 16 * App.density);
			// The "0" checks avoid dividing by a zero width and setting a zero height.
			if (diary.pic_w != null && !diary.pic_w.equals("0") && diary.pic_h != null && !diary.pic_h.equals("0")) {
				// Keeps the picture's aspect ratio. Example: width 1032 with pic_w "800" and pic_h
				// "600" gives 1032 / 800 * 600 = 774.
				int contentImageHeight = (int) (contentImageWidth / Float.valueOf(diary.pic_w) * Float.valueOf(diary.pic_h));
				contentImage.setLayoutParams(new RelativeLayout.LayoutParams(contentImageWidth, contentImageHeight));
			} else {
				// When either size is unknown, the width is still fixed and the height follows the
				// loaded image.
				contentImage.setLayoutParams(new RelativeLayout.LayoutParams(contentImageWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
			}
			// With no picture, the whole container around the image is hidden, not just the
			// ImageView.
			if (diary.pic_phone_616 != null && !diary.pic_phone_616.equals("")) {

				contentImage.setOnClickListener(clickListener);
				activity.imageLoader.display(contentImage, new ImageOptions(diary.pic_phone_616), loadingBar);
			} else {
				((View) contentImage.getParent()).setVisibility(View.GONE);
			}

			// 头像
			activity.imageLoader.display(avatarImage, new ImageOptions(120.0F, diary.avatar_url), null);


			avatarImage.setOnClickListener(clickListener);

			// 地图图片
			if (diary.google_static_map == null || diary.google_static_map.equals("")) {

				mapImage.setVisibility(View.GONE);

			} else {

				mapImage.setVisibility(View.VISIBLE);
				activity.imageLoader.display(mapImage, new ImageOptions(diary.google_static_map), null);
				mapImage.setOnClickListener(clickListener);
			}

			return firstItemView;
		}

		// 页面最后一项（底部）
		if (position == itemCount - 1) {

			// The footer test comes after position 0, so with itemCount 2 (no comments) position 1
			// is the footer.
			if (lastItemView == null) {

				lastItemView = activity.getLayoutInflater().inflate(R.layout.diary_content_list_item_last, null);
				footerView = (TextView) lastItemView.findViewById(R.id.tv_footer);

			}

			// Set on every bind, so a new footerText or footerEnabled shows the next time the
			// footer is drawn.
			footerView.setEnabled(footerEnabled);
			footerView.setText(footerText);
			footerView.setOnClickListener(clickListener);

			return lastItemView;

		}

		// 页面中间项（评论）
		CommentViewHolder holder;

		// A recycled header or footer view carries no CommentViewHolder tag, so a fresh comment
		// row is inflated rather than reading its tag.
		if (convertView == null || convertView == firstItemView || convertView == lastItemView) {

			convertView = activity.getLayoutInflater().inflate(R.layout.diary_content_list_item_center, null);

			holder = new CommentViewHolder(this);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_comment_avatar);
			holder.usernameView = (TextView) convertView.findViewById(R.id.tv_comment_username);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_comment_time);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_comment_content);

			convertView.setTag(holder);
		} else {

			holder = (CommentViewHolder) convertView.getTag();
		}

		// The header takes position 0, so position 1 maps to comments.get(0).
		CommentBean comment = ((CommentBean) comments.get(position - 1));

		// 头像
		holder.avatarView.setOnClickListener(new CommentAuthorClickListener(this, comment));

		activity.imageLoader.display(holder.avatarView, new ImageOptions(120.0F, DiaryContentActivity.buildAvatarUrl(comment.authorid)), null);
		

		// 用户名
		holder.usernameView.setText(comment.author);
		// 评论时间
		holder.timeView.setText(comment.dateline);
		// 评论内容

		String src = AppUtils.unescapeHtml(comment.message);
		// Replies have the form "回复name:text". The lazy group stops at the first colon, and the
		// span runs from index 2 (after the two-character prefix) to the match length minus 1
		// (before the colon). Example: "回复Tom:hi" matches "回复Tom:", length 6, so characters 2 to 5
		// ("Tom") are coloured.
		if (src.startsWith("回复")) {
			SpannableString spannableString = new SpannableString(src);
			Pattern pattern = Pattern.compile("(回复)(.*?)(:)");
			Matcher matcher = pattern.matcher(src);
			if (matcher.find()) {
				String name = matcher.group(0);
				int last = name.length() - 1;
				spannableString.setSpan(new ReplyNameSpan(this), 2, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			activity.emojiManager.showEmoji(holder.contentView, spannableString);
		} else {
			activity.emojiManager.showEmoji(holder.contentView, src);
		}

		return convertView;
	}

}
