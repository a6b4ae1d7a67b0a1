/*
 * Posts a diary comment for CommentPublishActivity in the background and reports the result. The
 * request is built from fields the activity set beforehand: user id, diary id, trimmed content and
 * an optional reply target. After the call, the progress dialog is dismissed and the publish
 * button re-enabled whatever happened. On status 1 the input is cleared, a refresh broadcast
 * carrying the activity's position is sent, and the screen closes.
 */
package com.belbenex.travel;

import android.content.Intent;

import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.receiver.IntentActions;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class CommentSubmitTask extends BackgroundTask {
    
    final CommentPublishActivity publishActivity;
    
    CommentSubmitTask(CommentPublishActivity activity) {
        this.publishActivity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("method_name", "commentDiary");
        hashMap.put("uid", publishActivity.userId);
        hashMap.put("did", publishActivity.diaryId);
        hashMap.put("content", publishActivity.content);

        // When replying, the replied comment's author and text are sent as well; a plain comment
        // leaves both keys out.
        if (publishActivity.replyComment != null) {
            hashMap.put("commentbyauthor", publishActivity.replyComment.author);
            hashMap.put("commentbycontent", publishActivity.replyComment.message);
        }

        return new ApiClient(publishActivity.getApplicationContext()).postForm(hashMap, null);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String res = (String) result;
        // The dialog and button are reset before any parsing, so the screen recovers even when the
        // answer is null or not JSON.
        publishActivity.progressDialog.dismiss();
        publishActivity.publishButton.setEnabled(true);

        try {

            if (res != null) {

                JSONObject localJSONObject = new JSONObject(res);

                // Only status "1" counts as success; optString yields an empty string for a
                // missing key, which lands in the failure toast.
                if (localJSONObject.optString("status").equals("1")) {

                    publishActivity.contentEdit.setText("");
                    publishActivity.showMediumToast("评论成功");
                    Intent intent = new Intent(IntentActions.refreshComment);
                    intent.putExtra("currentItem", publishActivity.position);
                    // The receiver of refreshComment gets currentItem so it can tell which page to
                    // reload.
                    publishActivity.sendBroadcast(intent);
                    publishActivity.finish();

                } else {
                    publishActivity.showMediumToast("评论失败");
                }
            } else {
                publishActivity.showMediumToast("评论失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
