/*
 * Receives vivo SDK broadcasts. A registration id is forwarded to the shared handler's onRegister,
 * and pass-through messages go to its onMessageReceived. Both are tagged VIVO. VivoInit also calls
 * onRegister after its own getRegId succeeds, so the handler can be notified of a registration
 * twice.
 */
package com.mivavik.push.rom.vivo;

import android.content.Context;
import android.util.Log;

import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.mivavik.push.handle.PushReceiverHandleManager;
import com.mivavik.push.model.PushTargetEnum;
import com.mivavik.push.model.ReceiveMessage;

import java.util.Map;

import org.json.JSONObject;

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {

    /**
     * 获取注册ID
     *
     * @param context
     * @param s       RegId
     */
    @Override
    public void onReceiveRegId(Context context, String s) {
        // The id is logged and then forwarded unchanged in the regId field.
        Log.d("VivoPushMessageReceiver", " onReceiveRegId= " + s);
        ReceiveMessage receiveMessage = new ReceiveMessage();
        receiveMessage.setTarget(PushTargetEnum.VIVO);
        receiveMessage.setRegId(s);
        PushReceiverHandleManager.getInstance().onRegister(context, receiveMessage);
    }


    /**
     * 透传消息会回调该接口
     *
     * @param context
     * @param message
     */

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
        // The SDK's default handling runs before forwarding.
        super.onTransmissionMessage(context, message);

        Map<String, String> params = message.getParams();

        ReceiveMessage receiveMessage = new ReceiveMessage();
        // Only the message's parameter map is sent, as a JSON object string. The title and body
        // are not set on the ReceiveMessage.
        receiveMessage.setContent(new JSONObject(params).toString());
        receiveMessage.setTarget(PushTargetEnum.VIVO);
        PushReceiverHandleManager.getInstance().onMessageReceived(context, receiveMessage);
    }

}
