/*
 * Lets a signed-in user change their password. A click on commit reads the three fields and checks
 * them in a fixed order. It stops at the first failing check, clears that field and puts the
 * reason in its hint. When every check passes, it shows a progress dialog and posts the old and
 * new password as JSON. The subscription is bound to this activity's lifecycle. A failed or
 * refused answer shows the server's message or a generic one, and success shows a notice and then
 * logs the account out.
 */
package com.mivavik.pipeguard.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.library.base.BaseAppCompatActivity;
import com.library.net.callback.HttpObserver;
import com.library.net.control.RetrofitHelper;
import com.library.net.helper.ApiExceptionHelper;
import com.library.utils.DialogUtils;
import com.library.utils.LogUtils;
import com.library.utils.StatusBarUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.mivavik.pipeguard.R;
import com.mivavik.pipeguard.entiy.PassWordBean;
import com.mivavik.pipeguard.net.service.ConfigService;
import com.mivavik.pipeguard.utils.AccountUtils;
import com.mivavik.pipeguard.utils.NetUtils;
import com.mivavik.pipeguard.widget.CommEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ChangePwdActivity extends BaseAppCompatActivity {

    public static final String TAG = "ChangePwdActivity";
    CommEditText ed_old_pwd;
    CommEditText ed_new_pwd;
    CommEditText ed_sure_pwd;
    TextView btn_commit;
    View icBack;
    TextView  tvToolbar;
    /**
     * Overwritten from the fields on every click, so they always hold the values of the latest
     * attempt.
     */
    private String oldPwd, newPwd, surePwd;

    /**
     * Accepts 6 to 16 ASCII letters or digits and nothing else. For example, abc123 matches, while
     * abc_12 (underscore) and abc12 (five characters) do not.
     */
    private Pattern p = Pattern.compile("^[a-zA-Z0-9]{6,16}$");



    public static void startChangePwdActivity(Context context) {
        Intent intent = new Intent(context, ChangePwdActivity.class);
        context.startActivity(intent);
    }


    private void initToolBar() {
        icBack = findViewById(R.id.view_back);
        tvToolbar = findViewById(R.id.toolbar_title);
        icBack.setOnClickListener(v -> onBackPressed());
        tvToolbar.setText(R.string.change_pwd);
        tvToolbar.setVisibility(View.VISIBLE);
    }
    @Override
    protected int getContentViewLayoutID() {
                return R.layout.activity_change_pwd;
    }

    @Override
    protected void initView() {
        setStatusBar();
        // Content is drawn under a translucent status bar, with the dark status bar theme turned
        // off.
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        //设置toolbar
        initToolBar();
        ed_old_pwd = findViewById(R.id.ed_old_pwd);
        ed_new_pwd = findViewById(R.id.ed_new_pwd);
        ed_sure_pwd = findViewById(R.id.ed_sure_pwd);

        btn_commit = findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener((view) -> {
            oldPwd = ed_old_pwd.getText().toString();
            newPwd = ed_new_pwd.getText().toString();
            surePwd = ed_sure_pwd.getText().toString();
            // The old password only needs six characters and is never matched against the pattern,
            // so an existing password such as abc_12! still passes here.
            if (TextUtils.isEmpty(oldPwd) || oldPwd.length() < 6) {
                ed_old_pwd.getText().clear();
                ed_old_pwd.setHint(R.string.old_pwd_wrong);
                return;
            }
            // Length is checked before the pattern. A five-character entry therefore gets the
            // length hint, while a 17-character entry passes this check and then gets the pattern
            // hint.
            if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
                ed_new_pwd.getText().clear();
                ed_new_pwd.setHint(R.string.pwd_not_correct);
                return;
            }
            if (TextUtils.isEmpty(surePwd) || surePwd.length() < 6) {
                ed_sure_pwd.getText().clear();
                ed_sure_pwd.setHint(R.string.pwd_not_correct);
                return;
            }
            if (!p.matcher(newPwd).matches()){
                ed_new_pwd.getText().clear();
                ed_new_pwd.setHint(R.string.pwd_regex);
                return;
            }
            if (!p.matcher(surePwd).matches()){
                ed_sure_pwd.getText().clear();
                ed_sure_pwd.setHint(R.string.pwd_regex);
                return;
            }
            // Both fields are cleared when they differ, so the user has to retype both.
            if (!newPwd.equals(surePwd)) {
                ed_new_pwd.getText().clear();
                ed_sure_pwd.getText().clear();
                ed_new_pwd.setHint(R.string.pwd_not_same);
                ed_sure_pwd.setHint(R.string.pwd_not_same);
                return;
            }
            // The progress dialog is shown before the request and dismissed by every answer:
            // the failure callback, a refused change and success.
            DialogUtils.showProgressDialog(getActivity());
            Map<String, Object> params = new HashMap<>();

            params.put("currentPassword", oldPwd);
            // Both new passwords are known to be equal at this point, so which variable fills
            // which key does not change the body.
            params.put("newPassword", surePwd);
            params.put("newPasswordRepeat", newPwd);
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
            RetrofitHelper.tokenCreate(ConfigService.class, NetUtils.getAppLogin()).changePassword(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(getActivity().bindToLifecycle())
                    .subscribe(new HttpObserver<PassWordBean>() {
                        @Override
                        protected void onFailed(Throwable e) {
                            DialogUtils.dismissDialog();
                            DialogUtils.showThrowable(getActivity(),ApiExceptionHelper.getMessage(e));
                        }

                        @Override
                        protected void onSucceed(PassWordBean passWordBean) {
                            // A null body or a false isSuccess counts as a refusal. The server's
                            // error message is preferred, and the generic text is used only when
                            // that message is absent.
                            if (passWordBean==null||!passWordBean.isSuccess()){
                                LogUtils.e(TAG,"change pwd fail");
                                DialogUtils.dismissDialog();
                                if (passWordBean!=null&&passWordBean.getError()!=null){
                                    DialogUtils.showThrowable(getActivity(),passWordBean.getError().getMessage());
                                }else {
                                    DialogUtils.showThrowable(getActivity(),"修改密码失败，请稍后再试！");
                                }
                                return;
                            }
                            DialogUtils.dismissDialog();
                            DialogUtils.showThrowable(getActivity(),"修改密码成功!");
                            // Logout follows the success notice, so the next sign-in has to use
                            // the new password.
                            AccountUtils.logout(getActivity(),false);
                        }});




        });
    }

    @Override
    protected void progressBiz() {

    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initData() {

    }
    /**
     * Returns this typed as RxAppCompatActivity. Inside the anonymous observer, a plain this would
     * mean the observer itself, so the dialogs and bindToLifecycle go through this method.
     */
    private RxAppCompatActivity getActivity(){
        return this;
    }
}
