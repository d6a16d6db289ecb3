/*
 * Hosts the main screen: a bottom navigation bar whose items and pages come from a menu cached as
 * JSON under user_menu. progressBiz first builds the fragment list and the local h5 path, then
 * fills the menu. Each menu item gets the same number as its item id and its index in fragments,
 * which lets onNavigationItemSelected pick pages by id. Pages other than the first are added
 * lazily and switched by hiding and showing them. initData starts the version check, crash
 * reporting and push sign-in, and onResume clears the push badge.
 */
package com.mivavik.pipeguard.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.library.base.ActivityManager;
import com.library.base.BaseAppCompatActivity;
import com.library.cache.ACache;
import com.library.utils.ToastUtils;
import com.tencent.bugly.Bugly;
import com.mivavik.pipeguard.PipeApplication;
import com.mivavik.pipeguard.R;
import com.mivavik.pipeguard.entiy.UserMenuBean;
import com.mivavik.pipeguard.utils.VersionUtil;
import com.mivavik.push.PushTargetManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseAppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    private Context mContext;
    private List<Fragment> fragments;
    /**
     * 默认选中的item
     */
    private int defaultSelectedPosition = 0;
    private BottomNavigationView bnvMenu;
    private FrameLayout frameLayout;
    //记录上次点击系统返回按键的时间毫秒数。
    private long firstTime;

    public static void startMainActivity(Context ctx) {
        Intent intent = new Intent(ctx, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity already in the task, so
        // pressing back here cannot return to the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        mContext = this;
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        bnvMenu = findViewById(R.id.bnv_menu);
        frameLayout = findViewById(R.id.content_frame);

    }

    @Override
    protected void progressBiz() {
        // Must run before initNavigation, which fills the list created here and reads LOCAL_PATH.
        initFragments();

        initNavigation();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initData() {

        /**
         * 比对更新版本接口
         */
        VersionUtil.getVersion(this);

        Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", false);

        // Set to true as soon as the main screen loads its data, before push setup.
        PipeApplication.isAgree = true;
        PushTargetManager.getInstance().init(this.getApplication(), true, true,
                true, true);
        PushTargetManager.getInstance().loginIn(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resets the launcher badge each time the screen returns to the foreground.
        JPushInterface.setBadgeNumber(PipeApplication.getApplication(), 0);
    }

    /**
     * 初始化Fragment列表和本地H5路径
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        // The trailing separator lets a menu action be appended directly to form a file URL.
        LOCAL_PATH = "file://" + mContext.getDir("h5", Context.MODE_PRIVATE).getAbsolutePath() + File.separator;

    }


    /**
     * 本地H5目录路径
     */
    private String LOCAL_PATH;

    /**
     * 初始化底部导航，给BottomNavigationView添加选中监听就用到了setOnNavigationItemSelectedListener
     */
    private void initNavigation() {
        ColorStateList colorStateList = getResources().getColorStateList(R.color.select_main_color);
        bnvMenu.setItemIconTintList(colorStateList);
        bnvMenu.setOnNavigationItemSelectedListener(this);
        // A missing or empty cache skips straight to the single default page.
        String localMenu = ACache.get(mContext).getAsString("user_menu");
        if (!TextUtils.isEmpty(localMenu)) {
            UserMenuBean.DataBean menuBean = new Gson().fromJson(localMenu, UserMenuBean.DataBean.class);
            List<UserMenuBean.DataBean.MenuBean> list = menuBean.getMenu();
            if (list != null && list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    Menu menu = bnvMenu.getMenu();
                    // Item id, item order and fragment index are all i, which keeps menu ids
                    // aligned with the fragments list.
                    menu.add(Menu.NONE, i, i, list.get(i).getDisplayName());
                    MenuItem item = menu.findItem(i);
                    // The icon is a file name inside the h5 directory; if the name or that file is
                    // missing, the default home icon is used.
                    File file = list.get(i).getIcon() == null ? null : new File(mContext.getDir("h5", Context.MODE_PRIVATE), list.get(i).getIcon());
                    if (file != null && file.exists()) {
                        item.setIcon(Drawable.createFromPath(file.getPath()));
                    } else {
                        item.setIcon(R.drawable.icon_home);
                    }
                    // Only the action type web gets a WebFragment, which loads LOCAL_PATH plus the
                    // action. Any other type treats the action as a fragment class name.
                    if ("web".equals(list.get(i).getActionType())) {
                        /**
                         *  对于action类型为“web”添加WebFragment
                         */
                        Fragment fragment = WebFragment.newInstance(LOCAL_PATH + list.get(i).getAction());
                        fragments.add(fragment);
                    } else {
                        try {
                            //action为Fragment的类名，通过反射创建
                            Fragment fragmentNative = (Fragment) Class.forName(list.get(i).getAction()).newInstance();
                            fragments.add(fragmentNative);
                        } catch (ClassNotFoundException e) {
                            Fragment fragment = OneFragment.newInstance();
                            fragments.add(fragment);
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            Fragment fragment = OneFragment.newInstance();
                            fragments.add(fragment);
                            e.printStackTrace();
                        } catch (InstantiationException e) {
                            Fragment fragment = OneFragment.newInstance();
                            fragments.add(fragment);
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // The list already exists after initFragments, so this check catches both a missing cache
        // and an empty menu.
        if (fragments == null || fragments.size() == 0) {
            /**
             * 没有菜单时默认只显示MyFragment
             */
            Fragment frameOne = MyFragment.newInstance();
            fragments.add(frameOne);
        }
        // With a single page there is nothing to switch to, so the bar is hidden.
        if (fragments.size() == 1) {
            bnvMenu.setVisibility(View.GONE);
        }
        // Only the first page is added up front; the others are added the first time they are
        // selected.
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragments.get(0)).show(fragments.get(0)).commit();
    }

    /**
     * 底部导航选中监听
     * 系统提供的BottomNavigationView导航只能实现按钮切换，没提供方法Fragment切换，所以想切换还需要自己去完成
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Reselecting the page already on show does nothing. Returning true keeps the tapped item
        // marked as selected.
        if (item.getItemId() != defaultSelectedPosition) {
            setDefaultFragment(defaultSelectedPosition, item.getItemId());
            defaultSelectedPosition = item.getItemId();
        }
        return true;


    }

    /**
     * 隐藏当前Fragment，显示选中的Fragment，未添加时先添加到R.id.content_frame
     */
    private void setDefaultFragment(int hide, int show) {


        // Fragments stay added once they have been shown and are only hidden afterwards, so each
        // page keeps its state between switches.
        FragmentTransaction bt = getSupportFragmentManager().beginTransaction();
        bt.hide(fragments.get(hide));
        if (!fragments.get(show).isAdded()) {
            bt.add(R.id.content_frame, fragments.get(show));
        }
        bt.show(fragments.get(show)).commit();
    }

    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // firstTime starts at 0, so the first press always shows the toast. For example, a press
        // at 10000 stores 10000. A second press at 11500 is 1500 ms later and exits the app, while
        // one at 12500 would show the toast again.
        if (secondTime - firstTime > 2000) {
            ToastUtils.showMessage(this, getString(R.string.exit_app));
            firstTime = secondTime;
        } else {//返回键两次间隔不超过2000毫秒，退出程序
            ActivityManager.getInstance().appExit();
        }

    }
}
