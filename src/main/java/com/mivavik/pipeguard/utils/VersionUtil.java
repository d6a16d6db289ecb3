/*
 * Checks the server for a newer APK and a newer H5 bundle. The latest release record is fetched
 * from the download host, and only the first element of the returned JSON array is parsed into a
 * VersionInfoBean. Both versions are compared, after stripping the text up to the first "V",
 * against the fixed "1.0.5" and the stored H5_VERSION. A newer APK opens a dialog whose positive
 * action either downloads the APK itself or hands the bean to a caller-supplied listener.
 */
package com.mivavik.pipeguard.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.azhon.appupdate.manager.DownloadManager;
import com.google.gson.Gson;
import com.library.listener.DialogListener;
import com.library.net.callback.HttpObserver;
import com.library.net.control.RetrofitHelper;
import com.library.utils.DialogUtils;
import com.library.utils.LogUtils;
import com.library.utils.SPUtils;
import com.mivavik.pipeguard.R;
import com.mivavik.pipeguard.dialog.AppDialog;
import com.mivavik.pipeguard.download.DownloadAttach;
import com.mivavik.pipeguard.entiy.VersionInfoBean;
import com.mivavik.pipeguard.net.service.ConfigService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.ResponseBody;

import org.json.JSONArray;

public class VersionUtil {
    /**
     * Folder name inserted between the download host and the APK file name.
     */
    private static final String DOWNLOAD_URL = "AndroidApp";
    private static String apkVersion;
    /**
     * Lets a caller decide what happens when the user accepts an update, instead of the built-in
     * download.
     */
    public interface onClickPositiveListener {
        void onClickPositive(VersionInfoBean versionInfoBean);
    }

    /**
     * Silent check: nothing is shown when the app is already current or when parsing fails.
     */
    public static void getVersion(Activity activity) {
        getVersion(activity, false);
    }
    /**
     * With isShowTip true, the user also sees a message when no update exists and when the reply
     * cannot be parsed. This overload also runs the H5 check, whether or not the APK is newer.
     */
    public static void getVersion(Activity activity, boolean isShowTip) {
        RetrofitHelper.tokenCreate(ConfigService.class, NetUtils.getDownloadAddress())
                .getLastApk()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ResponseBody>() {
                    @Override
                    protected void onSucceed(ResponseBody responseBody) {
                        // DialogUtils' current dialog is dismissed on success and on failure
                        // before anything else happens.
                        DialogUtils.dismissDialog();
                        try {
                            JSONArray jsonArray = new JSONArray(responseBody.string());
                            // An empty array makes get(0) throw, which ends up in the catch below.
                            String json = jsonArray.get(0).toString();
                            VersionInfoBean versionInfoBean = new Gson().fromJson(json, VersionInfoBean.class);
                            // The H5 check runs first, so a newer H5 bundle is fetched even when
                            // the APK is already current.
                            webUpdate(activity, versionInfoBean);
                            // Example: server "V1.0.6" becomes "1.0.6", which compares above
                            // "1.0.5", so the dialog is shown. "V1.0.5" compares equal and counts
                            // as already current.
                            if (compareVersion(substringAfter(versionInfoBean.getVersion(), "V"), "1.0.5") > 0) {
                                showNewVersion(activity, versionInfoBean);
                            } else {
                                if (isShowTip) {
                                    DialogUtils.showMessageDialog(activity, "当前已是最新版本");
                                }
                            }
                        } catch (Exception e) {
                            // A bad answer is reported when the user asked for the check.
                            DialogUtils.showThrowable(activity, e, isShowTip);
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        // A network failure only closes the dialog, even when isShowTip is true.
                        DialogUtils.dismissDialog();
                    }
                });
    }

    /**
     * h5版本更新
     */
    private static void webUpdate(Activity activity, VersionInfoBean infoBean) {
        // With no stored H5 version, the bundle is always downloaded and the server's version is
        // stored. Otherwise a download happens only when the server's version is strictly newer.
        // The version is written right after downLoadFileAttach is called, so the next check
        // compares against it.
        String h5_version = SPUtils.getString(activity, SpConstant.H5_VERSION);
        if (TextUtils.isEmpty(h5_version)) {
            DownloadAttach.downLoadFileAttach(activity, null);
            SPUtils.putString(activity, SpConstant.H5_VERSION, substringAfter(infoBean.getH5Version(), "V"));
        } else {
            String version = substringAfter(infoBean.getH5Version(), "V");
            if (compareVersion(version, h5_version) > 0) {
                DownloadAttach.downLoadFileAttach(activity, null);
                SPUtils.putString(activity, SpConstant.H5_VERSION, version);
            }
        }
    }

    /**
     * Compares dotted versions part by part as numbers, so 1.0.10 is newer than 1.0.5.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // A missing part counts as 0, so "1.0" equals "1.0.0". A non-numeric part makes
            // parseInt throw, and a null input throws on split; the callers' try blocks catch
            // both.
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /**
     * Drops everything up to and including the first occurrence of the separator, skipping exactly
     * one character past its start: "V1.0.6" becomes "1.0.6". Null or a string without the
     * separator is returned unchanged.
     */
    private static String substringAfter(String str, String separator) {
        if (str != null) {
            int pos = str.indexOf(separator);
            if (pos >= 0) {
                str = str.substring(pos + 1, str.length());
            }
        }
        return str;
    }

    private static void showNewVersion(Activity activity, VersionInfoBean infoBean) {
        apkVersion = infoBean.getVersion();
        String url = NetUtils.getDownloadAddress() + DOWNLOAD_URL +
                File.separator + infoBean.getUrl() + ".apk";
        StringBuffer message = new StringBuffer();
        // The publish time is cut down to its date part. Only the first update note is shown, and
        // an empty list throws into the caller's catch.
        message.append("版本：" + infoBean.getVersion() + "\n")
                .append("发布时间：" + DateUtils.formatDate(infoBean.getPublishTime()) + "\n")
                .append("大小：" + infoBean.getSize() + "\n")
                .append("更新说明：" + infoBean.getUpdates().get(0) + "\n");
        AppDialog.showVersionDialog(activity, message.toString(), new DialogListener.onSelectClickListener() {
            @Override
            public void onClickPositive() {
                AppDialog.dismissDialog();
                LogUtils.d("url == " + url);
                // The APK is saved under the same name used in the URL.
                DownloadManager.getInstance(activity)
                        .setApkName(infoBean.getUrl() + ".apk")
                        .setApkUrl(url)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .download();
            }

            @Override
            public void onClickNegative() {
                AppDialog.dismissDialog();
            }
        });
    }

    /**
     * Same request as the other overloads, but accepting the update calls the listener instead of
     * downloading. This overload does not run the H5 check and shows no "latest version" message.
     */
    public static void getVersion(Activity activity, onClickPositiveListener onClickPositiveListener) {
        RetrofitHelper.tokenCreate(ConfigService.class, NetUtils.getDownloadAddress())
                .getLastApk()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ResponseBody>() {
                    @Override
                    protected void onSucceed(ResponseBody responseBody) {
                        DialogUtils.dismissDialog();
                        // Any parsing or comparison error here is swallowed without notice to the
                        // user.
                        try {
                            JSONArray jsonArray = new JSONArray(responseBody.string());
                            String json = jsonArray.get(0).toString();
                            VersionInfoBean versionInfoBean = new Gson().fromJson(json, VersionInfoBean.class);
                            if (compareVersion(substringAfter(versionInfoBean.getVersion(), "V"), "1.0.5") > 0) {
                                showNewVersion(activity, versionInfoBean, onClickPositiveListener);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        DialogUtils.dismissDialog();
                    }
                });
    }

    /**
     * Builds the same message and URL as the other showNewVersion. The positive click passes the
     * bean to the listener, which must not be null.
     */
    private static void showNewVersion(Activity activity, VersionInfoBean infoBean, onClickPositiveListener onClickPositiveListener) {
        apkVersion = infoBean.getVersion();
        String url = NetUtils.getDownloadAddress() + DOWNLOAD_URL +
                File.separator + infoBean.getUrl() + ".apk";
        StringBuffer message = new StringBuffer();
        message.append("版本：" + infoBean.getVersion() + "\n")
                .append("发布时间：" + DateUtils.formatDate(infoBean.getPublishTime()) + "\n")
                .append("大小：" + infoBean.getSize() + "\n")
                .append("更新说明：" + infoBean.getUpdates().get(0) + "\n");
        AppDialog.showVersionDialog(activity, message.toString(), new DialogListener.onSelectClickListener() {
            @Override
            public void onClickPositive() {
                AppDialog.dismissDialog();
                onClickPositiveListener.onClickPositive(infoBean);
            }

            @Override
            public void onClickNegative() {
                AppDialog.dismissDialog();
            }
        });
    }
}
