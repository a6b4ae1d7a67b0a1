/*
 * Uploads cached diaries one at a time in the background, each as a form with an optional image
 * copy. The list in params[0] is worked from its head. Each accepted diary loses its database row,
 * its image files and its list entry, and triggers a progress update that redraws the adapter. The
 * first failure stops the loop, so later diaries stay cached. The result reports whether the list
 * was emptied, and the finish step then shows a completion tip only if the activity's list is
 * empty too.
 */
package com.belbenex.travel;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.DbColumns;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.bean.NoPublishedDiaryBean;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.util.BackgroundTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class SendCacheDiaryTask extends BackgroundTask
{
    // 引用父对象
    final CacheDiaryActivity activity;


    /**
     * 构造器
     *
     * @param parent 父对象(CacheDiaryActivity)
     */
    SendCacheDiaryTask(CacheDiaryActivity parent)
    {
        super();
        this.activity = parent;
    }


    /**
     * 发送笔记
     *
     * @param params params[0]为要发送的笔记列表
     * @return 全部发送成功返回true，只有部分成功或0成功返回false
     */
    private Boolean sendDiaries(ArrayList... params)
    {
        boolean isAllSent;
        // This list is emptied as diaries succeed, so it must not be read elsewhere while the task
        // runs.
        ArrayList<NoPublishedDiaryBean> beans = params[0];
        String response;

        DbAccess dbAccess = new DbAccess(activity.getApplicationContext());

        String uid, username, oid, datetime, content, imagePath;
        String latitude, longitude, address;

        // 逐条发送笔记
        while (beans.size() != 0)
        {
            // 准备提交所需的参数
            Map<String, String> form = new HashMap<String, String>();
            // Always takes the head, which is removed only on success, so the loop ends either
            // when the list is empty or at the first failure.
            NoPublishedDiaryBean bean = beans.get(0);
            username = bean.npd_user_name;
            uid = bean.npd_user_id;
            oid = bean.npd_travel_id;
            datetime = bean.npd_datetime;
            content = bean.npd_diary_content;
            imagePath = bean.npd_image_path;
            latitude = bean.npd_latitude;
            longitude = bean.npd_longitude;
            address = bean.npd_address;

            // 发送api
            form.put("method_name", "diary");

            form.put("uid", uid);
            form.put("username", username);
            form.put("oid", oid);
            form.put("datetime", datetime);
            form.put("content", content);
            // Type is sent only when set, which leaves it out for diaries that have none stored.
            if (bean.npd_type != null)
            {
                form.put("type", bean.npd_type);
            }
            // Longitude and address are sent only when latitude is present, so all three are
            // included together or left out together.
            if (latitude != null)
            {
                form.put("lat", latitude);
                form.put("lon", longitude);
                form.put("address", address);
            }

            File originalFile = null;
            File file = null;
            // The original image is copied to a fixed temp.jpg in the image_cache folder, and that
            // copy is uploaded. Each pass overwrites it. originalFile is the original and file is the
            // copy.
            if ((imagePath != null) && (originalFile = new File(imagePath)).exists())
            {
                // 把上传文件复制到上传缓存目录
                String tempPath = AppUtils.getSdcardDirWithSlash();
                AppUtils.copyFile(originalFile, tempPath + "TravelDiary/image_cache", "temp.jpg");
                file = new File(tempPath + "TravelDiary/image_cache/temp.jpg");
            }
            else
            {
                originalFile = null;
            }

            ApiClient apiClient = new ApiClient(activity.getApplicationContext());
            // The file is null when there is no image or the image no longer exists, so such a
            // diary is posted without an attachment.
            response = apiClient.postForm(form, file);

            boolean isSent = false;
            if (response != null)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt yields 0 for a missing or non-numeric status, which counts as
                    // failure; only a status of 1 (number or numeric string) passes.
                    String status = jsonObject.optInt("status") + "";

                    if (status.equals("1"))
                    {
                        // 只有上传成功才删除数据库里的笔记
                        String sqlArg = DbColumns.DIARY_FLAG + "=? AND " + DbColumns.DIARY_DATETIME + "=?";
                        // Deletes by flag "0" plus datetime, the same key used when a diary is
                        // deleted by hand.
                        String[] sqlArgs = {"0", datetime};
                        dbAccess.delete(TableNames.TABLE_NO_PUBLISHED_DIARY, sqlArg, sqlArgs);

                        // 只有笔记上传成功才删除资源文件
                        if (originalFile != null)
                        {
                            // originalFile is non-null only when the copy step above ran, so file
                            // is set as well.
                            originalFile.delete();
                            file.delete();
                        }

                        // 删除beans中对应的记录
                        beans.remove(0);

                        // 更新UI
                        publishProgress(new Void[0]);
                        isSent = true;
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            // 发送失败时停止，避免无限重试
            if (!isSent)
            {
                // A null response, a malformed body or any status other than 1 stops here. For
                // example, with three diaries where the second fails, the first is removed, two
                // remain, and the result is false.
                break;
            }
        }

        // The connection is closed on both the finished and the stopped path, so dbAccess is not
        // usable afterwards.
        SQLiteDatabase database = dbAccess.database;
        database.close();

        // 判断是否全部发送成功
        isAllSent = (beans.size() == 0);

        return isAllSent;
    }




    @Override
    protected Object doInBackground(Object... params)
    {
        // Passes the task's argument array straight through, so the caller must supply the diary
        // list as its first argument.
        return sendDiaries((ArrayList[]) params);
    }


    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // This toast is dismissed in onPostExecute through the activity's static dismissToast.
        activity.showShortToast("正在发送笔记...");
    }


    @Override
    protected void onPostExecute(Object o)
    {
        boolean isAllSent = (Boolean) o;
        CacheDiaryActivity.dismissToast();
        // Both checks must hold: the sent list is empty and the activity's list is empty.
        // Otherwise the remaining diaries stay shown.
        if (isAllSent && activity.cachedDiaries.size() == 0)
        {
            activity.tipView.setText("发送完成");
            activity.tipView.setVisibility(View.VISIBLE);
            activity.clearAllButton.setVisibility(View.GONE);
            activity.sendAllButton.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onProgressUpdate(Object[] values)
    {
        super.onProgressUpdate((Void[]) values);
        // Redraws the rows from activity.cachedDiaries after each published progress update.
        activity.adapter.notifyDataSetChanged();
    }
}
