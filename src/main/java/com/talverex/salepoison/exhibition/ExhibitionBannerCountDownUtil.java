/*
 * Runs one shared countdown that calls the registered OnCountDownListener when it finishes; its
 * ticks do nothing. The length comes from the stored "mainInterval" setting in seconds, with 3000
 * ms as the fallback. enable restarts the countdown at full length and disable cancels it, so the
 * listener fires at most once per enable. The timer and the listener are static, so all callers
 * share them.
 */
package com.talverex.salepoison.exhibition;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.talverex.salepoison.version2.GlobalData;

public class ExhibitionBannerCountDownUtil {

    private static final int COUNTER_DOWN_INTERVAL = 1000;

    private static ExhibitionBannerCountDownUtil sInstance;

    private static CountDownTimer mCountDownTimer;

    private static OnCountDownListener onCountDownListener;

    public static ExhibitionBannerCountDownUtil getsInstance() {
        if (sInstance == null)
            sInstance = new ExhibitionBannerCountDownUtil();
        return sInstance;
    }

    public void disable() {
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
    }

    /**
     * Any running countdown is cancelled before it is replaced, so two timers never run at once.
     */
    public void enable() {
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();

        long allMillis = getIntervalFromSp();
        mCountDownTimer = new CountDownTimer(allMillis, COUNTER_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (onCountDownListener != null) {
                    onCountDownListener.OnCountDown();
                }
            }
        };

        mCountDownTimer.start();
    }

    public CountDownTimer getCountDownTimer() {
        return mCountDownTimer;
    }

    /**
     * Reads mainInterval as whole seconds; for example, "5" becomes 5000 ms. A missing, empty or
     * non-integer value gives 3000 ms. Surrounding whitespace is trimmed before parsing.
     */
    public long getIntervalFromSp() {

        String intervalStr = GlobalData.getInstance().sphHelper.getString("mainInterval");
        if (TextUtils.isEmpty(intervalStr))
            return 3000L;

        int result;
        try {
            result = Integer.parseInt(intervalStr.trim());
        } catch (Exception e) {
            return 3000L;
        }

        return result * 1000;
    }

    public void setOnCountDownListener(OnCountDownListener onCountDownListener) {
        // A static assignment, so each call replaces the earlier listener and only the latest one
        // is called.
        ExhibitionBannerCountDownUtil.onCountDownListener = onCountDownListener;
    }

    public interface OnCountDownListener {
        void OnCountDown();
    }

}
