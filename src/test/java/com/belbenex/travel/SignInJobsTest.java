/*
 * Robolectric tests sign in through the four external identity buttons on the login screen,
 * against a local backend. The first sign-in of an identity opens the bind screen, where a
 * nickname and password create the account. The second sign-in finds that account and stores it as
 * the active user with the identity's type. The sdk.signin system property makes the sign-ins
 * answer with cancel or error, and it is cleared after every test. The helpers read the active
 * user from the database, fill and submit the bind form, and replay the WeChat and Tencent Weibo
 * answers that arrive through separate activities.
 */
package com.belbenex.travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.belbenex.travel.bean.UserBean;
import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.DbColumns;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.wxapi.WXEntryActivity;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: sign in through QQ, WeChat, Sina Weibo and Tencent Weibo; a first sign-in binds a nickname. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    @Before
    public void server() {
        stubserver.BackendServer.start();
        Jobs.resetToast();
    }

    @After
    public void signInAnswers() {
        // Cleared after each test so that a cancel or error answer set by one test does not carry
        // into the next.
        System.clearProperty("sdk.signin");
    }

    private static UserBean activeUser() {
        DbAccess db = new DbAccess(RuntimeEnvironment.getApplication());
        // Returns the first user row marked active, or null. The connection is closed on every
        // call, so repeated polling leaves nothing open.
        UserBean user = (UserBean) db.queryFirst(TableNames.TABLE_USER, DbColumns.USER_ACTIVE + "='1'", null);
        db.database.close();
        return user;
    }

    private static String bindAs(BindToMeActivity bind, String name, String password, String repeat) throws Exception {
        // Dismissing the toast and idling the looper clear the previous message, so the wait below
        // only ends on the toast this click raises.
        BaseActivity.dismissToast();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) bind.findViewById(R.id.et_username)).setText(name);
        ((EditText) bind.findViewById(R.id.et_password)).setText(password);
        ((EditText) bind.findViewById(R.id.et_password2)).setText(repeat);
        bind.findViewById(R.id.bt_bind).performClick();
        // The wait's result is ignored. If no toast comes, null is returned and the caller's
        // comparison fails.
        Jobs.pumpUntil(() -> {
            try {
                return Jobs.toast() != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return Jobs.toast();
    }

    /** The first sign-in of this identity opened the bind screen: a nickname is chosen there. */
    private static String bindNickname(String prefix) throws Exception {
        // The bind screen starts only after the backend answers, so the test waits for a started
        // activity before taking it.
        assertTrue(Jobs.pumpUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent open = Jobs.nextStarted();
        assertEquals(BindToMeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("该帐号未绑定", Jobs.toast());
        // Until binding finishes, nobody is stored as active.
        assertNull(activeUser());
        BindToMeActivity bind = Robolectric.buildActivity(BindToMeActivity.class, open).setup().get();
        String name = Jobs.newName(prefix);
        assertEquals("绑定成功", bindAs(bind, name, "secret1", "secret1"));
        assertTrue(bind.isFinishing());
        return name;
    }

    /** The second sign-in finds the bound account: it is stored active with the sign-in's type. */
    private static void signedInAs(LoginActivity login, String name, String type) throws Exception {
        // The stored user appears only after the backend answers, so the test polls for it before
        // checking the name, type, toast and the login screen finishing.
        assertTrue(Jobs.pumpUntil(() -> activeUser() != null));
        assertEquals(name, activeUser().u_name);
        assertEquals(type, activeUser().u_type);
        assertEquals("登录成功", Jobs.toast());
        assertTrue(login.isFinishing());
    }

    /** WeChat answers by starting the app's WXEntryActivity, which relays the answer and closes. */
    private static void weChatAnswers() {
        Intent answer = Jobs.nextStarted();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
    }

    /** The Tencent Weibo authorize screen answers the login screen's request. */
    private static void tencentWeiboAnswers(LoginActivity login) {
        // The request is taken from the for-result queue, and the same intent is also drained from
        // the plain start queue, so later nextStarted calls do not return it.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        Jobs.nextStarted();
        Activity web = Robolectric.buildActivity(OAuthV2AuthorizeWebView.class, asked.intent).setup().get();
        // The authorize screen's result code and intent are delivered to the login screen as if
        // that screen had returned.
        shadowOf(login).receiveResult(asked.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    }

    @Test
    public void qq() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.bt_login_tencent_qq).performClick();
        String name = bindNickname("qq");
        login.findViewById(R.id.bt_login_tencent_qq).performClick();
        // Type 4 marks a QQ sign-in, and the stored uid must be non-empty.
        signedInAs(login, name, "4");
        assertTrue(activeUser().u_weibo_uid.length() > 0);
    }

    @Test
    public void weChat() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.bt_login_tencent_weixin).performClick();
        weChatAnswers();
        String name = bindNickname("wx");
        login.findViewById(R.id.bt_login_tencent_weixin).performClick();
        weChatAnswers();
        signedInAs(login, name, "5");
    }

    @Test
    public void sinaWeibo() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.bt_login_sina_weibo).performClick();
        String name = bindNickname("sina");
        login.findViewById(R.id.bt_login_sina_weibo).performClick();
        signedInAs(login, name, "1");
    }

    @Test
    public void tencentWeibo() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.bt_login_tencent_weibo).performClick();
        tencentWeiboAnswers(login);
        String name = bindNickname("tw");
        login.findViewById(R.id.bt_login_tencent_weibo).performClick();
        tencentWeiboAnswers(login);
        signedInAs(login, name, "3");
        // For Tencent Weibo (type 3), the stored nickname starts with the service's name.
        assertTrue(activeUser().u_weibo_nick.startsWith("腾讯微博"));
    }

    @Test
    public void bindRefusesEmptyOrUnmatchedFieldsAndATakenName() throws Exception {
        UserBean outside = new UserBean();   // as LoginTask passes an unbound Sina Weibo account
        outside.u_type = "1";
        outside.u_weibo_uid = Jobs.newName("uid");
        outside.u_access_token = "token";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BindToMeActivity.class).putExtra("ub", outside);
        BindToMeActivity bind = Robolectric.buildActivity(BindToMeActivity.class, open).setup().get();
        // Checks the fields in order: a blank name, then an empty password, then passwords that do
        // not match, each with its own toast.
        assertEquals("用户名不能为空", bindAs(bind, " ", "secret1", "secret1"));
        assertEquals("密码不能为空", bindAs(bind, "someone", "", ""));
        assertEquals("两次输入的密码不一致", bindAs(bind, "someone", "secret1", "secret2"));

        String taken = Jobs.newName("taken");
        // Registering the name directly through the backend makes it taken, so binding fails and
        // the bind screen stays open.
        Jobs.post("method_name", "register", "user_name", taken, "password", "secret1", "email", taken + "@mail.example");
        assertEquals("绑定失败", bindAs(bind, taken, "other12", "other12"));
        assertFalse(bind.isFinishing());
    }

    @Test
    public void cancelledOrFailedSignInsLogNobodyIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.setProperty("sdk.signin", "cancel");
        login.findViewById(R.id.bt_login_tencent_qq).performClick();
        assertEquals("授权取消", Jobs.toast());
        // Both cancel toasts have the same text, so the first is dismissed before the second
        // click.
        BaseActivity.dismissToast();
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.bt_login_sina_weibo).performClick();
        assertEquals("授权取消", Jobs.toast());
        login.findViewById(R.id.bt_login_tencent_weixin).performClick();
        weChatAnswers();
        login.findViewById(R.id.bt_login_tencent_weibo).performClick();
        tencentWeiboAnswers(login);

        System.setProperty("sdk.signin", "error");
        login.findViewById(R.id.bt_login_tencent_qq).performClick();
        assertEquals("QQ登录失败", Jobs.toast());
        login.findViewById(R.id.bt_login_sina_weibo).performClick();
        assertEquals("授权异常", Jobs.toast());
        login.findViewById(R.id.bt_login_tencent_weixin).performClick();
        weChatAnswers();
        // This refusal is read from the latest platform toast rather than through Jobs.toast.
        assertEquals("授权被拒绝", ShadowToast.getTextOfLatestToast());

        // After pending work has had time to run, no screen was started, nobody is active and the
        // login screen is still open.
        Jobs.pump(300);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertNull(activeUser());
        assertFalse(login.isFinishing());
    }
}
