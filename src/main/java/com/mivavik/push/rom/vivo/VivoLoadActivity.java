/*
 * Short-lived activity opened from a vivo notification tap. It gathers every intent extra as a
 * string into a map and sends the map as a JSON object string. The string goes to the shared
 * handler's onNotificationOpened as a ReceiveMessage tagged VIVO, and then the activity always
 * finishes.
 */
package com.mivavik.push.rom.vivo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivavik.push.handle.PushReceiverHandleManager;
import com.mivavik.push.model.PushTargetEnum;
import com.mivavik.push.model.ReceiveMessage;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class VivoLoadActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null){
            // 收集通知附带的参数
            HashMap<String, String> params = new HashMap<String, String>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Set<String> keys = extras.keySet();
                for(String key: keys){
                    // getStringExtra gives null for extras that are not strings, so those keys are
                    // stored with a null value.
                    String val = intent.getStringExtra(key);
                    params.put(key, val);
                }
            }
            ReceiveMessage receiveMessage = new ReceiveMessage();
            receiveMessage.setTarget(PushTargetEnum.VIVO);
            // When there are no extras, this produces "{}".
            receiveMessage.setContent(new JSONObject(params).toString());
            PushReceiverHandleManager.getInstance().onNotificationOpened(this, receiveMessage);
        }
        // finish is called even when there is no intent, so nothing remains on screen.
        finish();
    }
}
