/*
 * Fetches one page of fans or followed users in the background and applies the result to the
 * fragment's list on the UI thread. doInBackground posts a request for fragment.page and reduces
 * the reply to a status code: -1 for a failed request or parse, 0 for no data, 1 for data, and 2
 * for a skipped paging result. onPostExecute switches on that code to update the progress layer,
 * the adapter's travellers and count, and the list's hint state. The fragment's page counter is
 * shared with callers, who set it before execute.
 */
package com.belbenex.travel;

import android.view.View;

import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

final class FollowListLoader extends BackgroundTask
{
	final UserFriendFragment fragment;
	private final boolean refresh;
	private final boolean paged;
	private ArrayList travellerList;

	FollowListLoader(UserFriendFragment fragment, boolean refresh, boolean paged)
	{
		this.fragment = fragment;
		this.refresh = refresh;
		this.paged = paged;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		HashMap parameters = new HashMap();
		// Any type other than "fs" requests the followed list.
		if (fragment.type.equals("fs"))
			parameters.put("method_name", "fansList");// 粉丝列表
		else
			parameters.put("method_name", "interestListIphone");// 关注列表
		parameters.put("uid", fragment.uid);
		parameters.put("page", fragment.page + "");
		String json = new ApiClient(fragment.activity).postForm(parameters, null);
		if (json != null)
		{
			travellerList = JsonUtils.parseTravellers(json);
			if (travellerList != null)// 请求成功
			{
				if (!travellerList.isEmpty())// 有数据
				{
					// For a non-refresh load, the list must still be in the state given by paged.
					// Otherwise 2 is returned, which no case below handles, so only postScrollBack
					// runs.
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
		// The full-screen progress shows only when refreshing page 1. Other loads leave the
		// progress layer as it is.
		if (fragment.page == 1 && refresh)
		{
			fragment.progressLayer.setVisibility(View.VISIBLE);
			fragment.emptyText.setVisibility(View.GONE);
			fragment.progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPostExecute(Object message)
	{
		switch ((Integer) message)
		{
		// 请求失败
		case -1:
			// On page 1 with nothing shown, offer tap-to-retry. If items are already listed, keep
			// them, hide the progress layer and mark the list failed.
			if (fragment.page == 1)// 第一页
			{
				if (fragment.adapter.count == 0)
				{
					fragment.progressLayer.setVisibility(View.VISIBLE);
					fragment.emptyText.setVisibility(View.VISIBLE);
					fragment.progressBar.setVisibility(View.GONE);
					fragment.emptyText.setText("点击重新加载");
					fragment.emptyText.setEnabled(true);
				}
				else
				{
					fragment.progressLayer.setVisibility(View.GONE);
					fragment.listView.setFailed(paged);
				}
			}
			else
			// 非第一页
			{
				fragment.listView.setFailed(paged);
				// Steps the page back so the same page is requested again next time. For example,
				// a failed page 3 leaves page at 2.
				fragment.page--;
			}
			break;

		// 请求成功但无数据
		case 0:
			if (fragment.page == 1)
			{
				fragment.progressLayer.setVisibility(View.VISIBLE);
				fragment.emptyText.setVisibility(View.VISIBLE);
				fragment.progressBar.setVisibility(View.GONE);
				if (fragment.type.equals("fs"))
					fragment.emptyText.setText("没有粉丝");
				else
					fragment.emptyText.setText("没有关注的人");
				fragment.listView.resetHintState();
			}
			else
				fragment.listView.setEnded();
			break;

		// 请求成功并有数据
		case 1:
			fragment.progressLayer.setVisibility(View.GONE);
			if (fragment.page == 1)
			{
				// Page 1 replaces the rows instead of appending, so a reload does not duplicate
				// them.
				fragment.adapter.count = 0;
				fragment.adapter.travellers.clear();
			}
			fragment.adapter.travellers.addAll(travellerList);
			// count is what getCount reports, so it is set from the list size after every change.
			fragment.adapter.count = fragment.adapter.travellers.size();
			fragment.adapter.notifyDataSetChanged();
			fragment.listView.resetHintState();
			break;
		}
		// Runs for every status code, including 2.
		fragment.listView.postScrollBack();
	}
}
