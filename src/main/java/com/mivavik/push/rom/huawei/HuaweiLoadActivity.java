/*
 * Handles the activity opened by tapping a Huawei notification. It reads the "content" query
 * parameter from the intent's data URI, wraps it in a ReceiveMessage tagged HUAWEI, reports it
 * through onNotificationOpened, and closes itself.
 */
package com.mivavik.push.rom.huawei;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.secure.android.common.util.LogsUtil;
import com.mivavik.push.handle.PushReceiverHandleManager;
import com.mivavik.push.model.PushTargetEnum;
import com.mivavik.push.model.ReceiveMessage;

/**
 * 处理华为通知点击后打开的intent
 */
public class HuaweiLoadActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception, such as a null data URI, is swallowed, so the activity always reaches
        // finish and nothing is reported.
        try {
            Intent intent = this.getIntent();
            // intent解析，获取提取的消息内容。
            Uri uri = intent.getData();
            // 处理消息内容
            String content = uri.getQueryParameter("content");
            LogsUtil.d("TAG","HuaweiLoadActivity:  --->" + content);
            ReceiveMessage receiveMessage = new ReceiveMessage();
            receiveMessage.setContent(content);
            receiveMessage.setTarget(PushTargetEnum.HUAWEI);
            PushReceiverHandleManager.getInstance().onNotificationOpened(this,receiveMessage);
        }catch (Exception e){
        }
        finish();
    }


}
