/*
 * Caches one grid cell's child views, so the adapter looks them up once per inflation instead of
 * on every bind.
 */
package com.belbenex.travel;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class PhotoViewHolder {

	private final PhotoGridAdapter adapter;

	PhotoViewHolder(PhotoGridAdapter photoGridAdapter) {
		adapter = photoGridAdapter;
	}

	ImageView photoView;
	TextView nameView, countView;
	LinearLayout infoLayout;
	ImageView checkedView;
}
