/*
 * Shows the saved server addresses from the local database, marks the one matching the
 * "config_service" preference, and lets the user choose, delete or edit entries. The hostAddress
 * field holds the current choice: it starts from the preference, a row tap replaces it, and the
 * submit button uses it as the base URL for the config request. A row's edit action and the
 * toolbar "添加" action both open SelectServiceActivity, passing the row's ServiceBean or null. When
 * the fetch succeeds, the chosen address and the package URL properties are saved, login opens and
 * this screen finishes. When it fails, nothing is saved.
 */
package com.mivavik.pipeguard.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.library.base.ActivityManager;
import com.library.base.BaseAppCompatActivity;
import com.library.listener.DialogListener;
import com.library.net.callback.HttpObserver;
import com.library.net.control.RetrofitHelper;
import com.library.net.helper.HttpHelper;
import com.library.utils.DialogUtils;
import com.library.utils.PropUtils;
import com.library.utils.SPUtils;
import com.mivavik.pipeguard.R;
import com.mivavik.pipeguard.cache.DaoUtils;
import com.mivavik.pipeguard.cache.ServiceAddress;
import com.mivavik.pipeguard.entiy.UrlConfigJsonBean;
import com.mivavik.pipeguard.net.service.ConfigService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ServiceListActivity extends BaseAppCompatActivity {
    /**
     * Assigned in getContentViewLayoutID; the database and dialog calls use it.
     */
    private Context mContext;
    private View backView;
    private TextView titleTv;
    private TextView toolbarRight;
    private ListView serviceLv;
    private Button submitBtn;
    private LvServiceAdapter lvServiceAdapter;

    private List<ServiceBean> serviceList;
    /**
     * Maps each package id to its resource URL. It is never cleared, so repeated successful
     * submits keep the earlier ids.
     */
    private Properties properties = new Properties();
    /**
     * Address that submit will use; it starts as the saved "config_service" value and changes when
     * a row is tapped.
     */
    private String hostAddress;

    /**
     * 启动服务器地址列表
     */
    public static void startServiceListActivity(Context ctx) {
        Intent intent = new Intent(ctx, ServiceListActivity.class);
        ctx.startActivity(intent);
    }


    @Override
    protected int getContentViewLayoutID() {
        mContext = this;
        return R.layout.activity_service_list;
    }

    @Override
    protected void initView() {
        backView = findViewById(R.id.view_back);
        titleTv = findViewById(R.id.toolbar_title);
        toolbarRight = findViewById(R.id.toolbar_title_right);
        serviceLv = findViewById(R.id.lv_service);
        submitBtn = findViewById(R.id.btn_submit);

        initToolbar();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    protected void initToolbar() {
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText("选择服务器地址");
        toolbarRight.setVisibility(View.VISIBLE);
        toolbarRight.setText("添加");
        toolbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null bean opens the editor in add mode.
                SelectServiceActivity.startSelectServiceActivity(ServiceListActivity.this, null);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
        // Read before the list is built, so selectCurrent can mark the matching row.
        hostAddress = SPUtils.getString(this, "config_service");

        serviceList = new ArrayList<>();
        lvServiceAdapter = new LvServiceAdapter(this);
        serviceLv.setAdapter(lvServiceAdapter);

        // Each database ServiceAddress is copied field by field into a ServiceBean, the type that
        // the adapter rows and the edit screen use.
        List<ServiceAddress> serviceAddressList = DaoUtils.getServiceAddressManager(mContext).queryAll();
        if (serviceAddressList != null) {
            for (int i = 0; i < serviceAddressList.size(); i++) {
                ServiceBean serviceBean = new ServiceBean();
                serviceBean.setScheme(serviceAddressList.get(i).getScheme());
                serviceBean.setHost(serviceAddressList.get(i).getHost());
                serviceBean.setPort(serviceAddressList.get(i).getPort());
                serviceBean.setRemark(serviceAddressList.get(i).getRemark());
                serviceBean.setHostAddress(serviceAddressList.get(i).getHostAddress());
                serviceList.add(serviceBean);
            }
            lvServiceAdapter.setListData(serviceList);
        } else {
            ServiceBean serviceBean = new ServiceBean();
            serviceBean.setHostAddress(SPUtils.getString(this, "config_service"));
            serviceList.add(serviceBean);
            lvServiceAdapter.setListData(serviceList);
        }
        selectCurrent();
    }

    /**
     * The row whose address equals the current one is marked, none if no row has it. If several
     * rows share it, the last one ends up selected.
     */
    private void selectCurrent() {
        // Cleared first, so an old mark is removed when no row matches.
        lvServiceAdapter.setSelectPosition(-1);
        for (int j = 0; j < lvServiceAdapter.getListData().size(); j++) {
            if (hostAddress.equals(lvServiceAdapter.getListData().get(j).getHostAddress())) {
                lvServiceAdapter.setSelectPosition(j);
            }
        }
    }

    @Override
    protected void progressBiz() {
        // Listeners are attached here, after initData has set up the adapter.
        addListener();
    }

    public void addListener() {
        serviceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only changes the selection; nothing is saved until submit.
                lvServiceAdapter.setSelectPosition(position);
                hostAddress = lvServiceAdapter.getListData().get(position).getHostAddress();
            }
        });
        serviceLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Deletion waits for confirmation in this dialog.
                DialogUtils.showSelectDialog(ServiceListActivity.this, "是否删除该地址", new DialogListener.onSelectClickListener() {
                    @Override
                    public void onClickNegative() {
                        DialogUtils.dismissDialog();
                    }

                    @Override
                    public void onClickPositive() {
                        DialogUtils.dismissDialog();
                        ServiceBean serviceBean = lvServiceAdapter.getListData().get(position);
                        // The database row is removed by its host address, the same key
                        // SelectServiceActivity uses to find a record for update.
                        DaoUtils.getServiceAddressManager(mContext).delete(serviceBean.getHostAddress());
                        // setListData ignores an empty list, so the row is removed in place.
                        lvServiceAdapter.getListData().remove(position);
                        // The check mark follows the current address, which may have moved up a row.
                        selectCurrent();
                    }
                });
                // Returning true consumes the long press, so the tap listener does not also fire
                // for it.
                return true;
            }
        });

        lvServiceAdapter.setOnClick(new LvServiceAdapter.onClickListener() {
            @Override
            public void onClickListener(int i) {
                // Opens the editor with the row's bean, so that saving there updates this record
                // instead of inserting a new one.
                SelectServiceActivity.startSelectServiceActivity(ServiceListActivity.this, lvServiceAdapter.getListData().get(i));
            }

        });

        // 选择地址并提交
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same request as in SelectServiceActivity: ConfigService on the chosen base URL,
                // retried twice for three attempts in all, run on an IO thread with results
                // delivered on the main thread.
                Observable<UrlConfigJsonBean> observable =
                        RetrofitHelper.tokenCreate(ConfigService.class, hostAddress)
                                .getUrlConfig("")
                                .retry(2)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());

                DialogUtils.showProgressDialog(ServiceListActivity.this);
                HttpHelper.getObservable(observable)
                        .subscribe(new HttpObserver<UrlConfigJsonBean>() {
                            @Override
                            protected void onFailed(Throwable e) {
                                DialogUtils.dismissDialog();
                                DialogUtils.showThrowable(ServiceListActivity.this, "获取服务器地址失败，请确认地址后重试");
                            }

                            @Override
                            protected void onSucceed(UrlConfigJsonBean urlConfigJsonBean) {
                                DialogUtils.dismissDialog();
                                // The preference is written only after the server answers, so a
                                // failed submit keeps the previous server.
                                SPUtils.putString(getApplicationContext(), "config_service", hostAddress);
                                // Each package id maps to its resource URL, with the pages default
                                // appended when pages exist. The whole set is saved as
                                // "urlConfig".
                                for (UrlConfigJsonBean.PackageBean packageBean : urlConfigJsonBean.getPackageX()) {
                                    String id = packageBean.getId();
                                    String resourceUrl;
                                    if (packageBean.getPages() != null) {
                                        resourceUrl = packageBean.getResourceUrl() + packageBean.getPages().getDefaultX();
                                    } else {
                                        resourceUrl = packageBean.getResourceUrl();
                                    }

                                    properties.setProperty(id, resourceUrl);
                                }
                                PropUtils.setProps(properties, "urlConfig");
                                // Unlike SelectServiceActivity, this path opens login without
                                // downloading H5 resources, then finishes this screen through
                                // ActivityManager.
                                LoginActivity.startLoginActivity(ServiceListActivity.this);
                                ActivityManager.getInstance().finishActivity(ServiceListActivity.this);
                            }
                        });
            }
        });
    }

}
