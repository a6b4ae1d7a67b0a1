/*
 * Builds the rows of the travel detail list from TravelContentActivity's state. Position 0 is a
 * header drawn from travelBean, and each later position is drawn from the matching entry of
 * activity.diaries as either a date heading or a diary entry with text, date, comment count and
 * picture. The row count is activity.page, which the load task sets to the size of diaries, so
 * each position maps to a list entry. Every row layout holds all three sections, and getView hides
 * them before revealing one.
 */
package com.belbenex.travel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbenex.travel.app.App;
import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.util.ImageOptions;
import com.belbenex.travel.view.AnimatedBaseAdapter;

final class TravelContentAdapter
	extends AnimatedBaseAdapter
{
	final TravelContentActivity activity;
	
	TravelContentAdapter(TravelContentActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final int getCount()
	{
		// This must not exceed activity.diaries.size(), since getView reads diaries.get(position)
		// for every position above 0.
		return activity.page;
	}
	
	@Override
	public final Object getItem(int position)
	{
		return position;
	}
	
	@Override
	public final long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public final int getItemViewType(int position)
	{
		// Rows whose bean has a null id are date headings and get type 1, and the position < page
		// check keeps the lookup inside the counted rows. Row 0 holds a placeholder with an empty,
		// non-null id, so it reports type 0.
		return (position < activity.page && activity.diaries.get(position).getId() == null) ? 1 : 0;
	}
	
	/**
	 * These fields are scratch slots: getView looks each one up again on every call, so they refer
	 * to the row most recently bound.
	 */
	private View upperLayout;
	private View lowerLayout;
	private TextView dateFlagView;
	
	private ImageView coverView;
	private TextView travelNameView;
	private TextView creatorView;
	private TextView dateRangeView;
	private TextView otherView;
	
	private ImageView contentImageView;
	private TextView contentTextView;
	private TextView dateView;
	private TextView commentCountView;
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = activity.getLayoutInflater().inflate(R.layout.travel_content_item, null);
		
		upperLayout = convertView.findViewById(R.id.ll_up);
		dateFlagView = (TextView) convertView.findViewById(R.id.tv_date_flag);
		lowerLayout = convertView.findViewById(R.id.ll_down);
		
		// A recycled row may carry listeners and visible sections from its previous position, so
		// every section is reset to hidden and then exactly one is shown.
		upperLayout.setOnClickListener(null);
		dateFlagView.setOnClickListener(null);
		
		upperLayout.setVisibility(View.GONE);
		dateFlagView.setVisibility(View.GONE);
		lowerLayout.setVisibility(View.GONE);
		
		if (position == 0)
		{
			upperLayout.setVisibility(View.VISIBLE);
			coverView = (ImageView) upperLayout.findViewById(R.id.iv_cover);
			travelNameView = (TextView) upperLayout.findViewById(R.id.tv_travel_name);
			creatorView = (TextView) upperLayout.findViewById(R.id.tv_travel_creater);
			dateRangeView = (TextView) upperLayout.findViewById(R.id.tv_date_range);
			otherView = (TextView) upperLayout.findViewById(R.id.tv_other);
			
			ImageView avatarView = (ImageView) upperLayout.findViewById(R.id.iv_avatar);
			avatarView.setOnClickListener(new TravelContentOrganizerClickListener(this));
			
			travelNameView.setText(activity.travelBean.name);
			activity.imageLoader.display(coverView, new ImageOptions(activity.travelBean.pic), null);
			activity.imageLoader.display(avatarView, new ImageOptions(120.0F,
				TravelContentActivity.buildAvatarUrl(activity.travelBean.organizer_id)), null);
			creatorView.setText(activity.travelBean.organizer);
			dateRangeView.setText(activity.travelBean.start_date + " - " + activity.travelBean.end_date + " | " + activity.travelBean.days
				+ "天 | " + activity.travelBean.diary_count + "篇");
			otherView.setText("浏览 " + activity.travelBean.views + "  赞 " + activity.travelBean.likes + "  评论 " + activity.travelBean.comments);
		}
		else
		{
			DiaryBean db = activity.diaries.get(position);
			if (db.getId() == null)
			{
				dateFlagView.setVisibility(View.VISIBLE);
				dateFlagView.setText(db.date_flag);
			}
			else
			{
				lowerLayout.setVisibility(View.VISIBLE);
				contentImageView = (ImageView) lowerLayout.findViewById(R.id.iv_content);
				contentTextView = (TextView) lowerLayout.findViewById(R.id.tv_content);
				dateView = (TextView) lowerLayout.findViewById(R.id.tv_date);
				commentCountView = (TextView) lowerLayout.findViewById(R.id.tv_comment_count);
				ProgressBar imageProgressBar = (ProgressBar) lowerLayout.findViewById(R.id.pb_loading);
				// The bar is reset so a recycled row does not start with the progress of an
				// earlier load. It is then handed to the image loader below.
				imageProgressBar.setProgress(0);
				
				String c = db.content;
				if (c != null && !c.equals(""))
				{
					activity.emojiManager.showEmoji(contentTextView, AppUtils.unescapeHtml(c));
					contentTextView.setVisibility(View.VISIBLE);
				}
				else
					contentTextView.setVisibility(View.GONE);
				
				dateView.setText(db.create_at);
				commentCountView.setText(db.comments);
				
				String pic_url = db.pic_phone_616;
				if (pic_url == null || pic_url.equals(""))
				{
					imageProgressBar.setVisibility(View.GONE);
					contentImageView.setVisibility(View.GONE);
					// Clearing the drawable drops the picture left in a recycled row.
					contentImageView.setImageDrawable(null);
				}
				else
				{
					imageProgressBar.setVisibility(View.VISIBLE);
					contentImageView.setVisibility(View.VISIBLE);
					
					// The picture width is the screen width less 16dp. For example, 1080 - 16 * 3
					// = 1032px at density 3.
					int maxWidth = (int) (App.screenWidth - 16 * App.density);
					
					if (db.pic_w != null && !db.pic_w.equals("0") && db.pic_h != null && !db.pic_h.equals("0"))
					{
						int width = maxWidth;
						float picWidth = Float.valueOf(db.pic_w);
						// The height keeps the picture's aspect ratio, and width / picWidth is a
						// float division. For pic_w 800 and pic_h 600 at width 1032, the scale is
						// 1.29 and the height is 774px.
						int height = (int) (Float.valueOf(db.pic_h) * (width / picWidth));
						
						contentImageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
					}
					else
						contentImageView.setLayoutParams(new RelativeLayout.LayoutParams(maxWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
					
					activity.imageLoader.display(contentImageView, new ImageOptions(pic_url), imageProgressBar);
				}
			}
		}
		
		return convertView;
	}
}
