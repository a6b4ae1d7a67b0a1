/*
 * Fills the emoji panel grid with one image cell per entry in FaceResources.faceIcons and
 * delegates drawing each icon to the activity's emoji manager.
 */
package com.belbenex.travel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belbenex.travel.app.App;
import com.belbenex.travel.util.FaceResources;

final class EmojiGridAdapter extends BaseAdapter {
    final ChatActivity activity;

    EmojiGridAdapter(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public final int getCount() {
        return FaceResources.faceIcons.length;
    }

    @Override
    public final Object getItem(int position) {
        // Items have no object and every id is 0, so users of this adapter must work from the
        // position.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = new ImageView(this.activity.getApplicationContext());
            view.setBackgroundResource(R.drawable.gv_item);
            // Sizes scale with screen density: at 2.0 the padding is 18 px top and bottom and the
            // row is 80 px tall.
            int padding = (int) (9f * App.density);
            ((ImageView) view).setPadding(0, padding, 0, padding);
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40f * App.density)));
        }

        // This runs for new and recycled cells alike, so a reused view always gets the icon for
        // its current position.
        this.activity.emojiManager.showEmoji((ImageView) view, FaceResources.faceIcons[position]);
        return view;
    }
}
