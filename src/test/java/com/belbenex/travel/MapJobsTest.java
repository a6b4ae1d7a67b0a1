package com.belbenex.travel;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.amap.api.maps2d.model.Marker;
import com.belbenex.travel.bean.DiaryBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21: a travel's route on the map (MapRouteActivity). */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    @Test
    public void explore() throws Exception {
        stubserver.BackendServer.start();
        String name = Jobs.newName("map");
        Jobs.post("method_name", "register", "user_name", name, "password", "secret1", "email", name + "@mail.example");
        JSONObject login = new JSONObject(Jobs.post("method_name", "login", "user_name", name, "password", "secret1"));
        String uid = login.getString("uid"), token = login.getString("biji_token");
        String oid = new JSONObject(Jobs.post("method_name", "cOrg", "login_uid", uid, "biji_token", token,
                "orgName", "Lakes", "start_date", "2024-05-01")).getString("status");
        for (int i = 0; i < 3; i++)
            Jobs.post("method_name", "diary", "login_uid", uid, "biji_token", token, "oid", oid,
                    "content", "stop " + i, "datetime", "2024-05-0" + (i + 1) + " 10:00", "lat", "" + (30 + i * 0.01), "lon", "120.1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapRouteActivity.class)
                .putExtra("oid", oid).putExtra("organizer", name).putExtra("avatar_url", "http://www.site.example/uc_server/avatar.php?uid=" + uid);
        MapRouteActivity map = Robolectric.buildActivity(MapRouteActivity.class, intent).setup().get();
        Jobs.pumpUntil(() -> map.points != null);
        Jobs.pump(300);
        List<Marker> markers = map.aMap.getMapScreenMarkers();
        System.out.println("MARKERS " + markers.size() + " LINES " + polylines(map.aMap));
        Marker m = markers.get(1);
        android.graphics.Point pt = map.aMap.getProjection().toScreenLocation(m.getPosition());
        View mv = map.findViewById(R.id.mapView);
        System.out.println("PT " + pt + " size " + mv.getWidth() + "x" + mv.getHeight() + " title " + m.getTitle());
        long t = android.os.SystemClock.uptimeMillis();
        mv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, pt.x, pt.y, 0));
        mv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, 1, pt.x, pt.y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        Jobs.pump(300);
        System.out.println("SELECTED " + (map.selectedMarker == null ? null : map.selectedMarker.getTitle() + " shown " + map.selectedMarker.isInfoWindowShown()));
        View goTo = mv.getRootView().findViewById(R.id.ib_goto);
        System.out.println("GOTO " + goTo + " " + (goTo == null ? "" : goTo.isShown()));
    }

    /** Polylines on the map: AMap keeps them in its delegate; walk its fields for IPolyline objects. */
    private static int polylines(Object root) throws Exception {
        java.util.Set<Object> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        java.util.Set<Object> lines = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        java.util.ArrayDeque<Object[]> todo = new java.util.ArrayDeque<>();
        todo.add(new Object[] {root, 0});
        while (!todo.isEmpty()) {
            Object[] e = todo.poll();
            Object o = e[0];
            int depth = (Integer) e[1];
            if (o == null || !seen.add(o)) continue;
            if (o instanceof com.amap.api.interfaces.IPolyline) lines.add(o);
            if (depth > 4) continue;
            if (o instanceof Iterable) { for (Object x : (Iterable<?>) o) todo.add(new Object[] {x, depth + 1}); continue; }
            if (!o.getClass().getName().startsWith("com.amap")) continue;
            for (Class<?> c = o.getClass(); c != null && c.getName().startsWith("com.amap"); c = c.getSuperclass())
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    if (f.getType().isPrimitive() || java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
                    f.setAccessible(true);
                    todo.add(new Object[] {f.get(o), depth + 1});
                }
        }
        return lines.size();
    }
}
