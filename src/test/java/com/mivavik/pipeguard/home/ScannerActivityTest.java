/*
 * Drives the QR-scanner screen under Robolectric against a local backend that is started for each
 * test. Decoded text goes straight into the activity's result handler, so no camera is used. setUp
 * grants the camera permission, starts the backend and points the app at it before building the
 * activity, so the screen's requests reach that server. tearDown closes leftover dialogs and stops
 * the server. The tests check three things: a valid alarm payload is posted unchanged and
 * confirming closes the screen, a malformed code or a rejected report resumes scanning, and the
 * flashlight row swaps its label.
 */
package com.mivavik.pipeguard.home;

import static com.mivavik.pipeguard.TestSupport.await;
import static com.mivavik.pipeguard.TestSupport.dialogText;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.google.gson.JsonParser;
import com.google.zxing.Result;
import com.mivavik.pipeguard.R;
import com.mivavik.pipeguard.TestSupport;

import java.lang.reflect.Field;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reporting an alarm by scanning its QR code. */
@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    /**
     * Alarm payload with a nested object. The first test compares it as parsed JSON with what the
     * server recorded, so field order and whitespace do not matter.
     */
    private static final String ALARM = "{\"AlarmId\":\"A-17\",\"Level\":2,\"Point\":{\"x\":1.5}}";
    private BackendServer server;
    private ScannerActivity activity;
    private ZXingScannerView scanner;

    @Before
    public void setUp() throws Exception {
        // Granted before the activity is built, so the scanner starts without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        server = TestSupport.startServer();
        // Must come before the activity is built so that its requests go to this server.
        TestSupport.useServer(server);
        activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // The scanner view is expected as the first child of the content frame. The cast fails if
        // the layout puts something else there.
        scanner = (ZXingScannerView) ((ViewGroup) activity.findViewById(R.id.content_frame)).getChildAt(0);
    }

    @After
    public void tearDown() {
        TestSupport.closeDialogs();
        server.stop();
    }

    /** Scans as the scanner view does: it drops its handler before passing a result on. */
    private void scan(String text) {
        // Clearing the handler copies what the view does, so a test can later see whether the
        // activity has registered itself again.
        scanner.setResultHandler(null);
        activity.handleResult(new Result(text, null, null, null));
    }

    /** Set again when the preview resumes. */
    private Object handler() throws Exception {
        // Read by reflection because the view offers no getter for it. The name must match the
        // library's private field.
        Field f = ZXingScannerView.class.getDeclaredField("mResultHandler");
        f.setAccessible(true);
        return f.get(scanner);
    }

    @Test
    public void alarmIsPostedAsScannedAndSuccessClosesScanner() throws Exception {
        // Logging in first stores a valid token, so the event service accepts the report.
        TestSupport.login(server, "admin", "123456");
        scan(ALARM);
        await(() -> dialogText().contains("上报成功"));
        // The first event the server recorded must equal the scanned text parsed as JSON.
        assertEquals(JsonParser.parseString(ALARM), server.getEvents().get(0));
        TestSupport.clickInDialog(R.id.btn_confirm);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badCodeAndFailedReportResumeScanning() throws Exception {
        // Text that is not alarm JSON gets the format-error dialog at once, without a server call,
        // so no await is needed here.
        scan("not an alarm");
        assertTrue(dialogText().contains("二维码格式错误"));
        TestSupport.clickInDialog(R.id.btn_confirm);
        // After confirming, the activity is the scanner's result handler again, which means
        // scanning has resumed.
        assertSame(activity, handler());

        // no valid token: the event service answers 401
        scan(ALARM);
        await(() -> dialogText().contains("上报失败，请稍后重试"));
        TestSupport.clickInDialog(R.id.btn_confirm);
        assertSame(activity, handler());
        assertFalse(activity.isFinishing());
        // The rejected report leaves the server's event list empty.
        assertTrue(server.getEvents().isEmpty());
    }

    @Test
    public void flashlightRowTogglesItsText() {
        TextView row = activity.findViewById(R.id.tv_flashlight);
        // The row starts on the first label, and each click swaps it for the other one.
        assertEquals("打开闪光灯", row.getText().toString());
        row.performClick();
        assertEquals("关闭闪光灯", row.getText().toString());
        row.performClick();
        assertEquals("打开闪光灯", row.getText().toString());
    }
}
