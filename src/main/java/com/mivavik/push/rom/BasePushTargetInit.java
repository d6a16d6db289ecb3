/*
 * Base for per-platform push setup. The constructor keeps the Application and its application
 * context, setAlias and loginIn record state for subclasses, and loginOut does nothing here.
 */
package com.mivavik.push.rom;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public abstract class BasePushTargetInit {

    protected Application mApplication;
    protected Context mContext;
    protected Activity mActivity;
    protected String mAlias;

    public BasePushTargetInit(Application application){
        this.mApplication = application;
        this.mContext = application.getApplicationContext();
    }

    public void setAlias(String alias){
        this.mAlias = alias;
    }

    /**
     * 设置登录
     * @param activity
     */
    public void loginIn(Activity activity){
        // Subclasses call this before they use mActivity, as HuaweiInit does.
        this.mActivity = activity;
    }

    /**
     * 设置登出
     */
    public void loginOut(){

    }
}
