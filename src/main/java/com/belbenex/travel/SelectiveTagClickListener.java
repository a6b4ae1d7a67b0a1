/*
 * Opens the tag content screen when a tag image or title in the selective tags list is tapped. It
 * passes the tag's id and title, both read from the bean set as the view's tag.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

import com.belbenex.travel.bean.SearchSelectiveTagBean;

final class SelectiveTagClickListener implements View.OnClickListener {
	final SelectiveTagsAdapter adapter;

	SelectiveTagClickListener(SelectiveTagsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		Object object = view.getTag();
		// An empty second slot has a null tag, so taps on it fail this check and do nothing.
		if (object instanceof SearchSelectiveTagBean) {
			SearchSelectiveTagBean bean = (SearchSelectiveTagBean) object;
			Intent openContentActivity = new Intent(adapter.activity.getApplicationContext(),
					SearchSelectiveTagContentActivity.class);
			openContentActivity.putExtra("tag_id", bean.tag_id);
			openContentActivity.putExtra("tag_title", bean.tag_title);
			adapter.activity.startActivity(openContentActivity);
		}
	}
}
