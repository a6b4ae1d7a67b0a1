/*
 * Splits the avatar change between threads. doInBackground posts the cropped image as a form, and
 * onPostExecute applies the reply on the UI thread. mFile is set in the first step and moved into
 * the cache in the second, so the two share it in that order. A success updates three places: the
 * cache file, the user's database row and the avatar view.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.content.ContentValues;

import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.ImageOptions;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AvatarUploadTask for AlterUserInfosActivity: uploads the file at cropPath, moves it into the
 * image cache under the new URL, stores the URL for the user and displays it.
 */
final class AlterUserInfoAvatarUploadTask extends BackgroundTask {
    final AlterUserInfosActivity activity;
    private final Dialog dialog;
    /**
     * Set in doInBackground from cropPath and read again in onPostExecute to move the uploaded
     * file into the cache.
     */
    private File mFile;

    AlterUserInfoAvatarUploadTask(AlterUserInfosActivity activity, Dialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        HashMap map = new HashMap();
        map.put("method_name", "uploadUserAvatar");
        map.put("uid", activity.userId);
        map.put("size", "small");
        mFile = new File(activity.cropPath);
        return (new ApiClient(activity.getApplicationContext())).postForm(map, mFile);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        String result = (String)obj;
        // The progress dialog closes on every outcome, before the reply is inspected.
        dialog.dismiss();
        // A null reply only dismisses the dialog above, and no toast is shown.
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                // A missing image_upload key defaults to "failed", so only an explicit "ok" counts
                // as success.
                if (json.optString("image_upload", "failed").equals("ok")) {
                    String url = json.optString("avatar_url_middle");
                    File cacheDir = new File(activity.baseDir + "TravelDiary/image_cache");
                    if (!cacheDir.exists())
                    {
                        cacheDir.mkdirs();
                    }
                    // The cache file is named by the URL's hashCode in decimal, so the same URL
                    // always maps to the same file; a negative hash gives a name such as "-12345".
                    File cachedFile = new File(cacheDir, "" + url.hashCode());
                    mFile.renameTo(cachedFile);
                    mFile.delete();
                    DbAccess dbAccess = new DbAccess(activity.getApplicationContext());
                    ContentValues values = new ContentValues();
                    values.put("u_avatar_url", url);
                    // Only the row whose u_id equals the activity's userId changes, and the id is
                    // passed as a bound argument rather than joined into the clause.
                    dbAccess.database.update(TableNames.TABLE_USER, values, "u_id=?", new String[] { activity.userId });
                    dbAccess.database.close();
                    // The URL can be the one already shown, so the old picture is dropped from
                    // memory as UserActivity.onResume does.
                    activity.imageLoader.memoryCache.evictAll();
                    activity.imageLoader.display(activity.avatarView, new ImageOptions(url, (byte)0), null);
                    activity.showMediumToast("\u5934\u50CF\u4FEE\u6539\u6210\u529F");
                } else
                    activity.showMediumToast("\u5934\u50CF\u4FEE\u6539\u5931\u8D25");
            }
            catch(JSONException e)
            {
                // A malformed reply is only logged, and no toast is shown.
                e.printStackTrace();
            }
        }
    }
}
