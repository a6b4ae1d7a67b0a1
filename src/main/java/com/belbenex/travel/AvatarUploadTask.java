/*
 * Uploads the cropped avatar file in the background. On success it moves the file into the image
 * cache, stores the new avatar URL in the local user table and shows the new image. doInBackground
 * must run first because it sets mFile, which onPostExecute renames and deletes. The dialog is
 * dismissed on every result, but a null or unparseable response shows no toast.
 */
package com.belbenex.travel;

import android.app.Dialog;

import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.ImageOptions;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class AvatarUploadTask extends BackgroundTask {
    final UploadAvatarActivity activity;
    private final Dialog dialog;
    /**
     * Set in doInBackground and read in onPostExecute; it is null until the task runs.
     */
    private File mFile;

    AvatarUploadTask(UploadAvatarActivity activity, Dialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        HashMap map;
        map = new HashMap();
        map.put("method_name", "uploadUserAvatar");
        map.put("uid", activity.userId);
        map.put("size", "small");
        mFile = new File(activity.cropPath);
        // Whatever postForm returns becomes onPostExecute's argument, and a null there only
        // dismisses the dialog.
        return (new ApiClient(activity.getApplicationContext())).postForm(map, mFile);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        String result = (String)obj;
        dialog.dismiss();
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                // A missing image_upload field defaults to "failed", so only an explicit "ok"
                // counts as success.
                if (json.optString("image_upload", "failed").equals("ok")) {
                    String url = json.optString("avatar_url_middle");
                    // storageDir is joined by plain concatenation, so it must end with a separator
                    // for the cache to sit inside it.
                    File cacheDir = new File(activity.storageDir + "TravelDiary/image_cache");
                    if (!cacheDir.exists())
                    {
                        cacheDir.mkdirs();
                    }
                    // move the uploaded image into the image cache under the new avatar's key
                    File cachedFile = new File(cacheDir, "" + url.hashCode());
                    // The cache file is named by url.hashCode() in decimal, which may be negative,
                    // as in "-42". After a successful rename, the delete finds nothing left at the
                    // old path.
                    mFile.renameTo(cachedFile);
                    mFile.delete();
                    DbAccess dbAccess = new DbAccess(activity.getApplicationContext());
                    // Only u_avatar_url changes, and only on the row whose u_id equals userId,
                    // which is quoted into the where clause as text.
                    dbAccess.update(TableNames.TABLE_USER, new String[] {
                        "u_avatar_url"
                    }, new String[] {
                        url
                    }, "u_id='" + activity.userId + "'");
                    // The database handle is closed right after this single update.
                    dbAccess.database.close();
                    // Reloads the avatar view from the new URL.
                    activity.imageLoader.display(activity.avatarView, new ImageOptions(url, (byte)0), null);
                    activity.showMediumToast("\u5934\u50CF\u4FEE\u6539\u6210\u529F");
                } else
                    activity.showMediumToast("\u5934\u50CF\u4FEE\u6539\u5931\u8D25");
            }
            catch(JSONException e)
            {
                // A malformed response is only logged; the dialog is already gone and no toast
                // appears.
                e.printStackTrace();
            }
        }
    }
}
