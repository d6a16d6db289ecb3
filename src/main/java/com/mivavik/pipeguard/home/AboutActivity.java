/*
 * Shows the about screen: a version label, a link to the filing site, the privacy and user
 * agreement pages, and account cancellation. The base class drives the screen through
 * getContentViewLayoutID, initView and initData. initView binds the views and the toolbar, and
 * initData wires every click. The agreement links come from a bundled asset JSON that is parsed
 * once into privacyInfo. Cancellation asks for confirmation and posts the stored user id to the
 * logoff endpoint; on success it clears the local account and opens the login screen.
 */
package com.mivavik.pipeguard.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.library.base.ActivityManager;
import com.library.base.BaseAppCompatActivity;
import com.library.listener.DialogListener;
import com.library.net.callback.HttpObserver;
import com.library.net.control.RetrofitHelper;
import com.library.net.helper.ApiExceptionHelper;
import com.library.utils.CommonUtils;
import com.library.utils.DialogUtils;
import com.library.utils.SPUtils;
import com.mivavik.pipeguard.R;
import com.mivavik.pipeguard.entiy.PrivacyInfo;
import com.mivavik.pipeguard.login.LoginActivity;
import com.mivavik.pipeguard.net.service.ConfigService;
import com.mivavik.pipeguard.utils.AccountUtils;
import com.mivavik.pipeguard.utils.NetUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class AboutActivity extends BaseAppCompatActivity {

    /**
     * Assigned in getContentViewLayoutID and read by the click listeners in initData.
     */
    Context mContext;
    private View backView;
    /**
     * title 栏
     */
    private TextView titleTv;
    private View flPrivacy, flAgree, deleteView;

    private TextView tvVersion, baTv;

    private PrivacyInfo privacyInfo;

    /**
     * Adds no extras and no flags, so the screen stacks on top of the caller in its task.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        mContext = this;
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        backView = findViewById(R.id.view_back);
        titleTv = findViewById(R.id.toolbar_title);
        tvVersion = findViewById(R.id.tv_version);
        baTv = findViewById(R.id.tv_ba);
        flPrivacy = findViewById(R.id.fl_privacy);
        flAgree = findViewById(R.id.fl_agree);
        deleteView = findViewById(R.id.view_delete);
        initToolbar();
    }

    protected void initToolbar() {
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText("关于");
        backView.setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void progressBiz() {

    }

    @Override
    protected void initData() {
        // The version label is a fixed literal, not read from the package info, so it changes only
        // when this text is edited.
        tvVersion.setText("V1.0.5");
        baTv.setOnClickListener((view) -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn/")));
        });

        String json = CommonUtils.getAssetJson(mContext, "private_config.json");
        // Parsed once here. The two agreement listeners read its fields only when clicked, not at
        // this point.
        privacyInfo = new Gson().fromJson(json, PrivacyInfo.class);
        flPrivacy.setOnClickListener((view) -> {
            WebActivity.startWebActivity(mContext, privacyInfo.privacy_agreement);
        });
        flAgree.setOnClickListener((view) -> {
            WebActivity.startWebActivity(mContext, privacyInfo.user_agreement);
        });

        deleteView.setOnClickListener((view) -> {

            // Nothing is sent until the user confirms. The negative callback is empty, so
            // cancelling leaves the account untouched.
            DialogUtils.showSelectDialog(mContext, "注销后将退出APP且账号将不可使用,账号信息将被清理,确定要注销吗?", new DialogListener.onSelectClickListener() {
                @Override
                public void onClickPositive() {
                    Map<String, Object> params = new HashMap<>();
                    // The id is read as a string from shared preferences under the key userId and
                    // sent as the only field of the JSON body.
                    params.put("id", SPUtils.getString(mContext, "userId"));
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
                    // The request runs on an io thread and its callbacks on the main thread,
                    // because both outcomes show a dialog or start an activity.
                    RetrofitHelper.tokenCreate(ConfigService.class, NetUtils.getAppLogin()).logoff(body)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpObserver<ResponseBody>() {
                        @Override
                        protected void onFailed(Throwable e) {
                            DialogUtils.showThrowable(mContext, ApiExceptionHelper.getMessage(e));
                        }

                        @Override
                        protected void onSucceed(ResponseBody responseBody) {
                            // Local account data is cleared before the login screen is opened.
                            AccountUtils.logout(mContext, false);
                            LoginActivity.startLoginActivity(mContext);
                        }
                    });
                }

                @Override
                public void onClickNegative() {

                }
            });


        });
    }

    @Override
    public void onBackPressed() {
        // Back closes only this screen, through the shared activity stack, instead of the default
        // handling.
        ActivityManager.getInstance().finishActivity(this);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }


}
