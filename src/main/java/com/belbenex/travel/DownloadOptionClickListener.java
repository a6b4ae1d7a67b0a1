/*
 * Handles a pick in the popup list opened from the image viewer's more button. Whatever row is
 * chosen, it closes the popup, and it starts the image download only when AppUtils reports a
 * network type other than -1.
 */
package com.belbenex.travel;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belbenex.travel.util.AppUtils;

final class DownloadOptionClickListener implements AdapterView.OnItemClickListener {
	private final ListView listView;
	final ShowImageClickListener parent;

	DownloadOptionClickListener(final ShowImageClickListener parent, final ListView listView) {
		this.parent = parent;
		this.listView = listView;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((PopupWindow) listView.getTag()).dismiss();
		if (AppUtils.getNetworkType(this.parent.activity.getApplicationContext(), new String[0]) != -1)
			this.parent.activity.downloadImage();
	}
}
