package com.mivavik.pipeguard.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.mivavik.pipeguard.TestSupport;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page a push message opens. */
@RunWith(RobolectricTestRunner.class)
public class WebPushActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TestSupport.closeDialogs();
    }

    private WebPushActivity open(Intent intent) {
        return Robolectric.buildActivity(WebPushActivity.class, intent).setup().get();
    }

    private String loaded(WebPushActivity activity) {
        return shadowOf(WebActivityTest.webView(activity)).getLastLoadedUrl();
    }

    /**
     * The JSON is built by joining strings, so appUrl must not contain quotes. The URI builder
     * encodes the whole JSON as a query parameter.
     */
    private String push(String appUrl) {
        Uri data = Uri.parse("mivavik://push").buildUpon()
                .appendQueryParameter("content", "{\"Id\":\"9\",\"AppUrl\":\"" + appUrl + "\"}").build();
        return loaded(open(new Intent(app, WebPushActivity.class).setData(data)));
    }

    @Test
    public void urlExtraLoadsAndBackReturnsToMain() {
        WebPushActivity activity = open(new Intent(app, WebPushActivity.class).putExtra("url", "file:///h5/a.html"));
        assertEquals("file:///h5/a.html", loaded(activity));
        // Back finishes the screen and starts MainActivity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushContentLoadsOnlyPagesInsideH5Dir() {
        File h5 = app.getDir("h5", 0);
        // A path inside the h5 directory loads as a file URL under it, with its query kept.
        assertEquals("file://" + h5 + "/detail.html?id=9", push("/detail.html?id=9"));
        // A path that climbs out of the directory with .. loads nothing.
        assertNull(push("/../x.html"));
        assertNull(push("/../" + h5.getName() + "2/x.html")); // a sibling sharing the name's start
    }
}
