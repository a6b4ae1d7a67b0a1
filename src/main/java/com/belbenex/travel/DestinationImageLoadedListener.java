/*
 * Called with an image view once its picture has loaded, and makes visible the view kept in that
 * image view's tag, which the destination adapter sets to the row's count label.
 */
package com.belbenex.travel;

import android.view.View;

import com.belbenex.travel.view.ViewHandler;

final class DestinationImageLoadedListener implements ViewHandler {

	final DestinationAdapter adapter;
	
	DestinationImageLoadedListener(DestinationAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void handle(View view) {
		((View) view.getTag()).setVisibility(View.VISIBLE);
	}
	
}
