/*
 * Handler that drives MViewPager's auto-scroll: each message advances pageIndex, animates the
 * pager and reposts the same message for five seconds later while autoScrolling is true.
 */
package com.belbenex.travel.view;

import android.os.Handler;
import android.os.Message;

final class MViewPagerHandler extends Handler {
    final MViewPager pager;

    MViewPagerHandler(MViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Once autoScrolling is false no new message is sent, so the chain stops.
        if (this.pager.autoScrolling) {
            this.pager.pageIndex++;
            MViewPager.animateAutoScroll(this.pager);
            this.pager.handler.sendEmptyMessageDelayed(this.pager.autoScrollMessage, 5000);
        }
    }
}
