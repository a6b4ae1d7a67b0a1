/*
 * Builds the three pages of the search screen's tab pager, in order: selective tags, destinations
 * and experts. Each page is a pull-to-refresh list wired to its own adapter, which receives the
 * list, message view and spinner to drive itself. A page's index is also the tab number passed to
 * activity.loadPage, matching the 0 and 2 used by the refresh listeners. bindView starts a tab's
 * first load, at most once per tab and only while that adapter is empty.
 */
package com.belbenex.travel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbenex.travel.view.PullRefreshListView;
import com.belbenex.travel.view.TabAdapter;

import java.util.ArrayList;

final class SearchPagerAdapter extends TabAdapter {
	final SearchActivity activity;
	private ArrayList<View> pages = new ArrayList<View>();
	private SelectiveTagsAdapter selectiveAdapter;
	private DestinationAdapter tagAdapter;
	private SearchExpertAdapter expertAdapter;

	SearchPagerAdapter(SearchActivity activity) {
		this.activity = activity;
		selectiveAdapter = new SelectiveTagsAdapter(activity);
		tagAdapter = new DestinationAdapter(activity);
		expertAdapter = new SearchExpertAdapter(activity);
	}

	@Override
	public final ArrayList<View> getItems() {
		LayoutInflater vi = activity.getLayoutInflater();
		for (int i = 0; i < 3; i++) {
			View pagerView = vi.inflate(R.layout.view_pager, null);
			PullRefreshListView lv = (PullRefreshListView) pagerView
					.findViewById(R.id.lv);
			View progressView = pagerView.findViewById(R.id.progress_layer);
			View pb = progressView.findViewById(R.id.pb);
			TextView tv = (TextView) progressView.findViewById(R.id.tv);
			// The spinner and message both start hidden. The adapters keep references to them to
			// toggle them later.
			pb.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
			if (i == 0) {
				selectiveAdapter.listView = lv;
				selectiveAdapter.messageView = tv;
				selectiveAdapter.progressView = pb;
				lv.setAdapter(selectiveAdapter);
				lv.setOnRefreshListener(selectiveAdapter.refreshListener);
			} else if (i == 1) {
				tagAdapter.listView = lv;
				tagAdapter.emptyText = tv;
				tagAdapter.loadingView = pb;
				lv.setAdapter(tagAdapter);
				lv.setOnItemClickListener(tagAdapter.itemClickListener);
				lv.setOnRefreshListener(tagAdapter.refreshListener);
			} else {
				expertAdapter.listView = lv;
				expertAdapter.messageView = tv;
				expertAdapter.progressView = pb;
				lv.setAdapter(expertAdapter);
				lv.setOnItemClickListener(expertAdapter.itemClickListener);
				lv.setOnRefreshListener(expertAdapter.refreshListener);
			}
			lv.setHeaderView(LayoutInflater.from(activity).inflate(R.layout.header, null));
			lv.setFooterView(LayoutInflater.from(activity).inflate(R.layout.footer, null));
			lv.setImageLoader(activity.imageLoader);
			pages.add(pagerView);
		}
		return pages;
	}

	@Override
	public final void bindView(View pagerView, int position) {
		PullRefreshListView lv = (PullRefreshListView) pagerView.findViewById(R.id.lv);
		BaseAdapter adapter = (BaseAdapter) lv.getAdapter();
		switch (position) {
		case 0:
			if (selectiveAdapter.loaded) {
				return;
			}
			selectiveAdapter.loaded = true;
			break;
		case 1:
			// The destination tab uses its loading field as its once-only flag, where the other
			// two tabs use loaded.
			if (tagAdapter.loading) {
				return;
			}
			tagAdapter.loading = true;
			break;
		case 2:
			if (expertAdapter.loaded) {
				return;
			}
			expertAdapter.loaded = true;
			break;
		// Any other position sets no flag and goes straight to the empty check.
		default:
			break;
		}
		// BaseAdapter.isEmpty is getCount() == 0. For the expert tab this means expertCount is 0,
		// and for the selective tab it means count is 0.
		if (adapter != null && adapter.isEmpty()) {
			// The third argument is true here, whereas the refresh listeners pass false.
			activity.loadPage(lv, position, true, false);
		}
	}
}
