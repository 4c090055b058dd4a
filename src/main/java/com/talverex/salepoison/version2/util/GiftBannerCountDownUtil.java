/*
 * Keeps one shared one-shot timer that calls a listener after a set number of seconds. The timer
 * and listener are static, so every caller of getsInstance drives the same countdown. enable
 * restarts it from the full interval, and disable stops it without a callback.
 */
package com.talverex.salepoison.version2.util;

import android.os.CountDownTimer;

public class GiftBannerCountDownUtil {
	private static GiftBannerCountDownUtil sInstance;
	private static final int COUNTER_DOWN_INTERVAL = 3000;
	private static CountDownTimer mCountDownTimer;
	/**
	 * Seconds until the listener fires. It is read only when enable builds a timer, so
	 * setInterval(5) takes effect at the next enable, which then fires after 5000 ms.
	 */
	private int mInterval = 3;
	private static OnCountDownListener onCountDownListener;
	public static GiftBannerCountDownUtil getsInstance() {
		if (sInstance == null) {
			sInstance = new GiftBannerCountDownUtil();
		}

		return sInstance;
	}
	public void disable() {
		if (mCountDownTimer != null)
			mCountDownTimer.cancel();
	}
	public void enable() {
		if (mCountDownTimer != null)
			mCountDownTimer.cancel();

		mCountDownTimer = new CountDownTimer(mInterval * 1000, COUNTER_DOWN_INTERVAL) {

			@Override
			public void onTick(long millisUntilFinished) { }

			@Override
			public void onFinish() {
				if (onCountDownListener != null)
					onCountDownListener.OnCountDown();
			}
		};
		mCountDownTimer.start();
	}

	public void setInterval(int interval) {
		this.mInterval = interval;
	}

	public void setOnCountDownListener(OnCountDownListener onCountDownListener) {
		GiftBannerCountDownUtil.onCountDownListener = onCountDownListener;
	}

	public interface OnCountDownListener {
		void OnCountDown();
	}
}
