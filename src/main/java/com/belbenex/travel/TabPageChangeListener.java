/*
 * Reacts to the diary fragment's ViewPager changing tabs: it reloads the selected page from page 1
 * when its list is empty, and marks the matching tab button green while the other two get the
 * light background. The selected page's list view and adapter are stored in fields on each
 * selection.
 */
package com.belbenex.travel;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.belbenex.travel.view.PullRefreshListView;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final DiaryListFragment owner;
    private DiaryListAdapter adapter;
    private PullRefreshListView listView;

    TabPageChangeListener(DiaryListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        View view = (View) owner.pages.get(position);
        listView = (PullRefreshListView) view.findViewById(R.id.lv);
        adapter = (DiaryListAdapter) listView.getAdapter();
        // Reloads when the adapter exists but its count is 0, or when tab 2 is current and
        // owner.userId is null; a list with no adapter yet fails the first test.
        if ((adapter != null && adapter.isEmpty()) || (owner.viewPager.getCurrentItem() == 2 && owner.userId == null)) {
            view.setTag(R.id.tag_page, 1);
            owner.loadPage(position, true, true);
        }
        // Positions 0, 1 and 2 map to the recommend, recently and friend buttons; any other
        // position leaves all three unchanged.
        if (position == 0) {
            owner.recommendButton.setBackgroundResource(R.color.green);
            owner.recentlyButton.setBackgroundResource(R.drawable.bt_light);
            owner.friendButton.setBackgroundResource(R.drawable.bt_light);
        } else if (position == 1) {
            owner.recommendButton.setBackgroundResource(R.drawable.bt_light);
            owner.recentlyButton.setBackgroundResource(R.color.green);
            owner.friendButton.setBackgroundResource(R.drawable.bt_light);
        } else if (position == 2) {
            owner.recommendButton.setBackgroundResource(R.drawable.bt_light);
            owner.recentlyButton.setBackgroundResource(R.drawable.bt_light);
            owner.friendButton.setBackgroundResource(R.color.green);
        }
    }
}
