/*
 * Runs the login screen. It validates the entered user name and password, signs in against the
 * login host and stores the returned session details, then requests the user's menu and opens the
 * main screen only if that menu is non-empty. A successful sign-in also loads a bundled HTML page
 * into an off-screen WebView, passing the token and server address as query parameters. The server
 * link opens server selection or the server list, depending on whether an address is saved, and
 * pressing back twice within two seconds exits the app.
 */
package com.mivavik.pipeguard.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.library.base.ActivityManager;
import com.library.base.BaseAppCompatActivity;
import com.library.cache.ACache;
import com.library.net.callback.HttpObserver;
import com.library.net.control.RetrofitHelper;
import com.library.utils.DialogUtils;
import com.library.utils.SPUtils;
import com.library.utils.ToastUtils;
import com.mivavik.pipeguard.R;
import com.mivavik.pipeguard.entiy.LoginJsonBean;
import com.mivavik.pipeguard.entiy.UserMenuBean;
import com.mivavik.pipeguard.home.MainActivity;
import com.mivavik.pipeguard.net.service.ConfigService;
import com.mivavik.pipeguard.utils.NetUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LoginActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private Button btnLogin;
    private EditText etUser, etPwd;
    private ImageView userClear, pwdClear;
    private TextView tvForgetPwd,tvWeChat;
    private TextView tvChooseService;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long firstTime;
    private WebView webView = null;

    public static void startLoginActivity(Context mContext) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK removes the other activities in the task, so no
        // earlier screen remains beneath login.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        tvForgetPwd = findViewById(R.id.tv_forget_pwd);
        etUser = findViewById(R.id.et_user);
        etPwd = findViewById(R.id.et_pwd);
        btnLogin = findViewById(R.id.btn_login);
        tvChooseService = findViewById(R.id.tv_choose_service);
    }

    @Override
    protected void initData() {
        tvChooseService.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }
    @Override
    protected void progressBiz() {
        // Pre-fills the user name that the last successful login saved.
        etUser.setText(SPUtils.getString(this, "userName", null));

    }

    private void initLocalStorage() {
        // One WebView serves every login attempt of this screen.
        if (webView == null) webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        //设置js可用
        webSettings.setJavaScriptEnabled(true);
        //设置支持localStore
        webSettings.setDomStorageEnabled(true);

        // The builder URL-encodes each value; for example, token abc is sent as
        // token=Bearer%20abc.
        Uri uri = Uri.parse("file:///android_asset/mivavik.html").buildUpon()
                .appendQueryParameter("token", "Bearer "+SPUtils.getString(this, "token"))
                .appendQueryParameter("apihost", SPUtils.getString(this, "config_service")).build();
        webView.loadUrl(uri.toString());
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_clear:
                etUser.setText("");
                userClear.setVisibility(View.GONE);
                break;
            case R.id.pwd_clear:
                etPwd.setText("");
                pwdClear.setVisibility(View.GONE);
                break;
            case R.id.btn_login:
                // Both fields are trimmed, so input made only of spaces fails the empty checks in
                // Login.
                String userName = etUser.getText().toString().trim();
                String password = etPwd.getText().toString().trim();
                Login(userName, password);
                break;
            case R.id.tv_choose_service:
                // With an address saved, the list of servers opens; without one, the user goes
                // straight to adding one.
                String configUrl = SPUtils.getString(getApplicationContext(), "config_service");
                if(TextUtils.isEmpty(configUrl)){
                    SelectServiceActivity.startSelectServiceActivity(this, null);
                } else  {
                    ServiceListActivity.startServiceListActivity(this);
                }
                break;
        }
    }

    /**
     * Checks run in the order server address, user name, password, and the first empty one shows
     * its toast and stops the attempt.
     */
    private void Login(String userName, String password) {
        String configUrl = SPUtils.getString(this, "config_service");
        if (TextUtils.isEmpty(configUrl)) {
            ToastUtils.showMessage(LoginActivity.this, "请设置服务器地址");
            return;
        }
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showMessage(LoginActivity.this, "请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showMessage(LoginActivity.this, "请输入密码");
            return;
        }

        DialogUtils.showProgressDialog(this, getString(R.string.progress_login));
        String localStore = "pipeguard";
        // Built here but only subscribed when the flatMap below returns it, so the menu is
        // requested only after a successful sign-in.
        final Observable<UserMenuBean> pageObservable =
                RetrofitHelper.tokenCreate(ConfigService.class,NetUtils.getAppLogin())//header token
                        .getUserMenuNew(localStore)
                        .subscribeOn(Schedulers.io())            //请求在新的线程中执行
                        .observeOn(AndroidSchedulers.mainThread());


        Observable<UserMenuBean> observable =
                RetrofitHelper.tokenCreate(ConfigService.class,NetUtils.getAppLogin())//header token
                        .login(userName, password, "")
                        .retry(2L)//请求失败重连次数
                        .subscribeOn(Schedulers.io())            //请求在新的线程中执行
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new Function<LoginJsonBean, ObservableSource<UserMenuBean>>() {
                            @Override
                            public ObservableSource<UserMenuBean> apply(LoginJsonBean loginJsonBean) throws Exception {
                                //用户登录
                                //请求接口返回信息
                                LoginJsonBean.ResultBean result = loginJsonBean.getResult();

                                if (!result.isLoginSuccess()) {
                                    DialogUtils.dismissDialog();
                                    DialogUtils.showThrowable(mContext,"登录失败!");
                                    // Ends the chain without a menu request or a second message.
                                    return Observable.empty();
                                }else {
                                    //保存用户信息到本地
                                    SPUtils.putString(mContext, "token", result.getAccessToken());
                                    // Saves the trimmed input name, which progressBiz later uses
                                    // to pre-fill the field.
                                    SPUtils.putString(mContext, "userName", userName);
                                    SPUtils.putString(mContext, "userId", result.getUserId());
                                    SPUtils.putString(mContext, "displayName", result.getUserName());
                                    List<LoginJsonBean.ResultBean.NewUserOrganizationUnitsBean> newUserOrganizationUnits = result.getNewUserOrganizationUnits();
                                    // Only the first organization unit's name is saved as company;
                                    // with none, any earlier value stays in place.
                                    if (newUserOrganizationUnits != null && !newUserOrganizationUnits.isEmpty()) {
                                        SPUtils.putString(mContext, "company", newUserOrganizationUnits.get(0).getDisplayName());
                                    }
                                    // Called only on success, after the token is saved, so the
                                    // page receives the new token.
                                    initLocalStorage();
                                }
                                return pageObservable;
                            }
                        });

        observable
                .subscribe(new HttpObserver<UserMenuBean>() {
                    @Override
                    protected void onSucceed(UserMenuBean userMenuBean) {
                        DialogUtils.dismissDialog();
                        //用户菜单显示
                        UserMenuBean.DataBean data = userMenuBean.getData();
                       // Gson serialises a null object as "null", which is why data is checked for
                       // null separately before the text checks.
                       String pageJson = new Gson().toJson(data);
                        // A missing menu object, or one with no fields (serialized "{}"), clears
                        // the saved token, so the next launch does not log in automatically with
                        // it.
                        if (data == null||TextUtils.isEmpty(pageJson)||"{}".equals(pageJson)){//页面映射为空，不能进入
                            SPUtils.putString(mContext, "token", null);
                            DialogUtils.showThrowable(mContext,"登录失败，请检查用户名或密码");
                        }else{
                            // Caches the menu JSON under user_menu before the main screen opens.
                            ACache.get(mContext).put("user_menu",pageJson);//缓存页面映射
                            //跳转主页
                            MainActivity.startMainActivity(mContext);
                        }
                    }

                    @Override
                    protected void onFailed(Throwable throwable) {
                        DialogUtils.dismissDialog();
                        // Covers network errors, failures after the two login retries, and
                        // failures of the menu request.
                        DialogUtils.showThrowable(mContext,"登录失败，请检查用户名或密码");
                    }

                });
    }

    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // Example: presses at 10000 and 11500 ms exit the app, while presses at 10000 and 12500 ms
        // show the hint again and restart the window.
        if (secondTime - firstTime > 2000) {
            ToastUtils.showMessage(LoginActivity.this, getString(R.string.exit_app));
            firstTime = secondTime;
        } else {
            ActivityManager.getInstance().appExit();
        }
    }

}
