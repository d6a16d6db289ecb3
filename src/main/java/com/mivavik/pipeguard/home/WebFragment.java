/*
 * Shows a web page inside a fragment and connects page navigation and file inputs to native
 * screens. initView finds the container first, then initData builds a WebLoadManager on it, loads
 * the url argument and registers two listeners. The upload listener stores the page's
 * ValueCallback in mUploadMsgForAndroid5, then either opens a PictureSelector flow or shows a
 * photo dialog. onActivityResult or the dialog's cancel listener later answers that callback.
 * Every path that calls onReceiveValue nulls the field afterwards, so each stored callback is
 * answered at most once.
 */
package com.mivavik.pipeguard.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.library.base.BaseLazyFragment;
import com.library.listener.OnPositionSelectListener;
import com.library.webview.WebLoadManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.mivavik.pipeguard.R;
import com.mivavik.pipeguard.dialog.CustomPhotoDialog;

import java.io.File;
import java.util.List;

/**
 * Hosts a page in ll_webView. It routes mivavik: links in-app, opens other links in WebActivity, and
 * answers page file choosers through PictureSelector.
 */
public class WebFragment extends BaseLazyFragment {
    private FrameLayout frameLayout;
    private String loadUrl = null;

    /**
     * The url is stored in the arguments under "url", the same key initData reads back. Android
     * restores arguments when it recreates the fragment.
     */
    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // This must run before initData, which passes frameLayout to WebLoadManager as its
        // container.
        frameLayout = rootView.findViewById(R.id.ll_webView);
    }

    @Override
    protected void initData() {

        final WebLoadManager webLoadManager = new WebLoadManager(getActivity(), frameLayout);
        // The fragment must have been built by newInstance, because only newInstance sets the
        // arguments bundle read here.
        webLoadManager.loadUrl(getArguments().getString("url"));

        webLoadManager.addUrlLoading(new WebLoadManager.UrlLoadingListener() {
                    @Override
                    public void urlLoading(WebView view, WebResourceRequest request) {
                        Uri url = request.getUrl();
                        if ("mivavik".equals(url.getScheme())) {//自定义路由协议
                            if ("finish".equals(url.getAuthority())) {
                                // A fragment has no screen of its own to close, so the finish
                                // route goes back in the manager rather than calling onBackPressed
                                // as WebPushActivity does.
                                webLoadManager.goBack();
                            }
                        } else {
                            WebActivity.startWebActivity(mContext, url.toString());
                        }
                    }
                }
        );
        webLoadManager.addUploadFile(new WebLoadManager.UploadListener() {
            @Override
            public void fileUpload(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // The callback is stored before any picker opens, because onActivityResult and the
                // dialog's cancel listener read it from this field. Opening a new chooser
                // overwrites any callback still pending.
                mUploadMsgForAndroid5 = filePathCallback;

                // Only the first accept type is checked, and only by exact string. For example,
                // "image/png" matches none of these four cases and goes to the dialog.
                if ("video/*".equals(fileChooserParams.getAcceptTypes()[0])) {
                    PictureSelector.create(WebFragment.this)
                            .openCamera(PictureMimeType.ofVideo())
                            .compress(true)
                            .forResult(PictureConfig.REQUEST_CAMERA);
                } else if ("audio/*".equals(fileChooserParams.getAcceptTypes()[0])) {
                    PictureSelector.create(WebFragment.this)
                            .openCamera(PictureMimeType.ofAudio())
                            .compress(true)
                            .forResult(PictureConfig.REQUEST_CAMERA);
                } else if ("image/*".equals(fileChooserParams.getAcceptTypes()[0])) {
                    PictureSelector.create(WebFragment.this)
                            .openGallery(PictureMimeType.ofImage())
                            .isCamera(false)
                            .compress(true)
                            .forResult(PictureConfig.REQUEST_CAMERA);
                } else if ("camera/*".equals(fileChooserParams.getAcceptTypes()[0])) {
                    PictureSelector.create(WebFragment.this)
                            .openCamera(PictureMimeType.ofImage())
                            .compress(true)
                            .forResult(PictureConfig.REQUEST_CAMERA);
                } else {
                    // Every other accept type falls back to the camera-or-gallery dialog, which
                    // uses CHOOSE_REQUEST.
                    showDialogAnim();//这里加个判断,可以自定义dialog

                }
            }
        });

    }

    /**
     * Holds the page's pending file-chooser callback; it is null when no chooser is waiting.
     */
    public ValueCallback<Uri[]> mUploadMsgForAndroid5;


    /**
     * Offers a choice between camera and gallery. Both choices use CHOOSE_REQUEST, which this
     * fragment's onActivityResult handles the same way as REQUEST_CAMERA.
     */
    private void showDialogAnim() {
        //默认样式的Dialog

        showDialog(new OnPositionSelectListener() {
            @Override
            public void onPositiveSelect(int position) {
                // Position 0 takes a photo and position 1 opens the gallery. Any other position
                // launches nothing and leaves the callback pending.
                switch (position) {
                    case 0:
                        PictureSelector.create(WebFragment.this)
                                .openCamera(PictureMimeType.ofImage())
                                .compress(true)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                    case 1:
                        PictureSelector.create(WebFragment.this)
                                .openGallery(PictureMimeType.ofImage())
                                .isCamera(false)
                                .compress(true)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                }

            }
        }, new CustomPhotoDialog.SelectDialogCancelListener() {
            @Override
            public void onCancelClick(View v) {
                // Cancelling sends null, so the page's chooser is answered instead of left
                // waiting.
                if (mUploadMsgForAndroid5 != null) {
                    mUploadMsgForAndroid5.onReceiveValue(null);
                    mUploadMsgForAndroid5 = null;
                }
            }
        });
    }


    private CustomPhotoDialog showDialog(
            final OnPositionSelectListener positiveListener,
            CustomPhotoDialog.SelectDialogCancelListener cancelListener) {
        final CustomPhotoDialog dialog = new CustomPhotoDialog(this.getActivity(), R.style.dialog,
                positiveListener, cancelListener);

        // If the host activity is finishing, the dialog is built but never shown, so neither
        // listener can fire and the stored callback stays pending.
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picked item's original path (getPath) becomes a file Uri, so two picks give a
        // two-element array. Any non-OK result sends null; an OK result with another request code
        // sends nothing. A callback is answered once, then dropped.
        if (resultCode == Activity.RESULT_OK) {
            // Both request codes read the original getPath here, whereas WebPushActivity reads the
            // compressed path for CHOOSE_REQUEST.
            if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                // If no callback is pending, the result is dropped without reading the picker
                // data.
                if (mUploadMsgForAndroid5 == null)
                    return;

                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                String thumbPath = "";
                Uri[] fileUris = new Uri[result.size()];
                for (int i = 0; i < result.size(); i++) {
                    thumbPath = result.get(i).getPath();
                    File f = new File(thumbPath);
                    fileUris[i] = Uri.fromFile(f);
                }


                //兼容5.0以上
                mUploadMsgForAndroid5.onReceiveValue(fileUris);
                mUploadMsgForAndroid5 = null;

            }
        } else {
            if (mUploadMsgForAndroid5 != null) {
                mUploadMsgForAndroid5.onReceiveValue(null);
                mUploadMsgForAndroid5 = null;
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.view_webview;
    }


}
