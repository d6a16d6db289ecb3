/*
 * Logs the user out, either directly or after a confirmation dialog. The logout request is sent to
 * the server in the background. Without waiting for the reply, the stored token, display name and
 * company are cleared, the AgentWeb disk cache is wiped, every activity is finished and the login
 * screen is started.
 */
package com.mivavik.pipeguard.utils;

import android.content.Context;

import com.just.agentweb.AgentWebConfig;
import com.library.base.ActivityManager;
import com.library.listener.DialogListener;
import com.library.net.callback.HttpObserver;
import com.library.net.control.RetrofitHelper;
import com.library.utils.DialogUtils;
import com.library.utils.SPUtils;
import com.mivavik.pipeguard.R;
import com.mivavik.pipeguard.login.LoginActivity;
import com.mivavik.pipeguard.net.service.ConfigService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

public class AccountUtils {

    /**
     * Shortcut that always asks for confirmation first.
     */
    public static void logout(Context context) {
        logout(context, true);
    }

    /**
     * With isShowTip true, logoutImpl runs only when the dialog's positive button is pressed; a
     * negative click just closes the dialog and keeps the session.
     */
    public static void logout(final Context mContext, boolean isShowTip) {
        if (isShowTip) {
            DialogUtils.showSelectDialog(mContext, mContext.getString(R.string.tip_logout),
                    new DialogListener.onSelectClickListener() {
                @Override
                public void onClickPositive() {
                    DialogUtils.dismissDialog();
                    logoutImpl(mContext);
                }

                @Override
                public void onClickNegative() {
                    DialogUtils.dismissDialog();
                }
            });
        } else {
            logoutImpl(mContext);
        }
    }

    public static void logoutImpl(Context mContext) {
        // The server's reply does not affect the local logout: both callbacks are empty, and the
        // clearing below runs whatever the outcome.
        RetrofitHelper.tokenCreate(ConfigService.class, NetUtils.getAppLogin())
                // The token is taken now: it is cleared below, often before the io thread sends this.
                .logout("Bearer " + SPUtils.getString(mContext, SpConstant.TOKEN))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ResponseBody>() {
                    @Override
                    protected void onSucceed(ResponseBody responseBody) {
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                    }
                });
        // Only these three preference keys are reset here; other SpConstant values keep their
        // stored contents.
        SPUtils.putString(mContext, SpConstant.TOKEN, null);
        SPUtils.putString(mContext, SpConstant.DISPLAYNAME, null);
        SPUtils.putString(mContext, SpConstant.COMPANY, null);
        // 清除缓存
        AgentWebConfig.clearDiskCache(mContext);
        // All open activities are finished before the login screen starts, so the login screen
        // ends up as the only one open.
        ActivityManager.getInstance().finishAllActivity();
        LoginActivity.startLoginActivity(mContext);
    }
}
