/*
 * Handles a tap on a page's login-or-retry text: depending on the shown text, it either opens
 * LoginActivity or resets and reloads the current pager page.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

final class LoginOrRetryClickListener implements View.OnClickListener {
    final TravelListPagerAdapter adapter;

    LoginOrRetryClickListener(TravelListPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // Disabling the view at once stops repeated taps from starting a second login or reload;
        // this listener never re-enables it.
        view.setEnabled(false);
        if (((TextView)view).getText().toString().equals("点击登录")) {
            Intent intent = new Intent(adapter.host.activity, LoginActivity.class);
            intent.putExtra("is_login", true);
            adapter.host.startActivity(intent);
        } else {
            ((View)adapter.host.pageViews.get(adapter.host.viewPager.getCurrentItem())).setTag(R.id.tag_page, Integer.valueOf(1));
            adapter.host.loadPage(adapter.host.viewPager.getCurrentItem(), true, true);
        }
    }
}
