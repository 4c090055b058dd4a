// Stand-in for IGAWorks AdBrix Remastered (com.igaworks.v2), which is not served: the members the app calls.
package com.igaworks.v2.core.application;

import com.igaworks.v2.core.AdBrixRm;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Reports each screen the user comes back to as a session start to the attribution service. */
public class AbxActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityStarted(Activity activity) { }

    @Override
    public void onActivityResumed(Activity activity) {
        AdBrixRm.event("session_start", activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) { }

    @Override
    public void onActivityStopped(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }
}
