// Stand-in for the Xiaomi MiPush SDK (not served by any registry here): only the members this app calls.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.UUID;

/**
 * Command results reach the app's PushMessageReceiver as a broadcast, the way the SDK answers.
 */
public class MiPushClient {

    /**
     * Action of the broadcast that carries a command result to the app's receiver.
     */
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    /**
     * Answers "register" with result code 0 and a newly generated register id.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        sendCommandResult(context, "register",
                "mi-" + UUID.randomUUID().toString().replace("-", ""));
    }

    /**
     * Answers "set-alias" with result code 0 and the alias.
     */
    public static void setAlias(Context context, String alias, String category) {
        sendCommandResult(context, "set-alias", alias);
    }

    public static void setLocalNotificationType(Context context, int notifyType) {
    }

    private static void sendCommandResult(Context context, String command, String argument) {
        MiPushCommandMessage message = new MiPushCommandMessage(command,
                Collections.singletonList(argument), 0L);
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.putExtra(PushMessageReceiver.KEY_COMMAND, message);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
