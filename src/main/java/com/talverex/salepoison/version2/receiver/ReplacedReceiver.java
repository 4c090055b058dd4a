/*
 * On the broadcast it receives, logs the action and sets the package_replace flag to true through
 * the GlobalData singleton's shared-preference helper.
 */
package com.talverex.salepoison.version2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talverex.salepoison.version2.GlobalData;
import com.talverex.salepoison.version2.util.DLog;

public class ReplacedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DLog.i(ReplacedReceiver.class.getSimpleName(), "onReceive  " + intent.getAction());
        GlobalData.getInstance().sphHelper.putBoolean("package_replace", true);
    }
}
