/*
 * Feeds the emoji grid of MessagePrivateDetailActivity with one ImageView per entry of
 * FaceResources.faceIcons, drawn through the activity's EmojiManager. DetailEmojiItemClickListener
 * inserts faceCodes[position] for a tapped cell, so faceIcons and faceCodes must line up index for
 * index.
 */
package com.belbenex.travel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belbenex.travel.app.App;
import com.belbenex.travel.util.FaceResources;

final class DetailEmojiGridAdapter extends BaseAdapter {

  @Override
  public final int getCount() {
    // The cell count is the icon count, so faceCodes needs at least as many entries for every tap
    // to resolve.
    return FaceResources.faceIcons.length;
  }

  @Override
  public final Object getItem(final int position) {
    // Items and ids carry nothing. Clicks resolve by position against FaceResources.faceCodes.
    return null;
  }

  @Override
  public final long getItemId(final int position) {
    // Every id is 0, so ids cannot tell cells apart; only the position can.
    return 0;
  }

  @Override
  public final View getView(final int position, final View convertView, final ViewGroup parent) {
    View view = convertView;

    // A recycled cell keeps its background, padding and size, and only the icon is reset below, so
    // all cells must share them.
    if (view == null) {
      view = new ImageView(activity.getApplicationContext());
      view.setBackgroundResource(R.drawable.gv_item);
      // The sizes are dp values scaled by App.density. At density 2.0 the padding is 18 px and the
      // cell is 80 px tall.
      final int margin = (int) (9 * App.density);
      ((ImageView) view).setPadding(0, margin, 0, margin);
      ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
      view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (40 * App.density)));
    }

    // Runs for new and recycled cells alike, so each cell always shows the icon for its own
    // position.
    activity.emojiManager.showEmoji(((ImageView) view), FaceResources.faceIcons[position]);

    return view;
  }

  DetailEmojiGridAdapter(final MessagePrivateDetailActivity activity) {
    super();
    this.activity = activity;
  }

  private final MessagePrivateDetailActivity activity;

}
