package com.library.webview;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import org.json.JSONObject;

/**
 * Puts one WebView into the given frame and loads the app's H5 pages (file:// URLs) in it.
 */
public class WebLoadManager {

    public interface UrlLoadingListener {
        void urlLoading(WebView view, WebResourceRequest request);
    }

    public interface UploadListener {
        void fileUpload(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    private final WebView webView;

    public WebLoadManager(Activity activity, FrameLayout frameLayout) {
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The pages are local files that load other local files.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        frameLayout.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Starts the location client (when not null) and passes each fix to the page's
     * onLocation(lat, lng, address), then loads url.
     */
    public void loadUrl(String url, AMapLocationClient locationClient) {
        if (locationClient != null) {
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    if (location == null || location.getErrorCode() != 0) {
                        return;
                    }
                    String js = "window.onLocation && onLocation(" + location.getLatitude() + ", "
                            + location.getLongitude() + ", " + JSONObject.quote(location.getAddress()) + ")";
                    webView.evaluateJavascript(js, null);
                }
            });
            locationClient.startLocation();
        }
        loadUrl(url);
    }

    /**
     * Every link the page follows goes to the listener; the WebView does not load it itself.
     */
    public void addUrlLoading(final UrlLoadingListener listener) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                listener.urlLoading(view, request);
                return true;
            }
        });
    }

    /**
     * The page's file chooser requests go to the listener, which must answer the callback.
     */
    public void addUploadFile(final UploadListener listener) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                listener.fileUpload(view, filePathCallback, fileChooserParams);
                return true;
            }
        });
    }

    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }
}
