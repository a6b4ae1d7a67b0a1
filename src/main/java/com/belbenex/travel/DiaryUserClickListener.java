/*
 * Opens UserActivity for the author of one diary when its avatar is tapped, passing the diary's
 * uid and username as extras and starting it through the list's owning fragment.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

import com.belbenex.travel.bean.DiaryBean;

final class DiaryUserClickListener implements View.OnClickListener{
    final DiaryListAdapter adapter;
        private final DiaryBean diary;
        
        DiaryUserClickListener(DiaryListAdapter adapter, DiaryBean diary) {
            this.adapter = adapter;
            this.diary = diary;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(adapter.owner.activity.getApplicationContext(), UserActivity.class);
            intent.putExtra("uid", diary.uid);
            intent.putExtra("user_name", diary.username);
            adapter.owner.startActivity(intent);
        }
    }
