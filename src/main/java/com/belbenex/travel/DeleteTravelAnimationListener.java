/*
 * Finishes a travel deletion only after the row's slide-out animation ends, so the row stays on
 * screen until it has slid away. The count broadcast goes out first, and then the adapter drops
 * the item. If the list is now empty, it shows the tap-to-refresh layer.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import com.belbenex.travel.receiver.IntentActions;

/**
 * Removes the deleted travel from the adapter once the slide-out ends, and broadcasts that the
 * travel count changed.
 */
final class DeleteTravelAnimationListener implements Animation.AnimationListener
{
	final UserTravelFragment fragment;
	private final int position;

	DeleteTravelAnimationListener(UserTravelFragment fragment, int position)
	{
		this.fragment = fragment;
		// The position is fixed when the listener is built, so removing at it assumes the list has
		// not changed since then.
		this.position = position;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		fragment.activity.sendBroadcast(new Intent(IntentActions.updateTravelCount));
		// 删除成功后从集合中删除对应的TravelBean
		fragment.adapter.itemCount--;
		// itemCount is decremented together with items.remove so the two stay equal; for example,
		// 3 items become 2.
		fragment.adapter.items.remove(position);
		fragment.adapter.notifyDataSetChanged();
		// After the last item is removed, show tap-to-refresh. A tap reloads page 1.
		if (fragment.adapter.itemCount == 0)
		{
			fragment.progressLayer.setVisibility(View.VISIBLE);
			fragment.emptyText.setVisibility(View.VISIBLE);
			fragment.progressBar.setVisibility(View.GONE);
			fragment.emptyText.setText("点击刷新");
			// emptyText is enabled so that the tap can reach it.
			fragment.emptyText.setEnabled(true);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}
}
