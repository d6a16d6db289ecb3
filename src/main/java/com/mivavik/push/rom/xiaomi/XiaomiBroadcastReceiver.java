/*
 * Turns Xiaomi push SDK callbacks into the app's common ReceiveMessage and hands them to the
 * PushReceiverHandleManager singleton. Pass-through messages, notification arrivals and
 * notification clicks all go through one converter. Each then goes to its matching manager
 * callback. Command results are forwarded only for successful register and set-alias commands,
 * carrying the command's first argument.
 */
package com.mivavik.push.rom.xiaomi;

import android.content.Context;

import com.mivavik.push.handle.PushReceiverHandleManager;
import com.mivavik.push.model.PushTargetEnum;
import com.mivavik.push.model.ReceiveMessage;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaomiBroadcastReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        // A pass-through message is routed to onMessageReceived, unlike the two notification
        // callbacks below.
        ReceiveMessage receiveMessage = convertMiPushMessage2ReceiveMessage(miPushMessage);
        PushReceiverHandleManager.getInstance().onMessageReceived(context,receiveMessage);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        ReceiveMessage receiveMessage = convertMiPushMessage2ReceiveMessage(miPushMessage);
        PushReceiverHandleManager.getInstance().onNotificationOpened(context,receiveMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        ReceiveMessage receiveMessage = convertMiPushMessage2ReceiveMessage(miPushMessage);
        PushReceiverHandleManager.getInstance().onNotificationReceived(context,receiveMessage);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // Takes the first argument, or null when the list is null or empty; a register result with
        // arguments ["abc"] yields regId "abc".
        String cmdArg = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);

        if ("register".equals(command)) {
            // A result code of 0 counts as success. Failed results and any other command produce
            // no callback.
            if (miPushCommandMessage.getResultCode() == 0L) {
                ReceiveMessage receiveMessage = new ReceiveMessage();
                receiveMessage.setTarget(PushTargetEnum.XIAOMI);
                receiveMessage.setRegId(cmdArg);
                PushReceiverHandleManager.getInstance().onRegister(context,receiveMessage);
            }
        } else if ("set-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                ReceiveMessage receiveMessage = new ReceiveMessage();
                receiveMessage.setTarget(PushTargetEnum.XIAOMI);
                receiveMessage.setAlias(cmdArg);
                PushReceiverHandleManager.getInstance().onAliasSet(context,receiveMessage);
            }
        }
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        // Delegates unchanged to the SDK base class.
        super.onRequirePermissions(context, permissions);
    }

    /**
     * Builds a new message per callback tagged XIAOMI; regId stays unset here and is filled only
     * on the register path.
     */
    private ReceiveMessage convertMiPushMessage2ReceiveMessage(MiPushMessage miPushMessage) {
        ReceiveMessage receiveMessage = new ReceiveMessage();
        receiveMessage.setTarget(PushTargetEnum.XIAOMI);
        receiveMessage.setContent(miPushMessage.getContent());
        receiveMessage.setTopic(miPushMessage.getTopic());
        receiveMessage.setAlias(miPushMessage.getAlias());
        receiveMessage.setTitle(miPushMessage.getTitle());
        return receiveMessage;
    }
}
