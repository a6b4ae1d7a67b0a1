/*
 * Supplies square cover thumbnails for the cover chooser grid, one per URL in activity.covers,
 * counted by activity.coverSize.
 */
package com.belbenex.travel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belbenex.travel.util.ImageOptions;
import com.belbenex.travel.view.RecycledImageView;

final class CoverAdapter extends BaseAdapter {

    final ChooseTravelCoverActivity activity;
    
    CoverAdapter(ChooseTravelCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // coverSize is copied from covers.size() by CoverListLoadTask, so the grid grows only
        // after that task updates it and notifies.
        return activity.coverSize;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // New cells are built once, using itemWidth for both sides to make square tiles; recycled
        // cells keep that setup.
        if (convertView == null) {

            view = new RecycledImageView(activity.getApplicationContext());

            view.setLayoutParams(new AbsListView.LayoutParams(activity.itemWidth, activity.itemWidth));
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
            view.setPadding(1, 1, 1, 1);
            view.setBackgroundResource(R.drawable.gv_item_background);

        } else {

            view = convertView;

        }

        // An image is requested on every call, recycled views included, so a reused cell is
        // redrawn with the cover for its new position.
        ImageOptions options = new ImageOptions((String) activity.covers.get(position), (byte) 0);
        activity.imageLoader.display((ImageView) view, options, null);

        return view;
    }
}
