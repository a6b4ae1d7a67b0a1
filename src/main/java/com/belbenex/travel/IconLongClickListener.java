/*
 * Shows the label of a diary-type icon on the publish screen as a medium toast when that icon is
 * long-pressed. Each of the nine known icon ids maps to one fixed text, and any other id shows
 * nothing.
 */
package com.belbenex.travel;

import android.view.View;

final class IconLongClickListener implements View.OnLongClickListener {
    final DiaryPublishActivity activity;

    IconLongClickListener(DiaryPublishActivity owner) {
        activity = owner;
    }

    @Override
    public final boolean onLongClick(View icon) {
        switch (icon.getId()) {
            case R.id.ib_type:
                activity.showMediumToast("标记笔记类型");
                break;
            case R.id.ib_shopping:
                activity.showMediumToast("购物");
                break;
            case R.id.ib_build:
                activity.showMediumToast("建筑");
                break;
            case R.id.ib_sights:
                activity.showMediumToast("美景");
                break;
            case R.id.ib_girl:
                activity.showMediumToast("美人");
                break;
            case R.id.ib_food:
                activity.showMediumToast("美食");
                break;
            case R.id.ib_footprint:
                activity.showMediumToast("签到");
                break;
            case R.id.ib_photo:
                activity.showMediumToast("摄影");
                break;
            case R.id.ib_life:
                activity.showMediumToast("生活");
                break;
        }
        // Returning false leaves the long press unconsumed, so the view still delivers its regular
        // click on release, and the icon can both show its label and act.
        return false;
    }
}
