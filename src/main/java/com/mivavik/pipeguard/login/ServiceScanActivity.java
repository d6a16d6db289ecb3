/*
 * Scans a QR code that describes a server, confirms it with the user, then checks that server by
 * fetching its configuration over Retrofit and RxJava. On success the server is saved to the local
 * database and shared preferences, a package id to URL table is written as properties, and
 * resources are downloaded before the login screen opens. ZXing hands over one result and then
 * pauses preview, so every dialog or failure path that returns to scanning calls
 * resumeCameraPreview. The camera follows the activity lifecycle: it starts in onResume and stops
 * in onPause.
 */
package com.mivavik.pipeguard.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.Result;
import com.library.base.ActivityManager;
import com.library.base.BaseAppCompatActivity;
import com.library.listener.DialogListener;
import com.library.net.callback.HttpObserver;
import com.library.net.control.RetrofitHelper;
import com.library.net.helper.HttpHelper;
import com.library.utils.DialogUtils;
import com.library.utils.PropUtils;
import com.library.utils.SPUtils;
import com.mivavik.pipeguard.R;
import com.mivavik.pipeguard.cache.DaoUtils;
import com.mivavik.pipeguard.cache.ServiceAddress;
import com.mivavik.pipeguard.download.DownloadAttach;
import com.mivavik.pipeguard.entiy.ScanBean;
import com.mivavik.pipeguard.entiy.UrlConfigJsonBean;
import com.mivavik.pipeguard.net.service.ConfigService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Properties;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Besides being a screen, the activity is the scanner's result handler and the EasyPermissions
 * callback target, so scan results and permission outcomes both arrive here.
 */
public class ServiceScanActivity extends BaseAppCompatActivity implements ZXingScannerView.ResultHandler, EasyPermissions.PermissionCallbacks {
    private Context mContext;
    private ZXingScannerView mScannerView;
    private TextView homeTv;
    private TextView flashlightTv;
    private String mPermission = Manifest.permission.CAMERA;
    /**
     * Starts true so the first tap on the flashlight text turns the flash on; each later tap flips
     * the state.
     */
    private boolean mFlash = true;
    public static final String RESULT = "result";
    /**
     * The scheme, host, port and remark fields hold the last accepted scan, so the network success
     * callback can still read them after the dialogs close.
     */
    private String scheme;
    private String host;
    private String port;
    private String remark;
    private String inputUrl;
    /**
     * Kept for the life of the activity, so a second successful connection adds to the earlier
     * entries, and repeated package ids are overwritten.
     */
    private Properties properties = new Properties();
    private static final int REQUEST_CODE_CAMERA = 0;

    public static void startServiceScanActivity(Context mContext) {
        mContext.startActivity(new Intent(mContext,ServiceScanActivity.class));
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        // mContext is only set here, so the other methods that use it depend on this running
        // before them.
        mContext = this;
        return R.layout.activity_simple_scanner;
    }

    @Override
    protected void initView() {
        ViewGroup contentFrame =  findViewById(R.id.content_frame);
        mScannerView = new ZXingScannerView(this);
        contentFrame.addView(mScannerView);
        homeTv = findViewById(R.id.tv_back_home);
        flashlightTv = findViewById(R.id.tv_flashlight);
        homeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Request code 100 is passed to EasyPermissions, and the answer comes back through
        // onRequestPermissionsResult.
        String[] perms = {Manifest.permission.CAMERA};
        //判断收否获取授权
        if (!EasyPermissions.hasPermissions(mContext, perms)) {
            // The explanation dialog cannot be cancelled, so the system permission request is only
            // made after the user taps its button.
            DialogUtils.showSingleDialog(mContext, "权限申请", "需要您的同意才能使用相机,相机权限将用于扫码或拍照上传图片视频", false, new DialogListener.onSingleClickListener() {
                @Override
                public void onClickSingle(int id) {
                    EasyPermissions.requestPermissions(
                            ServiceScanActivity.this,
                            "需要使用摄像头扫码,请打开相机权限",
                            100, perms);
                }
            }, R.color.sr_color_primary);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void progressBiz() {
        flashlightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScannerView.setFlash(mFlash);
                mFlash = !mFlash;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes through the shared ActivityManager rather than super, so the manager's activity
        // list stays in step.
        ActivityManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set again on each resume because the camera is restarted here after every
        // pause.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        // A null bean means the text was not valid JSON for ScanBean.
        ScanBean scanBean = getScanBean(rawResult.getText());
        if (scanBean == null) {
            DialogUtils.showSingleDialog(this, "二维码格式错误，请重新扫描", new DialogListener.onSingleClickListener() {
                @Override
                public void onClickSingle(int id) {
                    mScannerView.resumeCameraPreview(ServiceScanActivity.this);
                }
            });
        } else {
            scheme = scanBean.getScheme();
            host = scanBean.getHost();
            port = scanBean.getPort();
            remark = scanBean.getName();
            inputUrl = scheme + host + ":" + port + File.separator;
            DialogUtils.showSelectDialog(this, "是否连接到" + remark, new DialogListener.onSelectClickListener() {
                @Override
                public void onClickPositive() {
                    // The positive button starts the network check without resuming the preview,
                    // so scanning stays paused while loading.
                    getConfigService();
                }

                @Override
                public void onClickNegative() {
                    mScannerView.resumeCameraPreview(ServiceScanActivity.this);
                }
            });

        }

    }
    /**
     * Parse errors are caught and logged, and the method returns null; handleResult turns that
     * null into the bad format dialog.
     */
    private ScanBean getScanBean(String jsonStr) {
        Gson gson = new Gson();
        ScanBean scanBean = null;
        try {
            scanBean = gson.fromJson(jsonStr, ScanBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return scanBean;
    }

    private void getConfigService() {
        // An empty systemId is sent. retry(2) means up to three attempts before onFailed runs. The
        // call goes out on the io scheduler and the results come back on the main thread.
        Observable<UrlConfigJsonBean> observable = RetrofitHelper.tokenCreate(ConfigService.class, inputUrl).getUrlConfig("").retry(2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // The progress dialog stays up on success and is only dismissed in getH5Res's callbacks
        // once the download ends.
        DialogUtils.showProgressDialog(mContext, "资源加载中...");
        HttpHelper.getObservable(observable).subscribe(new HttpObserver<UrlConfigJsonBean>() {
            @Override
            protected void onFailed(Throwable throwable) {
                DialogUtils.dismissDialog();
                DialogUtils.showThrowable(ServiceScanActivity.this, "资源加载失败，请稍后重试...");
                mScannerView.resumeCameraPreview(ServiceScanActivity.this);
            }

            @Override
            protected void onSucceed(UrlConfigJsonBean responseBody) {
                // Acts as an upsert keyed by inputUrl: an existing record gets every field
                // rewritten, otherwise a new one is inserted.
                if (DaoUtils.getServiceAddressManager(mContext).isExist(inputUrl)) {
                    //更新保存信息
                    ServiceAddress address = DaoUtils.getServiceAddressManager(mContext).queryHostAddress(inputUrl);
                    address.setScheme(scheme);
                    address.setHost(host);
                    address.setPort(port);
                    address.setRemark(remark);
                    address.setHostAddress(inputUrl);
                    DaoUtils.getServiceAddressManager(mContext).update(address);
                } else {
                    //新增保存信息
                    ServiceAddress address = new ServiceAddress();
                    address.setScheme(scheme);
                    address.setHost(host);
                    address.setPort(port);
                    address.setRemark(remark);
                    address.setHostAddress(inputUrl);
                    DaoUtils.getServiceAddressManager(mContext).insert(address);
                }
                // The chosen server's base URL is stored under "config_service".
                SPUtils.putString(getApplicationContext(), "config_service", inputUrl);
                List<UrlConfigJsonBean.PackageBean> packageBeanList = responseBody.getPackageX();
                for (UrlConfigJsonBean.PackageBean bean : packageBeanList) {
                    String id = bean.getId();
                    String url;
                    // When a package has pages, its default page is added to the resource URL.
                    // Otherwise the bare resource URL is stored under the package id.
                    if (bean.getPages() != null) {
                        url = bean.getResourceUrl() + bean.getPages().getDefaultX();
                    } else {
                        url = bean.getResourceUrl();
                    }
                    properties.setProperty(id, url);
                }
                // The table is saved under "urlConfig" before the download starts.
                PropUtils.setProps(properties, "urlConfig");
                getH5Res();
            }
        });
    }

    private void getH5Res() {
        // On finish, the login screen opens and this activity stays on the stack. On error,
        // scanning resumes.
        DownloadAttach.downLoadFileAttach(this, new DownloadAttach.downLoadFinishListener() {
            @Override
            public void downLoadFinish() {
                DialogUtils.dismissDialog();
                LoginActivity.startLoginActivity(mContext);
            }

            @Override
            public void downLoadError() {
                DialogUtils.dismissDialog();
                // The UI work is posted with runOnUiThread because this callback may not come on
                // the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showThrowable(ServiceScanActivity.this, "资源加载失败，请稍后重试...");
                        mScannerView.resumeCameraPreview(ServiceScanActivity.this);
                    }
                });
            }
        });
    }

    /**
     * Nothing to do here: the camera is started by onResume.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        DialogUtils.showMessageDialog(mContext,
                "您拒绝了相机权限，扫一扫无法使用,若要使用该功能,请前往设置页面开启相机权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding is required, or EasyPermissions never calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
