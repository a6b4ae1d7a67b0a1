/*
 * Sends a report for the diary on the pager's current page, using the tapped report option as its
 * tag, and toasts progress and result.
 */
package com.belbenex.travel;

import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.bean.DiaryBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class ReportDiaryTask extends BackgroundTask {
    
    final ReportItemClickListener listener;
    
    private final int reportType;
    
    ReportDiaryTask(ReportItemClickListener listener, int reportType) {
        this.listener = listener;
        this.reportType = reportType;
    }
    
    @Override
    protected final Object doInBackground(Object... params) {
        // The diary is the diaryList entry at the pager's current index, so the list and the pages
        // must stay in step.
        DiaryBean diary = (DiaryBean) listener.activity.diaryList.get(listener.activity.viewPager.getCurrentItem());
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("method_name", "report");
        hashMap.put("uid", diary.uid);
        hashMap.put("note_id", diary.getId());
        // reportType is the tapped row's position in the report dialog; the third row sends tag 2.
        hashMap.put("tag", String.valueOf(reportType));
        return new ApiClient(listener.activity.getApplicationContext()).postForm(hashMap, null);
    }

    @Override
    protected final void onPreExecute() {
        listener.activity.showMediumToast("正在举报...");
    }


    @Override
    protected final void onPostExecute(Object result) {
        String res = (String) result;

        try {
        if (res == null) {
            listener.activity.showMediumToast("举报失败");
        } else {

            JSONObject json = new JSONObject(res);

            // Only status "1" is success; any other status, a null answer or JSON that fails to
            // parse all show the failure toast.
            if (json.optString("status").equals("1")) {
                listener.activity.showMediumToast("举报成功");
            } else {
                listener.activity.showMediumToast("举报失败");
            }
        }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.activity.showMediumToast("举报失败");
        }
        
    }


}
