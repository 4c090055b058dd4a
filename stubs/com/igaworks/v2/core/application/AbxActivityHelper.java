// Stand-in for IGAWorks AdBrix Remastered (com.igaworks.v2), which is not served: the members the app calls.
package com.igaworks.v2.core.application;

import com.igaworks.v2.core.AdBrixRm;
import android.content.Context;

/** Starts the attribution service with the app's keys. */
public final class AbxActivityHelper {
    private AbxActivityHelper() { }

    public static void initializeSdk(Context context, String appKey, String secretKey) {
        AdBrixRm.init(context, appKey, secretKey);
    }
}
