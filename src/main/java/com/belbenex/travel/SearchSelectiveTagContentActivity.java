/*
 * Shows the diaries for one tag, given by the "tag_id" and "tag_title" extras, in a
 * pull-to-refresh list with a header and a footer. onCreate wires the views and listeners, then
 * calls loadContent, which starts a TagDiaryLoadTask with this activity.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belbenex.travel.view.PullRefreshListView;

public class SearchSelectiveTagContentActivity extends BaseActivity {
    String tagId;
    PullRefreshListView listView;
    TagDiaryAdapter adapter;
    View progressBar;
    TextView titleView;
	
	/**
	 * Result page, starting at 1 and left package-visible.
	 */
	int page = 1;
	
	private View.OnClickListener clickListener = new TagClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new TagItemClickListener(this);
	
	void loadContent(boolean refresh, boolean loadMore) {
		// Arguments reach the task as loadMore then refresh, swapped from this method's order.
		TagDiaryLoadTask task = new TagDiaryLoadTask(this, loadMore, refresh);
		task.execute(new Void[0]);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// tagId stays null when the extra is absent.
		tagId = intent.getStringExtra("tag_id");
		String tagTitle = intent.getStringExtra("tag_title");
		
		this.setContentView(R.layout.search_selective_tag_content);
		listView = (PullRefreshListView) this.findViewById(R.id.lv);
    	progressBar = findViewById(R.id.pb);
    	titleView = (TextView) findViewById(R.id.tv);
    	
    	((TextView) this.findViewById(R.id.tv_title)).setText(tagTitle);
    	this.findViewById(R.id.ib_back).setOnClickListener(clickListener);
    	titleView.setOnClickListener(clickListener);
    	
    	// The header and footer go on the list before the adapter does.
    	View headerView = this.getLayoutInflater().inflate(R.layout.header, null);
    	listView.setHeaderView(headerView);
    	View footerView = this.getLayoutInflater().inflate(R.layout.footer, null);
    	listView.setFooterView(footerView);
    	
		adapter = new TagDiaryAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new SearchTagPageListener(this));
    	listView.setOnItemClickListener(itemClickListener);
    	listView.setImageLoader(imageLoader);
    	
    	// The initial load passes true for both flags.
    	this.loadContent(true, true);
	}
}
