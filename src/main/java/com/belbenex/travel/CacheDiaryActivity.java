/*
 * Lists unpublished diaries cached locally. initData loads rows with flag '0' from the
 * no-published-diary table once, in onCreate, then shows either a tip or the clear-all and
 * send-all buttons. Clicks go to CacheDiaryClickListener.
 */
package com.belbenex.travel;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belbenex.travel.bean.NoPublishedDiaryBean;
import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.DbColumns;
import com.belbenex.travel.db.TableNames;

import java.util.ArrayList;

/**
 * 缓存游记管理界面
 * 
 */
public class CacheDiaryActivity extends BaseActivity {

	ImageButton backButton, clearAllButton;
	private ListView listView;
	TextView tipView;
	Button sendAllButton;
	
	/**
	 * Created with the activity at field initialisation, before onCreate has built any view.
	 */
	CacheDiaryAdapter adapter = new CacheDiaryAdapter(this);
	ArrayList<NoPublishedDiaryBean> cachedDiaries;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cache_diary);
		
		initView();
		initData();
	}
	
	private void initView(){
		backButton = (ImageButton) findViewById(R.id.ib_back);
		clearAllButton = (ImageButton) findViewById(R.id.ib_clear_all);
		listView = (ListView) findViewById(R.id.lv_cache_diary);
		
		tipView = (TextView) findViewById(R.id.tv_tip);
		sendAllButton = (Button) findViewById(R.id.bt_send_all);
	}
	
	private void initData() {
		listView.setAdapter(adapter);
		// The tip and both buttons start hidden; the query result then reveals one side.
		clearAllButton.setVisibility(View.GONE);
		tipView.setVisibility(View.GONE);
		sendAllButton.setVisibility(View.GONE);
		
		backButton.setOnClickListener(clickListener);
		clearAllButton.setOnClickListener(clickListener);
		sendAllButton.setOnClickListener(clickListener);
		
		DbAccess dbAccess = new DbAccess(getApplicationContext());
		// cachedDiaries is assigned before the adapter is notified, and may be null.
		cachedDiaries = dbAccess.queryList(TableNames.TABLE_NO_PUBLISHED_DIARY, DbColumns.DIARY_FLAG + "='0'", null);
		dbAccess.database.close();
		adapter.notifyDataSetChanged();
		
		// Null and empty results both show only the tip, and the action buttons stay hidden.
		if(cachedDiaries == null || cachedDiaries.size() == 0){
			tipView.setText("没有缓存笔记");
			tipView.setVisibility(View.VISIBLE);
		}else {
			clearAllButton.setVisibility(View.VISIBLE);
			sendAllButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private View.OnClickListener clickListener = new CacheDiaryClickListener(this);
}
