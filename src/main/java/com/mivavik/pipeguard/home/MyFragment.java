/*
 * Builds the account screen: it shows the stored user name and company, and wires rows to password
 * change, a version check, a resource download, camera-gated alarm scanning, logout and an about
 * page. initView binds the views and fills the text, and initData then attaches click handlers to
 * those same fields, so it needs initView to have run first. The alarm row asks for camera
 * permission through EasyPermissions. The system result comes back through
 * onRequestPermissionsResult, which hands it to EasyPermissions, which in turn calls
 * onPermissionsGranted or onPermissionsDenied on this fragment.
 */
package com.mivavik.pipeguard.home;

import android.Manifest;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.library.base.BaseLazyFragment;
import com.library.listener.DialogListener;
import com.library.utils.DialogUtils;
import com.library.utils.SPUtils;
import com.mivavik.pipeguard.R;
import com.mivavik.pipeguard.download.DownloadAttach;
import com.mivavik.pipeguard.entiy.PrivacyInfo;
import com.mivavik.pipeguard.utils.AccountUtils;
import com.mivavik.pipeguard.utils.VersionUtil;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that a camera request made with this fragment as
 * host reports back here.
 */
public class MyFragment extends BaseLazyFragment implements EasyPermissions.PermissionCallbacks {
    private View viewExit, flPwd, flAppResUpdate, flResUpdate;
    private View flAlarm, flAbout;
    private TextView tvAppVersion, tvName, tvUnit;
    private PrivacyInfo privacyInfo;

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView() {
        viewExit = rootView.findViewById(R.id.view_exit);
        flPwd = rootView.findViewById(R.id.fl_change_pwd);
        flAppResUpdate = rootView.findViewById(R.id.fl_app_update);
        flResUpdate = rootView.findViewById(R.id.fl_res_update);
        flAlarm = rootView.findViewById(R.id.fl_alarm);
        tvAppVersion = rootView.findViewById(R.id.tv_app_version);
        tvName = rootView.findViewById(R.id.tv_name);
        tvUnit = rootView.findViewById(R.id.tv_unit);

        // The keys "displayName" and "company" are read from shared preferences. A missing or
        // empty value shows the "未知" (unknown) text through setText.
        setText(tvName, SPUtils.getString(mContext, "displayName"));
        setText(tvUnit, SPUtils.getString(mContext, "company"));
        tvAppVersion.setText("V1.0.5");
        flAbout = rootView.findViewById(R.id.fl_about);

    }

    /**
     * Writes value into the view, or "未知" (unknown) when value is null or empty, so these fields
     * never appear blank.
     */
    private void setText(TextView mTextView, String value) {
        if (TextUtils.isEmpty(value)){
            mTextView.setText("未知");
        }else {
            mTextView.setText(value);
        }
    }

    @Override
    protected void initData() {
        flPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePwdActivity.startChangePwdActivity(getActivity());
            }
        });
        flAppResUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument is passed as given. This row only starts the version check,
                // and everything after that is handled inside VersionUtil.
                VersionUtil.getVersion(getActivity(), true);
            }
        });
        flAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If camera permission is already held, the scanner opens at once. Otherwise an
                // explanation dialog is shown first, and only its button sends the request with
                // code 100.
                String[] perms = {Manifest.permission.CAMERA};
                if (EasyPermissions.hasPermissions(mContext, perms)) {
                    ScannerActivity.startScannerActivity(getActivity());
                } else {
                    DialogUtils.showSingleDialog(mContext, "权限申请",
                            "需要您的同意才能使用相机,相机权限将用于扫码获取告警点信息", false,
                            new DialogListener.onSingleClickListener() {
                                @Override
                                public void onClickSingle(int which) {
                                    //权限请求
                                    EasyPermissions.requestPermissions(MyFragment.this, "上报功能需要使用摄像头扫码,请打开相机权限", 100, perms);
                                }
                            }, R.color.sr_color_primary);
                }
            }
        });
        flResUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog opened here is closed in both download callbacks below, so
                // success and error each dismiss it before any message appears.
                DialogUtils.showProgressDialog(mContext, "更新资源中...");
                DownloadAttach.downLoadFileAttach(mContext, new DownloadAttach.downLoadFinishListener() {
                    @Override
                    public void downLoadFinish() {

                        // Both callbacks post to the UI thread, so the dialog calls run there
                        // whatever thread the download reports on. The result is shown only while
                        // this fragment is still on its screen.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.dismissDialog();
                                if (isAdded()) DialogUtils.showMessageDialog(mContext, "资源更新成功");
                            }
                        });

                    }

                    @Override
                    public void downLoadError() {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.dismissDialog();
                                if (isAdded()) DialogUtils.showMessageDialog(mContext, "资源更新失败，请重试");
                            }
                        });
                    }
                });
            }
        });
        viewExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout is left entirely to AccountUtils. This fragment keeps no account state of
                // its own to clear.
                AccountUtils.logout(mContext);
            }
        });
        flAbout.setOnClickListener(v -> {
            AboutActivity.startActivity(mContext);
        });
    }


    /**
     * Opens the scanner without checking requestCode. The only request this fragment makes is the
     * camera one with code 100.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        ScannerActivity.startScannerActivity(getActivity());
    }

    /**
     * Only shows a message and makes no further request, so the user has to enable the camera in
     * system settings to use the scanner.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        DialogUtils.showMessageDialog(mContext, "您拒绝了相机权限，该功能无法使用,若要使用该功能,请前往设置页面开启相机权限");
    }

    /**
     * Forwards the system result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied. Without this call neither callback would run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
