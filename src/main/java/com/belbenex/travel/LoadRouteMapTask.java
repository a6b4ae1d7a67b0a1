/*
 * Loads the route points for one oid in the background and prepares MapRouteActivity to draw them.
 * doInBackground posts a "travelMap" request and turns each parsed RouteBean into a DiaryBean
 * appended to diaries and a LatLng in the points array. It returns a status code. On the UI
 * thread, onPostExecute closes the dialog opened by onPreExecute, then either calls drawRoute or
 * shows a toast.
 */
package com.belbenex.travel;

import android.app.Dialog;

import com.amap.api.maps2d.model.LatLng;
import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.bean.RouteBean;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.DialogUtils;
import com.belbenex.travel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class LoadRouteMapTask extends BackgroundTask {

    final MapRouteActivity mapActivity;
    private final String oid;
    Dialog progressDialog;

    LoadRouteMapTask(MapRouteActivity mapActivity, String oid) {
        this.mapActivity = mapActivity;
        this.oid = oid;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Stays null when the request returns nothing, which shows the load-failed toast. 1 means
        // points loaded, 2 an empty route and 3 a parse failure (a point without numeric
        // coordinates too). Both 2 and 3 show the no-route toast.
        Integer status = null;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("method_name", "travelMap");
        paramsMap.put("oid", oid);
        // postForm runs on the worker thread and blocks until the server answers. A null result
        // skips all parsing.
        String result = new ApiClient(mapActivity.getApplicationContext()).postForm(paramsMap, null);
        if (result != null) {
            ArrayList<RouteBean> routes = JsonUtils.parseRoutes(result);
            if (routes != null) {
                // points[i] matches diaries entry i only while diaries starts out empty,
                // since diaries is appended to.
                mapActivity.pointCount = routes.size();
                if (mapActivity.pointCount != 0) {
                    // points is allocated to exactly pointCount entries. drawRoute is reached only
                    // after every entry has been filled.
                    mapActivity.points = new LatLng[mapActivity.pointCount];
                    // If the loop throws partway, points and diaries may be only partly filled.
                    // Status 3 keeps drawRoute from running on them.
                    try {
                        for (int i = 0; i < mapActivity.pointCount; i++) {
                            DiaryBean diary = new DiaryBean();
                            RouteBean route = routes.get(i);
                            // The author name and avatar come from the activity's organizer and
                            // avatarUrl, so every point shows the same person. The other fields
                            // are copied from the route entry.
                            diary.pic_phone_org = route.pic;
                            diary.id = route.id;
                            diary.username = mapActivity.organizer;
                            diary.oid = route.travel_id;
                            diary.travelname = route.travel_name;
                            diary.longitude = route.longitude;
                            diary.latitude = route.latitude;
                            diary.content = route.content;
                            diary.avatar_url = mapActivity.avatarUrl;
                            mapActivity.diaries.add(diary);
                            // Latitude goes first. For example, latitude "30.5" and longitude
                            // "114.3" give LatLng(30.5, 114.3), while a value such as "abc" throws
                            // NumberFormatException and ends in status 3.
                            mapActivity.points[i] = new LatLng(Double.valueOf(diary.latitude),
                                    Double.valueOf(diary.longitude));
                        }
                        status = 1;
                    } catch (NullPointerException | NumberFormatException e) {
                        e.printStackTrace();
                        status = 3;// 失败
                    }
                } else {
                    status = 2;// 路线地图为空
                }
            } else {
                status = 3;// 失败
            }
        }
        return status;
    }

    @Override
    protected final void onPreExecute() {
        // The dialog is shown on the UI thread before doInBackground starts, and onPostExecute
        // dismisses it whatever the status.
        progressDialog = DialogUtils.showMessageDialog(mapActivity, "加载路线...");
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer status = (Integer) result;
        progressDialog.dismiss();
        // The null check must come before status == 1, because that comparison unboxes the
        // Integer.
        if (result != null) {
            if (status == 1)
                mapActivity.drawRoute();
            else
                mapActivity.showMediumToast("没有路线地图");
        } else {
            mapActivity.showMediumToast("加载失败");
        }
    }
}
