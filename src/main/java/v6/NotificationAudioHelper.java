/*
 * Static helpers that wrap Android notification-channel, audio-focus and foreground-service calls
 * in one-line static methods. The channel factories return channels with only id, name and
 * importance set, and callers can then adjust them with hideBadge or disableVibration before
 * registering them.
 */
package v6;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import com.talverex.salepoison.activity.MainActivity;

/**
 * 通知渠道 / 音频焦点请求的工厂与操作。
 */
public abstract class NotificationAudioHelper {

    public static NotificationChannel createMaxPriorityChannel() {
        // The id "B" identifies this channel, so registering another channel with the same id
        // refers to the same channel.
        return new NotificationChannel("B", "\ud61c\ud0dd \uc54c\ub9bc", NotificationManager.IMPORTANCE_MAX);
    }

    public static AudioFocusRequest.Builder newFocusRequestBuilder(int gain) {
        // gain must be one of the AudioManager.AUDIOFOCUS_GAIN constants, or the builder throws
        // IllegalArgumentException.
        return new AudioFocusRequest.Builder(gain);
    }

    /**
     * The new builder starts with every setting of the given request, so a changed copy can be
     * built from it.
     */
    public static AudioFocusRequest.Builder copyFocusRequestBuilder(AudioFocusRequest request) {
        return new AudioFocusRequest.Builder(request);
    }

    public static void noOp() {}

    public static void hideBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static void abandonFocus(AudioManager audioManager, AudioFocusRequest request) {
        // Focus is released only if this is the same request object that was passed to
        // requestAudioFocus.
        audioManager.abandonAudioFocusRequest(request);
    }

    public static void startStepService(MainActivity activity, Intent serviceIntent) {
        // The started service must call startForeground soon after starting, or the system stops
        // it with an error.
        activity.startForegroundService(serviceIntent);
    }

    public static NotificationChannel createStepChannel() {
        // IMPORTANCE_MIN keeps this channel's notifications out of the status bar and shows them
        // only in the shade.
        return new NotificationChannel("saleStepChannel", "\ub9cc\ubcf4\uae30 \uce21\uc815", NotificationManager.IMPORTANCE_MIN);
    }

    public static void disableVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }
}
