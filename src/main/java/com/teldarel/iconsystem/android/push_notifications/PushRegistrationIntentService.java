package com.teldarel.iconsystem.android.push_notifications;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.teldarel.iconsystem.common.utils.NetworkCalls;

/**
 * Started after each login: gets the device's push token and sends it to the site.
 */
public class PushRegistrationIntentService extends IntentService {

    public PushRegistrationIntentService() {
        super("PushRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            NetworkCalls.getInstance().sendPushRegToken(token);
        }
    }
}
