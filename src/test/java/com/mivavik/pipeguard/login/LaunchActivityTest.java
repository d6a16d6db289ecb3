/*
 * Covers the launch screen's routing under Robolectric, with a local backend started for every
 * test. The stored agreement version decides whether the consent dialog appears. After consent,
 * the stored server address and token pick the next screen: server selection when no server is
 * saved, login when there is a server but no usable token, and main when the backend renews the
 * token. Routes that wait on the network are awaited by polling the application's next started
 * activity. The preference keys written here must match the ones the screen reads.
 */
package com.mivavik.pipeguard.login;

import static com.mivavik.pipeguard.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import backend.BackendServer;

import com.library.utils.PropUtils;
import com.library.utils.SPUtils;
import com.mivavik.pipeguard.R;
import com.mivavik.pipeguard.TestSupport;
import com.mivavik.pipeguard.home.MainActivity;
import com.mivavik.pipeguard.home.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private Application app;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.closeDialogs();
        server.stop();
    }

    private LaunchActivity launch() {
        // setup runs create, start and resume, so the dialog or navigation happens during launch.
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        return controller.get();
    }

    private Intent nextActivity(LaunchActivity activity) {
        // Started activities are read from the application's shadow, which records launches made
        // from the activity.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstLaunchAsksConsentAndAgreeStoresVersion() {
        LaunchActivity activity = launch();
        // With no stored agreement version, the consent dialog appears.
        assertTrue(TestSupport.dialogText().contains("《隐私协议》"));

        TestSupport.clickInDialog(R.id.btn_confirm);

        // Agreeing stores agreement version 1 under the key the screen reads.
        assertEquals(1, SPUtils.getInt(app, "USER_AGREE_VERSION", -1));
        // no server saved yet: server selection
        assertEquals(SelectServiceActivity.class.getName(), nextActivity(activity).getComponent().getClassName());
    }

    @Test
    public void declineClosesAndStoresNothing() {
        LaunchActivity activity = launch();
        TestSupport.clickInDialog(R.id.btn_cancel);
        assertTrue(activity.isFinishing());
        // Declining leaves the key unset, so the -1 default comes back.
        assertEquals(-1, SPUtils.getInt(app, "USER_AGREE_VERSION", -1));
    }

    @Test
    public void laterLaunchWithSameVersionSkipsDialog() {
        // A stored version equal to the current one skips the dialog.
        SPUtils.putInt(app, "USER_AGREE_VERSION", 1);
        LaunchActivity activity = launch();
        assertNull(TestSupport.dialog());
        assertEquals(SelectServiceActivity.class.getName(), nextActivity(activity).getComponent().getClassName());
    }

    @Test
    public void serverWithoutTokenRefreshesConfigThenOpensLogin() throws Exception {
        SPUtils.putInt(app, "USER_AGREE_VERSION", 1);
        // A saved server address with no token: the screen refreshes its config from that server
        // before opening login.
        SPUtils.putString(app, "config_service", TestSupport.root(server));
        launch();
        Intent[] next = new Intent[1];
        // Navigation follows a network round trip, so the test polls until an activity start is
        // recorded. The one-slot array lets the lambda hand back the intent.
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // After the refresh, the ssoHost in the urlConfig properties equals the server root.
        assertEquals(TestSupport.root(server), PropUtils.getProps("urlConfig").getProperty("ssoHost"));
    }

    @Test
    public void validTokenIsRenewedAndOpensMain() throws Exception {
        SPUtils.putInt(app, "USER_AGREE_VERSION", 1);
        TestSupport.useServer(server);
        // Logging in stores a valid token for this server.
        String token = TestSupport.login(server, "admin", "123456");
        launch();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertNotNull(SPUtils.getString(app, "token"));
        // The stored token differs from the one login returned, which shows the screen renewed it.
        assertTrue(!token.equals(SPUtils.getString(app, "token")));
    }

    @Test
    public void unknownTokenOpensLogin() throws Exception {
        SPUtils.putInt(app, "USER_AGREE_VERSION", 1);
        TestSupport.useServer(server);
        // A token the backend does not know leads to login.
        SPUtils.putString(app, "token", "expired");
        launch();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void agreementLinksOpenWebActivity() {
        launch();
        // the two clickable spans of the consent text
        android.widget.TextView agree = TestSupport.dialog().findViewById(R.id.tv_agree);
        android.text.Spanned text = (android.text.Spanned) agree.getText();
        android.text.style.ClickableSpan[] spans = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        // Each getNextStartedActivity call removes one intent, so each intent is read right after
        // its click.
        spans[0].onClick(agree);
        Intent privacy = shadowOf(app).getNextStartedActivity();
        spans[1].onClick(agree);
        Intent service = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("file:///android_asset/privacy_agreement.html", privacy.getStringExtra("url"));
        assertEquals("file:///android_asset/user_agreement.html", service.getStringExtra("url"));
    }
}
