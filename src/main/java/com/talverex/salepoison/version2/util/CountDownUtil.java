/*
 * Runs an Android CountDownTimer and turns each tick's remaining milliseconds into clock text in
 * one of three formats chosen by type, passing it to an OnCountDownListener, which also gets
 * onCountDown when the time runs out. enable builds the timer on its first call and starts it,
 * disable cancels it and drops the listener, and cancel only stops it. type is fixed at
 * construction, while interval is read only when enable first builds the timer.
 */
package com.talverex.salepoison.version2.util;

import android.os.CountDownTimer;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.concurrent.TimeUnit;

public final class CountDownUtil {
    public CountDownUtil(int type, long interval) {
        this.type = type;
        this.interval = interval;
    }

    // Called as CountDownUtil(type): interval takes its 1000 ms default
    public CountDownUtil(int type) {
        this(type, 1000L);
    }

    // Default-argument constructor: interval falls back to 1000 ms when bit 2 of the mask is set
    public CountDownUtil(int type, long interval, int defaultMask, DefaultConstructorMarker marker) {
        this(type, (defaultMask & 2) != 0 ? 1000L : interval);
    }

    /**
     * type selects the format in onTick; a value other than the three *_TYPE constants yields the
     * text "unknown type" on every tick.
     */
    private final int type;

    public static final int MIN_SEC_TYPE = 0;
    public static final int HOUR_MIN_SEC_TYPE = 1;
    public static final int DAY_HOUR_MIN_SEC_TYPE = 2;

    private long interval;

    /**
     * Package-private so the property reference classes in this package can read and replace it;
     * it stays null until enable runs.
     */
    CountDownTimer mCountDownTimer;

    OnCountDownListener onCountDownListener;

    public final int getType() {
        return type;
    }

    public final long getInterval() {
        return interval;
    }

    /**
     * This updates only the stored value; a timer that has already been built keeps the interval
     * it was created with.
     */
    public final void setInterval(long interval) {
        this.interval = interval;
    }

    public final void setOnCountDownListener(final OnCountDownListener onCountDownListener) {
        this.onCountDownListener = onCountDownListener;
    }

    /**
     * On the first call this builds a timer lasting milliSec that ticks every interval ms; later
     * calls cancel that same timer and start it again.
     */
    public final void enable(int milliSec) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        } else {
            mCountDownTimer = new CountDownTimer(milliSec, interval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    final String time;

                    switch (type) {

                        // [S] 1. MIN_SEC_TYPE
                        case MIN_SEC_TYPE: {
                            // Example: 3,725,000 ms left is 62 minutes and 5 seconds; 62 % 60 = 2,
                            // so the text is "02:05" and the whole hour is dropped.
                            time = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                                                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                            break;
                        }
                        // [E] 1. MIN_SEC_TYPE

                        // [S] 2. HOUR_MIN_SEC_TYPE
                        case HOUR_MIN_SEC_TYPE: {
                            // The same 3,725,000 ms gives "01:02:05"; the hours are taken % 24, so
                            // 25 hours shows as "01".
                            time = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 24,
                                                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                                                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                            break;
                        }
                        // [E] 2. HOUR_MIN_SEC_TYPE

                        // [S] 3. DAY_HOUR_MIN_SEC_TYPE
                        case DAY_HOUR_MIN_SEC_TYPE: {
                            // Days are neither capped nor padded: 90,061,000 ms gives 1 day, 25 %
                            // 24 = 1 hour, 1501 % 60 = 1 minute and 90061 % 60 = 1 second, so "1"
                            // comes before the day text and "01:01:01" after it.
                            time = String.format("%d일 %02d:%02d:%02d", TimeUnit.MILLISECONDS.toDays(millisUntilFinished),
                                                                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 24,
                                                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                                                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                            break;
                        }
                        // [E] 3. DAY_HOUR_MIN_SEC_TYPE

                        default:
                            time = "unknown type";
                    }

                    // The listener is read on each tick, so one set or cleared after enable takes
                    // effect at the next callback.
                    if (onCountDownListener != null) {
                        onCountDownListener.onTick(time);
                    }
                }

                @Override
                public void onFinish() {
                    if (onCountDownListener != null) {
                        onCountDownListener.onCountDown();
                    }
                }
            };
        }

        mCountDownTimer.start();
    }

    /**
     * Because the listener is cleared, a later enable ticks without telling anyone until
     * setOnCountDownListener is called again.
     */
    public final void disable() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        onCountDownListener = null;
    }

    /**
     * Unlike disable, this keeps the listener and does not check for null; mCountDownTimer is
     * assigned only in enable or through the property references, so enable must run first.
     */
    public final void cancel() {
        mCountDownTimer.cancel();
    }

    public static final Companion Companion = new Companion(null);

    public interface OnCountDownListener {
        void onTick(String time);
        void onCountDown();
    }

    public static final class Companion {
        private Companion() { }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
