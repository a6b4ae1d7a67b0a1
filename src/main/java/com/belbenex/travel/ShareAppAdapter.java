/*
 * Fills the share dialog's grid, one row per ResolveInfo, with the icon and label loaded through
 * the activity's package manager. getItem returns null and getItemId 0, so a tap handler has to
 * read the same list by position.
 */
package com.belbenex.travel;

import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

// adapter
final class ShareAppAdapter extends BaseAdapter {
	final BaseActivity activity;
	private int count;
	private List apps;

	public ShareAppAdapter(BaseActivity activity, List apps) {
		this.activity = activity;
		this.apps = apps;
		// The count is read once here, so rows added to or removed from the list later are not
		// reflected.
		this.count = apps.size();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Recycled rows are reused, but the two views are looked up again on every bind since
			// no holder is kept.
			convertView = activity.getLayoutInflater().inflate(R.layout.content_view4_item, null);
		}
		ImageView iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
		TextView labelView = (TextView) convertView.findViewById(R.id.tv_label);
		ResolveInfo ri = (ResolveInfo) apps.get(position);
		iconView.setImageDrawable(ri.loadIcon(activity.getPackageManager()));
		labelView.setText(ri.loadLabel(activity.getPackageManager()));
		return convertView;
	}
}
