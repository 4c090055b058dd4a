// Stand-in for IGAWorks AdBrix Remastered (com.igaworks.v2), which is not served: the members the app calls.
package com.igaworks.v2.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Takes the install referrer broadcast (extra "referrer") to the attribution service. */
public class AbxReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) return;
        String referrer = intent.getStringExtra("referrer");
        if (referrer == null || referrer.isEmpty()) return;
        AdBrixRm.installReferrer(context, referrer);
    }
}
