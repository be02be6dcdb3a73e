/*
 * Starts the PushNotification service with the STARTFOREGROUND_ACTION action for every broadcast
 * it receives.
 */
package com.pelnerix.caribecommunity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoStart extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent start = new Intent(context, PushNotification.class);
        start.setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
        context.startService(start);
    }
}
