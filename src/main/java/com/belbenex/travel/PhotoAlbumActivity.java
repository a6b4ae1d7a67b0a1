/*
 * Lets the user browse device image albums and pick photos, returning their file paths to the
 * caller. loadAlbums fills albums by querying MediaStore for one row per bucket and then for each
 * bucket's photos. viewMode 1 means a photo grid inside an album. Back in that mode returns to the
 * album list and restores the saved scroll position. Back in any other mode returns the checked
 * photos in photoItems.
 */
package com.belbenex.travel;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbenex.travel.app.App;

import java.util.ArrayList;

//本地相册视图
public class PhotoAlbumActivity extends BaseActivity {

	GridView gridView;//相册列表GridView

	ProgressBar progressBar;//进度条
	ImageButton backButton;//返回按钮
	TextView titleView;//标题
	ImageButton okButton;//OK按钮
	ArrayList<AlbumBean> albums = new ArrayList<AlbumBean>();//相册实体组
	ArrayList<PhotoItem> photoItems = new ArrayList<PhotoItem>();//相册项目实体组
	PhotoGridAdapter adapter;//相册列表适配器
	int scrollPosition = 0;//相册列表滚动位置
	int scrollOffset = 0;//相册列表偏移量
	private View.OnClickListener clickListener = new AlbumClickListener(this);//点击事件监听对象
	private AbsListView.OnScrollListener scrollListener = new AlbumScrollListener(this);//滚动事件监听对象
	int viewMode = 0;//视图模式类型

	int itemCount = 0;//相册项目数量
	int columnWidth = 0;//相册项宽度
	ContentResolver contentResolver;//内容解析器

	@Override
	public void onBackPressed() {

		if (viewMode != 1) {

			// Checked photos are gathered by originalPath, and RESULT_OK with the "data" list is
			// set only when at least one photo is checked.
			ArrayList<String> uris = new ArrayList<String>();

			for (int i = 0; i < photoItems.size(); i++) {
				if (photoItems.get(i).checked) {
					uris.add(photoItems.get(i).originalPath);
				}
			}

			if (uris.size() != 0) {
				Intent data = new Intent();
				data.putStringArrayListExtra("data", uris);
				setResult(RESULT_OK, data);
			}

			super.onBackPressed();

		} else {
			// Back from an album's photos switches itemCount to the album count and returns the
			// list to scrollPosition and scrollOffset.
			viewMode = 0;
			itemCount = albums.size();
			adapter.notifyDataSetChanged();
			gridView.smoothScrollToPositionFromTop(scrollPosition, scrollOffset,
					0);
			titleView.setText("相册");
			okButton.setVisibility(View.GONE);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentResolver = getContentResolver();
		setContentView(R.layout.photo_album);

		backButton = (ImageButton) findViewById(R.id.ib_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		okButton = (ImageButton) findViewById(R.id.ib_ok);
		gridView = (GridView) findViewById(R.id.gv);

		// The grid uses three equal columns, so a 1080-pixel screen gives 360-pixel columns.
		columnWidth = (int) (App.screenWidth / 3f);
		gridView.setNumColumns(3);

		backButton.setOnClickListener(clickListener);
		okButton.setOnClickListener(clickListener);
		gridView.setOnItemClickListener(itemClickListener);
		adapter = new PhotoGridAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(scrollListener);

		LoadAlbumTask lTask = new LoadAlbumTask(PhotoAlbumActivity.this);
		lTask.execute();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	private AdapterView.OnItemClickListener itemClickListener = new AlbumItemClickListener(
			this);

	static void loadAlbums(PhotoAlbumActivity paa) {

		String[] projections = new String[] {
				"bucket_id",
				"bucket_display_name",
				"count(*)"
				};

		// The provider wraps the selection in parentheses, so this string closes the WHERE clause
		// early and adds GROUP BY bucket_id. With count(*) in the projection, each row is then one
		// album with its photo count.
		String selection = "bucket_id!=0) GROUP BY (bucket_id ";

		Cursor cursor = paa.contentResolver
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						projections,
						selection, null, null);

		while (cursor.moveToNext()) {

			// 初始相册对象数据
			AlbumBean album = new AlbumBean(paa);

			// title holds the bucket id, which the photo query below filters on.
			album.title = cursor.getString(0);// 相册ID

			album.albumName = cursor.getString(1);// 相册名称

			album.photoCount = cursor.getString(2);// 相册照片数量

			// 根据相册ID查询相册中的照片路径
			String[] thumbProjection = new String[] { "_id", "_data" };
			String thumbSelection = "bucket_id=" + album.title;

			Cursor thumbCursor = paa.contentResolver
					.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							thumbProjection, thumbSelection, null, null);

			ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();

			// Only the _data path is read from each photo row.
			while (thumbCursor.moveToNext()) {

				PhotoItem photo = new PhotoItem(paa);
				photo.originalPath = thumbCursor.getString(1);

				photos.add(photo);
			}

			thumbCursor.close();

			album.photos = photos;

			// Albums with no photos are skipped; otherwise the first photo's path becomes the
			// fallback path.
			if (!album.photos.isEmpty()) {
				album.fallbackPath = album.photos.get(0).originalPath;
			} else {
				continue;
			}

			paa.albums.add(album);
		}

		cursor.close();

	}
}
