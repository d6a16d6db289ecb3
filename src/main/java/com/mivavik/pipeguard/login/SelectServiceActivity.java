/*
 * Lets the user enter or edit a server host and port, checks them against host and port patterns,
 * and then fetches the server's URL config before saving anything. A null ServiceBean extra opens
 * the screen for a new address. A non-null one prefills the fields, and a later save updates that
 * record, which is found by its old address. The address record, the "config_service" preference
 * and the "urlConfig" properties are written only after the config request succeeds. The H5
 * resource download follows, and both of its outcomes end by opening the login screen.
 */
package com.mivavik.pipeguard.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.library.base.ActivityManager;
import com.library.base.BaseAppCompatActivity;
import com.library.net.callback.HttpObserver;
import com.library.net.control.RetrofitHelper;
import com.library.net.helper.HttpHelper;
import com.library.utils.DialogUtils;
import com.library.utils.PropUtils;
import com.library.utils.SPUtils;
import com.library.utils.ToastUtils;
import com.mivavik.pipeguard.R;
import com.mivavik.pipeguard.cache.DaoUtils;
import com.mivavik.pipeguard.cache.ServiceAddress;
import com.mivavik.pipeguard.download.DownloadAttach;
import com.mivavik.pipeguard.entiy.UrlConfigJsonBean;
import com.mivavik.pipeguard.net.service.ConfigService;
import com.mivavik.pipeguard.utils.H5Constant;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Properties;

import pub.devrel.easypermissions.EasyPermissions;

public class SelectServiceActivity extends BaseAppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Intent extra key for the Parcelable ServiceBean; initData reads it back with
     * getParcelableExtra.
     */
    public static final String SERVICE = "service";
    private Context mContext;
    private View backView;
    private TextView titleTv;
    private EditText ipEt;
    private EditText portEt;
    private EditText remarkEt;
    private View scanView;
    private Button submitBtn;

    /**
     * Maps each package id to its resource URL and is written out as "urlConfig". It is never
     * cleared, so ids from an earlier successful submit on this screen stay in it and are written
     * again with the new ones.
     */
    private Properties properties = new Properties();
    private String inputUrl;
    private String scheme;
    private String host;
    private String port;
    private String remark;
    /**
     * Address of the record being edited, or null for a new one; onSucceed looks it up to choose
     * between update and insert.
     */
    private String oldUrl;
    private String onlineVersion;

    /**
     * 启动选择服务器地址页面
     */
    public static void startSelectServiceActivity(Context ctx, ServiceBean serviceBean) {
        // Passing null for serviceBean opens the screen in add mode, with the scan entry shown.
        Intent intent = new Intent(ctx, SelectServiceActivity.class);
        intent.putExtra(SERVICE, serviceBean);
        ctx.startActivity(intent);
    }


    @Override
    protected int getContentViewLayoutID() {
        // mContext is assigned here, as a side effect of supplying the layout; the dialogs,
        // database calls and navigation later in this class use it.
        mContext = this;
        return R.layout.activity_select_service;
    }

    @Override
    protected void initView() {
        backView = findViewById(R.id.view_back);
        titleTv = findViewById(R.id.toolbar_title);
        ipEt = findViewById(R.id.et_ip);
        portEt = findViewById(R.id.et_port);
        remarkEt = findViewById(R.id.et_remark);
        scanView = findViewById(R.id.fl_scan);
        submitBtn = findViewById(R.id.btn_submit);

        initToolbar();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    protected void initToolbar() {
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText("设置服务器地址");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override

    protected void initData() {
        submitBtn.setOnClickListener(this);
        scanView.setOnClickListener(this);

        // Edit mode shows the stored host, port and remark, and hides the scan entry.
        ServiceBean serviceBean = getIntent().getParcelableExtra(SERVICE);
        if (serviceBean != null) {
            ipEt.setText(serviceBean.getHost());
            portEt.setText(serviceBean.getPort());
            remarkEt.setText(serviceBean.getRemark());
            // Kept so that a save replaces this record, even when the host or port changes,
            // instead of adding a second one.
            oldUrl = serviceBean.getHostAddress();
            scanView.setVisibility(View.GONE);
        } else {
            oldUrl = null;
            // 空值时取消返回键
            if (TextUtils.isEmpty(SPUtils.getString(mContext, "config_service"))) {
                backView.setVisibility(View.GONE);
            }
            scanView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void progressBiz() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_scan: {
                // Opens the scanner directly; onPermissionsGranted opens the same screen.
                ServiceScanActivity.startServiceScanActivity(this);
            }
            break;
            case R.id.btn_submit:
                // The scheme is fixed; only the host and port come from the user.
                scheme = "http";
                host = ipEt.getText().toString().trim();
                port = portEt.getText().toString().trim();
                remark = remarkEt.getText().toString().trim();

                if (TextUtils.isEmpty(host)) {
                    ToastUtils.showMessage(this, "请输入服务器地址");
                    return;
                }
                if (TextUtils.isEmpty(port)) {
                    ToastUtils.showMessage(this, "请输入端口号");
                    return;
                }
                // The host must be either dot-separated labels of letters, digits and a few
                // symbols, or a dotted IPv4 address whose first octet is 1 to 255 and whose other
                // octets are 0 to 255. A single label such as "localhost" matches neither, because
                // both forms need a dot.
                if (host.matches("^(([A-Za-z0-9-~]+)\\.)+([A-Za-z0-9-~\\\\/])+$")||host.matches("^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$")) {
                    // Accepts ports 0 to 65535 with no leading zeros: "8080" passes, while "08080"
                    // and "65536" fail.
                    if (port.matches("^([0-9]|[1-9]\\d{1,3}|[1-5]\\d{4}|6[0-4]\\d{3}|65[0-4]\\d{2}|655[0-2]\\d|6553[0-5])$")) {
                        inputUrl = "http://" + host + ":" + port + File.separator;
                        getConfigService();
                    } else {
                        DialogUtils.showSingleDialog(this, "地址输入有误，请重新输入");
                    }
                } else {
                    // A bad host gets the same message as a bad port.
                    DialogUtils.showSingleDialog(this, "地址输入有误，请重新输入");
                }
                break;
        }
    }

    private void getConfigService() {
        // retry(2) resubscribes up to twice, so a failing server gets three attempts before
        // onFailed runs.
        Observable<UrlConfigJsonBean> observable =
                RetrofitHelper.tokenCreate(ConfigService.class, inputUrl)
                        .getUrlConfig("")
                        .retry(2)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

        // On success this dialog stays up through the resource download, and getH5Res's callbacks
        // dismiss it.
        DialogUtils.showProgressDialog(mContext, "资源加载中...");
        HttpHelper.getObservable(observable)
                .subscribe(new HttpObserver<UrlConfigJsonBean>() {
                    @Override
                    protected void onFailed(Throwable e) {
                        DialogUtils.dismissDialog();
                        DialogUtils.showThrowable(SelectServiceActivity.this, "资源加载失败，请稍后重试...");
                    }

                    @Override
                    protected void onSucceed(UrlConfigJsonBean urlConfigJsonBean) {
                        // In edit mode the record found at oldUrl is rewritten in place, host
                        // address included. Otherwise, including when nothing matches, a new
                        // record is inserted.
                        if (DaoUtils.getServiceAddressManager(mContext).isExist(oldUrl)) {
                            ServiceAddress serviceAddress = DaoUtils.getServiceAddressManager(mContext).queryHostAddress(oldUrl);
                            serviceAddress.setScheme(scheme);
                            serviceAddress.setHost(host);
                            serviceAddress.setPort(port);
                            serviceAddress.setRemark(remark);
                            serviceAddress.setHostAddress(inputUrl);
                            DaoUtils.getServiceAddressManager(mContext).update(serviceAddress);
                        } else {
                            ServiceAddress serviceAddress = new ServiceAddress();
                            serviceAddress.setScheme(scheme);
                            serviceAddress.setHost(host);
                            serviceAddress.setPort(port);
                            serviceAddress.setRemark(remark);
                            serviceAddress.setHostAddress(inputUrl);
                            DaoUtils.getServiceAddressManager(mContext).insert(serviceAddress);
                        }

                        // Marks this address as the current server; ServiceListActivity reads the
                        // same key to preselect its row.
                        SPUtils.putString(getApplicationContext(), "config_service", inputUrl);
                        for (UrlConfigJsonBean.PackageBean packageBean : urlConfigJsonBean.getPackageX()) {
                            String id = packageBean.getId();
                            String resourceUrl;
                            if (packageBean.getPages() != null) {
                                resourceUrl = packageBean.getResourceUrl() + packageBean.getPages().getDefaultX();
                            } else {
                                resourceUrl = packageBean.getResourceUrl();
                            }
                            properties.setProperty(id, resourceUrl);
                        }
                        PropUtils.setProps(properties, "urlConfig");

                        // The progress dialog is still open at this point; login is opened from
                        // the download callbacks, not from here.
                        getH5Res();
                    }
                });
    }

    private void getH5Res() {
        // Both callbacks dismiss the progress dialog and open login, so the user can still go on
        // after a failed download.
        DownloadAttach.downLoadFileAttach(this, new DownloadAttach.downLoadFinishListener() {
            @Override
            public void downLoadFinish() {
                DialogUtils.dismissDialog();
                LoginActivity.startLoginActivity(mContext);
            }

            @Override
            public void downLoadError() {
                DialogUtils.dismissDialog();
                // getDir gives the app-private "h5" directory. On a failed download, the bundled
                // H5Resource.zip asset and a res.zip path inside that directory are passed to
                // H5Constant.
                final File dir = mContext.getDir("h5", Context.MODE_PRIVATE);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                H5Constant.copyAssetToFilesDirAndUnzip(mContext, "H5Resource.zip", dir.getAbsolutePath() + "/res.zip");
                // Here login is started through runOnUiThread, unlike in downLoadFinish.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoginActivity.startLoginActivity(mContext);
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen through ActivityManager rather than through the default back
        // handling.
        ActivityManager.getInstance().finishActivity(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        ServiceScanActivity.startServiceScanActivity(SelectServiceActivity.this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        DialogUtils.showMessageDialog(mContext, "您拒绝了相机权限，该功能无法使用," +
                "若要使用该功能,请前往设置页面开启相机权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
