/*
 * Reacts to any broadcast it receives by logging the action and queueing FcmTokenUpdateJobService
 * with isBackground set to true, so the token check and update run as background work.
 */
package com.talverex.salepoison.version2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talverex.salepoison.version2.service.FcmTokenUpdateJobService;
import com.talverex.salepoison.version2.util.DLog;

@Deprecated
public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DLog.i(BootCompletedReceiver.class.getSimpleName(), "onReceive  " + intent.getAction());

        // Start JobIntentService
        FcmTokenUpdateJobService.enqueueWork(context, new Intent().putExtra("isBackground", true));
    }
}
