/*
 * Tests the screen that adds or edits a server address. submit fills host, port and remark and
 * clicks submit. A valid address is then saved as a single DAO record and written to
 * "config_service" and the urlConfig properties. The h5 bundle is unpacked into the app's "h5"
 * dir, and LoginActivity starts. setUpThenLogin holds these shared checks for the good, edit and
 * failed-download cases. started() and brokenZipServer are static because the list and scan tests
 * use them too.
 */
package com.mivavik.pipeguard.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendServer;

import com.library.utils.PropUtils;
import com.library.utils.SPUtils;
import com.mivavik.pipeguard.R;
import com.mivavik.pipeguard.TestSupport;
import com.mivavik.pipeguard.cache.DaoUtils;
import com.mivavik.pipeguard.cache.ServiceAddress;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectServiceActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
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

    /**
     * The one-element array lets the lambda keep the intent it found. getNextStartedActivity
     * removes the intent, so each call returns a later start.
     */
    static String started() throws Exception {
        Intent[] next = new Intent[1];
        TestSupport.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    /** A server whose H5 zip breaks off (a dangling file among its pages). */
    static BackendServer brokenZipServer(TemporaryFolder tmp) throws Exception {
        File h5 = tmp.newFolder();
        // The h5 folder holds only index.html, as a link to a file named "gone" that is never
        // created.
        Files.createSymbolicLink(new File(h5, "index.html").toPath(), new File(h5, "gone").toPath());
        BackendServer server = new BackendServer(0, new File("stubs/server/data"), h5);
        server.start();
        return server;
    }

    /** Fills host, port, remark (as many as given), submits, returns the latest toast. */
    private String submit(Activity a, String... values) {
        // Field ids in the order values are given. Fields past values.length keep whatever text
        // they already had, which matters when the same activity is submitted several times.
        int[] ids = {R.id.et_ip, R.id.et_port, R.id.et_remark};
        for (int i = 0; i < values.length; i++) {
            ((TextView) a.findViewById(ids[i])).setText(values[i]);
        }
        a.findViewById(R.id.btn_submit).performClick();
        // Runs the submit handler and its posted work so its toast is present when read.
        shadowOf(Looper.getMainLooper()).idle();
        return TestSupport.toastText();
    }

    private SelectServiceActivity open(Intent intent) {
        return Robolectric.buildActivity(SelectServiceActivity.class, intent).setup().get();
    }

    /**
     * Shared checks after a successful submit. LoginActivity must start, and the server root must
     * appear as "config_service" and as the urlConfig "wesafeAppDownload" property. index.html
     * must be unpacked, and exactly one DAO record must hold the root. The list is returned for
     * further checks on that record.
     */
    private List<ServiceAddress> setUpThenLogin() throws Exception {
        String root = TestSupport.root(server);
        assertEquals(LoginActivity.class.getName(), started());
        assertEquals(root, SPUtils.getString(app, "config_service"));
        assertEquals(root, PropUtils.getProps("urlConfig").getProperty("wesafeAppDownload"));
        assertTrue(new File(app.getDir("h5", 0), "index.html").exists());
        List<ServiceAddress> all = DaoUtils.getServiceAddressManager(app).queryAll();
        // Exactly one record; in edit mode this shows the old record was updated rather than a
        // second one inserted.
        assertEquals(1, all.size());
        assertEquals(root, all.get(0).getHostAddress());
        return all;
    }

    @Test
    public void goodAddressIsStoredConfiguredUnzippedThenLogin() throws Exception {
        submit(open(null), "127.0.0.1", "" + server.getPort(), "本地");
        assertEquals("本地", setUpThenLogin().get(0).getRemark());
    }

    @Test
    public void badInputGivesItsMessageAndStoresNothing() {
        SelectServiceActivity a = open(null);
        // An empty host or an empty port each gets its own toast. The malformed cases below get a
        // dialog instead.
        assertEquals("请输入服务器地址", submit(a, "", "80"));
        assertEquals("请输入端口号", submit(a, "127.0.0.1", ""));
        // The rows have a scheme in the host, port 600000 above the 65535 maximum, a port inside
        // the host, and a space in the host.
        for (String[] bad : new String[][]{{"http://1.2.3.4", "80"}, {"127.0.0.1", "600000"}, {"10.0.0.8:8080", "80"}, {"pipe server.local", "80"}}) {
            submit(a, bad);
            assertTrue(bad[1], TestSupport.dialogText().contains("地址输入有误，请重新输入"));
            // Closes the dialog so the next dialogText reads the dialog of the next submit.
            TestSupport.closeDialogs();
        }
        // Nothing may have been stored by any of the six rejected submits.
        assertTrue(DaoUtils.getServiceAddressManager(app).queryAll().isEmpty());
    }

    @Test
    public void editModeUpdatesTheSameRecord() throws Exception {
        // An existing record at port 1 is the one the edit screen should overwrite.
        ServiceAddress old = new ServiceAddress();
        old.setHostAddress("http://127.0.0.1:1/");
        DaoUtils.getServiceAddressManager(app).insert(old);
        // The bean carries only the old host address. After submit, the single remaining record
        // must still have old's id.
        ServiceBean bean = new ServiceBean();
        bean.setHostAddress(old.getHostAddress());
        submit(open(new Intent(app, SelectServiceActivity.class).putExtra(SelectServiceActivity.SERVICE, bean)),
                "127.0.0.1", "" + server.getPort());
        assertEquals(old.getId(), setUpThenLogin().get(0).getId());
    }

    @Test
    public void failedDownloadUnpacksBundledZip() throws Exception {
        // The default server is stopped first, and the field is reassigned so tearDown stops the
        // broken one.
        server.stop();
        server = brokenZipServer(tmp);
        submit(open(null), "127.0.0.1", "" + server.getPort());
        // The download fails, yet setUpThenLogin still finds index.html, because the bundled zip
        // is unpacked instead.
        setUpThenLogin();
    }
}
