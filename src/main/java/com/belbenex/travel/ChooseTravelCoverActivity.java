/*
 * A grid for picking the cover of the travel record passed in as "TravelBean". The grid has three
 * columns, and each item is a third of the screen wide. loadCovers shows the progress bar and runs
 * CoverListLoadTask, which works on this activity. The adapter, the scroll listener and the select
 * listener are helper classes given this activity, and they share its covers list and its page and
 * size counters.
 */
package com.belbenex.travel;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.belbenex.travel.app.App;
import com.belbenex.travel.bean.TravelBean;

import java.util.ArrayList;

public class ChooseTravelCoverActivity extends BaseActivity {
	ImageButton backButton;
	ProgressBar progressBar;
	private GridView coverGrid;
	TravelBean travelBean;

	int loadedPage = 0, coverSize = 0, pageNumber = 0;
	int itemWidth;
	ArrayList covers = new ArrayList();
	/**
	 * Built when the field is initialised, before onCreate, so the adapter constructor runs before
	 * any view exists.
	 */
	CoverAdapter coverAdapter = new CoverAdapter(this);

	private View.OnClickListener backClickListener = new CoverBackClickListener(this);

	private AdapterView.OnItemClickListener coverClickListener = new CoverSelectListener(this);

	private AbsListView.OnScrollListener scrollListener = new CoverScrollListener(this);

	// 显示进度条并开始加载封面
	void loadCovers() {
		this.progressBar.setVisibility(View.VISIBLE);
		new CoverListLoadTask(this).execute(new Void[0]);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is read before setContentView and does not depend on any view.
		this.travelBean = getIntent().getParcelableExtra("TravelBean");
		setContentView(R.layout.choose_travel_cover);
		this.backButton = ((ImageButton) findViewById(R.id.ib_back));
		this.progressBar = ((ProgressBar) findViewById(R.id.pb));
		this.coverGrid = ((GridView) findViewById(R.id.gv));

		// For example, a screen 1080 pixels wide gives items 360 pixels wide.
		this.itemWidth = ((int) (App.screenWidth / 3.0F));

		this.coverGrid.setNumColumns(3);

		this.backButton.setOnClickListener(this.backClickListener);

		this.coverGrid.setOnItemClickListener(this.coverClickListener);

		this.coverGrid.setAdapter(this.coverAdapter);

		this.coverGrid.setOnScrollListener(this.scrollListener);
	}
}
