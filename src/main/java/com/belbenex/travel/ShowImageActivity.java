/*
 * Full-screen viewer for diary pictures. The "db" extra names one diary and the "list" extra
 * supplies the diaries to page through. onCreate keeps the list entries that have a pic_phone_616
 * URL and finds the start index. It then shows either a swipe pager with one inflated page per
 * image or, for one image, a single zoomable view. Buttons, taps and page changes go to listener
 * classes built with this activity, and sending a comment or downloading an image each start an
 * AsyncTask.
 */
package com.belbenex.travel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belbenex.travel.app.App;
import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.util.DialogUtils;
import com.belbenex.travel.util.ImageOptions;
import com.belbenex.travel.view.MultiTouchImageView;
import com.belbenex.travel.view.ShowImageViewPager;
import com.belbenex.travel.view.TapListener;

import java.io.File;
import java.util.ArrayList;

public class ShowImageActivity extends BaseActivity {
	
	View titleBar;
	View bottomBar;
	TextView titleView;
	
	ImageButton backButton;
	ImageButton viewAsGridButton;
	ImageButton previousButton;
	ImageButton nextButton;
	ImageButton commentButton;
	ImageButton travelButton;
	ImageButton moreButton;
	
	EditText commentEdit;
	Button sendButton;

	MultiTouchImageView singleImageView;
	ShowImageViewPager imagePager;
	/**
	 * Holds one inflated show_image_item view per image, added in onCreate before the pager
	 * adapter is made.
	 */
	ArrayList imageViews = new ArrayList();

	DiaryBean diary;
	private ArrayList parcelList;
	ArrayList diaryList;
	int currentIndex = 0;
	int imageCount = 0;
	/**
	 * True when no "db" diary was given; the URL match in onCreate is then skipped and viewing
	 * starts at index 0.
	 */
	boolean fromStart = false;
	
	private ShowImagePagerAdapter pagerAdapter;
	private View.OnClickListener clickListener = new ShowImageClickListener(this);
	
	void sendComment(String content) {
		Dialog dialog = DialogUtils.showMessageDialog(this, "正在发送评论...");
		dialog.setCancelable(true);
		new ShowImageCommentTask(this, content, dialog).execute(new Void[0]);
	}
	
	void bindCommentViews(View[] views) {
		// Expects views[0] to be the EditText and views[1] the Button; the casts throw for any
		// other order.
		commentEdit = (EditText) views[0];
		sendButton = (Button) views[1];
		sendButton.setOnClickListener(new CommentSubmitListener(this));
	}
	
	public static long getAvailableSpace() {
		// -1 marks unmounted external storage. Otherwise free bytes are block size times free
		// blocks, for example 4096 × 1000 = 4,096,000.
		long availableSpace = -1L;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			availableSpace = blockSize * availableBlocks;
		}

		return availableSpace;
	}
	
	void downloadImage() {
		String url = diary.pic_phone_org;
		if (getAvailableSpace() == -1L) {
			showMediumToast("SD卡不可用");
		}
		else {
			File sdDir = Environment.getExternalStorageDirectory();
			String dirPath = sdDir + "/TravelDiary/download";
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The file name comes from the URL's hashCode, so one URL always maps to one file and
			// a repeat download is refused. The hash may be negative, giving names such as
			// -12345.jpg.
			String filePath = dirPath + "/" + url.hashCode() + ".jpg";
			File file = new File(filePath);
			if (file.exists()) {
				showMediumToast("图片已经存在");
			}
			else {
				showMediumToast("开始下载...");
				new ImageDownloadTask(this, url, file).execute(new Void[0]);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 10 returns the chosen page index as resultCode. RESULT_OK is -1, so any index of
		// 0 or more passes and moves the pager there.
		if (requestCode == 10 && resultCode != Activity.RESULT_OK) {
			currentIndex = resultCode;
			imagePager.setCurrentItem(resultCode);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		diary = getIntent().getParcelableExtra("db");
    	if (diary == null) {
    		currentIndex = 0;
    		fromStart = true;
    	}
    	
    	parcelList = getIntent().getParcelableArrayListExtra("list");
    	if (parcelList != null) {
    		diaryList = new ArrayList();
    		
    		// Entries without pic_phone_616 are skipped, so currentIndex counts only kept entries.
    		// For [no-url, b, c] with diary c, n is 2 but currentIndex is 1. If several entries
    		// match, the last one wins; with no match the index stays 0.
    		for (int n = 0; n < parcelList.size(); n++) {
    			DiaryBean db = (DiaryBean) parcelList.get(n);
    			String url = db.pic_phone_616;
    			if (url == null || url.equals(""))
    				continue;
    			
    			// Without a "db" extra, the first kept entry becomes diary.
    			if (diary == null)
    				diary = db;
    			else if (!fromStart && url.equals(diary.pic_phone_616)) {
    				currentIndex = diaryList.size();
    			}
    			
    			diaryList.add(db);
    		}
    		imageCount = diaryList.size();
    	}
    	
    	// A missing "list" extra also leaves imageCount at 0. Returning before setContentView
    	// keeps the view lookups below from running.
    	if (imageCount == 0) {
			this.showMediumToast("没有可浏览的图片");
			this.finish();
			return;
    	}
        
    	this.setContentView(R.layout.show_image);
    	
		titleBar = findViewById(R.id.rl_title);
		bottomBar = findViewById(R.id.rl_bottom);
    	titleView = (TextView) findViewById(R.id.tv_title);
    	singleImageView = (MultiTouchImageView) findViewById(R.id.mtiv);
    	imagePager = (ShowImageViewPager) findViewById(R.id.vp);
		backButton = (ImageButton) findViewById(R.id.ib_back);		
		viewAsGridButton = (ImageButton) findViewById(R.id.ib_view_as_grid);	
		previousButton = (ImageButton) findViewById(R.id.ib_previous);
		nextButton = (ImageButton) findViewById(R.id.ib_next);
		commentButton = (ImageButton) findViewById(R.id.ib_comment);
		travelButton = (ImageButton) findViewById(R.id.ib_travel);
		moreButton = (ImageButton) findViewById(R.id.ib_more);
		
		imagePager.setBackgroundResource(R.color.black);
		// Converts 4 dp to pixels; a density of 2.0 gives 8.
		imagePager.setPageMargin((int) (4 * App.density));
		imagePager.setPageMarginDrawable(R.color.black);
		
		backButton.setOnClickListener(clickListener);
		viewAsGridButton.setOnClickListener(clickListener);
		previousButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
		commentButton.setOnClickListener(clickListener);
		travelButton.setOnClickListener(clickListener);
		moreButton.setOnClickListener(clickListener);
		
    	// With 5 images at index 4, next is disabled; at index 0, previous is disabled.
    	previousButton.setEnabled(true);
    	nextButton.setEnabled(true);
    	travelButton.setEnabled(false);
    	if (currentIndex == 0)
    		previousButton.setEnabled(false);
    	if (diaryList == null || (diaryList != null && currentIndex == (diaryList.size()-1))) {
    		nextButton.setEnabled(false);
    	}
    	
		// The pager branch needs at least 2 images. With no list the activity has already
		// returned, so the else branch runs only for exactly one image.
		if (diaryList != null && imageCount != 1) {
			singleImageView.setVisibility(View.GONE);
	    	imagePager.setVisibility(View.VISIBLE);
	    	
	    	LayoutInflater inflater = LayoutInflater.from(this.getApplicationContext());
	    	for (int i = 0; i < imageCount; ++i) {
	    		View view = inflater.inflate(R.layout.show_image_item, null);
	    		imageViews.add(view);
	    	}
	    	
	    	pagerAdapter = new ShowImagePagerAdapter(this);
	    	imagePager.setAdapter(pagerAdapter);
	    	imagePager.setOnPageChangeListener(pageChangeListener);
	    	imagePager.setCurrentItem(currentIndex);
	    	
	    	// The title is one-based, so index 2 of 5 shows "3 / 5". diary is then replaced by the
	    	// list entry at that index.
	    	titleView.setText(String.valueOf(currentIndex+1) + " / " + String.valueOf(imageCount));
	    	diary = (DiaryBean) diaryList.get(currentIndex);
	    	// The travel button is disabled only when travelname equals this literal.
	    	if (diary.travelname.equals("新鲜事"))
	    		travelButton.setEnabled(false);
	    	else
	    		travelButton.setEnabled(true);
	    	imagePager.setCurrentImageView((MultiTouchImageView) ((View) imageViews.get(currentIndex)).findViewById(R.id.mtiv_content));
		}
		else {
			// Here diary may still be the "db" diary rather than the single list entry, and its
			// picture is the one shown.
			imageLoader.display(singleImageView, new ImageOptions(diary.pic_phone_616), null);
			singleImageView.setVisibility(View.VISIBLE);
	    	imagePager.setVisibility(View.GONE);
	    	
	    	titleView.setText("1" + " / " + "1");
	    	if (diary.travelname.equals("新鲜事"))
	    		travelButton.setEnabled(false);
	    	else
	    		travelButton.setEnabled(true);
	    	imagePager.setCurrentImageView(singleImageView);
	    	// Only the single view gets tapListener in this method.
	    	singleImageView.setOnSingleTapListener(tapListener);
		}
    }

	/**
	 * Field initializers run at construction, so these exist before onCreate even though they are
	 * declared after it.
	 */
	boolean showing = true;
	
	TapListener tapListener = new ShowImageToggleListener(this);
	
	private OnPageChangeListener pageChangeListener = new ShowImagePageListener(this);
}
