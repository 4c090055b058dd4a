/*
 * Immutable holder that keeps a plugin bridge, an activity and a Flutter reply handle together, so
 * the reply can be sent later.
 */
package v6;

import com.talverex.salepoison.MainActivity;

import io.flutter.plugin.common.MethodChannel;

public final class PendingCall {
    public final PluginBridge bridge;
    public final MainActivity activity;
    /**
     * A Flutter result should be answered only once.
     */
    public final MethodChannel.Result result;

    public PendingCall(PluginBridge bridge, MainActivity activity, MethodChannel.Result result) {
        this.bridge = bridge;
        this.activity = activity;
        this.result = result;
    }
}
