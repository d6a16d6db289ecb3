package com.library.base;

import android.content.Context;
import android.os.Bundle;

import com.library.utils.StatusBarUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Base screen: onCreate calls getBundleExtras, setContentView(getContentViewLayoutID()), initView,
 * initData and progressBiz in that order.
 */
public abstract class BaseAppCompatActivity extends RxAppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityManager.getInstance().addActivity(this);
        // Called even when there are no extras, so subclasses can read the intent's data.
        getBundleExtras(getIntent().getExtras());
        setContentView(getContentViewLayoutID());
        initView();
        initData();
        progressBiz();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    /**
     * Lays the content under a translucent status bar.
     */
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentStatus(this);
    }

    protected abstract int getContentViewLayoutID();

    protected abstract void getBundleExtras(Bundle extras);

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void progressBiz();
}
