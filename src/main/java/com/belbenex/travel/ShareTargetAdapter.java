/*
 * Lists share targets given as ResolveInfo entries, showing each one's icon and label as loaded
 * through the activity's package manager, using TravelContentActivity for inflation.
 */
package com.belbenex.travel;

import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

final class ShareTargetAdapter
	extends BaseAdapter
{
	final TravelContentActivity activity;
	private List resolves;
	/**
	 * The size is read once in the constructor, so entries later added to or removed from the list
	 * are not reflected in getCount.
	 */
	private int count;
	
	public ShareTargetAdapter(TravelContentActivity activity, List resolves)
	{
		this.activity = activity;
		this.resolves = resolves;
		count = resolves.size();
	}
	
	@Override
	public final int getCount()
	{
		return count;
	}
	
	@Override
	public final Object getItem(int position)
	{
		return null;
	}
	
	@Override
	public final long getItemId(int position)
	{
		return 0;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = activity.getLayoutInflater().inflate(R.layout.content_view4_item, null);
		
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_icon);
		TextView textView = (TextView) convertView.findViewById(R.id.tv_label);
		
		ResolveInfo resolve = (ResolveInfo) resolves.get(position);
		imageView.setImageDrawable(resolve.loadIcon(activity.getPackageManager()));
		textView.setText(resolve.loadLabel(activity.getPackageManager()));
		
		return convertView;
	}
}
