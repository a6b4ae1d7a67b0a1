package com.belbenex.travel;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/**
 * One listener serves both empty-state texts. The text on screen decides whether to open login or
 * to reload page 1.
 */
final class LoginRetryClickListener implements View.OnClickListener {
    final DiaryListPagerAdapter pagerAdapter;

    LoginRetryClickListener(DiaryListPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public void onClick(View view) {
        // Disabled at once so repeated taps do not start several loads. DiaryListLoadTask enables it
        // again when it shows a tappable text.
        view.setEnabled(false);
        if (((TextView) view).getText().toString().equals("点击登录")) {
            Intent intent = new Intent(pagerAdapter.owner.activity, LoginActivity.class);
            intent.putExtra("is_login", true);
            pagerAdapter.owner.startActivity(intent);
        } else {
            pagerAdapter.currentView.setTag(R.id.tag_page, 1);
            pagerAdapter.owner.loadPage(pagerAdapter.owner.viewPager.getCurrentItem(), true, true);
        }
    }
}
