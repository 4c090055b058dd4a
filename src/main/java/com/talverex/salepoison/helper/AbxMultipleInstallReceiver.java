/*
 * Passes each broadcast it receives to a new AbxReceiver from the imported SDK and keeps no state
 * of its own.
 */
package com.talverex.salepoison.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igaworks.v2.core.AbxReceiver;

public class AbxMultipleInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AbxReceiver abxReceiver = new AbxReceiver();
        abxReceiver.onReceive(context, intent);
    }

}
