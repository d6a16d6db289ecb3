/*
 * Turns JPush callbacks into local broadcasts that carry a ReceiveMessage under the extra
 * "receiverInfo". There are three event kinds: notification opened, notification arrived and
 * pass-through message. Each has its own action string, and that string is also stored as the
 * message type. Registration is not forwarded here; the registration id reaches the handler
 * through JPushInit's callback.
 */
package com.mivavik.push.rom.jspush;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import com.huawei.secure.android.common.util.LogsUtil;
import com.mivavik.push.model.PushTargetEnum;
import com.mivavik.push.model.ReceiveMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushMsgReceiveService  extends JPushMessageService{

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        // Only the "data" field of the JSON extras is forwarded for a click.
        String notificationExtras = message.notificationExtras;
        String data ="";
        try {
            JSONObject jsonObject = new JSONObject(notificationExtras);
            // If the extras are not valid JSON or have no "data" key, the exception is logged and
            // the content stays the empty string set just above.
            data = jsonObject.getString("data");
        } catch (JSONException e) {
           LogsUtil.e("TAG","-----"+e.getMessage());
        }
        ReceiveMessage receiveMessage =new ReceiveMessage();
        receiveMessage.setTarget(PushTargetEnum.JPUSH);
        receiveMessage.setContent(data);
        // The type and the intent action are the same string, so receivers can tell events apart
        // by either one.
        receiveMessage.setType("com.mivavik.push.ACTION_RECEIVE_NOTIFICATION_CLICK");
        Intent intent = new Intent("com.mivavik.push.ACTION_RECEIVE_NOTIFICATION_CLICK");
        intent.putExtra("receiverInfo", receiveMessage);
        //设置发送给那个包名
        intent.setPackage(context.getPackageName());
        // 发送通知栏消息点击事件
        context.sendBroadcast(intent);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        // The SDK's default handling runs first, then the event is rebroadcast.
        super.onNotifyMessageArrived(context, message);
        String notificationExtras = message.notificationExtras;
        ReceiveMessage receiveMessage =new ReceiveMessage();
        receiveMessage.setTarget(PushTargetEnum.JPUSH);
        // Unlike the click handler, arrival forwards the whole raw extras string without parsing
        // it.
        receiveMessage.setContent(notificationExtras);
        receiveMessage.setType("com.mivavik.push.ACTION_RECEIVE_NOTIFICATION");
        Intent intent = new Intent("com.mivavik.push.ACTION_RECEIVE_NOTIFICATION");
        intent.putExtra("receiverInfo", receiveMessage);
        //设置发送给那个包名
        intent.setPackage(context.getPackageName());
        // 发送通知栏消息到达事件
        context.sendBroadcast(intent);
    }

    /**
     * 收到regId
     * @param context
     * @param regId
     */
    @Override
    public void onRegister(Context context, String regId) {
        // Only the SDK's default handling runs. No ReceiveMessage is built for the registration id
        // here.
        super.onRegister(context, regId);
    }

    /**
     * 透传消息
     * @param context
     * @param message
     */
    @Override
    public void onMessage(Context context, CustomMessage message) {
        super.onMessage(context, message);
        // The custom message's extra field is forwarded as the content. Its body text is not
        // forwarded.
        String notificationExtras = message.extra;
        ReceiveMessage receiveMessage =new ReceiveMessage();
        receiveMessage.setTarget(PushTargetEnum.JPUSH);
        receiveMessage.setContent(notificationExtras);
        receiveMessage.setType("com.mivavik.push.ACTION_RECEIVE_MESSAGE");
        Intent intent = new Intent("com.mivavik.push.ACTION_RECEIVE_MESSAGE");
        intent.putExtra("receiverInfo", receiveMessage);
        //设置发送给那个包名
        intent.setPackage(context.getPackageName());
        //发送应用内消息
        context.sendBroadcast(intent);
    }
}
