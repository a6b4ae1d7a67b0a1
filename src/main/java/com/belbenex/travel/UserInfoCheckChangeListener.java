/*
 * Keeps the three gender radios mutually exclusive and records the choice in activity.gender: 1
 * for menRadio, 2 for womenRadio, 0 for secrecyRadio.
 */
package com.belbenex.travel;

import android.widget.CompoundButton;

final class UserInfoCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final AlterUserInfosActivity activity;

    UserInfoCheckChangeListener(AlterUserInfosActivity alterinfos) {
        activity = alterinfos;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button,
                                       boolean isChecked) {
        // Only check events act. If this listener is also set on the other radios, the
        // setChecked(false) calls below re-enter it but match no branch, because isChecked is
        // false.
        if (button == activity.menRadio && isChecked) {
            activity.gender = 1;
            // Setting an already checked button to checked fires no further change event.
            activity.menRadio.setChecked(true);
            activity.womenRadio.setChecked(false);
            activity.secrecyRadio.setChecked(false);
        } else if (button == activity.womenRadio && isChecked) {
            activity.gender = 2;
            activity.menRadio.setChecked(false);
            activity.womenRadio.setChecked(true);
            activity.secrecyRadio.setChecked(false);
        } else if (button == activity.secrecyRadio && isChecked) {
            activity.gender = 0;
            activity.menRadio.setChecked(false);
            activity.womenRadio.setChecked(false);
            activity.secrecyRadio.setChecked(true);
        }
    }
}
