/*
 * Opens UserActivity for a chat message's author when its view is tapped. The author's id and name
 * come from the message map the adapter handed in.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

final class AuthorClickListener implements View.OnClickListener {
    
    final ChatMessageAdapter owner;
    
    private final HashMap params;

    AuthorClickListener(ChatMessageAdapter adapter, HashMap hashMap) {
        owner = adapter;
        params = hashMap;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(owner.activity.getApplicationContext(), UserActivity.class);
        // HashMap.get returns null for a missing key, so a map without these keys starts the
        // activity with null extras.
        intent.putExtra("uid", (String) params.get("authorid"));
        intent.putExtra("user_name", (String) params.get("authorname"));
        owner.activity.startActivity(intent);
    }
}
