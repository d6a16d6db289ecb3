package com.mivavik.pipeguard.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.amap.api.location.AMapLocationClient;
import com.google.gson.Gson;
import com.library.base.BaseAppCompatActivity;
import com.library.listener.OnPositionSelectListener;
import com.library.utils.LogUtils;
import com.library.webview.WebLoadManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.mivavik.pipeguard.R;
import com.mivavik.pipeguard.dialog.CustomPhotoDialog;
import com.mivavik.pipeguard.push.bean.ReceiverBean;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class WebPushActivity extends BaseAppCompatActivity {
    private FrameLayout frameLayout;
    private WebLoadManager webLoadManager;
    private AMapLocationClient mLocationClient;
    private String url;


    /**
     * The caller supplies only a url. getBundleExtras reads this extra when the launching intent
     * has no data Uri.
     */
    public static void startWebActivity(Context context, String url) {
        Intent intent = new Intent(context, WebPushActivity.class);
        intent.putExtra("url", url);
        // PushReceiver starts it from a receiver context, outside any activity task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }



    @Override
    protected void getBundleExtras(Bundle extras) {


        // A data Uri takes priority over any url extra. Its content query parameter is JSON parsed
        // into ReceiverBean, and the bean's app url is treated as a path inside the app's private
        // h5 directory.
        if (getIntent().getData() != null) {
            //跳转url
            String content = getIntent().getData().getQueryParameter("content");
            Gson gson = new Gson();
            ReceiverBean receiverBean = gson.fromJson(content, ReceiverBean.class);

            File h5Dir = getApplicationContext().getDir("h5", Context.MODE_PRIVATE);
            String target = "file://"+h5Dir.getAbsolutePath() + receiverBean.getAppUrl();
            // If the target resolves outside h5Dir, url stays null and no url from the intent is
            // used.
            if (isInsideDir(h5Dir, target)) {
                url = target;
            }
        }else {
            //web传值
            url = getIntent().getStringExtra("url");
        }
    }

    /**
     * getPath decodes the Uri's path. getCanonicalPath then removes . and .. segments and follows
     * links, and the result must start with the canonical dir plus a separator. For dir /x/h5:
     * /x/h5/a.html passes, /x/h5/../b.html becomes /x/b.html and fails, and /x/h5other/a.html
     * fails only because the separator is added. The dir itself also fails. A null path or an
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, String fileUrl) {
        String path = Uri.parse(fileUrl).getPath();
        if (path == null) {
            return false;
        }
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void initView() {
        frameLayout = findViewById(R.id.ll_webView);
    }

    @Override
    protected void initData() {
        LogUtils.d("url",url);
        webLoadManager = new WebLoadManager(this, frameLayout);
        // If the location client cannot be created, the exception is dropped and loadUrl receives
        // a null client.
        try {
            // 初始化定位
            mLocationClient = new AMapLocationClient(mContext);
        } catch (Exception e) {

        }
        webLoadManager.loadUrl(url, mLocationClient);
    }

    @Override
    protected void progressBiz() {
        // This must run after initData, which creates webLoadManager.
        webLoadManager.addUrlLoading(new WebLoadManager.UrlLoadingListener() {
                    @Override
                    public void urlLoading(WebView view, WebResourceRequest request) {
                        Uri url = request.getUrl();
                        if ("mivavik".equals(url.getScheme())) {//自定义路由协议
                            if ("finish".equals(url.getAuthority())) {
                                WebPushActivity.this.onBackPressed();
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
                // Overwrites any callback still pending from an earlier chooser.
                mUploadMsgForAndroid5 = filePathCallback;

                // Same routing as the fragment. Only the first accept type decides; the first four
                // types use REQUEST_CAMERA.
                if ("video/*".equals(fileChooserParams.getAcceptTypes()[0])) {
                    PictureSelector.create(WebPushActivity.this)
                            .openCamera(PictureMimeType.ofVideo())
                            .compress(true)
                            .forResult(PictureConfig.REQUEST_CAMERA);
                } else if ("audio/*".equals(fileChooserParams.getAcceptTypes()[0])) {
                    PictureSelector.create(WebPushActivity.this)
                            .openCamera(PictureMimeType.ofAudio())
                            .compress(true)
                            .forResult(PictureConfig.REQUEST_CAMERA);
                } else if ("image/*".equals(fileChooserParams.getAcceptTypes()[0])) {
                    PictureSelector.create(WebPushActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .isCamera(false)
                            .compress(true)
                            .forResult(PictureConfig.REQUEST_CAMERA);
                } else if ("camera/*".equals(fileChooserParams.getAcceptTypes()[0])) {
                    PictureSelector.create(WebPushActivity.this)
                            .openCamera(PictureMimeType.ofImage())
                            .compress(true)
                            .forResult(PictureConfig.REQUEST_CAMERA);
                } else {
                    showDialogAnim();//这里加个判断,可以自定义dialog

                }
            }
        });

    }

    /**
     * Holds the page's callback between fileUpload and either onActivityResult or the dialog's
     * cancel. It is reset to null after each answer.
     */
    public ValueCallback<Uri[]> mUploadMsgForAndroid5;


    /**
     * Both choices use CHOOSE_REQUEST, so onActivityResult reads results from this dialog through
     * getCompressPath.
     */
    private void showDialogAnim() {
        //默认样式的Dialog
        showDialog(new OnPositionSelectListener() {
            @Override
            public void onPositiveSelect(int position) {
                // Position 0 takes a photo and 1 opens the gallery under CHOOSE_REQUEST; other
                // positions do nothing.
                switch (position) {
                    case 0:
                        PictureSelector.create(WebPushActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .compress(true)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                    case 1:
                        PictureSelector.create(WebPushActivity.this)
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
                // Sends null so the page's pending chooser is answered when the user cancels.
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
        final CustomPhotoDialog dialog = new CustomPhotoDialog(this, R.style.dialog,
                positiveListener, cancelListener);

        // If the activity is finishing, the dialog is created but not shown, so the callback stays
        // pending.
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK with a request code other than these two matches no case and leaves the
        // callback pending.
        if (resultCode == Activity.RESULT_OK) {
            String thumbPath;
            Uri[] fileUris;
            switch (requestCode) {

                // Dialog picks (CHOOSE_REQUEST) send the compressed file path, while the direct
                // flows (REQUEST_CAMERA) send the original path.
                case PictureConfig.CHOOSE_REQUEST:
                    try {

                        // If no callback is pending, this returns from the whole method, not just
                        // the switch.
                        if (mUploadMsgForAndroid5 == null)
                            return;
                        List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                        // 压缩后的图片用getCompressPath()，原图用getPath()
                        fileUris = new Uri[result.size()];
                        for (int i = 0; i < result.size(); i++) {
                            thumbPath = result.get(i).getCompressPath();
                            File f = new File(thumbPath);
                            fileUris[i] = Uri.fromFile(f);
                        }

                        //兼容5.0以上
                        mUploadMsgForAndroid5.onReceiveValue(fileUris);
                        mUploadMsgForAndroid5 = null;

                    } catch (Exception e) {
                        // A failure, such as an item without a compressed path, is printed and
                        // answers the page with null.
                        e.printStackTrace();
                        mUploadMsgForAndroid5.onReceiveValue(null);
                        mUploadMsgForAndroid5 = null;
                    }

                    break;
                case PictureConfig.REQUEST_CAMERA:
                    // Same early return as the CHOOSE_REQUEST case, but the loop below reads the
                    // original getPath and has no catch.
                    if (mUploadMsgForAndroid5 == null)
                        return;
                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                    fileUris = new Uri[result.size()];
                    for (int i = 0; i < result.size(); i++) {
                        thumbPath = result.get(i).getPath();
                        File f = new File(thumbPath);
                        fileUris[i] = Uri.fromFile(f);
                    }
                    //兼容5.0以上
                    mUploadMsgForAndroid5.onReceiveValue(fileUris);
                    mUploadMsgForAndroid5 = null;

                    break;
            }


        } else {
            // A cancelled or failed pick of any request code answers null and clears the callback.
            if (mUploadMsgForAndroid5 != null) {
                mUploadMsgForAndroid5.onReceiveValue(null);
                mUploadMsgForAndroid5 = null;
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainActivity.startMainActivity(mContext);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.view_webview;
    }
}
