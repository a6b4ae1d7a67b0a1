/*
 * Shows travel diary locations on an AMap 2D map as markers joined by a polyline. onCreate takes
 * one of two paths. If the intent holds a single diary, it plots that diary, sets endPoint and
 * shows the route button. Otherwise it starts LoadRouteMapTask for a group id. drawRoute relies on
 * diaries and points sharing indexes, and a result code of 200 replaces the plotted set.
 * startLocation creates the location manager on demand, and stopLocation tears it down on pause
 * and destroy, so each locating session starts with a fresh manager; lifecycle calls are forwarded
 * to the MapView.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.belbenex.travel.app.App;
import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.util.DialogUtils;
import com.belbenex.travel.util.AppUtils;

import java.util.ArrayList;

//高德地图路线规划视图
public class MapRouteActivity extends BaseActivity {

	private MapView mapView;//高德地图视图对象
	AMap aMap;//高德地图集成对象
	ImageButton backButton;//返回按钮
	Button routeButton;//如何前往按钮
	ArrayList<DiaryBean> diaries = new ArrayList<DiaryBean>();//行程组类
	LatLng[] points;//地图点坐标集合
	int pointCount;//行程点数量
	Dialog progressDialog;//进度条
	private View.OnClickListener clickListener = new MapRouteClickListener(this);//点击事件监听对象
	private AMap.OnMapClickListener mapClickListener = new MapClickListener(this);//地图点击事件监听对象
	private AMap.OnMarkerClickListener markerClickListener = new MarkerClickListener(this);//标记点击事件监听
	LatLonPoint startPoint;//行程起始点-定位坐标，即用户当前位置
	LatLonPoint endPoint;//行程结束点-目的地
	boolean singleDiary = false;//标记当前Activity展示的是单一行程还是多个行程组
	RouteSearch routeSearch;//路线搜索对象
	RouteSearch.OnRouteSearchListener routeSearchListener = new DriveRouteSearchListener(this);//路线搜索回调监听对象
	LocationManagerProxy locationManager;//高德定位管理对象
	AMapLocationListener locationListener = new RouteLocationListener(this);//定位回调监听对象
	String organizer;//组织者
	Marker selectedMarker;//标记点
	String avatarUrl;//组织者头像地址

	/**
	 * 开始定位当前位置
	 */
	static void startLocation(MapRouteActivity activity) {
		// Locating starts only when getNetworkType does not return -1; otherwise nothing happens
		// and no dialog is shown.
		if (AppUtils.getNetworkType(activity.getApplicationContext(), new String[0]) != -1) {
			activity.progressDialog = DialogUtils.showMessageDialog(activity, "定位当前地址...");
			// The manager is created once with GPS enabled and is reused until stopLocation clears
			// it.
			if (activity.locationManager == null) {
				activity.locationManager = LocationManagerProxy.getInstance(activity);
				activity.locationManager.setGpsEnable(true);
			}
			if (!activity.locationManager.isProviderEnabled("lbs")) {
				activity.showMediumToast("无法定位，请连接网络或打开GPS");
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}
			// Updates come from the "lbs" provider at most every 10,000 ms or every 10 m of
			// movement, and are delivered to RouteLocationListener.
			activity.locationManager.requestLocationData("lbs", 10000L, 10.0F, activity.locationListener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 200 with data replaces the whole plotted set with the returned "db_list".
		// The map is cleared first, so an empty list leaves a blank map.
		if (resultCode == 200 && data != null) {

			aMap.clear();
			diaries = data.getParcelableArrayListExtra("db_list");
			pointCount = diaries.size();

			if (pointCount == 0) return;

			points = new LatLng[pointCount];

			// Each points[i] is built from diaries.get(i), which keeps both collections
			// index-aligned; latitude and longitude are stored as strings and parsed here.
			for (int i = pointCount - 1; i >= 0; i--) {
				double latitude = Double.valueOf(diaries.get(i).latitude);
				double longitude = Double.valueOf(diaries.get(i).longitude);
				points[i] = new LatLng(latitude, longitude);
			}

			drawRoute();
		}

	}

	/**
	 * 点击物理返回键结束当前Activity
	 */
	public void onBackPressed() {
		if (!isFinishing()) {
			super.onBackPressed();
		}
	}

	/**
	 * Activity首次加载时的初始化
	 */
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_route_activity);

		mapView = (MapView) findViewById(R.id.mapView);
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();

		backButton = (ImageButton) findViewById(R.id.ib_back);
		routeButton = (Button) findViewById(R.id.bt_how_go);

		backButton.setOnClickListener(clickListener);
		routeButton.setOnClickListener(clickListener);

		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(true);
		uiSettings.setScaleControlsEnabled(true);

		// A DiaryBean extra selects single-diary mode; without it, the group id "oid" drives the
		// load. This local shares its name with the boolean field, hence the this.singleDiary
		// below.
		DiaryBean singleDiary = getIntent().getParcelableExtra("DiaryBean");

		if (singleDiary != null) {// 显示单个行程

			routeButton.setVisibility(View.VISIBLE);
			this.singleDiary = true;

			pointCount = 1;
			points = new LatLng[pointCount];

			diaries.add(singleDiary);
			double latitude = Double.valueOf(singleDiary.latitude);
			double longitude = Double.valueOf(singleDiary.longitude);

			LatLng point = new LatLng(latitude, longitude);
			points[0] = point;
			// Only single-diary mode sets endPoint, the destination for route search.
			endPoint = new LatLonPoint(point.latitude, point.longitude);// 目的地坐标

			drawRoute();

		} else {// 显示行程组

			String oid = getIntent().getStringExtra("oid");
			organizer = getIntent().getStringExtra("organizer");
			avatarUrl = getIntent().getStringExtra("avatar_url");

			// Without an oid nothing is loaded and the map stays empty.
			if (oid != null) {
				LoadRouteMapTask sTask = new LoadRouteMapTask(MapRouteActivity.this,
						oid);
				sTask.execute();
			}
		}
	}

	/**
	 * Activity被销毁
	 */
	protected void onDestroy() {

		// Location updates are stopped before the activity is torn down; the MapView is destroyed
		// after super.
		stopLocation();
		super.onDestroy();

		mapView.onDestroy();

	}

	/**
	 * Activity暂停
	 */
	protected void onPause() {
		super.onPause();

		mapView.onPause();
		// Location is stopped on pause and not restarted in onResume. It only starts again through
		// startLocation.
		stopLocation();

	}

	/**
	 * Activity被重新唤起
	 */
	protected void onResume() {
		super.onResume();

		mapView.onResume();

	}

	/**
	 * 当用户离开Activity时会回调此方法，主要用来保存一些瞬时数据
	 *
	 * @param outState
	 */
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		mapView.onSaveInstanceState(outState);

	}

	/**
	 * 绘制行程地图
	 */
	final void drawRoute() {

		int count = points.length;

		if (count > 0) {

			// Fewer than 10 points zoom to level 12 around the last point; 10 or more keep level
			// 0, the widest view.
			int zoom = 0;// 缩放级别

			if (count < 10) {
				zoom = 12;
			}

			CameraPosition cameraPosition = new CameraPosition(points[count - 1], zoom, 0, 0);// 以最后一个点为中心
			CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);// 缩放至zoom
			aMap.moveCamera(cameraUpdate);// 改变视角

			// Marker size is converted from density-independent units to pixels and rounded. At
			// density 2.0 it is 96 by 60 pixels, since 29.88679 × 2 + 0.5 = 60.27.
			int width = (int) (48 * App.density + 0.5f);
			int height = (int) (29.88679 * App.density + 0.5);
			Paint paint = new Paint();
			paint.setDither(true);// 防抖动，增大资源占用
			Bitmap markerImg = BitmapFactory.decodeResource(this.getResources(), R.drawable.marker);

			for (int i = 0; i < count; i++) {

				// Each marker gets its own bitmap with the marker image scaled into it, so the
				// shared source image can be recycled after the loop.
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(markerImg, null, new Rect(0, 0, width, height), paint);

				String mc = diaries.get(i).content;

				if (mc == null) {
					mc = "";
				}

				// The title packs the index, username and avatar URL separated by spaces; the
				// snippet holds the diary text, or an empty string when it is null.
				MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f)
						.position(points[i]).title(i + " " + diaries.get(i).username + " " + diaries.get(i).avatar_url)
						.snippet(mc).icon(BitmapDescriptorFactory.fromBitmap(bitmap));

				aMap.addMarker(options);// 添加标记点
			}

			markerImg.recycle();
		}

		// The polyline joins the points in array order and is added even when there are no points.
		PolylineOptions polylineOptions = new PolylineOptions().add(points).color(0xff94af40).width(2 * App.density);
		aMap.addPolyline(polylineOptions);// 添加多段线

		aMap.setInfoWindowAdapter(new MarkerInfoAdapter(this));

		aMap.setOnMapClickListener(mapClickListener);

		aMap.setOnMarkerClickListener(markerClickListener);
		// 标记点被点击

	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		// Removing updates, destroying the manager and then nulling it makes startLocation build a
		// new manager next time; any exception is only printed.
		try {
			if (locationManager != null) {
				// 移除定位请求
				locationManager.removeUpdates(locationListener);
				// 销毁定位
				locationManager.destory();
				locationManager = null;
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}
}
