/*
 * Exercises the web page screen through Robolectric's WebView shadow. It covers opening with a url
 * extra, routing link clicks, creating a location client only for a detail page, and answering the
 * page's file chooser. The static helpers open, webView, follow, choose and picked are reused by
 * the fragment test, so changing them affects both tests. follow calls the installed WebViewClient
 * directly with a synthetic main-frame GET request. choose calls the installed WebChromeClient
 * with a multi-select request and collects every value passed to its callback. Permission and
 * picker results are fed back through the shadow activity to finish each flow.
 */
package com.mivavik.pipeguard.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.amap.api.location.AMapLocationClient;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.mivavik.pipeguard.R;
import com.mivavik.pipeguard.TestSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web page screen. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static final String PAGE = "file:///android_asset/user_agreement.html";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TestSupport.closeDialogs();
    }

    static WebActivity open(String url) {
        // The screen takes the address to load from the "url" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    static WebView webView(Activity activity) {
        // Expects the WebView as the first child of the ll_webView container.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.ll_webView)).getChildAt(0);
    }

    static void follow(WebView view, String url) {
        // The other request methods return fixed values that describe a user-started GET in the
        // main frame.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        });
    }

    /** Opens the page's file chooser for the accept type; answers land in the returned list. */
    static List<Uri[]> choose(WebView view, String type) throws Exception {
        Field last = Class.forName("com.luck.picture.lib.tools.DoubleUtils").getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0); // the picker ignores a second call within 800 ms
        // Each value passed to the callback is appended, so a cancelled pick shows up as a single
        // null entry.
        List<Uri[]> answers = new ArrayList<>();
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, answers::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        return answers;
    }

    /** What the picker hands back for the picked files. */
    static Intent picked(String... paths) {
        // Each path becomes a LocalMedia with only its path set. putIntentResult packs the list
        // into the kind of intent the picker returns.
        List<LocalMedia> media = new ArrayList<>();
        for (String path : paths) {
            media.add(new LocalMedia());
            media.get(media.size() - 1).setPath(path);
        }
        return PictureSelector.putIntentResult(media);
    }

    @Test
    public void loadsUrlAndRoutesLinks() {
        WebActivity activity = open(PAGE);
        WebView view = webView(activity);
        var web = shadowOf(view);
        assertEquals(PAGE, web.getLastLoadedUrl());
        // An asset page gets no location client; compare detailPageGetsLocation.
        assertNull(activity.mLocationClient);

        web.pushEntryToHistory(web.getLastLoadedUrl()); // history as a real WebView keeps it
        // An http link loads in the same WebView.
        follow(view, "http://127.0.0.1/list.html");
        assertEquals("http://127.0.0.1/list.html", web.getLastLoadedUrl());
        web.pushEntryToHistory(web.getLastLoadedUrl());
        // The finish scheme goes back one history step instead of loading anything, which leaves
        // the original URL at the first page.
        follow(view, "mivavik://finish");
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(PAGE, view.getOriginalUrl());

        // An https link is passed outside the app as an ACTION_VIEW intent carrying the same URI.
        follow(view, "https://example.com/a");
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://example.com/a", outside.getAction() + " " + outside.getData());

        // The map navigation scheme is also sent out as an intent, with its URI unchanged.
        String amap = "androidamap://navi?lat=30.1&lon=120.2";
        follow(view, amap);
        assertEquals(amap, shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(app).checkActivities(true); // no app can view it now
        follow(view, amap);
        // When no app can handle the URI, a dialog appears instead, and the WebView stays on its
        // last loaded page.
        assertTrue(TestSupport.dialogText().contains("未安装高德地图"));
        assertEquals("http://127.0.0.1/list.html", web.getLastLoadedUrl());
    }

    @Test
    public void detailPageGetsLocation() {
        // The location SDK's privacy flags are set before the screen opens, because a location
        // client is only created after they are set.
        AMapLocationClient.updatePrivacyShow(app, true, true);
        AMapLocationClient.updatePrivacyAgree(app, true);
        WebActivity activity = open("file:///data/h5/detail.html?id=7");
        // A detail.html URL makes the screen create a location client and still load the page as
        // given.
        assertNotNull(activity.mLocationClient);
        assertEquals("file:///data/h5/detail.html?id=7", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void fileChooserGetsPickedFilesOrNull() throws Exception {
        WebActivity activity = open(PAGE);
        List<Uri[]> answers = choose(webView(activity), "image/*");
        // The next started activity is the picker. Returning its result with two files completes
        // the chooser.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, picked("/sdcard/a.jpg", "/sdcard/b.jpg"));
        // The plain paths come back as file URIs.
        assertArrayEquals(new Uri[]{Uri.parse("file:///sdcard/a.jpg"), Uri.parse("file:///sdcard/b.jpg")}, answers.get(0));

        answers = choose(webView(activity), "video/*");
        // A cancelled pick still answers the callback, with null, so the page's chooser gets a
        // reply.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList(null), answers);
    }

    @Test
    public void fileChooserForOtherTypesAsksPermissionsThenOffersCameraOrGallery() throws Exception {
        WebActivity activity = open(PAGE);
        // For an accept type other than image or video, the screen first shows a dialog explaining
        // the permissions it needs.
        List<Uri[]> answers = choose(webView(activity), "*/*");
        assertTrue(TestSupport.dialogText().startsWith("权限申请"));
        TestSupport.clickInDialog(R.id.btn_confirm);
        // Every requested permission is reported as denied, which makes the chooser answer null.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(1001, asked, denied);
        assertEquals(Collections.singletonList(null), answers);
        TestSupport.closeDialogs();
        // Once these three permissions are granted, the explanation dialog is skipped. The chooser
        // goes straight to a three-item dialog: camera, gallery and cancel.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        choose(webView(activity), "*/*");
        assertEquals("拍照\n从相册选择\n取消\n", TestSupport.dialogText());
    }
}
