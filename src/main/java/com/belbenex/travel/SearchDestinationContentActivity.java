/*
 * Shows the travels for one destination, given by the "m_id" and "m_title" extras, in a
 * pull-to-refresh list with a header and a footer. onCreate builds the views and listeners and
 * then starts the first load. Later loads go through loadContent, which starts a
 * DestinationLoadTask with this activity.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belbenex.travel.view.PullRefreshListView;

public class SearchDestinationContentActivity extends BaseActivity {
    String mId;
    PullRefreshListView listView;
    DestinationTravelAdapter adapter;
    View progressBar;
    TextView titleView;
	
	/**
	 * Result page, starting at 1 and left package-visible.
	 */
	int page = 1;
	
	private View.OnClickListener clickListener = new DestinationClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new DestinationTravelItemClickListener(this);
	
	/**
	 * The task takes loadMore before refresh, the reverse of this method's parameter order.
	 */
	void loadContent(boolean refresh, boolean loadMore) {
		DestinationLoadTask task = new DestinationLoadTask(this, loadMore, refresh);
		task.execute(new Void[0]);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		mId = intent.getStringExtra("m_id");
		String mTitle = intent.getStringExtra("m_title");
		
		// Extras are read before the layout is set; mId stays null if the caller gave none.
		this.setContentView(R.layout.search_destination_content);
		listView = (PullRefreshListView) this.findViewById(R.id.lv);
    	progressBar = findViewById(R.id.pb);
    	titleView = (TextView) findViewById(R.id.tv);
    	
    	((TextView) this.findViewById(R.id.tv_title)).setText(mTitle);
    	this.findViewById(R.id.ib_back).setOnClickListener(clickListener);
    	titleView.setOnClickListener(clickListener);
    	
    	// The header and footer are set before the adapter is attached.
    	View headerView = this.getLayoutInflater().inflate(R.layout.header, null);
    	listView.setHeaderView(headerView);
    	View footerView = this.getLayoutInflater().inflate(R.layout.footer, null);
    	listView.setFooterView(footerView);
    	
		adapter = new DestinationTravelAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new DestinationTravelRefreshListener(this));
    	listView.setOnItemClickListener(itemClickListener);
    	listView.setImageLoader(imageLoader);
    	
    	// The first load runs with both refresh and loadMore true.
    	this.loadContent(true, true);
	}
}
