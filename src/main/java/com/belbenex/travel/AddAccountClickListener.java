/*
 * Opens LoginActivity with the add_new_account extra set to true when the bound view is clicked,
 * so a login starts from the account management screen.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

final class AddAccountClickListener implements View.OnClickListener{
	
	AddAccountClickListener(AccountManageActivity activity){
		this.activity = activity;
	}
	
	final AccountManageActivity activity;
	
	@Override
	public final void onClick(View v) {
		Intent i = new Intent(this.activity.getApplicationContext(),LoginActivity.class);
		i.putExtra("add_new_account", true);
		this.activity.startActivity(i);
	}
}
