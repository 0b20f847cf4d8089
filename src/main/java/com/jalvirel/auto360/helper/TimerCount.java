package com.jalvirel.auto360.helper;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a verification-code button, disabling it until the timer finishes.
 */
public class TimerCount extends CountDownTimer {
    private TextView bnt;

    public TimerCount(long millisInFuture, long countDownInterval, TextView tv_code) {
        super(millisInFuture, countDownInterval);
        bnt = tv_code;
    }

    /**
     * This constructor leaves bnt null, so onTick and onFinish would throw when they run.
     */
    public TimerCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
        bnt.setClickable(true);
        bnt.setText("获取验证码");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        bnt.setClickable(false);
        // Shows whole seconds left, rounded down.
        bnt.setText("" + millisUntilFinished / 1000 + "s秒后重新获取");
    }
}
