/*
 * Feeds the account-management list from the activity's accounts and accountCount. Each row is
 * built from one UserBean, and the row whose u_id matches the activity's userId gets a green
 * status dot.
 */
package com.belbenex.travel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbenex.travel.bean.UserBean;

final class AccountAdapter extends BaseAdapter {

  private TextView nameView;
  private ImageView statusView;
  final AccountManageActivity activity;

  AccountAdapter(final AccountManageActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final int getCount() {
    // The count comes from the activity's accountCount, not from accounts.size(), so the two must
    // stay in step or getView will index past the list.
    return activity.accountCount;
  }

  @Override
  public final Object getItem(final int position) {
    return position;
  }

  @Override
  public final long getItemId(final int position) {
    return position;
  }

  @Override
  public final View getView(final int position, final View convertView, final ViewGroup parent) {
    final View view = LayoutInflater.from(activity).inflate(R.layout.account_manage_item, null);
    statusView = (ImageView) view.findViewById(R.id.iv_account_status);
    nameView = (TextView) view.findViewById(R.id.tv_account_name);

    final UserBean bean = (UserBean) activity.accounts.get(position);
    if (bean.u_id.equals(activity.userId)) {
      statusView.setBackgroundResource(R.drawable.iv_point_green);
    }
    nameView.setText(bean.u_name);

    return view;
  }
}
