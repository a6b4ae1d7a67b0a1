/*
 * Fetches one page of a travel's diaries and collects every non-empty phone cover URL into
 * activity.covers for the cover chooser. The answer is walked as two nested maps: diarys.diary
 * holds one object per date, and each date's detail object holds diaries that Gson turns into
 * DiaryBean. Both this task and CoverScrollListener advance activity.pageNumber. While no cover
 * has been found at all, this task requests the next page itself until the travel's diary count
 * runs out. The progress bar is hidden whatever the outcome.
 */
package com.belbenex.travel;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.bean.DiaryBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class CoverListLoadTask extends BackgroundTask {

    final ChooseTravelCoverActivity activity;
    
    CoverListLoadTask(ChooseTravelCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("method_name", "showTravelDetail");
        hashMap.put("oid", activity.travelBean.oid);
        hashMap.put("page", String.valueOf(activity.pageNumber));
        return new ApiClient(activity.getApplicationContext()).postForm(hashMap, null);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String s = (String) result;

        if (s != null) {
            try {
                JsonObject rootObj = new JsonParser().parse(s).getAsJsonObject();

                String status = rootObj.getAsJsonPrimitive("status").getAsString();

                // Any other status skips parsing and goes straight to hiding the progress bar.
                if (status != null && status.equals("1")) {
                    JsonObject diarysObj = rootObj.getAsJsonObject("diarys");

                    if (diarysObj != null) {

                        // Only the values of these maps are used; the keys of dates and diaries
                        // are ignored.
                        Set dateEntrySet = diarysObj.getAsJsonObject("diary").entrySet();
                        Gson gson = new Gson();

                        Iterator dateIterator = dateEntrySet.iterator();

                        while (dateIterator.hasNext()) {

                            Map.Entry dateEntry = (Map.Entry) dateIterator.next();
                            JsonObject dateObj = ((JsonElement) dateEntry.getValue())
                                .getAsJsonObject();

                            JsonObject diaryObj = dateObj.getAsJsonObject("detail");

                            Set diaryEntrySet = diaryObj.entrySet();

                            Iterator diaryIterator = diaryEntrySet.iterator();

                            while (diaryIterator.hasNext()) {
                                Map.Entry entry = (Map.Entry) diaryIterator.next();
                                String diaryJson = ((JsonElement) entry.getValue()).getAsJsonObject()
                                    .toString();

                                DiaryBean diaryBean = (DiaryBean) gson.fromJson(diaryJson,
                                    DiaryBean.class);

                                // Diaries whose phone cover is null or empty are skipped, so
                                // covers can be shorter than the number of diaries read.
                                if (diaryBean.pic_phone_616 != null
                                    && !diaryBean.pic_phone_616.equals("")) {
                                    activity.covers.add(diaryBean.pic_phone_616);
                                }
                            }
                        }
                    }

                    // covers accumulates across pages, so coverSize is the total found so far, not
                    // this page's count.
                    activity.coverSize = activity.covers.size();

                    if (activity.coverSize == 0) {

                        // Example: with diary_count 45 and pageNumber 2, 45 > 40, so page 3 is
                        // requested; on page 3, 45 > 60 fails and the no-cover toast shows. A
                        // diary_count that does not parse as an integer throws into the catch
                        // below.
                        if (Integer.valueOf(activity.travelBean.diary_count).intValue() > activity.pageNumber * 20) {
                            activity.pageNumber = (1 + activity.pageNumber);
                            // 不够一页，重新加载一页
                            activity.loadCovers();
                        } else {
                            activity.showMediumToast("没有可用封面");
                        }

                    } else {// 刷新
                        activity.coverAdapter.notifyDataSetChanged();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        
        activity.progressBar.setVisibility(View.GONE);
        
    }
}
