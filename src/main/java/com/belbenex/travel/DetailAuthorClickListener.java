/*
 * Opens the profile of a message's author, using the row data captured when DetailMessageAdapter
 * bound that row.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

/**
 * Uses the item captured when the row was bound.
 */
final class DetailAuthorClickListener implements View.OnClickListener {

  DetailAuthorClickListener(final DetailMessageAdapter adapter, final HashMap<String, String> item) {
    // The map is kept by reference, so changes made to it after binding show up on click.
    this.item = item;
    this.adapter = adapter;
  }

  @Override
  public final void onClick(final View v) {
    // Opens the author's profile, passing authorid as "uid" and authorname as "user_name".
    final Intent intent = new Intent(adapter.activity.getApplicationContext(), UserActivity.class);
    intent.putExtra("uid", item.get("authorid"));
    intent.putExtra("user_name", item.get("authorname"));
    adapter.activity.startActivity(intent);
  }

  private final HashMap<String, String> item;
  private final DetailMessageAdapter adapter;

}
