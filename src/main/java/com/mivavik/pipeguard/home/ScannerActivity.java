/*
 * Scans a QR code with the camera and reports its text to a server as an alarm event. initView
 * adds the ZXing scanner view into the layout, the camera runs only between onResume and onPause,
 * and each decoded code arrives in handleResult. A code that parses as AlarmBean JSON is posted by
 * receiveEvent. A malformed code or a failed post shows a dialog whose button resumes the preview
 * for another scan, while a successful post finishes the activity.
 */
package com.mivavik.pipeguard.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.Result;
import com.library.base.ActivityManager;
import com.library.base.BaseAppCompatActivity;
import com.library.net.callback.HttpObserver;
import com.library.net.control.RetrofitHelper;
import com.library.utils.DialogUtils;
import com.mivavik.pipeguard.R;
import com.mivavik.pipeguard.entiy.AlarmBean;
import com.mivavik.pipeguard.net.service.HomeService;
import com.mivavik.pipeguard.utils.NetUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class ScannerActivity extends BaseAppCompatActivity implements ZXingScannerView.ResultHandler {
    private static final String TAG = "ScannerActivity";

    private ZXingScannerView mScannerView;

    private TextView homeTv;

    private TextView flashlightTv;

    /**
     * Holds the flash state that the next tap applies, not the current one. It starts true, so the
     * first tap turns the flash on, flips this to false and relabels the button to "turn off".
     */
    private boolean mFlash = true;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_simple_scanner;
    }

    /**
     * Starts the scanner with a plain intent and no extras, which matches the empty
     * getBundleExtras.
     */
    public static void startScannerActivity(Context context) {
        context.startActivity(new Intent(context, ScannerActivity.class));
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initView() {
        ViewGroup contentFrame = findViewById(R.id.content_frame);
        // The scanner view is built in code and added to the content frame. onResume and onPause
        // dereference this field, so it must be set before they run.
        mScannerView = new ZXingScannerView(this);
        contentFrame.addView(mScannerView);

        homeTv = findViewById(R.id.tv_back_home);
        flashlightTv = findViewById(R.id.tv_flashlight);

        homeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {

        flashlightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScannerView.setFlash(mFlash);
                mFlash = !mFlash;

                if (!mFlash) {
                    flashlightTv.setText("关闭闪光灯");
                } else {
                    flashlightTv.setText("打开闪光灯");
                }
            }
        });
    }

    /**
     * Closes the screen through ActivityManager instead of calling super. The back key and the
     * home text both end the screen through that manager.
     */
    @Override
    public void onBackPressed() {
        ActivityManager.getInstance().finishActivity(ScannerActivity.this);
    }

    @Override
    protected void progressBiz() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void handleResult(Result result) {
        // The decoded text is kept unchanged. The parse result below is discarded, and this
        // original string is what gets posted.
        String mResult = result.getText();
        try {
            // Parsing only validates that the code holds alarm JSON
            new Gson().fromJson(mResult, AlarmBean.class);
            receiveEvent(mResult);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // The dialog button resumes the camera preview, so scanning goes on after a rejected
            // code.
            DialogUtils.showSingleDialog(mContext, "二维码格式错误",
                    which -> mScannerView.resumeCameraPreview(ScannerActivity.this));
        }

    }

    /**
     * Posts the scanned string unchanged as a UTF-8 JSON body through a token-carrying Retrofit
     * service. The call runs on the io scheduler, and its result is delivered on the main thread,
     * where the dialogs are shown.
     */
    private void receiveEvent(String result) {
        DialogUtils.showProgressDialog(mContext, "报警上报中...");
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), result);
        HomeService service = RetrofitHelper.tokenCreate(HomeService.class, NetUtils.getEventService());
        service.sendEvent(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ResponseBody>() {
                    @Override
                    protected void onFailed(Throwable e) {
                        DialogUtils.dismissDialog();
                        // After the user dismisses the failure message the preview resumes, so the
                        // same code or another one can be scanned and posted again.
                        DialogUtils.showSingleDialog(mContext, "上报失败，请稍后重试",
                                which -> mScannerView.resumeCameraPreview(ScannerActivity.this));
                    }

                    @Override
                    protected void onSucceed(ResponseBody result) {
                        DialogUtils.dismissDialog();
                        // On success the dialog button finishes the activity, which returns the
                        // user to the caller.
                        DialogUtils.showSingleDialog(mContext, "上报成功", which -> finish());
                    }
                });
    }
}
