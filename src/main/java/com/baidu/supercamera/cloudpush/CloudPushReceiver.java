package com.baidu.supercamera.cloudpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import com.baidu.supercamera.utils.Utility;

/**
 * The app's receiver of its cloud push messages: the push service broadcasts each message as a
 * JSON object ({"type":1,"title":"...","text":"..."}) in the extra "message_string"; it is shown
 * as the notification of its type.
 */
public class CloudPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            JSONObject json = new JSONObject(intent.getStringExtra("message_string"));
            CloudPushMessage message = new CloudPushMessage();
            message.type = json.optInt("type");
            message.title = json.optString("title");
            message.text = json.optString("text");
            Utility.showPushNotification(context, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
