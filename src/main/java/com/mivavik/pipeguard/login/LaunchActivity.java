/*
 * Decides where the app goes on start-up. It shows a privacy consent dialog until the stored
 * agreed version reaches the version in the bundled privacy config, and then routes by saved
 * state. With no saved server address it opens server selection. With a server but no token it
 * fetches the URL configuration, stores it as the "urlConfig" properties and opens login. With a
 * token it fetches the same configuration, then verifies the token, and opens the main screen on
 * success or login otherwise.
 */
package com.mivavik.pipeguard.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.amap.api.location.AMapLocationClient;
import com.google.gson.Gson;
import com.library.base.ActivityManager;
import com.library.base.BaseAppCompatActivity;
import com.library.listener.DialogListener;
import com.library.net.callback.HttpObserver;
import com.library.net.control.RetrofitHelper;
import com.library.net.helper.HttpHelper;
import com.library.utils.CommonUtils;
import com.library.utils.DialogUtils;
import com.library.utils.LogUtils;
import com.library.utils.PropUtils;
import com.library.utils.SPUtils;
import com.mivavik.pipeguard.R;
import com.mivavik.pipeguard.dialog.UserPrivacyDialog;
import com.mivavik.pipeguard.entiy.PrivacyInfo;
import com.mivavik.pipeguard.entiy.UrlConfigJsonBean;
import com.mivavik.pipeguard.entiy.VerifyTokenJsonBean;
import com.mivavik.pipeguard.home.MainActivity;
import com.mivavik.pipeguard.home.WebActivity;
import com.mivavik.pipeguard.net.service.ConfigService;
import com.mivavik.pipeguard.utils.NetUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Properties;

public class LaunchActivity extends BaseAppCompatActivity {
    private ImageView launchIv;
    /**
     * Page URL map keyed by package id; startAPP replaces it with the stored "urlConfig" set
     * before each fetch, so fetched ids overwrite matching entries and the rest are kept when it
     * is written back.
     */
    private Properties properties = new Properties();
    /**
     * Assembled in startAPP before the configuration request and returned from its flatMap, so
     * token verification is only subscribed after the configuration has been saved.
     */
    private Observable<VerifyTokenJsonBean> tokenObservable;
    /**
     * Saved server address read in startAPP; getConfigService builds its request from it, so it
     * must be set before that call.
     */
    private String configUrl = null;
    private String userName;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application context, start
     * this screen.
     */
    public static void startLaunchActivity(Context mContext) {
        Intent intent = new Intent(mContext, LaunchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!this.isTaskRoot()) { // 不是任务栈根时直接关闭，避免重复启动
            finish();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_launch;
    }

    @Override
    protected void initView() {
        launchIv = findViewById(R.id.iv_launch);

        // 每次升级隐私政策，更新配置文件中的version,同意后SharePreference中
        // USER_AGREE_VERSION会被private_config.json version覆盖
        int pri_version = SPUtils.getInt(mContext, "USER_AGREE_VERSION", -1);

        // The bundled config supplies the current policy version and the two agreement URLs used
        // by the dialog links.
        final String json = CommonUtils.getAssetJson(mContext, "private_config.json");
        final PrivacyInfo privacyInfo = new Gson().fromJson(json, PrivacyInfo.class);
        // The default of -1 sends a user who never agreed to the dialog for any bundled version of
        // 0 or more; for example, stored 2 with bundled 3 shows it again, and stored 3 with
        // bundled 3 goes straight on.
        if (pri_version >= privacyInfo.version) {
            startAPP();
        } else {
            UserPrivacyDialog.showDialog(mContext, new DialogListener.onPrivacyClickListener() {
                @Override
                public void onClickPositive() {
                    SPUtils.putInt(mContext, "USER_AGREE_VERSION", privacyInfo.version);
                    UserPrivacyDialog.dismissDialog();
                    startAPP();
                }

                @Override
                public void onClickNegative() {
                    UserPrivacyDialog.dismissDialog();
                    // Declining saves nothing, so the dialog appears again on the next start.
                    finish();
                }

                @Override
                public void onPrivacyClick() {
                    // Opening an agreement page does not dismiss the dialog here, so the user can
                    // still accept or decline after reading it.
                    WebActivity.startWebActivity(mContext, privacyInfo.privacy_agreement);
                }

                @Override
                public void onServiceClick() {
                    WebActivity.startWebActivity(mContext, privacyInfo.user_agreement);
                }
            });
        }
    }

    @Override
    protected void initData() {
        userName = SPUtils.getString(this, "userName");
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    /**
     * 根据服务器地址和token跳转页面
     */
    private void startAPP() {
        // 用户已同意隐私政策, 告知高德定位SDK, 之后才能创建AMapLocationClient
        AMapLocationClient.updatePrivacyShow(mContext, true, true);
        AMapLocationClient.updatePrivacyAgree(mContext, true);

        // The empty-string default lets the isEmpty check treat a missing address and an empty one
        // the same way.
        configUrl = SPUtils.getString(mContext, "config_service","");
        if(TextUtils.isEmpty(configUrl)){
            //选择服务器
            SelectServiceActivity.startSelectServiceActivity(mContext, null);
            // The return keeps the token and configuration steps from running without a server
            // address.
            ActivityManager.getInstance().finishActivity(this);
            return;
        }
        String token = SPUtils.getString(getApplicationContext(), "token");
        if (TextUtils.isEmpty(token)) {
            //跳转登录
            properties = PropUtils.getProps("urlConfig");
            // Without a token, only the URL configuration is fetched, and the login screen then
            // opens whatever the result.
            getConfigService();
        } else {
            DialogUtils.showProgressDialog(mContext, "自动登录中...");

            // Verification goes to the login host from NetUtils, while the configuration request
            // below goes to the saved config_service address.
            String verifyUrl = NetUtils.getAppLogin() + "api/TokenAppAuth/TokenAuthVerification";
            tokenObservable = RetrofitHelper.tokenCreate(ConfigService.class, NetUtils.getAppLogin())//header token
                    .verifyToken(verifyUrl)
                    .retry(2L)//请求失败重连次数
                    .subscribeOn(Schedulers.io())            //请求在新的线程中执行
                    .observeOn(AndroidSchedulers.mainThread());
            // Loads the stored entries first, so the fetch below overwrites only the ids it
            // returns.
            properties = PropUtils.getProps("urlConfig");

            RetrofitHelper.tokenCreate(ConfigService.class, configUrl )//header token
                    .getUrlConfig("")
                    .retry(2L)//请求失败重连次数
                    .subscribeOn(Schedulers.io())            //请求在新的线程中执行
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Function<UrlConfigJsonBean, ObservableSource<VerifyTokenJsonBean>>() {
                        @Override
                        public ObservableSource<VerifyTokenJsonBean> apply(UrlConfigJsonBean urlConfigJsonBean) throws Exception {

                            LogUtils.d("urlConfigJsonBean",urlConfigJsonBean.getPackageX().toString());
                            // Each package becomes one property: its id maps to resourceUrl, with
                            // the default page appended when pages is set; for example,
                            // resourceUrl "a/" with default "index.html" gives "a/index.html".
                            for (UrlConfigJsonBean.PackageBean packageBean : urlConfigJsonBean.getPackageX()) {

                                String name = packageBean.getId();
                                String value = null;
                                if (packageBean.getPages() != null)
                                    value = packageBean.getResourceUrl() + packageBean.getPages().getDefaultX();
                                else value = packageBean.getResourceUrl();
                                properties.setProperty(name, value);
                            }
                            PropUtils.setProps(properties, "urlConfig");

                            // Chaining here means a failed configuration fetch never starts
                            // verification and goes straight to onFailed.
                            return tokenObservable;
                        }
                    })
                    .subscribe(new HttpObserver<VerifyTokenJsonBean>() {
                        @Override
                        protected void onFailed(Throwable throwable) {
                            // An error in either request, once its two retries are used up, ends
                            // on the login screen.
                            DialogUtils.dismissDialog();
                            LoginActivity.startLoginActivity(LaunchActivity.this);
                            overridePendingTransition(R.anim.launch_in, R.anim.launch_out);
                        }

                        @Override
                        protected void onSucceed(VerifyTokenJsonBean verifyTokenJsonBean) {
                            DialogUtils.dismissDialog();
                            // Only state 200 counts as valid; the access token in the reply then
                            // replaces the stored one before the main screen opens.
                            if (200 == verifyTokenJsonBean.getResult().getState()) {
                                //跳转主页
                                String accessToken = verifyTokenJsonBean.getResult().getAccessToken();
                                SPUtils.putString(getApplicationContext(), "token", accessToken);

                                MainActivity.startMainActivity(LaunchActivity.this);
                                ActivityManager.getInstance().finishActivity(LaunchActivity.this);

                            } else {
                                //跳转登录
                                LoginActivity.startLoginActivity(LaunchActivity.this);
                                ActivityManager.getInstance().finishActivity(LaunchActivity.this);
                            }
                            // The launch animation is applied to both the main and the login
                            // branch.
                            overridePendingTransition(R.anim.launch_in, R.anim.launch_out);
                        }
                    });
        }
    }

    /**
     * Fetches the URL configuration from configUrl and opens login on both success and failure;
     * the caller must set configUrl and load properties first, or the stored entries are lost on
     * save.
     */
    private void getConfigService() {
        Observable<UrlConfigJsonBean> observable =
                RetrofitHelper.tokenCreate(ConfigService.class, configUrl)//header token
                        .getUrlConfig("")
                        .retry(2L)//请求失败重连次数
                        .subscribeOn(Schedulers.io())            //请求在新的线程中执行
                        .observeOn(AndroidSchedulers.mainThread());

        HttpHelper.getObservable(observable)
                .subscribe(new HttpObserver<UrlConfigJsonBean>() {
                    @Override
                    protected void onFailed(Throwable throwable) {
                        DialogUtils.dismissDialog();
                        // The error is shown, and the login screen opens anyway so the server can
                        // be changed there.
                        DialogUtils.showThrowable(LaunchActivity.this,"获取服务器地址失败，请确认地址后重试");
                        //去登陆 选择服务器界面
                        LoginActivity.startLoginActivity(LaunchActivity.this);
                    }

                    @Override
                    protected void onSucceed(UrlConfigJsonBean jsonBean) {
                        // Uses the same id-to-URL mapping as the token path in startAPP.
                        for (UrlConfigJsonBean.PackageBean packageBean: jsonBean.getPackageX()) {
                            String name = packageBean.getId();
                            String value = null;
                            if(packageBean.getPages() != null)
                                value = packageBean.getResourceUrl() + packageBean.getPages().getDefaultX();
                            else value = packageBean.getResourceUrl();
                            properties.setProperty(name,value);
                        }
                        PropUtils.setProps(properties,"urlConfig");

                        LoginActivity.startLoginActivity(LaunchActivity.this);
                    }

                });
    }

    @Override
    protected void progressBiz() {

    }

}
