/*
 * Registers with the JPush UPS service as soon as the instance is constructed, so this initialiser
 * needs no separate login call. The token arrives later, in the callback. A return code of 0 means
 * success. The token then becomes the registration id in a ReceiveMessage tagged JPUSH, which goes
 * to the shared handler's onRegister. Any other code is only logged. Unlike the OPPO and vivo
 * initialisers, this one never disables itself and never hands over to another push target.
 */
package com.mivavik.push.rom.jspush;

import android.app.Application;
import android.util.Log;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSRegisterCallBack;

import com.mivavik.push.handle.PushReceiverHandleManager;
import com.mivavik.push.model.PushTargetEnum;
import com.mivavik.push.model.ReceiveMessage;
import com.mivavik.push.rom.BasePushTargetInit;

public class JPushInit extends BasePushTargetInit {
    public JPushInit(Application application) {
        super(application);
        // Grants the SDK's collection authorization before registration starts.
        JCollectionAuth.setAuth(application, true);
        // 设置开启日志,发布时请关闭日志
        JPushInterface.setDebugMode(true);
        final String appId = "YOUR_JPUSH_APP_KEY";
        // 注册推送服务
        JPushUPSManager.registerToken(application, appId, null, "", new UPSRegisterCallBack() {
            @Override
            public void onResult(TokenResult result) {
                Log.i("jpush", result.getReturnCode()+"====" +result.getToken());
                // Only 0 counts as success. The same token is logged, stored as the registration
                // id and forwarded.
                if (result.getReturnCode() == 0) {
                    // 注册成功，获取registerId
                    String registerId = result.getToken();
                    Log.i("TAG", "注册成功，registerId:" + registerId);
                    ReceiveMessage receiveMessage = new ReceiveMessage();
                    receiveMessage.setRegId(result.getToken());
                    receiveMessage.setTarget(PushTargetEnum.JPUSH);
                    PushReceiverHandleManager.getInstance().onRegister(mContext, receiveMessage);
                } else {
                    // 注册失败，错误码
                    Log.i("TAG", "注册失败，code:" + result.getReturnCode());
                }
            }
        });
    }

}
