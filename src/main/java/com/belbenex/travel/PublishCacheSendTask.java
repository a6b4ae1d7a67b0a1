/*
 * Uploads cached, unpublished diaries for DiaryPublishActivity off the UI thread. onPreExecute
 * shows a progress dialog. doInBackground posts each cached diary and deletes the rows the server
 * accepts. onPostExecute closes the dialog and either reports completion or offers a resend
 * prompt. The activity supplies the user id, image compression, the dialog and the toasts.
 * ResendConfirmListener is handed this task together with the prompt dialog.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.widget.Button;

import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.bean.NoPublishedDiaryBean;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends each cached diary with flag 0 in turn. It then re-reads the flag 0 rows still stored, and
 * these become unsentDiaries for the resend prompt.
 */
final class PublishCacheSendTask extends BackgroundTask {
    /**
     * Package-visible and filled by the re-query at the end of sendCachedDiaries, and
     * onPostExecute reads its size for the prompt text.
     */
    ArrayList unsentDiaries;
    final DiaryPublishActivity activity;
    /**
     * Holds NoPublishedDiaryBean items, each cast when it is read in the loop.
     */
    private final ArrayList cachedDiaries;

    PublishCacheSendTask(DiaryPublishActivity owner, ArrayList list) {
        activity = owner;
        cachedDiaries = list;
    }

    /**
     * A row is deleted only when the server replies with JSON whose status is 1. A null reply, any
     * other status or unparsable JSON keeps the row for a later attempt.
     */
    private Boolean sendCachedDiaries() {
        // One handle serves every delete and the final re-query, and it is closed only after that
        // query has run.
        DbAccess dba = new DbAccess(activity.getApplicationContext());
        for (int i = 0; i < cachedDiaries.size(); i++) {
            // A new map for each diary keeps fields from the previous diary from carrying over, so
            // type is simply absent when npd_type is null.
            HashMap diaryInfo = new HashMap();
            NoPublishedDiaryBean bean = (NoPublishedDiaryBean) cachedDiaries.get(i);
            String type = bean.npd_type;
            if (type != null) {
                diaryInfo.put("type", type);
            }
            diaryInfo.put("method_name", "diary");
            diaryInfo.put("uid", bean.npd_user_id);
            diaryInfo.put("username", bean.npd_user_name);
            diaryInfo.put("oid", bean.npd_travel_id);
            diaryInfo.put("datetime", bean.npd_datetime);
            diaryInfo.put("content", bean.npd_diary_content);
            // Latitude decides whether longitude and address are sent too, so all three go
            // together or not at all.
            if (bean.npd_latitude != null) {
                diaryInfo.put("lat", bean.npd_latitude);
                diaryInfo.put("lon", bean.npd_longitude);
                diaryInfo.put("address", bean.npd_address);
            }
            File imageFile = null;
            // If the image file is missing, the diary is sent without an image. The compressed
            // copy is deleted only after a successful send.
            if (bean.npd_image_path != null) {
                File file = new File(bean.npd_image_path);
                if (!file.exists()) {
                    file = null;
                }
                if (file != null) {
                    // Only the file returned here is deleted after a successful send, and the file
                    // at npd_image_path is left in place.
                    imageFile = activity.compressToTemp(bean.npd_image_path);
                }
            }
            // postForm runs synchronously on this background thread, and its reply is checked for
            // null before any parsing.
            ApiClient ac = new ApiClient(activity.getApplicationContext());
            try {
                String result = ac.postForm(diaryInfo, imageFile);
                // optInt turns a missing status into 0, so the row is kept. The delete matches
                // flag 0, the datetime and the activity's userId rather than a row id, so every
                // cached row of that user with the same datetime is removed at once.
                if (result != null && new JSONObject(result).optInt("status") == 1) {
                    // sent successfully: drop the cached entry and its temporary image
                    dba.delete(TableNames.TABLE_NO_PUBLISHED_DIARY, "npd_flag=? AND npd_datetime=? AND npd_user_id=?", new String[]{"0", bean.npd_datetime, activity.userId});
                    if (imageFile != null) {
                        imageFile.delete();
                    }
                }
            } catch (JSONException e) {
                // A parse failure skips only this diary, and the loop goes on with the next one.
                e.printStackTrace();
            }
        }
        // The query covers every flag 0 row of this user, including rows that were not in
        // cachedDiaries, so the prompt's count can exceed the number just tried.
        unsentDiaries = dba.queryList(TableNames.TABLE_NO_PUBLISHED_DIARY, "npd_flag=? AND npd_user_id=?", new String[]{"0", activity.userId});
        dba.database.close();
        // Success means only that the re-query returned null. onPostExecute reads
        // unsentDiaries.size() only on failure, when the list is non-null.
        return unsentDiaries == null;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        // The Boolean is returned as an Object and unboxed again in onPostExecute.
        return sendCachedDiaries();
    }

    @Override
    protected final void onPreExecute() {
        // The dialog shown here is closed in onPostExecute through activity.progressDialog.
        activity.showProgressDialog("正在发送笔记...");
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The cast relies on doInBackground always returning a Boolean. The dialog is dismissed
        // before either branch runs.
        boolean success = ((Boolean) result).booleanValue();
        activity.progressDialog.dismiss();
        if (success) {
            activity.showMediumToast("发送完毕");
        } else {
            activity.showMediumToast("发送失败");
            // The prompt shows how many rows are still unsent. Confirming resends exactly those
            // rows.
            Dialog dlg = DialogUtils.showTwoButtonDialog(activity, "继续发送缓存笔记", "有" + unsentDiaries.size() + "条缓存笔记未发送成功，要继续发送吗？", "发送", "取消");
            ((Button) dlg.findViewById(R.id.bt1)).setOnClickListener(new ResendConfirmListener(this, dlg));
        }
    }
}
