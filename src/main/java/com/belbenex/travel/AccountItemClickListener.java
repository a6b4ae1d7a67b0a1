/*
 * Handles a tap on a row of the account list. Tapping the account that is already signed in only
 * shows a short toast. Tapping any other account makes it the active account in the local user
 * table, then refreshes the screen.
 */
package com.belbenex.travel;

import android.content.ContentValues;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belbenex.travel.bean.UserBean;
import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.DbColumns;
import com.belbenex.travel.db.TableNames;

final class AccountItemClickListener implements AdapterView.OnItemClickListener {
    
    final AccountManageActivity activity;
    
    AccountItemClickListener(AccountManageActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {

        // The row id, not the position, is the index into activity.accounts, so the list's ids
        // must match indexes in that list.
        UserBean account = (UserBean) activity.accounts.get((int) id);

        if (account.u_id.equals(activity.userId)) {
            Toast.makeText(activity.getApplicationContext(), "此账号已登录", Toast.LENGTH_SHORT).show();
            return;
        }
        // Switches to the chosen account: it becomes the only active row, and the screen shows it.
        DbAccess da = new DbAccess(activity.getApplicationContext());
        da.update(TableNames.TABLE_USER, new String[] { DbColumns.USER_ACTIVE }, new String[] { "0" }, null);
        ContentValues active = new ContentValues();
        active.put(DbColumns.USER_ACTIVE, "1");
        // This runs after the reset above, so only the row whose user id matches ends with the
        // flag set to 1. The id goes in as a bound argument, not as part of the clause.
        da.database.update(TableNames.TABLE_USER, active, DbColumns.USER_ID + "=?", new String[] { account.u_id });
        da.database.close();
        // Calls onResume directly so the activity reloads its state from the updated table without
        // being restarted.
        activity.onResume();
    }
}
