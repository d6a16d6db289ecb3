/*
 * Hosts a web page in a WebLoadManager and links it to native features: location for detail pages,
 * handling of links by scheme, and file-chooser requests served by camera, gallery and recorder
 * pickers. initData reads the "url" extra and loads it, and progressBiz installs the URL and
 * upload listeners. The chooser callback is held in mUploadMsgForAndroid5 from the request until
 * onActivityResult, a dialog cancel or a permission denial answers it and clears the field.
 * Permission code 1001 leads to the photo dialog, while code 100 is used for location and its
 * result is not acted on here.
 */
package com.mivavik.pipeguard.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.amap.api.location.AMapLocationClient;
import com.library.base.BaseAppCompatActivity;
import com.library.listener.DialogListener;
import com.library.listener.OnPositionSelectListener;
import com.library.utils.DialogUtils;
import com.library.webview.WebLoadManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.mivavik.pipeguard.R;
import com.mivavik.pipeguard.dialog.CustomPhotoDialog;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class WebActivity extends BaseAppCompatActivity
        implements EasyPermissions.PermissionCallbacks {
    private FrameLayout frameLayout;
    private WebLoadManager webLoadManager;
    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    /**
     * Set by each chooser request and reset to null after every answer in this class, so a null
     * value means no chooser request is pending.
     */
    public ValueCallback<Uri[]> mUploadMsgForAndroid5;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.view_webview;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    /**
     * Passes the page address as the "url" extra, which initData reads back. A null or empty url
     * skips the location branch there.
     */
    public static void startWebActivity(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        frameLayout = findViewById(R.id.ll_webView);
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("url");

        webLoadManager = new WebLoadManager(this, frameLayout);
        // Only addresses containing "detail.html" get location support: a permission prompt if it
        // is not yet granted, then a location client handed to the loader. For example, a url
        // ending in detail.html?id=5 takes this branch, but one ending in list.html loads plainly.
        if (!TextUtils.isEmpty(url) && url.contains("detail.html")) {
            String[] perms = {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION};
            // Permission is only asked for here. Loading continues straight away without waiting
            // for the answer, and the callbacks below ignore results for code 100.
            if (!EasyPermissions.hasPermissions(mContext, perms)) {
                DialogUtils.showSingleDialog(mContext, "权限申请",
                        "需要您的同意才能获取定位,定位权限将用于获取告警具体位置", false,
                        new DialogListener.onSingleClickListener() {
                            @Override
                            public void onClickSingle(int which) {
                                //权限请求
                                EasyPermissions.requestPermissions(WebActivity.this, "处置事件时需要获取具体位置,请打开定位权限", 100, perms);
                            }
                        }, R.color.sr_color_primary);
            }

            // If building the client throws, the exception is dropped and mLocationClient stays
            // null, and that null is what gets passed to loadUrl.
            try {
                mLocationClient = new AMapLocationClient(mContext);
            } catch (Exception e) {

            }

            webLoadManager.loadUrl(url, mLocationClient);
        } else {
            webLoadManager.loadUrl(url);
        }
    }

    @Override
    protected void progressBiz() {
        webLoadManager.addUrlLoading(new WebLoadManager.UrlLoadingListener() {
            @Override
            public void urlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();

                // scheme部分
                String scheme = uri.getScheme();

                if (scheme.startsWith("https")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else if ("mivavik".equals(scheme)) {
                    if ("finish".equals(uri.getAuthority())) {
                        webLoadManager.goBack();
                    }
                } else if ("androidamap".equals(scheme)) {
                    // startActivity throws when no app handles the androidamap intent. The
                    // exception is caught, and a not-installed dialog is shown instead of the app
                    // crashing.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        DialogUtils.showSingleDialog(mContext, "未安装高德地图");
                        e.printStackTrace();
                    }
                } else {
                    webLoadManager.loadUrl(uri.toString());
                }
            }
        });
        webLoadManager.addUploadFile(new WebLoadManager.UploadListener() {
            @Override
            public void fileUpload(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // The callback is stored before any picker opens, so that onActivityResult, a
                // cancel or a denial can answer it later.
                mUploadMsgForAndroid5 = filePathCallback;
                if ("video/*".equals(fileChooserParams.getAcceptTypes()[0])) {
                    PictureSelector.create(WebActivity.this)
                            .openCamera(PictureMimeType.ofVideo())
                            .compress(true)
                            .forResult(PictureConfig.REQUEST_CAMERA);
                } else if ("audio/*".equals(fileChooserParams.getAcceptTypes()[0])) {
                    PictureSelector.create(WebActivity.this)
                            .openCamera(PictureMimeType.ofAudio())
                            .compress(true)
                            .forResult(PictureConfig.REQUEST_CAMERA);
                } else if ("image/*".equals(fileChooserParams.getAcceptTypes()[0])) {
                    PictureSelector.create(WebActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .isCamera(false)
                            .compress(true)
                            .forResult(PictureConfig.REQUEST_CAMERA);
                } else if ("camera/*".equals(fileChooserParams.getAcceptTypes()[0])) {
                    PictureSelector.create(WebActivity.this)
                            .openCamera(PictureMimeType.ofImage())
                            .compress(true)
                            .forResult(PictureConfig.REQUEST_CAMERA);
                } else {
                    String[] perms;
                    // From API 33 (TIRAMISU) on, the media read permissions are requested in place
                    // of the storage ones, which are never granted there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        perms = new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_VIDEO,
                                Manifest.permission.READ_MEDIA_VIDEO
                        };
                    } else {
                        perms = new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE};
                    }
                    // If the permissions are held, the dialog opens directly. Otherwise an
                    // explanation dialog comes before the request with code 1001, and a grant
                    // comes back to showDialogAnim through onPermissionsGranted.
                    if (EasyPermissions.hasPermissions(mContext, perms)) {
                        showDialogAnim();
                    } else {
                        DialogUtils.showSingleDialog(mContext, "权限申请",
                                "需要您的同意才能使用获取相册和文件存储读取权限,这些权限将用于拍照录视频或从相册选取图片视频上传", false,
                                new DialogListener.onSingleClickListener() {
                                    @Override
                                    public void onClickSingle(int which) {
                                        //权限请求
                                        EasyPermissions.requestPermissions(WebActivity.this, "需要您的同意才能使用获取相册和文件存储读取权限,这些权限将用于拍照录视频或从相册选取图片视频上传", 1001, perms);
                                    }
                                }, R.color.sr_color_primary);
                    }
                }


            }
        });
    }


    /**
     * Position 0 takes a photo with the camera and position 1 picks from the gallery. Both use
     * CHOOSE_REQUEST. Cancelling answers the pending callback with null.
     */
    private void showDialogAnim() {
        showDialog(new OnPositionSelectListener() {
            @Override
            public void onPositiveSelect(int position) {
                switch (position) {
                    case 0:
                        PictureSelector.create(WebActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .compress(true)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                    case 1:
                        PictureSelector.create(WebActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .isCamera(false)
                                .compress(true)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                }

            }
        }, new CustomPhotoDialog.SelectDialogCancelListener() {
            @Override
            public void onCancelClick(View view) {
                if (mUploadMsgForAndroid5 != null) {
                    mUploadMsgForAndroid5.onReceiveValue(null);
                    mUploadMsgForAndroid5 = null;
                }
            }
        });
    }

    /**
     * Shows the dialog only while the activity is not finishing, so no window is attached to a
     * closing activity. The dialog is returned in either case, and showDialogAnim ignores that
     * return value.
     */
    private CustomPhotoDialog showDialog(OnPositionSelectListener listener,
                                         CustomPhotoDialog.SelectDialogCancelListener cancelListener) {
        CustomPhotoDialog dialog = new CustomPhotoDialog(this, R.style.dialog, listener, cancelListener);
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK answers the pending chooser with null. A RESULT_OK with
        // a request code that does not match leaves the callback pending.
        if (resultCode == RESULT_OK) {
            // CHOOSE_REQUEST comes from the camera-or-gallery dialog and REQUEST_CAMERA from the
            // direct accept-type pickers.
            if ((requestCode == PictureConfig.CHOOSE_REQUEST) || (requestCode == PictureConfig.REQUEST_CAMERA)) {// 图片视频选择 返回
                // With no pending callback there is nothing to answer, so the picked media are
                // dropped.
                if (mUploadMsgForAndroid5 == null) {
                    return;
                }
                // Each selected item's local path becomes a file Uri, in list order. For example,
                // two picked photos build a Uri array of length 2.
                List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                Uri[] results = new Uri[localMedias.size()];
                for (int i = 0; i < localMedias.size(); i++) {
                    String path = localMedias.get(i).getPath();
                    results[i] = Uri.fromFile(new File(path));
                }
                mUploadMsgForAndroid5.onReceiveValue(results);
                mUploadMsgForAndroid5 = null;
            }

        } else {
            // 取消cancel
            if (mUploadMsgForAndroid5 != null) {
                mUploadMsgForAndroid5.onReceiveValue(null);
                mUploadMsgForAndroid5 = null;
            }
        }
    }

    /**
     * Only the file request with code 1001 reopens the chooser dialog. Grants for the location
     * request with code 100 do nothing here.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 1001)
            showDialogAnim();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 1001) {
            DialogUtils.showMessageDialog(mContext, "您拒绝了相关权限，该功能无法使用,若要使用该功能,请前往设置页面开启");
            // The page's chooser is answered, so it can open another one.
            if (mUploadMsgForAndroid5 != null) {
                mUploadMsgForAndroid5.onReceiveValue(null);
                mUploadMsgForAndroid5 = null;
            }
        }
    }

    /**
     * Forwards the system result to EasyPermissions, which dispatches it to the granted and denied
     * callbacks above.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
