/*
 * Drives a countdown on a TextView. Every tick disables it and shows the remaining whole seconds,
 * and finishing re-enables it with its request text.
 */
package com.jalvirel.auto360.helper;

import android.os.CountDownTimer;
import android.widget.TextView;

public class TimerCount extends CountDownTimer {
    private TextView btn;

    public TimerCount(long millisInFuture, long countDownInterval, TextView tv_code) {
        super(millisInFuture, countDownInterval);
        btn = tv_code;
    }

    /**
     * This constructor leaves btn null, so onTick and onFinish would throw when they run.
     */
    public TimerCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
        btn.setClickable(true);
        btn.setText("获取验证码");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setClickable(false);
        // Integer division rounds down, so 59500 ms left shows 59.
        btn.setText("" + millisUntilFinished / 1000 + "s秒后重新获取");
    }
}
