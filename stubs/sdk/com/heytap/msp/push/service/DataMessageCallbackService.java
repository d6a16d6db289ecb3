// Stand-in for the Heytap (OPPO) MSP Push SDK (not served by any registry here): only the members this app calls.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

/**
 * Base message service; the stand-in never calls it by itself, so tests call processMessage.
 */
public class DataMessageCallbackService extends Service {

    public void processMessage(Context context, DataMessage dataMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
