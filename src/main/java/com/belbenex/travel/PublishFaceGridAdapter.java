/*
 * Supplies the face picker grid on DiaryPublishActivity. getCount follows FaceResources.faceIcons,
 * and getView builds or reuses an ImageView and has the activity's emojiManager draw the icon for
 * that position. Item and id lookups return fixed values, so a click is resolved by its position
 * alone, which is how PublishFaceItemClickListener reads it.
 */
package com.belbenex.travel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belbenex.travel.app.App;
import com.belbenex.travel.util.FaceResources;

/**
 * Grid of face icons, one cell per entry in faceIcons.
 */
final class PublishFaceGridAdapter extends BaseAdapter {
    final DiaryPublishActivity activity;

    PublishFaceGridAdapter(DiaryPublishActivity owner) {
        activity = owner;
    }

    @Override
    public final int getCount() {
        return FaceResources.faceIcons.length;
    }

    /**
     * Always null, so callers must work from the position.
     */
    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int id) {
        // Every cell has the id 0, so ids cannot tell cells apart.
        return 0L;
    }

    @Override
    public final View getView(int index, View convertView, ViewGroup parent) {
        View view;
        ImageView icon;
        if (convertView == null) {
            icon = new ImageView(activity.getApplicationContext());
            icon.setBackgroundResource(R.drawable.gv_item);
            // Sizes are in dp scaled by App.density: at 2.0 the padding is 18 px and the cell is
            // 80 px high. -1 is MATCH_PARENT width.
            int padding = (int) (9.0f * App.density);
            icon.setPadding(0, padding, 0, padding);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40.0f * App.density)));
            view = icon;
        } else {
            // A recycled cell keeps its setup, and only its image is reloaded below.
            view = convertView;
        }
        // Both branches hold an ImageView, because the only views this grid recycles are the ones
        // created above.
        icon = (ImageView) view;
        // The icon is set on every call, so a recycled cell never keeps the picture of its earlier
        // position.
        activity.emojiManager.showEmoji(icon, FaceResources.faceIcons[index]);
        return icon;
    }
}
