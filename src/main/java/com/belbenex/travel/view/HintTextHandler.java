/*
 * Updates the pull-to-refresh list's header and footer status labels on this handler's thread from
 * result messages. Each case hides the matching progress view, colors the label with the list's
 * success or fail color and sets a fixed message. It reads those views and colors straight from
 * PullRefreshListView fields, so the list must have assigned them before any message arrives.
 */
package com.belbenex.travel.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 头部和脚部提示文字处理器。
 *
 */
final class HintTextHandler extends Handler {
	/**
	 * The no-argument Handler constructor binds to the creating thread's looper, so it must be
	 * built on a thread that has one; messages then run on that thread.
	 */
	final PullRefreshListView listView;

	HintTextHandler(PullRefreshListView listView) {
		this.listView = listView;
	}

	@Override
	public final void handleMessage(Message msg) {
		// what -1 marks the end of data, 0 failure, 1 success; for 0 and 1, obj true targets the
		// header, false the footer.
		switch (msg.what) {
			case -1:
				// A null label skips the update, so messages are ignored without that view.
				if (listView.footerText != null) {
					// Only the label is null-checked, so a list that has a footer label must also
					// have footerProgress set; the same holds for the header pair below.
					listView.footerProgress.setVisibility(View.GONE);
					// The end of data reuses the success color.
					listView.footerText.setTextColor(listView.successColor);
					listView.footerText.setText("已到结尾");
				}
				break;
			case 0:
				// obj must be a non-null Boolean; another type or null throws.
				if((boolean) msg.obj){
					// A header update is skipped when the list has no header label.
					if (listView.headerText != null) {
						listView.headerProgress.setVisibility(View.GONE);
						listView.headerText.setTextColor(listView.failColor);
						listView.headerText.setText("刷新失败");
					}
				} else{
					if (listView.footerText != null) {
						listView.footerProgress.setVisibility(View.GONE);
						listView.footerText.setTextColor(listView.failColor);
						listView.footerText.setText("获取失败");
					}
				}
				break;
			case 1:
				if((boolean) msg.obj){
					if (listView.headerText != null) {
						listView.headerProgress.setVisibility(View.GONE);
						listView.headerText.setTextColor(listView.successColor);
						listView.headerText.setText("刷新成功");
					}
				} else{
					if (listView.footerText != null) {
						listView.footerProgress.setVisibility(View.GONE);
						listView.footerText.setTextColor(listView.successColor);
						listView.footerText.setText("获取成功");
					}
				}
				break;
			default:
				break;
		}
	}

}
