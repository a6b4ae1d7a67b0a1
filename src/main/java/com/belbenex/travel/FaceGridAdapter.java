/*
 * Fills the emoji grid on the comment publish screen with one image cell per entry of
 * FaceResources.faceIcons; drawing each icon is left to the activity's emojiManager.
 */
package com.belbenex.travel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belbenex.travel.app.App;
import com.belbenex.travel.util.FaceResources;

final class FaceGridAdapter extends BaseAdapter {

    final CommentPublishActivity activity;
    
    FaceGridAdapter(CommentPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return FaceResources.faceIcons.length;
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

        // Cells are styled once when created; recycled cells only receive a new icon.
        if (convertView == null) {

            view = new ImageView(activity.getApplicationContext());

            view.setBackgroundResource(R.drawable.gv_item);

            // Sizes scale with App.density: at density 2.0 the padding is 18 px and each cell 80
            // px tall.
            int padding = (int) (9 * App.density);
            ((ImageView) view).setPadding(0, padding, 0, padding);
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);

            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                (int) (40 * App.density)));
        } else {

            view = convertView;
        }

        // The grid position indexes faceIcons here and faceCodes in FaceItemClickListener, so both
        // arrays must share the same order.
        activity.emojiManager.showEmoji((ImageView) view, FaceResources.faceIcons[position]);
        return view;
    }
}
