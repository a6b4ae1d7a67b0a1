/*
 * Robolectric tests that drive the register, log-in, account-switch and log-out screens against a
 * local stub backend and check the toasts, the started intents and the stored active user. Before
 * each test the stub server is started and the recorded toast is cleared. Helpers fill forms,
 * click, pump the main looper and read the last toast through Jobs. Asynchronous replies are
 * awaited with Jobs.pumpUntil, whose true result is asserted so that a timeout fails the test.
 */
package com.belbenex.travel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.belbenex.travel.service.XmppService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3 register, J4 log in, J6 switch / add account and log out; their refusals and failure paths. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Runs before every test; resetting the toast stops a toast left over from an earlier test
     * from satisfying an assertion.
     */
    @Before
    public void server() {
        stubserver.BackendServer.start();
        Jobs.resetToast();
    }

    /**
     * Fills all four fields, clicks register, pumps briefly and returns the latest toast, which
     * catches refusals shown at once; a server reply may come later, and the taken-name case waits
     * for it.
     */
    private static String register(RegisterActivity reg, String name, String password, String repeat, String email)
            throws Exception {
        ((TextView) reg.findViewById(R.id.phone)).setText(name);
        ((TextView) reg.findViewById(R.id.password)).setText(password);
        ((TextView) reg.findViewById(R.id.rePassword)).setText(repeat);
        ((TextView) reg.findViewById(R.id.email)).setText(email);
        reg.findViewById(R.id.register).performClick();
        Jobs.pump(100);
        return Jobs.toast();
    }

    private static void click(AccountManageActivity accounts, String name) {
        ListView list = accounts.findViewById(R.id.account_list);
        // Searches only the first accountCount rows by u_name and fails the test when none
        // matches, rather than clicking nothing.
        for (int i = 0; i < accounts.accountCount; i++) {
            if (name.equals(((com.belbenex.travel.bean.UserBean) accounts.accounts.get(i)).u_name)) {
                // Builds the row view for position i and fires the list's item listener with
                // position i and id i, as a tap would.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no account " + name);
    }

    @Test
    public void registerFromTheLoginScreenFillsItsForm() throws Exception {
        // setup() drives the activity through create, start and resume, so its views are ready to
        // click.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_registe).performClick();
        // Register is opened for a result, so the login screen can later get the new credentials
        // back.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), asked.intent.getComponent().getClassName());
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, asked.intent).setup().get();
        String name = Jobs.newName("reg");
        // The name is padded with spaces; the server login below and the login form's contents
        // both use the bare name, which shows that registration trims it.
        register(reg, " " + name + " ", "secret1", "secret1", name + "@mail.example");
        // The register screen finishing is the sign that registration succeeded.
        assertTrue(Jobs.pumpUntil(reg::isFinishing));
        assertEquals("注册成功!点击登录按钮进行登录", Jobs.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        // the server stored the account
        assertTrue(Jobs.post("method_name", "login", "user_name", name, "password", "secret1").contains("\"uid\""));

        // Hands the register result to the login screen as if it had returned, so its result
        // handling fills in the form.
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(reg).getResultIntent());
        assertEquals(name, login.usernameInput.getText().toString());
        assertEquals("secret1", login.passwordInput.getText().toString());
    }

    @Test
    public void registerRefusesEmptyOrBadFieldsAndATakenName() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each call breaks exactly one rule while the other fields are valid, so the toast shows
        // which check fired; "abc" is too short while "abcd" passes the name checks, and "12345"
        // is too short while "secret1" passes.
        assertEquals("用户名不能为空", register(reg, "  ", "secret1", "secret1", "a@b.example"));
        assertEquals("用户名太短", register(reg, "abc", "secret1", "secret1", "a@b.example"));
        assertEquals("用户名不能以数字开头", register(reg, "1abcd", "secret1", "secret1", "a@b.example"));
        assertEquals("用户名格式错误", register(reg, "abcd_", "secret1", "secret1", "a@b.example"));
        assertEquals("密码不能为空", register(reg, "abcd", "", "secret1", "a@b.example"));
        assertEquals("密码太短", register(reg, "abcd", "12345", "12345", "a@b.example"));
        assertEquals("请确认密码", register(reg, "abcd", "secret1", "", "a@b.example"));
        assertEquals("两次输入的密码不一致", register(reg, "abcd", "secret1", "secret2", "a@b.example"));
        assertEquals("请输入邮箱地址", register(reg, "abcd", "secret1", "secret1", ""));
        assertEquals("邮箱格式错误", register(reg, "abcd", "secret1", "secret1", "a@b"));
        // No progress dialog appeared, so every refusal above happened before any request was
        // sent.
        assertNull(ShadowDialog.getLatestDialog());   // nothing was sent

        String taken = Jobs.newName("taken");
        // Registers the name directly on the server, so the app's attempt hits a duplicate.
        Jobs.post("method_name", "register", "user_name", taken, "password", "secret1", "email", taken + "@mail.example");
        register(reg, taken, "secret2", "secret2", taken + "2@mail.example");
        // The duplicate refusal comes from the server, so the test polls for the toast instead of
        // reading it once.
        assertTrue(Jobs.pumpUntil(() -> {
            try {
                return "用户名已经存在".equals(Jobs.toast());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        // A refused registration leaves the screen open for correction.
        assertFalse(reg.isFinishing());
    }

    @Test
    public void logInStoresTheActiveUserForEveryScreen() throws Exception {
        String name = Jobs.newName("tom");
        String uid = Jobs.loginAs(name);
        assertEquals("登录成功", Jobs.toast());
        // a first log-in with the default avatar asks for one; the chat service starts for the user
        assertEquals(UploadAvatarActivity.class.getName(), Jobs.nextStarted().getComponent().getClassName());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(XmppService.class.getName(), service.getComponent().getClassName());

        // A freshly built settings screen reads the stored user rather than anything held by the
        // login screen, which shows the active user was saved; "新鲜事" and "0" are the values a new
        // account gets.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(uid, settings.userId);
        assertEquals(name, settings.userName);
        assertEquals("新鲜事", settings.travelName);
        assertEquals("0", settings.userType);
    }

    @Test
    public void logInRefusesEmptyFieldsAWrongPasswordAndNoNetwork() throws Exception {
        String name = Jobs.newName("ann");
        Jobs.post("method_name", "register", "user_name", name, "password", "secret1", "email", name + "@mail.example");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty, the name check fires first.
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("用户名不能为空", Jobs.toast());
        login.usernameInput.setText(name);
        // A password of spaces alone counts as empty.
        login.passwordInput.setText("   ");
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("密码不能为空", Jobs.toast());
        assertNull(ShadowDialog.getLatestDialog());

        login.passwordInput.setText("wrong1");
        login.findViewById(R.id.bt_login).performClick();
        // A real attempt shows a progress dialog; once it is hidden, the server reply has been
        // handled.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(Jobs.pumpUntil(() -> !progress.isShowing()));
        assertEquals("用户名或密码错误", Jobs.toast());
        // A failed log-in leaves no active user.
        assertNull(Jobs.activeUserId());
        assertFalse(login.isFinishing());

        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Removing the active network makes the next attempt fail with the generic message even
        // though the password is correct.
        shadowOf(cm).setActiveNetworkInfo(null);
        login.passwordInput.setText("secret1");
        login.findViewById(R.id.bt_login).performClick();
        Dialog progress2 = ShadowDialog.getLatestDialog();
        assertTrue(Jobs.pumpUntil(() -> !progress2.isShowing()));
        assertEquals("登录失败", Jobs.toast());
        assertNull(Jobs.activeUserId());
    }

    @Test
    public void accountsAddSwitchAndLogOut() throws Exception {
        String first = Jobs.newName("amy");
        String firstId = Jobs.loginAs(first);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.account).performClick();
        Intent open = Jobs.nextStarted();
        ActivityController<AccountManageActivity> screen = Robolectric.buildActivity(AccountManageActivity.class, open).setup();
        AccountManageActivity accounts = screen.get();
        ListView list = accounts.findViewById(R.id.account_list);
        // The header shows the active account, and the list holds only that one.
        assertEquals(first, ((TextView) accounts.findViewById(R.id.name)).getText().toString());
        assertEquals(1, accounts.accountCount);

        // add a second account through the login screen
        String second = Jobs.newName("bob");
        Jobs.post("method_name", "register", "user_name", second, "password", "secret2", "email", second + "@mail.example");
        // With one account, position 1 is the footer row; performClick on its built view fires the
        // footer's own click listener, not the list's item listener.
        list.getAdapter().getView(1, null, list).performClick();   // the footer below the accounts
        Intent add = Jobs.nextStarted();
        assertEquals(LoginActivity.class.getName(), add.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, add).setup().get();
        login.usernameInput.setText(second);
        login.passwordInput.setText("mistyped");   // a failed attempt leaves the first account active
        login.findViewById(R.id.bt_login).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(Jobs.pumpUntil(() -> !progress.isShowing()));
        assertEquals("用户名或密码错误", Jobs.toast());
        // The failed attempt leaves the first account active, and the header still shows it after
        // the refresh below.
        assertEquals(firstId, Jobs.activeUserId());
        // Pausing and resuming the screen makes it reload the active account, as the header
        // assertion checks.
        screen.pause().resume();
        assertEquals(first, ((TextView) accounts.findViewById(R.id.name)).getText().toString());
        login.passwordInput.setText("secret2");
        login.findViewById(R.id.bt_login).performClick();
        // The log-in screen finishes once the attempt succeeds.
        assertTrue(Jobs.pumpUntil(login::isFinishing));
        screen.pause().resume();
        assertEquals(second, ((TextView) accounts.findViewById(R.id.name)).getText().toString());
        assertEquals(2, accounts.accountCount);
        String secondId = Jobs.activeUserId();
        // The two accounts must have different user ids.
        assertFalse(firstId.equals(secondId));

        // switch back to the first one; the active one only says so
        click(accounts, first);
        // Switching takes effect at once, with no pause or resume needed, and updates the header.
        assertEquals(firstId, Jobs.activeUserId());
        assertEquals(first, ((TextView) accounts.findViewById(R.id.name)).getText().toString());
        // Tapping the account that is already active only shows a toast.
        click(accounts, first);
        assertEquals("此账号已登录", ShadowToast.getTextOfLatestToast());

        // log out from the settings screen
        settings.findViewById(R.id.bt_logout).performClick();
        // Log-out asks for confirmation in a two-button dialog; bt1 is the confirm button, whose
        // listener the settings screen sets.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.bt1).performClick();
        // Log-out clears both the stored active user and the settings screen's own field.
        assertNull(Jobs.activeUserId());
        assertNull(settings.userId);
        assertEquals("注销成功", Jobs.toast());
        Intent back = Jobs.nextStarted();
        // The index screen is reopened with the action "注销", which tells it the user logged out.
        assertEquals("注销", back.getAction());
        assertEquals(IndexActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(settings.isFinishing());

        // the index shows the logged-out state: its personal tab asks for a log-in
        ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class).setup();
        // Delivers the log-out intent to a running index screen, as onNewIntent would; its
        // personal tab then asks for a log-in.
        home.newIntent(back);
        home.get().personalButton.performClick();
        assertEquals(LoginActivity.class.getName(), Jobs.nextStarted().getComponent().getClassName());
    }
}
