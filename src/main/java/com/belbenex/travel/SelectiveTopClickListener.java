/*
 * Opens the web screen at a banner item's recommend_url when an image in the selective tab's top
 * pager is tapped. Each image carries its SearchSelectiveTopBean as tag, set in
 * SelectiveTopPagerAdapter.getItems, and any other tag is ignored.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

import com.belbenex.travel.bean.SearchSelectiveTopBean;

final class SelectiveTopClickListener implements View.OnClickListener {
	final SelectiveTopPagerAdapter adapter;

	SelectiveTopClickListener(SelectiveTopPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		Object object = view.getTag();
		if (object instanceof SearchSelectiveTopBean) {
			SearchSelectiveTopBean bean = (SearchSelectiveTopBean) object;
			Intent openWebActivity = new Intent(adapter.selectiveAdapter.activity
					.getApplicationContext(), WebActivity.class);
			openWebActivity.putExtra("url", bean.recommend_url);
			adapter.selectiveAdapter.activity
					.startActivity(openWebActivity);
		}
	}
}
