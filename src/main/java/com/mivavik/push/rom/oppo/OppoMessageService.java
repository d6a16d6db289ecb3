/*
 * Handles OPPO data messages. It first lets the SDK's own handling run, then copies the message
 * title and content into a ReceiveMessage tagged OPPO and passes it to the shared handler's
 * onMessageReceived.
 */
package com.mivavik.push.rom.oppo;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.mivavik.push.handle.PushReceiverHandleManager;
import com.mivavik.push.model.PushTargetEnum;
import com.mivavik.push.model.ReceiveMessage;

public class OppoMessageService extends DataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context, dataMessage);
        ReceiveMessage receiveMessage = new ReceiveMessage();
        receiveMessage.setTarget(PushTargetEnum.OPPO);
        // Only the title and content are forwarded. Other DataMessage fields are dropped.
        receiveMessage.setTitle(dataMessage.getTitle());
        receiveMessage.setContent(dataMessage.getContent());
        PushReceiverHandleManager.getInstance().onMessageReceived(context,receiveMessage);
    }
}
