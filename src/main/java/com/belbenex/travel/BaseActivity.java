/*
 * Base screen for the app's activities. onCreate takes the shared prefs, the ImageLoader singleton
 * and a new EmojiManager. refreshUser then copies the active user row into user and the name, id,
 * travel and avatar fields, and repeats this on every onResume. It also offers preference writers,
 * toasts, a progress dialog, JSON list files in private storage, fragment switching and a return
 * to IndexActivity. Pause and resume are reported to StatService.
 */
package com.belbenex.travel;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.belbenex.travel.bean.UserBean;
import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.DbColumns;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.util.Constants;
import com.belbenex.travel.util.DialogUtils;
import com.belbenex.travel.util.EmojiManager;
import com.belbenex.travel.util.ImageLoader;
import com.belbenex.travel.util.JsonUtils;
import com.belbenex.travel.view.ToastUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class BaseActivity extends Activity {

    public ImageLoader imageLoader;
	public SharedPreferences prefs;
	public EmojiManager emojiManager;
	public UserBean user;
	// Set by showProgressDialog; the screen that shows it dismisses it.
	public Dialog progressDialog;

	/**
	 * Mirrors of the active user, all null together when no row is active.
	 */
	public String userName, userId, travelName, travelId, avatarUrl, userType;

    public static void dismissToast() {
    	ToastUtils.postDismiss();
    }
    /**
     * A null uid yields "uid=null" in the URL.
     */
    public static String buildAvatarUrl(String uid){
    	return "http://www.site.example/uc_server/avatar.php?uid=" + uid + "&size=middle";
    }
    /**
     * Enabling sets focusable before focusable-in-touch-mode; disabling clears them in the reverse
     * order.
     */
    public static void setFocusEnabled(View view, boolean focus) {
    	if(focus) {
    		view.setFocusable(true);
    		view.setFocusableInTouchMode(true);
    		return;
    	}
    	view.setFocusableInTouchMode(false);
		view.setFocusable(false);
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// prefs is shared from Constants rather than opened by each activity.
		prefs = Constants.prefs;
		imageLoader = ImageLoader.getInstance();
        emojiManager = new EmojiManager(getApplicationContext());
        // Runs inside super.onCreate, so subclasses can read user and userId in their own onCreate
        // right after it.
        refreshUser();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		emojiManager.releaseAnimations();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Reloading here lets a screen see an account switch made elsewhere; AccountManageActivity
		// compares userId around this call.
		refreshUser();
	}
	
	private void refreshUser() {
		DbAccess dbAccess = new DbAccess(getApplicationContext());
        // Takes the first row whose active flag is '1'; the database is closed right after.
        user = (UserBean) dbAccess.queryFirst(TableNames.TABLE_USER, 
        		DbColumns.USER_ACTIVE + "='1'", null);
        dbAccess.database.close();
        if(user != null) {
        	userName = user.u_name;
            userId = user.u_id;
            travelName = user.u_travel_name;
            travelId = user.u_travel_id;
            avatarUrl = user.u_avatar_url;
            
            userType = user.u_type;
        } else {
        	userName = userId = travelName = travelId = avatarUrl = userType = null;
        }
	}

	// For BaseFragment. refreshUser stays private: IndexActivity declares an unrelated
	// refreshUser() of its own.
	static void refreshUser(BaseActivity activity) {
		activity.refreshUser();
	}

	public final void putStringPref(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	public final void putIntPref(String key, int value) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public final void putBooleanPref(String key, boolean value) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public final void showShortToast(String text) {
		// The three toast methods differ only in the duration passed to ToastUtils: 0, 1500 or
		// 3000.
		ToastUtils.show(getApplication(), text, 0L);
	}
	
	public final void showMediumToast(String text) {
		ToastUtils.show(getApplication(), text, 1500L);
	}
	
	public final void showLongToast(String text) {
		ToastUtils.show(getApplication(), text, 3000L);
	}
	
	public final void showProgressDialog(String text) {
		// Overwrites any earlier reference held in progressDialog.
		progressDialog = DialogUtils.showMessageDialog(this, text);
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@SuppressWarnings("unchecked")
    public final ArrayList loadList(String fileName, Class class1) {
		// If opening or reading fails, as when the file does not exist yet, the exception is
		// swallowed and "[]" is parsed instead.
		String jsonResult = "[]";
		try {
			FileInputStream fin = openFileInput(fileName);
			// available() sizes the buffer from the bytes the stream reports as readable.
			byte[] bytes = new byte[fin.available()];
			fin.read(bytes);
			fin.close();
			jsonResult = EncodingUtils.getString(bytes, "UTF-8");
		} catch (Exception e) {
		}
        return JsonUtils.fromJsonArray(jsonResult, class1);
    }
	
	public final void saveList(String fileName, ArrayList arrayList, Class class1) {
		// A null or empty list writes nothing, so any earlier file content stays.
		if (arrayList == null || arrayList.isEmpty())
			return;
		
		final Gson gson = new Gson();
		StringBuilder builder = new StringBuilder("[");
		
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			// Each element is followed by a comma, and the last comma is swapped for the closing
			// bracket: two items give "[a,b," and then "[a,b]".
			builder.append(gson.toJson(arrayList.get(i), class1)).append(",");
		}
		int length = builder.length();
		builder.replace(length - 1, length, "").append("]");

		// write the JSON array to the private file
		try {
			// MODE_PRIVATE replaces the file's content; write errors are only printed.
			FileOutputStream fos = openFileOutput(fileName, MODE_PRIVATE);
			fos.write(builder.toString().getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void switchFragment(Fragment fragmentToShow,Fragment fragmentToHide, int id) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// A fragment not yet added is added into container id, otherwise it is shown. The other
		// fragment is hidden only if it is added and distinct, and nothing is committed once the
		// activity is finishing.
		if (fragmentToShow.isAdded()) {
			transaction.show(fragmentToShow);
		} else {
			transaction.add(id, fragmentToShow);
		}
		if (fragmentToHide!=null && fragmentToHide.isAdded() && fragmentToShow!=fragmentToHide) {
			transaction.hide(fragmentToHide);
		}
		if (!isFinishing()) {
			transaction.commit();
		}
	}
	
	public final void goToIndex() {
		Intent intent = new Intent(this, IndexActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running IndexActivity and finishes the screens above
        // it instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
	}
}
