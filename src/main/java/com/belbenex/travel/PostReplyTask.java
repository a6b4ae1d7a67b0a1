/*
 * Posts a reply to the fragment's selectedComment in the background and reports the outcome.
 * onPreExecute shows a posting notification. doInBackground sends a "commentDiary" form with the
 * user id, diary id, reply text, and the replied comment's author and note. onPostExecute removes
 * the notification and shows a success toast when the JSON status is 1.
 */
package com.belbenex.travel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class PostReplyTask extends BackgroundTask {

    final MessageCommentFragment fragment;
    private NotificationManager notificationManager;
    private Notification notification;
    private HashMap params = new HashMap();

    PostReplyTask(MessageCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The only argument is the reply text. The caller passes a String[], which the cast relies
        // on.
        String content = ((String[]) params)[0];
        this.params = new HashMap();
        this.params.put("method_name", "commentDiary");
        this.params.put("uid", fragment.userId);
        // selectedComment is read on the worker thread, so it must still be the comment chosen
        // when the reply dialog opened.
        this.params.put("did", fragment.selectedComment.did);
        this.params.put("content", content);
        this.params.put("commentbyauthor", fragment.selectedComment.author);
        this.params.put("commentbycontent", fragment.selectedComment.note);
        return new ApiClient(fragment.activity).postForm(this.params, null);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        notification = new Notification();
        notification.icon = R.drawable.icon_small;
        notification.tickerText = "正在为您发表回复...";
        notification.contentView = new RemoteViews(fragment.activity.getPackageName(), R.layout.remote_views1);
        PendingIntent contentIntent = PendingIntent.getActivity(fragment.activity, 0, new Intent(),
                0);
        notification.contentIntent = contentIntent;
        notificationManager = (NotificationManager) fragment.activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Shown while the reply is posted (the reply dialog is already hidden). onPostExecute
        // removes it.
        notificationManager.notify(0, notification);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String resp = (String) result;
        // Id 0 matches the notify call in onPreExecute. The notification is removed whether or not
        // a response came back.
        notificationManager.cancel(0);
        if (resp != null) {
            try {
                // optInt gives 0 when status is missing, which shows the failure toast. A null
                // response or a body that is not JSON shows no toast at all.
                int status = new JSONObject(resp).optInt("status");
                if (status == 1) {
                    fragment.showToast("回复成功");
                } else {
                    fragment.showToast("回复失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
