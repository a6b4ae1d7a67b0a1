package com.belbenex.travel;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbenex.travel.util.Constants;
import com.belbenex.travel.util.DialogUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

public class WebActivity extends BaseActivity {
    String url;
    WebView webView;
    IWXAPI wxApi;
    private View.OnClickListener clickListener = new WebActivityClickListener(this);

    static void showShareDialog(WebActivity activity) {
        Dialog dialog = DialogUtils.createDialog(activity, 0);
        View view = activity.getLayoutInflater().inflate(R.layout.content_view4, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("分享");
        GridView gridView = (GridView) view.findViewById(R.id.gv);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setType("image/*");
        // The same list backs the adapter and the click listener, so grid positions line up with
        // list entries.
        List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        gridView.setOnItemClickListener(new ShareItemClickListener(activity, resolveInfos, dialog));
        gridView.setAdapter(new ShareAppAdapter(activity, resolveInfos));
        dialog.setContentView(view);
    }

    static void shareTo(WebActivity activity, Intent intent) {
        File storageDir;
        String dirPath;
        // dirPath stays null when storage is not mounted or has no directory; otherwise the folder
        // is created if absent.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && (storageDir = Environment.getExternalStorageDirectory()) != null) {
            File dir = new File(storageDir + "/TravelDiary");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            dirPath = storageDir + "/TravelDiary";
        } else {
            dirPath = null;
        }
        if (dirPath == null) {
            activity.showMediumToast("分享失败");
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "旅行笔记:\n" + activity.url);
            // 将当前网页截图作为分享图片
            Bitmap bitmap = Bitmap.createBitmap(activity.webView.getWidth(), activity.webView.getHeight(),
                    Bitmap.Config.ARGB_8888);
            // The screenshot bitmap matches the WebView's current size, so the view must be laid
            // out: a zero width or height makes createBitmap throw.
            activity.webView.draw(new Canvas(bitmap));
            try {
                File file = new File(dirPath + "/share.jpg");
                // Each share overwrites the same share.jpg. The bitmap is recycled right after
                // compressing and cannot be drawn again.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));
                bitmap.recycle();
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                activity.startActivity(intent);
            } catch (FileNotFoundException e) {
                // A file that cannot be opened is only logged, with no toast and no share.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.web);

        url = getIntent().getStringExtra("url");

        wxApi = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true);
        wxApi.registerApp(Constants.WX_APP_ID);

        ProgressBar pb = (ProgressBar) findViewById(R.id.pb);
        ImageButton buttonShare = (ImageButton) findViewById(R.id.ib_share);
        webView = (WebView) findViewById(R.id.wv);
        buttonShare.setEnabled(false);

        findViewById(R.id.ib_back).setOnClickListener(clickListener);
        buttonShare.setOnClickListener(clickListener);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A cached copy is used whenever one exists, even if expired; the network is used only
        // otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebChromeClient(new WebProgressChromeClient(this, pb, buttonShare));
        webView.loadUrl(url);
    }
}
