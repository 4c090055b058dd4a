/*
 * Handles Firebase Cloud Messaging tokens. reloadToken deletes the device's current registration
 * token on a background thread and, once the deletion succeeds, asks Firebase for a new one.
 * getProjectId returns the fixed project id string.
 */
package com.talverex.salepoison.version2.util;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class FcmUtil {
    private static final String PROJECT_ID = "YOUR_FCM_PROJECT_ID";

    public static String getProjectId() {
        return PROJECT_ID;
    }

    public static void reloadToken() {
        new Thread(() -> {
            try {
                FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // The Task returned by getToken is dropped, so this method never reads
                            // the new token itself.
                            FirebaseMessaging.getInstance().getToken();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Deprecated
    public static String getNewToken() {
        return null;
    }
    @Deprecated
    public static String getFcmToken() {

        return null;
    }

}
