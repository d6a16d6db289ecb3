/*
 * Hosts the web tab fragment in a bare FragmentActivity and reuses WebActivityTest's helpers to
 * check the WebView's behaviour inside the fragment. Unlike the web screen, an in-app file link
 * opens a new WebActivity with the URL as its "url" extra, and the tab stays on its own page. The
 * finish scheme only goes back in history. Picker results delivered to the host activity reach the
 * fragment's file chooser callback.
 */
package com.mivavik.pipeguard.home;

import static com.mivavik.pipeguard.home.WebActivityTest.choose;
import static com.mivavik.pipeguard.home.WebActivityTest.follow;
import static com.mivavik.pipeguard.home.WebActivityTest.picked;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.mivavik.pipeguard.TestSupport;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web tab. */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    private static final String PAGE = "file:///data/h5/index.html";
    /**
     * A fresh host is built for each test instance. The fragment is added with commitNow so that
     * its WebView exists before the assertions run.
     */
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @After
    public void tearDown() {
        TestSupport.closeDialogs();
    }

    @Test
    public void loadsPageRoutesLinksAndAnswersFileChooser() throws Exception {
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, WebFragment.newInstance(PAGE)).commitNow();
        WebView view = WebActivityTest.webView(host);
        var web = shadowOf(view);
        assertEquals(PAGE, web.getLastLoadedUrl());

        follow(view, "file:///data/h5/list.html?type=2");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("file:///data/h5/list.html?type=2", next.getStringExtra("url"));
        // The tab itself does not load the followed link.
        assertEquals(PAGE, web.getLastLoadedUrl());

        // Two history entries give the finish scheme a step to go back to, and it starts no
        // activity.
        web.pushEntryToHistory(PAGE);
        web.pushEntryToHistory("file:///data/h5/form.html");
        follow(view, "mivavik://finish");
        assertEquals(1, web.getGoBackInvocations());
        assertNull(shadowOf(host).getNextStartedActivity());

        // file chooser: the picker's answer comes back to the fragment
        List<Uri[]> answers = choose(view, "image/*");
        // The picker was started from the host, so its result is delivered to the host and still
        // reaches the fragment's callback.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK, picked("/sdcard/c.jpg"));
        assertArrayEquals(new Uri[]{Uri.parse("file:///sdcard/c.jpg")}, answers.get(0));

        // An accept type that is not image or video still opens the picker here, and a cancel
        // answers null.
        answers = choose(view, "camera/*");
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList(null), answers);
    }
}
