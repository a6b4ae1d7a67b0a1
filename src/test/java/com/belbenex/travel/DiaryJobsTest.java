package com.belbenex.travel;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belbenex.travel.bean.TravelBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7, J10, J11: the diary tab, publishing a diary (and the cache), reading a diary. */
@RunWith(RobolectricTestRunner.class)
public class DiaryJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A real JPEG file on the card, as the album hands over. */
    private static String picture(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name + ".jpg");
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f.getPath();
    }

    /** Logs in through the stand-in's API (not the app) and returns {uid, token}. */
    private static String[] apiLogin(String name) throws Exception {
        Jobs.post("method_name", "register", "user_name", name, "password", "secret1", "email", name + "@mail.example");
        JSONObject r = new JSONObject(Jobs.post("method_name", "login", "user_name", name, "password", "secret1"));
        return new String[] {r.getString("uid"), r.getString("biji_token")};
    }

    private static JSONObject diaries(String uid) throws Exception {
        return new JSONObject(Jobs.post("method_name", "travelDiary", "type", "3", "uid", uid)).optJSONObject("diary");
    }

    @Test
    public void publishDiaryWithEmojiTypePicturesPlaceAndTravel() throws Exception {
        String name = Jobs.newName("pub");
        long t0 = System.currentTimeMillis();
        String uid = Jobs.loginAs(name);
        System.out.println("T login " + (System.currentTimeMillis() - t0));
        String[] me = apiLogin(name);
        String oid = new JSONObject(Jobs.post("method_name", "cOrg", "login_uid", uid, "biji_token", me[1],
                "orgName", "West Lake", "start_date", "2024-05-01")).getString("status");
        // the place comes from the location stand-in, fed by Android's location manager
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("浙江省");
        address.setLocality("杭州市");
        address.setThoroughfare("北山街");
        shadowOf(new android.location.Geocoder(app)).setFromLocation(Collections.singletonList(address));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        // the travel screen's add button passes its travel as "tb"
        TravelBean travel = new TravelBean();
        travel.oid = oid;
        travel.name = "West Lake";
        Intent start = new Intent(app, DiaryPublishActivity.class).putExtra("tb", travel);
        DiaryPublishActivity a = Robolectric.buildActivity(DiaryPublishActivity.class, start).setup().get();
        System.out.println("T setup " + (System.currentTimeMillis() - t0));
        Jobs.pump(300);
        System.out.println("T pump " + (System.currentTimeMillis() - t0));
        assertEquals("West Lake", ((TextView) a.findViewById(R.id.tv_travel_name)).getText().toString());
        assertEquals("浙江省杭州市北山街", ((TextView) a.findViewById(R.id.tv_address)).getText().toString());

        ((EditText) a.findViewById(R.id.et_diary_content)).setText("Lake at dawn");
        a.findViewById(R.id.ib_face).performClick();
        GridView faces = a.findViewById(R.id.gv_face);
        assertEquals(View.VISIBLE, faces.getVisibility());
        faces.performItemClick(null, 1, 0);
        a.findViewById(R.id.ib_type).performClick();
        a.popupWindow.getContentView().findViewById(R.id.ib_food).performClick();

        // pictures: the add tile asks album or camera; the album hands back two paths
        a.findViewById(R.id.ib_add_image).performClick();
        ViewGroup strip = a.findViewById(R.id.hsv_pic);
        strip.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        ListView sources = ShadowDialog.getLatestDialog().findViewById(R.id.lv_content);
        sources.performItemClick(null, 0, 0);
        Intent album = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture("lake1"));
        picked.add(picture("lake2"));
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", picked));
        assertEquals(3, strip.getChildCount());
        assertEquals("还可添加8张图片", ((TextView) a.findViewById(R.id.tv_pic)).getText().toString());
        // a picked picture opens for handling (preview) instead of asking for a source
        strip.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        Intent handle = shadowOf(a).getNextStartedActivity();
        assertEquals(HandleImageActivity.class.getName(), handle.getComponent().getClassName());
        assertEquals(picked.get(0), handle.getStringExtra("path"));

        a.findViewById(R.id.bt_publish).performClick();
        assertTrue(Jobs.pumpUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(a.imagePaths.isEmpty());
        assertEquals(1, strip.getChildCount());
        // one diary per picture, each with the text, emoji, type, place and travel
        JSONObject list = diaries(uid);
        assertEquals(2, list.length());
        JSONObject d = list.getJSONObject(list.keys().next());
        assertEquals("Lake at dawn[大笑]", d.getString("content"));
        assertEquals("美食", d.getString("type"));
        assertEquals("浙江省杭州市北山街", d.getString("location"));
        assertEquals("30.25", d.getString("latitude"));
        assertEquals(oid, d.getString("oid"));
        assertTrue(d.getString("pic_phone_616").startsWith("http://"));
    }
}
