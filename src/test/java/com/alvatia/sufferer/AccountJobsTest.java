/*
 * Drives the app's account screens under Robolectric against a local HospitalServer. Each test
 * starts a fresh server and points the app's saved ip and port at it through AppRun.pointAt, then
 * stops the server afterwards. Tests tap the real views and wait with AppRun.until while replies
 * arrive on other threads. They then check toasts, the next started activity, the user cache and
 * the saved preferences. The package-visible helpers logIn, loggedInMain, click, toastIs and shown
 * get a test past the login screen the same way each time, and loginCode asks the server directly
 * whether a password is currently accepted.
 */
package com.alvatia.sufferer;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alvatia.sufferer.httpUtils.ReqUrl;
import com.alvatia.sufferer.model.UserInfoCache;
import com.alvatia.sufferer.ui.MainActivity;
import com.alvatia.sufferer.ui.activity.LoginActivity;
import com.alvatia.sufferer.ui.activity.UpdataPwdActivity;
import com.alvatia.sufferer.ui.activity.WelcomeActivity;
import com.alvatia.sufferer.ui.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import server.HospitalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Server address, log in, log out, change password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private HospitalServer server;

    /**
     * Runs before every test, so each test starts with its own server, a cleared user cache and
     * ButterKnife's click guard re-enabled (pointAt does the last two).
     */
    @Before
    public void setUp() throws Exception {
        // The tests never hard-code the API port; they always read it back through
        // server.apiPort().
        server = HospitalServer.start(0);
        AppRun.pointAt(server);
    }

    @After
    public void tearDown() {
        // Each test's server is stopped here so that the next test's setUp starts its own.
        server.stop();
    }

    @Test
    public void loginScreenSetsServerAddress() throws Exception {
        // Blanking ip and port undoes what pointAt saved, so the login screen starts unconfigured
        // and shows the label asserted next.
        SPUtil.write(RuntimeEnvironment.getApplication(), "LOCATION", "ip", "");
        SPUtil.write(RuntimeEnvironment.getApplication(), "LOCATION", "port", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView localIp = (TextView) login.findViewById(R.id.local_ip);
        assertEquals("配置ip", localIp.getText().toString());
        // Tapping the label opens the address dialog, which the latest AlertDialog shadow then
        // returns.
        localIp.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.ip)).setText("127.0.0.1");
        ((EditText) dialog.findViewById(R.id.port)).setText("" + server.apiPort());
        dialog.findViewById(R.id.save_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("已配置", localIp.getText().toString());
        assertEquals("http://127.0.0.1:" + server.apiPort() + "/Imgive/api/", ReqUrl.ROOT_URL);
        // the next request reaches the server replacement
        logIn(login, "13800000000", "123456", false);
        // MainActivity being started proves that the login request reached the address just typed
        // into the dialog.
        assertTrue(shadowOf(login).peekNextStartedActivity().getComponent().getClassName().equals(MainActivity.class.getName()));
    }

    @Test
    public void loginRemembersPasswordForNextTime() throws Exception {
        // MainActivity binds StepService, so the step sensor and the service must exist before the
        // welcome screen hands over to login and main.
        AppRun.stepDevice();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // follow runs the welcome screen's chain of started screens; with no cached user, the
        // chain ends at LoginActivity.
        LoginActivity login = (LoginActivity) AppRun.follow(welcome);
        assertTrue(welcome.isFinishing()); // Back from the login screen leaves the app
        logIn(login, "13800000000", "123456", true);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(login).peekNextStartedActivity().getComponent().getClassName());
        // The seed account logs in as uid 12 with uhid 105, and a remembered login leaves the user
        // both in the cache and in the "app" preference file.
        assertEquals("105", UserInfoCache.init().getUser().getUhid());
        assertEquals("12", SPUtil.readString(login, "app", "uid"));

        // A second, fresh login screen must prefill both fields because the remember box was
        // checked.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000000", text(again, R.id.ed_uname));
        assertEquals("123456", text(again, R.id.ed_pwd));
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsServerMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // click idles the main looper after each tap, so the next tap is not swallowed by
        // ButterKnife's debounce; both empty-field checks are local and toast at once.
        click(login, R.id.btn_login);
        assertEquals("用户名不许为空", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.ed_uname)).setText("13800000000");
        click(login, R.id.btn_login);
        assertEquals("密码不许为空", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.ed_pwd)).setText("000000");
        // With both fields filled, the request goes to the server, so the toast awaited here is
        // the server's own message rather than a local check.
        click(login, R.id.btn_login);
        AppRun.until(toastIs("用户名或密码错误"));
        // A refused login keeps the screen open and leaves the user cache empty.
        assertFalse(login.isFinishing());
        assertNull(UserInfoCache.init().getUser());
    }

    @Test
    public void logOutFromMineTab() throws Exception {
        MainActivity main = loggedInMain();
        // The Mine tab's views can only be found once the tab content is shown, hence the wait.
        main.findViewById(R.id.btn_mine).performClick();
        AppRun.until(shown(main, R.id.tv_exit));
        main.findViewById(R.id.tv_exit).performClick();
        // Logging out clears the cached user, finishes main and starts the login screen.
        assertNull(UserInfoCache.init().getUser());
        assertTrue(main.isFinishing());
        assertTrue(AppRun.follow(main) instanceof LoginActivity);
    }

    @Test
    public void changePasswordFromMineTab() throws Exception {
        MainActivity main = loggedInMain();
        main.findViewById(R.id.btn_mine).performClick();
        AppRun.until(shown(main, R.id.tv_updata_pwd));
        main.findViewById(R.id.tv_updata_pwd).performClick();
        final Activity screen = AppRun.follow(main);
        assertTrue(screen instanceof UpdataPwdActivity);
        // The password screen finishes only after the server has accepted the change, so the wait
        // below covers the round trip.
        fillPasswords(screen, "123456", "654321", "654321");
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // loginCode confirms the change on the server: status 1 for the new password and 0 for the
        // old one.
        assertEquals(1, loginCode("654321"));
        assertEquals(0, loginCode("123456"));
    }

    @Test
    public void changePasswordChecksEntriesAndOldPassword() throws Exception {
        // A logged-in seed user is needed so that the password screen sends its change for that
        // account; the returned screen is not used.
        loggedInMain();
        Activity screen = Robolectric.buildActivity(UpdataPwdActivity.class).setup().get();
        // An empty old password and mismatched new entries are refused locally with an immediate
        // toast; only the wrong old password needs a server round trip and AppRun.until.
        fillPasswords(screen, "", "654321", "654321");
        assertEquals("旧密码不许为空", ShadowToast.getTextOfLatestToast());
        fillPasswords(screen, "123456", "654321", "654320");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        fillPasswords(screen, "111111", "654321", "654321");
        AppRun.until(toastIs("原密码错误"));
        assertFalse(screen.isFinishing());
        // The refused change leaves the seed password working.
        assertEquals(1, loginCode("123456"));
    }

    /** Logs in through the login screen that the first start opens and returns the main screen. */
    static MainActivity loggedInMain() throws Exception {
        // Same sensor and StepService setup as in loginRemembersPasswordForNextTime, needed
        // because this chain ends in MainActivity.
        AppRun.stepDevice();
        LoginActivity login = (LoginActivity) AppRun.follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        logIn(login, "13800000000", "123456", false);
        // follow starts MainActivity from the finished login screen and returns it.
        return (MainActivity) AppRun.follow(login);
    }

    /**
     * Sets both fields and the remember box, taps login and waits until the login screen finishes.
     * Use it only for logins expected to succeed, because otherwise AppRun.until throws after 15
     * seconds.
     */
    static void logIn(final LoginActivity login, String user, String pwd, boolean remember) throws Exception {
        ((EditText) login.findViewById(R.id.ed_uname)).setText(user);
        ((EditText) login.findViewById(R.id.ed_pwd)).setText(pwd);
        ((android.widget.CheckBox) login.findViewById(R.id.cb_rem_pwd)).setChecked(remember);
        login.findViewById(R.id.btn_login).performClick();
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    /**
     * Condition for AppRun.until that compares only the latest toast, so a toast with the same
     * text shown earlier in the test satisfies it at once.
     */
    static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /**
     * Condition for AppRun.until; the null check covers a tab whose layout has not been inflated
     * yet.
     */
    static Callable<Boolean> shown(final Activity screen, final int id) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(id) != null && screen.findViewById(id).isShown();
            }
        };
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Fills the old, new and repeated password fields in that order, then taps save through click
     * so the looper runs afterwards.
     */
    private static void fillPasswords(Activity screen, String old, String pwd, String again) {
        ((EditText) screen.findViewById(R.id.ed_old)).setText(old);
        ((EditText) screen.findViewById(R.id.ed_new)).setText(pwd);
        ((EditText) screen.findViewById(R.id.ed_new_two)).setText(again);
        click(screen, R.id.btn_save);
    }

    /** A tap; ButterKnife's click listeners take the next tap only after the main looper ran. */
    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The server's status code for a login with the seed account and this password. */
    private int loginCode(String pwd) throws Exception {
        // A GET to the login action with the seed username goes straight to the server, so the
        // check changes no app state.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.apiPort()
                + "/Imgive/api/patientNumberApi_loginNew.action?username=13800000000&password=" + pwd).openConnection();
        InputStream in = c.getInputStream();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        // Reads result.status.code from the JSON reply; the tests above treat 1 as accepted and 0
        // as refused.
        return new org.json.JSONObject(body).getJSONObject("result").getJSONObject("status").getInt("code");
    }
}
