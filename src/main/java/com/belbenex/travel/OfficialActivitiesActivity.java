/*
 * Shows an official events web page in a WebView with zoom controls and overview-width layout. The
 * back key walks back through the web history before leaving, and a chrome client receives load
 * progress.
 */
package com.belbenex.travel;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

//官方活动类
public class OfficialActivitiesActivity extends BaseActivity {

	private WebView webView;//网络加载容器
	ProgressBar progressBar;//加载进度条

	public void onBackPressed() {

		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			// With no history left, the WebView's memory is released and the activity finishes.
			webView.freeMemory();
			this.finish();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.official_activities);

		ImageButton backButton = (ImageButton) findViewById(R.id.ib_back);
		webView = (WebView) findViewById(R.id.wb_oa_content);

		progressBar = (ProgressBar) findViewById(R.id.pb);

		backButton.setOnClickListener(new OfficialBackClickListener(this));

		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(true);// 放大缩小功能
		settings.setUseWideViewPort(true);// 使用宽视图,网页变大
		settings.setLoadWithOverviewMode(true);

		// A plain WebViewClient keeps links loading inside this WebView rather than handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new OfficialProgressChromeClient(OfficialActivitiesActivity.this));

		String url = "http://www.travel-diary.example/home.php?mod=space&do=travel_action";
		webView.loadUrl(url);

	}
}
