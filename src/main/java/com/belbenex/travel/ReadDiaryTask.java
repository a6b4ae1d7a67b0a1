/*
 * Loads one diary by the activity's did in the background. onPreExecute shows the progress layer
 * with its spinner. On success, onPostExecute replaces diaryList with the single parsed diary and
 * adds one inflated page to the pager. On failure, it turns the progress text into a retry prompt.
 */
package com.belbenex.travel;

import android.view.View;

import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.JsonUtils;
import com.belbenex.travel.bean.DiaryBean;

import java.util.ArrayList;
import java.util.HashMap;

final class ReadDiaryTask extends BackgroundTask {
    
    final DiaryContentActivity activity;
    
    ReadDiaryTask(DiaryContentActivity activity) {
        this.activity = activity;
    }


    @Override
    protected final Object doInBackground(Object... params) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("method_name", "readdiary");
        hashMap.put("message_id", activity.did);
    
        ApiClient apiClient = new ApiClient(activity.getApplicationContext());
        return apiClient.postForm(hashMap, null);
    }


    @Override
    protected final void onPreExecute() {
    
        activity.progressLayer.setVisibility(View.VISIBLE);
        // Hiding the text here clears a retry prompt left by an earlier failed attempt.
        activity.progressText.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.VISIBLE);
    }


    @Override
    protected final void onPostExecute(Object result) {
        String res = (String) result;
    
        // A failed request (null) is handled like an unreadable answer.
        DiaryBean diary = res != null ? JsonUtils.parseDiary(res) : null;
        if (diary != null) {
            activity.progressLayer.setVisibility(View.GONE);
    
            // A fresh list means diaryList holds just this diary, and ReportDiaryTask looks it up
            // by the pager's current item.
            activity.diaryList = new ArrayList<DiaryBean>();
            // The id comes from the request rather than the answer, so the bean carries the id
            // that was asked for.
            diary.id = activity.did;
                                                      
            activity.diaryList.add(diary);
                                                      
            // One page view is added per diary before the pager's adapter is told its data
            // changed.
            activity.pageViews.add(activity.getLayoutInflater().inflate(R.layout.diary_content_list,
                null));
            activity.viewPager.getAdapter().notifyDataSetChanged();

        } else {// 加载失败
            activity.progressText.setText("点击重新获取");

            // The text is enabled here so the prompt can be tapped; the next onPreExecute hides it
            // again.
            activity.progressText.setEnabled(true);
            activity.progressText.setVisibility(View.VISIBLE);
            activity.progressBar.setVisibility(View.GONE);
        }
    }


}
