/*
 * Builds the same message as OppoMessageService, but on the SDK's compatible callback service base
 * class. Both produce a ReceiveMessage with the same title, content and OPPO tag, so the handler
 * cannot tell which service delivered a message.
 */
package com.mivavik.push.rom.oppo;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;
import com.mivavik.push.handle.PushReceiverHandleManager;
import com.mivavik.push.model.PushTargetEnum;
import com.mivavik.push.model.ReceiveMessage;

public class OppoPushMessageService extends CompatibleDataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context, dataMessage);

        ReceiveMessage receiveMessage = new ReceiveMessage();
        receiveMessage.setTarget(PushTargetEnum.OPPO);
        receiveMessage.setTitle(dataMessage.getTitle());
        receiveMessage.setContent(dataMessage.getContent());

        PushReceiverHandleManager.getInstance().onMessageReceived(context,receiveMessage);
    }
}
