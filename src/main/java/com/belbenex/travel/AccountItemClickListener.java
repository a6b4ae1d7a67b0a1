package com.belbenex.travel;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belbenex.travel.bean.UserBean;

final class AccountItemClickListener implements AdapterView.OnItemClickListener {
    
    final AccountManageActivity activity;
    
    AccountItemClickListener(AccountManageActivity accountmanageactivity) {

        activity = accountmanageactivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> paramAdapterView, View paramView,
                                  int currentPosition, long paramLong) {

        UserBean accountuserbean = (UserBean) activity.accounts.get((int) paramLong);

        if (accountuserbean.u_id.equals(activity.userId)) {
            Toast.makeText(activity.getApplicationContext(), "此账号已登录", 0).show();
            return;
        }
    }
}
