/*
 * Loads one page of a user's travels for UserTravelFragment and applies it to the adapter and list
 * view. onPreExecute may show the full-screen progress. doInBackground posts the request for
 * fragment.page and classifies the reply, and onPostExecute updates the empty text, progress
 * layer, adapter and list view by that code. The flags choose the path: refresh takes the
 * full-screen route, pullRefresh picks its loading text, and paged picks which list-view state is
 * checked, marked successful or marked failed.
 */
package com.belbenex.travel;

import android.view.View;
import android.widget.TextView;

import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads one page of a user's travels. The parsed list is kept in a field and merged only on result
 * 1. Codes: 1 has data, 0 empty, -1 failure, 2 ignored.
 */
final class UserTravelListLoadTask extends BackgroundTask
{
	final UserTravelFragment fragment;
	/**
	 * True for a load shown through the full-screen progress. A load with this false must pass the
	 * list-state check before its rows are used.
	 */
	private final boolean refresh;
	/**
	 * Used only to choose the loading text for a page-1 refresh.
	 */
	private final boolean pullRefresh;
	/**
	 * Passed to the list view's isInState, setSuccessed and setFailed to choose the state they act
	 * on.
	 */
	private final boolean paged;
	/**
	 * Set in doInBackground and merged into the adapter only when the result is 1.
	 */
	private ArrayList travelList;

	UserTravelListLoadTask(UserTravelFragment fragment, boolean refresh, boolean pullRefresh, boolean paged)
	{
		this.fragment = fragment;
		this.refresh = refresh;
		this.pullRefresh = pullRefresh;
		this.paged = paged;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		HashMap parameters = new HashMap();
		parameters.put("method_name", "seaUserAddOrg");
		// The page is sent as decimal text, so page 2 becomes "2".
		parameters.put("page", fragment.page + "");
		parameters.put("uid", fragment.uid);
		String json = new ApiClient(fragment.activity).postForm(parameters, null);
		if (json != null)
		{
			travelList = JsonUtils.parseTravelList(json);
			if (travelList != null)// 请求成功
			{
				if (!travelList.isEmpty())// 有数据
				{

					// A non-refresh load applies only if the list is still in the expected state.
					// 2 matches no case, so only postScrollBack runs.
					if (!refresh)// 分页
					{
						if (fragment.listView.isInState(paged))
							fragment.listView.setSuccessed(paged);
						else
							// 非目标状态时不进行操作
							return 2;
					}
					return 1;// 请求成功并有数据
				}
				else
					return 0;// 请求成功但无数据
			}
			else
				return -1;// json解析失败
		}
		return -1;// 请求失败
	}

	@Override
	protected void onPreExecute()
	{
		// Full-screen progress only for a page-1 refresh. Its text depends on whether this is a
		// pull refresh.
		if (fragment.page == 1 && refresh)
		{
			fragment.progressLayer.setVisibility(View.VISIBLE);
			fragment.emptyText.setVisibility(View.GONE);
			if (pullRefresh)
				((TextView) fragment.progressBar.findViewById(R.id.tv_loading)).setText("正在刷新数据");
			else
				((TextView) fragment.progressBar.findViewById(R.id.tv_loading)).setText("正在获取数据");
			fragment.progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPostExecute(Object message)
	{
		// The cast holds because doInBackground returns only the ints -1, 0, 1 and 2.
		switch ((Integer) message)
		{
		// 请求失败
		case -1:
			if (fragment.page == 1)// 第一页
			{
				// With nothing shown, offer tap-to-retry. Otherwise keep the existing items and
				// mark the list failed.
				if (fragment.adapter.itemCount == 0)
				{
					fragment.progressLayer.setVisibility(View.VISIBLE);
					fragment.emptyText.setVisibility(View.VISIBLE);
					fragment.progressBar.setVisibility(View.GONE);
					fragment.emptyText.setText("点击重新加载");
					fragment.emptyText.setEnabled(true);
				}
				else
					fragment.listView.setFailed(paged);
			}
			else
			// 非第一页
			{
				fragment.listView.setFailed(paged);
				// Steps back the page advanced by TravelRefreshListener, so the next attempt
				// requests the same page.
				fragment.page--;
			}
			break;

		// 请求成功但无数据
		case 0:
			// An empty first page shows "没有旅行". An empty later page marks the list ended.
			if (fragment.page == 1)
			{
				fragment.progressLayer.setVisibility(View.VISIBLE);
				fragment.emptyText.setVisibility(View.VISIBLE);
				fragment.progressBar.setVisibility(View.GONE);
				fragment.emptyText.setText("没有旅行");
				fragment.listView.resetHintState();
			}
			else
				fragment.listView.setEnded();
			break;

		// 请求成功并有数据
		case 1:
			fragment.progressLayer.setVisibility(View.GONE);
			// Page 1 replaces the items and later pages append. itemCount must end equal to
			// items.size().
			if (fragment.page == 1)
			{
				fragment.adapter.itemCount = 0;
				fragment.adapter.items.clear();
			}
			// Rows are appended as they arrive, so a page delivered twice appears twice.
			fragment.adapter.items.addAll(travelList);
			fragment.adapter.itemCount = fragment.adapter.items.size();
			fragment.adapter.notifyDataSetChanged();

			fragment.listView.resetHintState();
			break;
		}
		// Runs for every result code, including 2.
		fragment.listView.postScrollBack();

	}
}
