/*
 * Shows one travel and its diary entries in a TaggedListView. The travel is identified by
 * travelOid, which comes from a TravelBean extra or, failing that, an "oid" extra. Loading runs in
 * TravelDetailLoadTask, and a broadcast receiver for updateTravelBean is registered in onCreate
 * and unregistered in onDestroy. The static helpers take the activity as a parameter and work on
 * its fields to share, edit, delete or confirm. Sharing builds a detail link from travelOid and,
 * where the cover is in the image cache, attaches the cached cover image.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.bean.TravelBean;
import com.belbenex.travel.receiver.IntentActions;
import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.util.BitmapUtils;
import com.belbenex.travel.util.Constants;
import com.belbenex.travel.util.DialogUtils;
import com.belbenex.travel.view.RollTopMenuListener;
import com.belbenex.travel.view.RefreshStateListener;
import com.belbenex.travel.view.TaggedListView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * 游记内容
 *
 */
public class TravelContentActivity extends BaseActivity {
    TaggedListView travelListView;
    View progressLayer;
    View progressBar;
    TextView progressText;

    TravelBean travelBean;
    LinearLayout topMenu;
    LinearLayout topMenuMy;
    String travelOid;

    TravelContentAdapter adapter;
    ArrayList<DiaryBean> diaries = new ArrayList<DiaryBean>();
    /**
     * Raw TreeSet; onActivityResult clears it together with diaries whenever the list is reset.
     */
    TreeSet loadedIds = new TreeSet();
    boolean isOrganizer = false;
    boolean menuShown = false;
    int page = 0;
    int startPage = 1;
    int scrollPosition;
    String defaultCoverUrl = "http://www.travel-diary.example/images/default_mobile/default_cover.jpg";

    IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.travel_content);
        // The WeChat API is created and registered with the app id before any share can call
        // sendReq on it.
        wxApi = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true);
        wxApi.registerApp(Constants.WX_APP_ID);
        travelListView = (TaggedListView) findViewById(R.id.lv_travels);
        progressLayer = findViewById(R.id.progress_layer);
        progressText = (TextView) progressLayer.findViewById(R.id.tv);
        progressBar = progressLayer.findViewById(R.id.pb);
        topMenu = (LinearLayout) findViewById(R.id.ll_top_menu);
        topMenuMy = (LinearLayout) findViewById(R.id.ll_top_menu_my);
        // With no TravelBean extra, travelBean stays null and only the "oid" string identifies the
        // travel.
        travelBean = getIntent().getParcelableExtra("TravelBean");
        if (travelBean == null) {
            travelOid = getIntent().getStringExtra("oid");
        } else {
            travelOid = travelBean.oid;
        }

        //添加footer view
        travelListView.setFooterView(getLayoutInflater().inflate(R.layout.footer, null));
        travelListView.setImageLoader(imageLoader);
        adapter = new TravelContentAdapter(this);
        travelListView.setAdapter(adapter);

        travelListView.setOnRefreshListener(refreshListener);
        travelListView.setOnItemClickListener(itemClickListener);

        progressText.setOnClickListener(clickListener);
        findViewById(R.id.ib_back).setOnClickListener(clickListener);
        findViewById(R.id.ib_index).setOnClickListener(clickListener);
        findViewById(R.id.bt_back).setOnClickListener(clickListener);
        findViewById(R.id.bt_travel_add).setOnClickListener(clickListener);
        findViewById(R.id.bt_travel_edit).setOnClickListener(clickListener);
        findViewById(R.id.bt_travel_delete).setOnClickListener(clickListener);
        findViewById(R.id.bt_travel_auto_play).setOnClickListener(clickListener);
        findViewById(R.id.bt_travel_locaitons).setOnClickListener(clickListener);
        findViewById(R.id.bt_travel_share).setOnClickListener(clickListener);
        findViewById(R.id.bt_travel_content_top_menu).setOnClickListener(clickListener);

        // First load shows the progress layer (showProgressLayer true) and is not a refresh.
        loadTravel(true, false);

        // Registered after the first load starts; onDestroy unregisters this same instance.
        receiver = new TravelContentReceiver(this);
        registerReceiver(receiver, new IntentFilter(IntentActions.updateTravelBean));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code, so any child activity that returns
        // 200 triggers a full reload.
        switch (resultCode) {
            case 200:
                loadedIds.clear();
                page = 1;
                diaries.clear();
                // The adapter is notified while the list is empty, before the placeholder entry is
                // added.
                adapter.notifyDataSetChanged();
                // Placeholder entry with an empty id is put first in the list before reloading;
                // page and startPage are both reset to 1.
                DiaryBean dummy = new DiaryBean();
                dummy.id = "";
                diaries.add(dummy);
                startPage = 1;
                loadTravel(true, false);
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 加载游记以及游记内容
     */
    void loadTravel(boolean showProgressLayer, boolean refresh) {
        // Each call starts a new task; nothing here stops two loads from running at once.
        new TravelDetailLoadTask(this, showProgressLayer, refresh).execute();
    }

    // 带上文字和封面图片分享到其他应用
    static void shareToApp(TravelContentActivity activity, Intent intent) {
        // Plain-text share of the travel's detail link, built from travelOid.
        String text = "一篇不错的旅行:\nhttp://www.travel-diary.example/travel_view_detail-"
                + activity.travelOid + "-1.html";
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Reads travelBean.pic, so travelBean must be set when this is called.
        String picPath = activity.imageLoader.getCachePath(activity.travelBean.pic);
        if (picPath != null) {
            // The copy goes two directory levels above the cached file: a path of "/a/b/c/x.jpg"
            // gives parentDir "/a/b/c" and shareDir "/a/b".
            String parentDir = picPath.substring(0, picPath.lastIndexOf("/"));
            String shareDir = parentDir.substring(0, parentDir.lastIndexOf("/"));
            AppUtils.copyFile(new File(picPath), shareDir, "share.jpg");
            File file = new File(shareDir, "share.jpg");
            // The share switches to an image with EXTRA_STREAM only if the copy actually produced
            // share.jpg; otherwise it stays text only.
            if (file.exists()) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
        }
        activity.startActivity(intent);
    }

    static void shareToWeChat(TravelContentActivity activity, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://www.travel-diary.example/travel_view_detail-" + activity.travelOid + "-1.html";
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = activity.travelBean.name;
        String summary = activity.travelBean.summary;
        if (summary == null) {
            summary = "";
        }
        // The description is cut to at most 200 characters; a null summary becomes an empty
        // description.
        message.description = summary.length() > 200 ? summary.substring(0, 200) : summary;
        try {
            // If the cover is not cached or cannot be decoded, the exception thrown here is
            // swallowed by the catch below and the message is sent with no thumbnail.
            Bitmap bitmap = BitmapFactory.decodeFile(activity.imageLoader.getCachePath(activity.travelBean.pic));
            // Thumbnail is scaled to 90 x 90 px, and the full-size bitmap is recycled as soon as
            // the scaled copy exists.
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 90, 90, true);
            bitmap.recycle();
            message.thumbData = BitmapUtils.bitmapToBytes(thumb);
        } catch (Exception e) {
            // 没有缩略图时照常分享
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current time in milliseconds makes each request's transaction string
        // distinct.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        activity.wxApi.sendReq(req);
    }

    static void editTravel(TravelContentActivity activity) {
        Intent intent = new Intent(activity.getApplicationContext(), AlterTravelActivity.class);
        // Hands the current TravelBean to AlterTravelActivity.
        intent.putExtra("TravelBean", activity.travelBean);
        activity.startActivity(intent);
    }

    static void showDeleteDialog(TravelContentActivity activity) {
        Dialog dialog = DialogUtils.showTwoButtonDialog(activity, "删除旅行",
                "你确定要删除此篇旅行吗？", "确定",
                "取消");
        // Only the first button (bt1) gets a listener here; it carries both the activity and the
        // dialog.
        dialog.findViewById(R.id.bt1).setOnClickListener(new DeleteTravelConfirmListener(activity, dialog));
    }

    static void showShareDialog(TravelContentActivity activity) {
        Dialog dialog = DialogUtils.createDialog(activity, 0);
        View view = activity.getLayoutInflater().inflate(R.layout.content_view4, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("分享");
        GridView gridView = (GridView) view.findViewById(R.id.gv);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setType("image/*");
        // The same resolved list feeds both the grid adapter and the item-click listener, so a
        // grid position selects the matching ResolveInfo.
        List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        gridView.setOnItemClickListener(new ShareItemClickListener(activity, list, dialog));
        gridView.setAdapter(new ShareAppAdapter(activity, list));
        dialog.setContentView(view);
    }

    static void deleteTravel(TravelContentActivity activity) {
        // The "deleting" message dialog is passed into the task.
        Dialog dialog = DialogUtils.showMessageDialog(activity, "正在删除...");
        new TravelContentDeleteTask(activity, dialog).execute();
    }

    private TravelContentReceiver receiver;
    /**
     * These listeners are built during construction and hold this activity; clickListener serves
     * the back, index, menu, progress-text and every travel action button.
     */
    private RefreshStateListener refreshListener = new TravelContentPageListener(this);

    private View.OnClickListener clickListener = new TravelContentClickListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new TravelDiaryItemClickListener(this);

    RollTopMenuListener menuListener = new TravelContentMenuListener(this);
}
