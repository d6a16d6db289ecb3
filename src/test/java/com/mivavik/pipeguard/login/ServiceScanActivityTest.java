/*
 * Tests the QR-code server screen by feeding zxing Results straight to handleResult. A code that
 * is not server JSON shows a format-error dialog. A good code asks for confirmation by the code's
 * name, then stores the address. If the h5 download succeeds, the app opens LoginActivity with the
 * page unpacked. If it fails, the address is still saved but only a toast appears and no activity
 * starts.
 */
package com.mivavik.pipeguard.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import backend.BackendServer;

import com.google.zxing.Result;
import com.library.utils.SPUtils;
import com.mivavik.pipeguard.R;
import com.mivavik.pipeguard.TestSupport;
import com.mivavik.pipeguard.cache.DaoUtils;
import com.mivavik.pipeguard.cache.ServiceAddress;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ServiceScanActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BackendServer server;
    private ServiceScanActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Camera permission is granted before the activity is built, so its setup runs as it would
        // on a device that allows the camera.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(ServiceScanActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.closeDialogs();
        server.stop();
    }

    private void scanAndConfirm() {
        // The code's JSON carries scheme, host, port as a string, and the name shown in the
        // confirm dialog. The remaining Result arguments are unused here and passed as null.
        activity.handleResult(new Result("{\"scheme\":\"http://\",\"host\":\"127.0.0.1\",\"port\":\""
                + server.getPort() + "\",\"name\":\"一号站\"}", null, null, null));
        assertTrue(TestSupport.dialogText().contains("是否连接到一号站"));
        TestSupport.clickInDialog(R.id.btn_confirm);
    }

    @Test
    public void badCodeShowsErrorDialog() {
        activity.handleResult(new Result("not a server code", null, null, null));
        assertTrue(TestSupport.dialogText().contains("二维码格式错误，请重新扫描"));
    }

    @Test
    public void goodCodeAsksThenStoresServerAndOpensLogin() throws Exception {
        scanAndConfirm();
        assertEquals(LoginActivity.class.getName(), SelectServiceActivityTest.started());
        Application app = RuntimeEnvironment.getApplication();
        // Scheme, host and port must be joined into the same root string that TestSupport.root
        // gives.
        assertEquals(TestSupport.root(server), SPUtils.getString(app, "config_service"));
        assertTrue(new File(app.getDir("h5", 0), "index.html").exists());
        ServiceAddress stored = DaoUtils.getServiceAddressManager(app).queryAll().get(0);
        assertEquals(TestSupport.root(server), stored.getHostAddress());
        // The name from the code becomes the record's remark.
        assertEquals("一号站", stored.getRemark());
    }

    @Test
    public void failedDownloadStoresServerButShowsErrorAndStays() throws Exception {
        server.stop();
        server = SelectServiceActivityTest.brokenZipServer(tmp);
        scanAndConfirm();
        // The add screen falls back to a bundled zip, but here a failed download ends with this
        // toast while the address stays stored.
        TestSupport.await(() -> String.valueOf(TestSupport.toastText()).contains("资源加载失败，请稍后重试..."));
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(TestSupport.root(server), SPUtils.getString(app, "config_service"));
        assertEquals(1, DaoUtils.getServiceAddressManager(app).queryAll().size());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
