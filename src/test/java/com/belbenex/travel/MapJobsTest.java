/*
 * Drives MapRouteActivity under Robolectric against the stub backend. Before each test an
 * organizer is registered and logged in. travel posts a travel and its diaries as that user, and
 * open starts the route screen with the travel's extras. The tests then check markers, polylines,
 * the camera, the info window and the diary it starts. The drive-route case opens the screen for
 * one DiaryBean and steps the route button through provider and network checks to a drawn route.
 * The ids map links the text shown in an info window back to the backend diary id, which the
 * started intent must carry.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.interfaces.IPolyline;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.belbenex.travel.bean.DiaryBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21: a travel's route on the map (MapRouteActivity on the real AMap 2D map). */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    /**
     * Set by owner before each test. travel sends uid and token on every backend call, and open
     * passes organizer as an extra.
     */
    private String uid, token, organizer;
    /** Diary id by its text, for the travel built by {@link #travel}. */
    private final Map<String, String> ids = new HashMap<>();

    /**
     * Runs before each test: starts the backend, clears the recorded toast, then registers and
     * logs in a fresh name. The login reply's uid and biji_token are what travel needs to post as
     * this user.
     */
    @Before
    public void owner() throws Exception {
        stubserver.BackendServer.start();
        Jobs.resetToast();
        organizer = Jobs.newName("map");
        Jobs.post("method_name", "register", "user_name", organizer, "password", "secret1", "email", organizer + "@mail.example");
        JSONObject login = new JSONObject(Jobs.post("method_name", "login", "user_name", organizer, "password", "secret1"));
        uid = login.getString("uid");
        token = login.getString("biji_token");
    }

    @Test
    public void travelRouteShowsMarkersLineInfoWindowAndOpensDiary() throws Exception {
        // Three placed diaries give three markers and one line through three points.
        MapRouteActivity map = open(travel(3, true));
        // The route loads asynchronously, so this polls until the markers are on screen.
        assertTrue(Jobs.pumpUntil(() -> map.aMap.getMapScreenMarkers().size() == 3));
        List<List<LatLng>> lines = polylines(map.aMap);
        assertEquals(1, lines.size());
        assertEquals(3, lines.get(0).size());
        // The camera must be centred on the last point, points[2], which for travel(3, true) is
        // latitude 30.22 at zoom 12.
        assertTrue(near(map.aMap.getCameraPosition().target, map.points[2].latitude, map.points[2].longitude));
        assertEquals(12, map.aMap.getCameraPosition().zoom, 0.01);
        // The drive-route button belongs to the single-diary form, so a travel route keeps it
        // hidden.
        assertEquals(View.GONE, map.routeButton.getVisibility());

        Marker marker = map.aMap.getMapScreenMarkers().get(0);
        // Converts the marker's map position to screen pixels so the tap lands on the marker
        // itself.
        tap(map, map.aMap.getProjection().toScreenLocation(marker.getPosition()));
        assertEquals(marker, map.selectedMarker);
        assertTrue(marker.isInfoWindowShown());
        String text = ((TextView) map.findViewById(R.id.tv_content)).getText().toString(); // the info window, inside the map
        // The info window text must be one of the texts travel stored, which also gives the diary
        // id checked below.
        assertTrue(text, ids.containsKey(text));

        // The goto button sits inside the info window and starts DiaryContentActivity for the
        // selected marker.
        map.findViewById(R.id.ib_goto).performClick();
        Intent diary = Jobs.nextStarted();
        assertEquals(DiaryContentActivity.class.getName(), diary.getComponent().getClassName());
        assertEquals(ids.get(text), diary.getStringExtra("did"));

        // A tap on bare map must close the open info window.
        tap(map, new Point(20, map.findViewById(R.id.mapView).getHeight() - 20)); // the map, away from the markers
        assertFalse(marker.isInfoWindowShown());
    }

    @Test
    public void travelWithoutPointsOrNetworkSaysSo() throws Exception {
        // One diary with no coordinates: there is no route, so the screen shows a toast, adds no
        // marker and must not leave its loading dialog up.
        MapRouteActivity map = open(travel(1, false));
        assertTrue(Jobs.pumpUntil(() -> "没有路线地图".equals(Jobs.toast())));
        assertEquals(0, map.aMap.getMapScreenMarkers().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With no network info the next screen cannot load the travel and shows the failure toast
        // instead.
        offline();
        open(travel(2, true));
        assertTrue(Jobs.pumpUntil(() -> "加载失败".equals(Jobs.toast())));
    }

    @Test
    public void driveRouteFromMyLocationToTheDiary() throws Exception {
        DiaryBean diary = new DiaryBean();
        diary.id = "7";
        diary.latitude = "30.25";
        diary.longitude = "120.15";
        diary.content = "West lake";
        diary.username = organizer;
        diary.avatar_url = "";
        // A DiaryBean extra instead of an oid selects the single-diary form: one marker and a
        // visible route button.
        MapRouteActivity map = Robolectric.buildActivity(MapRouteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapRouteActivity.class).putExtra("DiaryBean", diary)).setup().get();
        Jobs.pump(100);
        assertEquals(View.VISIBLE, map.routeButton.getVisibility());
        assertEquals(1, map.aMap.getMapScreenMarkers().size());

        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, a click shows the no-location toast at once and never creates
        // the progress dialog.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        map.routeButton.performClick();
        assertEquals("无法定位，请连接网络或打开GPS", Jobs.toast());
        assertNull(map.progressDialog);

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network infos so they can be restored after offline() clears them.
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI), mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        offline();
        map.routeButton.performClick();
        assertNull(map.progressDialog); // no network: nothing starts

        // Restores both network types; with GPS on and a connection, the click now opens the
        // locating dialog.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        map.routeButton.performClick();
        Dialog progress = map.progressDialog;
        assertEquals("定位当前地址...", ((TextView) progress.findViewById(R.id.tv_content)).getText().toString());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.20);
        here.setLongitude(120.10);
        here.setTime(System.currentTimeMillis());
        // The simulated GPS fix is the route's start point; the diary's coordinates are its end.
        shadowOf(lm).simulateLocation(here);
        List<LatLng> route = Arrays.asList(new LatLng(30.20, 120.10), new LatLng(30.25, 120.15));
        // Polls until some visible polyline runs start to end within 1e-5 degrees, in this order.
        assertTrue(Jobs.pumpUntil(() -> polylines(map.aMap).stream().anyMatch(line -> near(line, route))));
        // Once the route is drawn the locating dialog must be dismissed.
        assertFalse(progress.isShowing());
        assertEquals(30.20, map.startPoint.getLatitude(), 1e-9);
        boolean start = false, end = false;
        for (Marker m : map.aMap.getMapScreenMarkers()) {
            boolean icon = m.getIcons() != null && !m.getIcons().isEmpty(); // the route's icons, from the app's assets
            start |= near(m.getPosition(), 30.20, 120.10) && icon;
            end |= near(m.getPosition(), 30.25, 120.15) && icon;
        }
        assertTrue("start and end markers with their icons", start && end);
    }

    // ------------------------------------------------------------------ helpers

    /** A travel of the organizer with n diaries (placed or not); returns its oid. */
    private String travel(int n, boolean placed) throws Exception {
        // The cOrg reply carries the new travel's id in its status field, which becomes the oid.
        String oid = new JSONObject(Jobs.post("method_name", "cOrg", "login_uid", uid, "biji_token", token,
                "orgName", "Lakes", "start_date", "2024-05-01")).getString("status");
        // Diary i is placed at latitude 30.2 + 0.01·i, longitude 120.1, so i = 2 gives 30.22.
        // Putting the oid in each text keeps texts distinct between travels built in one test,
        // such as the two in travelWithoutPointsOrNetworkSaysSo.
        for (int i = 0; i < n; i++) {
            String text = "stop " + oid + "-" + i;
            JSONObject r = new JSONObject(placed
                    ? Jobs.post("method_name", "diary", "login_uid", uid, "biji_token", token, "oid", oid, "content", text,
                            "datetime", "2024-05-0" + (i + 1) + " 10:00", "lat", "" + (30.2 + i * 0.01), "lon", "120.1")
                    : Jobs.post("method_name", "diary", "login_uid", uid, "biji_token", token, "oid", oid, "content", text,
                            "datetime", "2024-05-0" + (i + 1) + " 10:00"));
            // Maps each diary text to the id the backend returned, for the info-window checks.
            ids.put(text, r.getString("id"));
        }
        return oid;
    }

    /** The travel-route form: the extras the screen reads for a travel. */
    private MapRouteActivity open(String oid) {
        // setup() takes the activity through create, start and resume before the test looks at it.
        return Robolectric.buildActivity(MapRouteActivity.class, new Intent(RuntimeEnvironment.getApplication(), MapRouteActivity.class)
                .putExtra("oid", oid).putExtra("organizer", organizer)
                .putExtra("avatar_url", "http://www.site.example/uc_server/avatar.php?uid=" + uid)).setup().get();
    }

    /**
     * Null infos for both Wi-Fi and mobile make the app see no connection. Nothing here restores
     * them, so callers reset them when needed.
     */
    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    /**
     * Same length, and each pair within the tolerance, in order; a reversed line fails.
     */
    private static boolean near(List<LatLng> line, List<LatLng> points) {
        if (line.size() != points.size()) return false;
        for (int i = 0; i < line.size(); i++) if (!near(line.get(i), points.get(i).latitude, points.get(i).longitude)) return false;
        return true;
    }

    private static boolean near(LatLng p, double lat, double lon) {
        // Tolerance of 1e-5 degrees on each axis: 30.200004 matches 30.20, and 30.20002 does not.
        return Math.abs(p.latitude - lat) < 1e-5 && Math.abs(p.longitude - lon) < 1e-5;
    }

    /** A finger tap on the map view at p, past the double-tap wait. */
    private static void tap(MapRouteActivity map, Point p) throws InterruptedException {
        View view = map.findViewById(R.id.mapView);
        // Down and up share one down time, with up 50 ms later, which a gesture detector reads as
        // a short single tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        // Advances the main looper 400 ms so the delayed single-tap confirmation can run, then
        // lets the app's own work settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Jobs.pump(100);
    }

    /** The points of each polyline on the map: AMap keeps them inside its delegate, so walk its fields for IPolyline. */
    private static List<List<LatLng>> polylines(Object root) {
        // Identity rather than equals, so objects with custom equality are not merged and
        // reference cycles still end.
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        List<List<LatLng>> lines = new ArrayList<>();
        ArrayDeque<Object[]> todo = new ArrayDeque<>();
        // Each queue entry is an object and its depth, with the root at 0.
        todo.add(new Object[] {root, 0});
        try {
            while (!todo.isEmpty()) {
                Object[] e = todo.poll();
                Object o = e[0];
                int depth = (Integer) e[1];
                // Skips nulls and anything already visited.
                if (o == null || !seen.add(o)) continue;
                // Checked before the depth cutoff, so a visible polyline found at depth 5 is still
                // collected, just not explored further.
                if (o instanceof IPolyline && ((IPolyline) o).isVisible()) lines.add(((IPolyline) o).getPoints());
                // Objects deeper than 4 are not expanded, which bounds the walk over the map's
                // object graph.
                if (depth > 4) continue;
                // Collections are entered through their elements, not their fields, which reaches
                // lists of overlays held by map classes.
                if (o instanceof Iterable) {
                    for (Object x : (Iterable<?>) o) todo.add(new Object[] {x, depth + 1});
                    continue;
                }
                // Only fields declared in classes named com.amap… are walked, up the superclass
                // chain until a class outside that package. JDK and Android objects are therefore
                // never opened field by field.
                for (Class<?> c = o.getClass(); c != null && c.getName().startsWith("com.amap"); c = c.getSuperclass())
                    for (Field f : c.getDeclaredFields()) {
                        // Primitives cannot hold a polyline, and statics are shared state outside
                        // this map.
                        if (f.getType().isPrimitive() || Modifier.isStatic(f.getModifiers())) continue;
                        f.setAccessible(true);
                        todo.add(new Object[] {f.get(o), depth + 1});
                    }
            }
        } catch (Exception e) {
            // Reflection failures surface as test failures instead of silently missing lines.
            throw new AssertionError(e);
        }
        return lines;
    }
}
