/*
 * Fetches one page of a travel's details from the API and merges it into TravelContentActivity's
 * list. The background step posts the oid and startPage, fills travelBean from the "organize"
 * object on page 1, and turns the "diarys" data into a date heading bean followed by that date's
 * diary beans. It then publishes a status of 0 (failed), 1 (no more diaries) or 2 (new diaries).
 * onProgressUpdate applies that status to the shared diaries list, page count, adapter and list
 * view, and onPostExecute asks the list to scroll back.
 */
package com.belbenex.travel;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.bean.TravelBean;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

final class TravelDetailLoadTask
	extends BackgroundTask
{
	final TravelContentActivity activity;
	/**
	 * showLoadingStatus chooses the full-screen overlay over the list's own footer states, and
	 * refreshing picks the overlay's message.
	 */
	private final boolean showLoadingStatus, refreshing;
	
	TravelDetailLoadTask(TravelContentActivity activity, boolean showLoadingStatus, boolean refreshing)
	{
		this.activity = activity;
		this.showLoadingStatus = showLoadingStatus;
		this.refreshing = refreshing;
	}
	
	@Override
	protected final Object doInBackground(Object... params)
	{
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("method_name", "showTravelDetail");
		fields.put("oid", activity.travelOid);
		fields.put("page", activity.startPage + "");
		
		ApiClient client = new ApiClient(activity.getApplicationContext());
		// A null response falls through to status 0, as does any exception while parsing.
		String json = client.postForm(fields, null);
		
		if (json != null)
		{
			try
			{
				JSONObject root = new JSONObject(json);
				
				activity.travelListView.setOnRollTopMenuListener(activity.menuListener);
				
				// The header bean is read only for the first page. Later pages only add diaries.
				if (activity.startPage == 1)
				{
					JSONObject organize = root.optJSONObject("organize");
					if (organize != null)
					{
						if (activity.travelBean == null)
							activity.travelBean = new TravelBean();
						
						activity.travelBean.oid = organize.optString("oid");
						activity.travelBean.name = organize.optString("name");
						activity.travelBean.organizer_id = organize.optString("uid");
						activity.travelBean.is_private = organize.optString("is_private");
						activity.travelBean.organizer = organize.optString("organizer");
						activity.travelBean.start_date = organize.optString("start_date");
						activity.travelBean.end_date = organize.optString("end_date");
						activity.travelBean.pic = organize.optString("cover");
						// A blank cover is replaced by the activity's default cover URL so the
						// header has an image to load.
						if (activity.travelBean.pic.trim().equals(""))
							activity.travelBean.pic = activity.defaultCoverUrl;
						activity.travelBean.pic_w = organize.optString("cover_w");
						activity.travelBean.pic_h = organize.optString("cover_h");
						activity.travelBean.views = organize.optString("views");
						activity.travelBean.likes = organize.optString("likes");
						activity.travelBean.comments = organize.optString("comments");
						activity.travelBean.summary = organize.optString("summary");
						activity.travelBean.days = organize.optString("days");
						activity.travelBean.diary_count = organize.optString("diary_count");
						
						// This decides whether the top menu shows its extra organizer row when it
						// is pulled down.
						activity.isOrganizer = activity.travelBean.organizer_id.equals(activity.userId);
					}
					
					// Page 1 rebuilds the list, in onProgressUpdate on the UI thread.
					activity.loadedIds.clear();
					firstPage = true;
				}
				
				// The same response is parsed a second time with Gson's tree parser to walk the
				// nested day and diary objects.
				JsonObject data = new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("diarys");
				if (data != null)
				{
					if (!showLoadingStatus)
						activity.travelListView.setSuccessed(false);
					
					JsonObject diarys = data.getAsJsonObject("diary");
					if (diarys != null)
					{
						diaries = new ArrayList<DiaryBean>();
						
						Set<Map.Entry<String, JsonElement>> days = diarys.entrySet();
						Gson gson = new Gson();
						JsonObject day;
						DiaryBean db;
						JsonObject data_diary;
						String date_flag;
						for (Map.Entry<String, JsonElement> day_ : days)
						{
							day = day_.getValue().getAsJsonObject();
							date_flag = day.getAsJsonPrimitive("date").getAsString();
							// loadedIds remembers dates that already have a heading across pages,
							// so a date whose diaries span two pages gets one heading. It is
							// cleared on page 1.
							if (activity.loadedIds.add(date_flag))
							{
								db = new DiaryBean();
								db.date_flag = date_flag;
								diaries.add(db);
							}
							
							data_diary = day.getAsJsonObject("detail");
							
							Set<Map.Entry<String, JsonElement>> _diary = data_diary.entrySet();
							
							for (Map.Entry<String, JsonElement> diary : _diary)
							{
								db = gson.fromJson(diary.getValue().getAsJsonObject().toString(), DiaryBean.class);
								db.date_flag = date_flag;
								
								// Each diary is stamped with travel-level data from travelBean, so
								// later pages rely on travelBean having been filled by an earlier
								// page-1 load.
								db.count = activity.travelBean.diary_count;
								db.travelname = activity.travelBean.name;
								db.avatar_url = TravelContentActivity.buildAvatarUrl(activity.travelBean.organizer_id);
								
								diaries.add(db);
							}
						}
						
						// Status 2 carries the parsed beans in the diaries field, which
						// onProgressUpdate merges into the shared list.
						publishProgress(new Integer[]{2});
						return null;
					}
					
					// A "diarys" object without a "diary" object, or a response without "diarys",
					// is reported as the end of the list (status 1).
					publishProgress(new Integer[]{1});
					return null;
				}
				
				publishProgress(new Integer[]{1});
				return null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		publishProgress(new Integer[]{0});
		return null;
	}
	
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
		
		if (showLoadingStatus)
		{
			activity.progressLayer.setVisibility(View.VISIBLE);
			activity.progressBar.setVisibility(View.VISIBLE);
			if (refreshing)
				((TextView) activity.progressBar.findViewById(R.id.tv_loading)).setText("正在刷新数据");
			else
				((TextView) activity.progressBar.findViewById(R.id.tv_loading)).setText("正在获取数据");
			activity.progressText.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		// This runs after every load, whichever status was published.
		activity.travelListView.postScrollBack();
	}
	
	/**
	 * diaries is filled in the background step and read in onProgressUpdate. firstPage marks that
	 * the shared list must be rebuilt before merging.
	 */
	private ArrayList diaries;
	private boolean firstPage;
	
	@Override
	protected final void onProgressUpdate(Object[] progress)
	{
		if (firstPage)
		{
			// page is zeroed before clearing so the adapter count never exceeds the list. Row 0 is
			// a placeholder for the header the adapter draws at position 0, so page becomes 1.
			activity.page = 0;
			activity.diaries.clear();
			
			DiaryBean db = new DiaryBean();
			db.id = "";
			activity.diaries.add(db);
			activity.page = 1;
		}
		
		switch (((Integer[]) progress)[0])
		{
			case 0: // failed
				if (showLoadingStatus)
				{
					activity.progressLayer.setVisibility(View.VISIBLE);
					activity.progressText.setVisibility(View.VISIBLE);
					activity.progressBar.setVisibility(View.GONE);
					// The retry text is enabled again after TravelContentClickListener disabled it
					// on tap.
					activity.progressText.setText("点击重新加载");
					activity.progressText.setEnabled(true);
				}
				else
				{
					// This rolls back the page increment made by TravelContentPageListener, so the
					// next pull requests the same page again.
					activity.startPage--;
					activity.travelListView.setFailed(false);
				}
				
				break;
			case 1: // end
				if (showLoadingStatus)
				{
					activity.progressLayer.setVisibility(View.GONE);
					
					activity.adapter.notifyDataSetChanged();
					activity.travelListView.resetHintState();
				}
				else
					activity.travelListView.setEnded();
				
				break;
			case 2: // successed
				activity.progressLayer.setVisibility(View.GONE);
				activity.diaries.addAll(diaries);
				// page becomes the list size. For example, the placeholder, two date headings and
				// five diaries give 8.
				activity.page = activity.diaries.size();
				
				activity.adapter.notifyDataSetChanged();
				activity.travelListView.resetHintState();
				break;
		}
	}
}
