/*
 * Robolectric tests of the login screen against a backend that TestSupport starts before each
 * test. Each test builds a fresh LoginActivity, then fills the user and password fields and clicks
 * login. It checks the toast, the shared preferences, the ACache and the next started activity. A
 * good login must leave a token, four user fields and a "user_menu" cache entry, and must start
 * MainActivity with the new-task bit set. Every failing path must leave no token and start
 * nothing. Tests that skip TestSupport.useServer exercise the branch where no server address is
 * set.
 */
package com.mivavik.pipeguard.login;

import static com.mivavik.pipeguard.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendServer;

import com.library.cache.ACache;
import com.library.utils.PropUtils;
import com.library.utils.SPUtils;
import com.mivavik.pipeguard.R;
import com.mivavik.pipeguard.TestSupport;
import com.mivavik.pipeguard.home.HomeTest;
import com.mivavik.pipeguard.home.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Toast text expected in two cases where the login call itself passes but the menu step does
     * not: the guest account against the backend, and the bare server whose menu answer has null
     * data.
     */
    private static final String FAILED = "登录失败，请检查用户名或密码";
    private Application app;
    private BackendServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server is started before the activity is built, and setup() takes the activity
        // through create, start and resume.
        server = TestSupport.startServer();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Runs after every test, so the next test starts without a leftover dialog or a running
        // server.
        TestSupport.closeDialogs();
        server.stop();
    }

    /**
     * Returns only the toast present once the main looper is idle. Network answers can arrive
     * later, so callers that need the outcome await it rather than trusting this value.
     */
    private String login(String user, String password) {
        ((TextView) activity.findViewById(R.id.et_user)).setText(user);
        ((TextView) activity.findViewById(R.id.et_pwd)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        // Runs the click handler and anything it posted to the main thread before the toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return TestSupport.toastText();
    }

    @Test
    public void goodLoginStoresUserCachesMenuAndOpensMain() throws Exception {
        TestSupport.useServer(server);
        login("admin", "123456");
        // The login answer comes back off the main thread, so the test polls until an activity
        // start has been recorded.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The AND keeps only the new-task bit, so the check holds whatever other flags the intent
        // carries.
        assertEquals(HomeTest.NEW_TASK, shadowOf(app).peekNextStartedActivity().getFlags() & HomeTest.NEW_TASK);
        // peekNextStartedActivity above does not consume the intent, so started() still finds the
        // same one here.
        assertEquals(MainActivity.class.getName(), SelectServiceActivityTest.started());
        for (String[] kv : new String[][]{{"userName", "admin"}, {"userId", "1"}, {"displayName", "管理员"}, {"company", "管道巡检一公司"}}) {
            assertEquals(kv[1], SPUtils.getString(app, kv[0]));
        }
        // The token's value comes from the backend; only that it is non-empty is checked.
        assertTrue(SPUtils.getString(app, "token").length() > 0);
        // Checks that the cached menu JSON holds a menu array whose first element is an object,
        // which means the array is not empty.
        assertTrue(ACache.get(app).getAsString("user_menu").contains("\"menu\":[{"));
    }

    @Test
    public void missingServerUserOrPasswordEachToast() {
        // No address is stored yet, so this check fires before the user and password are looked
        // at.
        assertEquals("请设置服务器地址", login("admin", "123456"));
        TestSupport.useServer(server);
        // A user name of a single space gets the user-name toast, so whitespace-only input counts
        // as empty.
        assertEquals("请输入用户名", login(" ", "123456"));
        assertEquals("请输入密码", login("admin", ""));
        // None of the three attempts may have started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordOrEmptyMenuFailsAndLeavesNoToken() throws Exception {
        TestSupport.useServer(server);
        // Each row holds a user, a password and the expected toast fragment. The wrong password
        // gets a failure text of its own, while the guest with the right password gets FAILED.
        for (String[] up : new String[][]{{"admin", "bad", "登录失败!"}, {"guest", "123456", FAILED}}) {
            // Clears the earlier toast so the await below cannot pass on the previous attempt's
            // message.
            ShadowToast.reset();
            login(up[0], up[1]);
            // String.valueOf turns a missing toast into "null" instead of throwing while polling.
            await(() -> String.valueOf(TestSupport.toastText()).contains(up[2]));
            assertNull(up[0], SPUtils.getString(app, "token"));
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void menuAnswerWithoutDataFailsAndLeavesNoToken() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back below with
        // getAddress().getPort().
        HttpServer bare = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        bare.createContext("/", ex -> {
            // Paths ending in AppLogin get a successful login with token "t". Every other path,
            // including the menu request, gets {"data":null}.
            byte[] b = (ex.getRequestURI().getPath().endsWith("AppLogin")
                    ? "{\"result\":{\"loginSuccess\":true,\"accessToken\":\"t\"}}" : "{\"data\":null}").getBytes("UTF-8");
            // The content length is the byte count of the UTF-8 body, which can differ from the
            // string length.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        bare.start();
        try {
            SPUtils.putString(app, "config_service", "http://127.0.0.1:" + bare.getAddress().getPort() + "/");
            Properties p = new Properties();
            p.setProperty("ssoHost", SPUtils.getString(app, "config_service"));
            PropUtils.setProps(p, "urlConfig");
            login("admin", "123456");
            // The await stays inside the try so the bare server is still answering until the
            // failure toast appears.
            await(() -> String.valueOf(TestSupport.toastText()).contains(FAILED));
        } finally {
            bare.stop(0);
        }
        // The login step handed out token "t", yet nothing may be stored because the menu step
        // failed.
        assertNull(SPUtils.getString(app, "token"));
        assertNull(ACache.get(app).getAsString("user_menu"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void chooseServerOpensAddScreenOrSavedList() {
        // With no server configured, the choose-server link opens the add screen. After useServer,
        // the same link opens the saved-address list.
        activity.findViewById(R.id.tv_choose_service).performClick();
        assertEquals(SelectServiceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        TestSupport.useServer(server);
        activity.findViewById(R.id.tv_choose_service).performClick();
        assertEquals(ServiceListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceExits() {
        // The first back press only shows the exit toast. The second press comes with no time
        // passing and must finish the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit_app), TestSupport.toastText());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
