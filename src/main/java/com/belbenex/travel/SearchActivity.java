/*
 * Search screen that looks up either travels or users by keyword and shows the results in a
 * pull-to-refresh list. onCreate picks the starting search type from the "from" extra and attaches
 * listener classes, each built with this activity, to the views. The package-visible methods each
 * start one AsyncTask. The page, searchType, keyword and two adapter fields are left
 * package-visible.
 */
package com.belbenex.travel;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belbenex.travel.bean.TravellerBean;
import com.belbenex.travel.util.PopupBelowListener;
import com.belbenex.travel.util.PopupWindowUtils;
import com.belbenex.travel.view.MViewPager;
import com.belbenex.travel.view.PullRefreshListView;
import com.belbenex.travel.view.RefreshStateListener;

public class SearchActivity extends BaseActivity {
	/**
	 * Result page counter; search() resets it to 1 before each new search.
	 */
	int page = 1;
	/**
	 * 0 searches travels and any other value searches users; onCreate sets it from the caller.
	 */
	int searchType = 0;
	
	TextView typeView;
	EditText searchEdit;
	PullRefreshListView resultList;
	View progressLayer;
    TextView progressText;
    View progressBar;
    private MViewPager viewPager;
    private SearchPagerAdapter pagerAdapter;
    
	SearchTravelAdapter travelAdapter;
	SearchFriendAdapter userAdapter;
	String keyword;
	String fromName;
	
	/**
	 * Built at construction, before onCreate runs, and each holds this activity.
	 */
	private View.OnClickListener clickListener = new SearchClickListener(this);
	private TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new SearchItemClickListener(this);
    private RefreshStateListener refreshListener = new SearchRefreshListener(this);
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
       
        String from = getIntent().getStringExtra("from");        
        
        typeView = (TextView) findViewById(R.id.tv_search_type);
        searchEdit = (EditText) findViewById(R.id.et_search);
        resultList = (PullRefreshListView) findViewById(R.id.lv_result);
        progressLayer = findViewById(R.id.progress_layer);
    	progressText = (TextView) progressLayer.findViewById(R.id.tv);
    	progressBar = progressLayer.findViewById(R.id.pb);
        viewPager = (MViewPager) this.findViewById(R.id.vp);
        
        progressLayer.setBackgroundResource(R.color.bg_color);
        pagerAdapter = new SearchPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        
		// A "from" of TravelListFragment starts in travel mode and DiaryListFragment in user mode;
		// any other value keeps type 0 and the layout's own label.
		if (from.equals("TravelListFragment")) {
			searchType = 0;
			typeView.setText("旅行");
		}
		else if (from.equals("DiaryListFragment")) {
			searchType = 1;
			typeView.setText("用户");
		}

        progressText.setOnClickListener(clickListener);
        typeView.setOnClickListener(clickListener);
        findViewById(R.id.bt_cancel).setOnClickListener(clickListener);
        findViewById(R.id.iv_inverted_triangle).setOnClickListener(clickListener);
    	// The result list starts hidden. Both adapters are created below, but neither is attached
    	// to the list here.
    	resultList.setVisibility(View.GONE);
        resultList.setFooterView(getLayoutInflater().inflate(R.layout.footer, null));
        resultList.setOnRefreshListener(refreshListener);
        resultList.setImageLoader(imageLoader);
        resultList.setOnItemClickListener(itemClickListener);
        
        travelAdapter = new SearchTravelAdapter(this);

		userAdapter = new SearchFriendAdapter(this);
		
        searchEdit.setOnEditorActionListener(editorActionListener);
	}
	
	void followTraveller(View view, TravellerBean bean) {
		new SearchUserFollowTask(this, bean, view).execute(new Void[0]);
	}
	
	/**
	 * Starts a SquareListLoadTask for the given list and page, passing refresh and showLoading
	 * through unchanged.
	 */
	void loadPage(PullRefreshListView listView, int pageIndex, boolean refresh, boolean showLoading) {
		new SquareListLoadTask(this, listView, pageIndex, refresh, showLoading).execute(new Void[0]);
	}
	
	void unfollowTraveller(View view, TravellerBean bean) {
		new SearchUserUnfollowTask(this, bean, view).execute(new Void[0]);
	}
	
	void search() {
		// Disabling progressText, which also carries clickListener, blocks taps on it as the
		// search begins. Resetting page makes every search start from the first page.
		progressText.setEnabled(false);
		page = 1;
		// Type 0 goes through SearchTravelTask. Any other type goes through SearchUserTask.
		if (searchType == 0) {
			searchTravels();
		}
		else {
			searchUsers();
		}
	}
    
    final void searchTravels() {
    	SearchTravelTask task = new SearchTravelTask(this);
    	task.execute(new Void[0]);
    }
    
    void showTypePopup() {
    	Context context = getApplicationContext();
    	TextView anchor = typeView;
    	// Popup rows list users first and travels second. That is the reverse of searchType's
    	// numbering, where 0 is travel, so row 0 is not type 0.
    	String[] types = {"用户", "旅行"};
    	View popupView = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
    	PopupWindow window = PopupWindowUtils.createPopupWindow(popupView);
    	ListView typeList = (ListView) popupView.findViewById(R.id.lv_pw);
    	typeList.setAdapter(new ArrayAdapter(context, R.layout.popupwindow_item, R.id.tv_pw, types));
    	// The window is first shown at 0,0 on the anchor's window. PopupBelowListener runs on the
    	// popup view's global layouts and receives both the window and the anchor.
    	popupView.getViewTreeObserver().addOnGlobalLayoutListener(new PopupBelowListener(popupView, window, anchor));
    	window.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    	// The window is kept as the list's tag, and SearchTypePopupListener receives that same
    	// list.
    	typeList.setTag(window);
    	typeList.setOnItemClickListener(new SearchTypePopupListener(this, typeList));
    }

    final void searchUsers() {
    	SearchUserTask task = new SearchUserTask(this);
    	task.execute(new Void[0]);
    }
}
