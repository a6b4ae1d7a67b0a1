/*
 * Sends a diary to the server off the UI thread, reading all input from DiaryPublishActivity
 * fields. onPreExecute shows a progress dialog, doInBackground runs sendDiary to get a status
 * code, and onPostExecute turns that code into a toast, clearing the editor and sending a
 * broadcast on success. Editing posts one updatecontent form; a new diary with images posts once
 * per image, dropping each uploaded path from activity.imagePaths and passing its index to
 * onProgressUpdate, which removes the matching thumbnail. Rows of the unpublished-diary table are
 * deleted by flag, datetime and user id.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.receiver.IntentActions;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.DialogUtils;
import com.belbenex.travel.util.TimeFormat;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//使用非UI线程来发送或更新笔记
final class SendDiaryTask extends BackgroundTask {
    //获取创建的DiaryPublishActivity对象
    final DiaryPublishActivity activity;
    //创建progressDialog成员变量
    private Dialog progressDialog;

    //创建含activity参数的构造方法
    SendDiaryTask(DiaryPublishActivity activity) {
        this.activity = activity;
    }

    //创建sendDiary方法
    private Integer sendDiary() {
        //创建一个HashMap对象
        HashMap parames = new HashMap();
        //Map集合用于存放键值对
        parames.put("uid", activity.userId);
        parames.put("username", activity.userName);
        parames.put("content", activity.content);
        //使用if判断是否存在editingDiary对象
        if (activity.diary != null) {
            //使用updatecontent方法更新内容
            parames.put("method_name", "updatecontent");
            // did and the original datetime identify the diary being edited; oid and address are
            // added only when present.
            parames.put("did", activity.diary.id);
            parames.put("datetime", activity.diary.create_at);
            String oid = activity.diary.oid;
            if (oid != null) {
                parames.put("oid", oid);
            }
            String address = activity.diary.location;
            if (address != null && !address.trim().equals("")) {
                parames.put("address", address);
            }
            //使用ApiClient类来提交参数并获取返回的信息result
            ApiClient client = new ApiClient(activity.getApplicationContext());
            String result = client.postForm(parames, null);
            if (result != null) {
                try {
                    //分析返回的json信息，并使用status参数返回
                    return new JSONObject(result).optInt("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else { //是一个新的日志
            parames.put("method_name", "diary");
            //所属游记
            parames.put("oid", activity.travelId);
            if (activity.type != null) {
                parames.put("type", activity.type);
            }
            // A latitude of exactly 0 counts as no location, so lat, lon and address are sent
            // together or not at all.
            if (activity.latitude != 0) {
                parames.put("lat", activity.latitude + "");
                parames.put("lon", activity.longitude + "");
                parames.put("address", activity.addressView.getText().toString());
            }
            if (!activity.imagePaths.isEmpty()) { //有图片
                Context context = activity.getApplicationContext();
                // A snapshot array is walked because successful posts remove paths from
                // activity.imagePaths inside the loop.
                Object[] imagePaths = activity.imagePaths.toArray();
                DbAccess db = new DbAccess(context);
                //逐张上传图片
                for (int i = 0; i < imagePaths.length; i++) {
                    String path = (String) imagePaths[i];
                    File uploadFile = new File(path);
                    String datetime = null;
                    File compressedImage = null;
                    // A missing file is still posted, with no image and dated now rather than by
                    // the file's modification time.
                    if (!uploadFile.exists()) { //要上传的图片不存在
                        datetime = AppUtils.formatNow(null);
                        compressedImage = null;
                    } else { //要上传的图片存在
                        datetime = TimeFormat.formatMillis(uploadFile.lastModified());
                        compressedImage = activity.compressToTemp(path);
                    }
                    //日志时间
                    parames.put("datetime", datetime);
                    ApiClient client = new ApiClient(context);
                    //上传图片并获取返回结果
                    String result = client.postForm(parames, compressedImage);
                    if (result != null) { //取到返回结果
                        try {
                            JSONObject jObj = new JSONObject(result);
                            if (jObj.optInt("status") == 1) { //上传成功
                                db.delete(TableNames.TABLE_NO_PUBLISHED_DIARY, "npd_flag=? AND npd_datetime=? AND npd_user_id=?",
                                        new String[]{"0", datetime, activity.userId});
                                // j is found in the live list and used by onProgressUpdate as a
                                // picScroll child index, so thumbnails must stay in the order of
                                // imagePaths; e.g. with paths a, b, c where a and then b succeed,
                                // both report j = 0.
                                for (int j = 0; j < activity.imagePaths.size(); j++) {
                                    if (path.equals(activity.imagePaths.get(j))) {
                                        activity.imagePaths.remove(path);
                                        publishProgress(new Integer[]{j}); //更新进度
                                        break;
                                    }
                                }
                                if (compressedImage != null) {
                                    // 删除压缩文件
                                    compressedImage.delete();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Every image was posted with status 1, so the whole send counts as success.
                if (activity.imagePaths.isEmpty()) { //所有图片上传成功
                    db.database.close();
                    return 1;
                }
                // Images that were not sent keep their paths, but their unpublished rows are
                // deleted too, keyed by each file's modification time; the method then returns -1
                // and onPostExecute reports how many are left.
                for (int i = 0; i < activity.imagePaths.size(); i++) {
                    File draft = new File((String) activity.imagePaths.get(i));
                    String datetime = TimeFormat.formatMillis(draft.lastModified());
                    db.delete(TableNames.TABLE_NO_PUBLISHED_DIARY, "npd_flag=? AND npd_datetime=? AND npd_user_id=?",
                            new String[]{"0", datetime, activity.userId});
                }
                db.database.close();
            } else { //没有图片(没有草稿图片)
                // Without images the text is posted once, with the time its cached row was stored
                // under; once sent, that row is deleted.
                parames.put("datetime", activity.datetime);
                ApiClient client = new ApiClient(activity.getApplicationContext());
                String result = client.postForm(parames, null);
                if (result != null) {
                    try {
                        int status = new JSONObject(result).optInt("status");
                        if (status == 1) {
                            DbAccess db = new DbAccess(activity.getApplicationContext());
                            db.delete(TableNames.TABLE_NO_PUBLISHED_DIARY, "npd_flag=? AND npd_datetime=? AND npd_user_id=?",
                                    new String[]{"0", activity.datetime, activity.userId});
                            db.database.close();
                        }
                        // Any status is returned here, not only 1, so server codes such as -2 or
                        // -3 reach onPostExecute.
                        return status;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return -1;
    }

    //在后台发送笔记
    @Override
    protected Object doInBackground(Object[] params) {
        return sendDiary();
    }

    //根据编辑状态显示进度对话框
    @Override
    protected void onPreExecute() {
        String msg;
        // Editing takes priority over adding to a travel when both are set; onPostExecute picks
        // its messages in the same order.
        if (activity.diary != null) {
            msg = "正在修改笔记...";
        } else if (activity.travel != null) {
            msg = "正在添加笔记...";
        } else {
            msg = "正在发送笔记...";
        }
        progressDialog = DialogUtils.showMessageDialog(activity, msg);
        // Not cancelable, so it stays until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
    }

    //根据返回的状态提示结果，成功时发送广播
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        Integer statusCode = (Integer) result;
        activity.publishButton.setEnabled(true);
        progressDialog.dismiss();
        String msgText;
        // -3 and -2 get their own messages; 0, -1 and every other code fall to the failure
        // message.
        switch (statusCode) {
            case -3: //坐标有误
                activity.showMediumToast("坐标有误");
                break;
            case -2: //内容重复
                activity.showMediumToast("内容重复");
                break;
            case 1: //发送成功
                activity.contentEdit.setText("");
                if (activity.diary != null) {
                    activity.showMediumToast("修改成功");
                    // The edited text is copied into the diary before it is broadcast with the
                    // list index it came from, 0 if none was given.
                    activity.diary.content = activity.content;
                    Intent updateDiaryIntent = new Intent(IntentActions.updateDiaryBean);
                    int index = activity.getIntent().getIntExtra("index", 0);
                    updateDiaryIntent.putExtra("index", index);
                    updateDiaryIntent.putExtra("DiaryBean", activity.diary);
                    activity.sendBroadcast(updateDiaryIntent);
                } else if (activity.travel != null) {
                    activity.showMediumToast("添加成功");
                    Intent updateTravelIntent = new Intent(IntentActions.updateTravelBean);
                    activity.sendBroadcast(updateTravelIntent);
                } else {
                    msgText = "发送成功";
                    activity.showMediumToast(msgText);
                }
                break;
            default: //发送失败
                msgText = "";
                // Counts the paths still in imagePaths, e.g. 2 left gives "，有2张图片未发送" appended to
                // the failure text.
                int hasCount = activity.imagePaths.size();
                if (hasCount != 0) {
                    msgText = "，有" + hasCount + "张图片未发送";
                }
                if (activity.diary != null) {
                    activity.showMediumToast("修改失败" + msgText);
                } else if (activity.travel != null) {
                    activity.showMediumToast("添加失败" + msgText);
                } else {
                    activity.showMediumToast("发送失败" + msgText);
                }
                break;
        }
    }

    //更新已发送图片对应的视图
    @Override
    protected void onProgressUpdate(Object[] values) {
        // Holds the single index published in sendDiary; the picScroll child at that index is
        // removed.
        Integer[] chlidIndexs = (Integer[]) values;
        activity.removePictureView(activity.picScroll.getChildAt(chlidIndexs[0]));
    }
}
