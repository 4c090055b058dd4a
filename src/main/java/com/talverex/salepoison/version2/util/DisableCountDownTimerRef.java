/*
 * Gives a property-reference object for the mCountDownTimer field of one CountDownUtil: get reads
 * that field, and set writes it after casting the value to CountDownTimer.
 */
package com.talverex.salepoison.version2.util;

import android.os.CountDownTimer;

import kotlin.jvm.internal.MutablePropertyReference0Impl;

final class DisableCountDownTimerRef extends MutablePropertyReference0Impl {

    public Object get() {
        return ((CountDownUtil)this.receiver).mCountDownTimer;
    }

    public void set(Object value) {
        ((CountDownUtil)this.receiver).mCountDownTimer = (CountDownTimer)value;
    }

    DisableCountDownTimerRef(CountDownUtil receiver$0) {
        super(receiver$0, CountDownUtil.class, "mCountDownTimer", "getMCountDownTimer()Landroid/os/CountDownTimer;", 0);
    }
}
