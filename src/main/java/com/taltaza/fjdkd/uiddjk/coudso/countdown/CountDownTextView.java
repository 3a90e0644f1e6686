/*
 * Shows a live countdown in a text view. setCDownDuration records the end moment on the
 * elapsed-realtime clock and starts a one-second CountDownTimer; each tick rewrites the text as
 * days, hours, minutes and seconds, with the numbers colored and sized by spans, and the finish
 * step shows a zero text and calls the listener. Detaching cancels the timer, and attaching again
 * restarts it from endTime. The listener and color fields are read when the timer fires, so
 * setting them at any time affects later ticks and the finish.
 */
package com.taltaza.fjdkd.uiddjk.coudso.countdown;

import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.privolix.replacement.hjzstch.R;

/**
 *  倒计时文本控件
 */

public class CountDownTextView extends AppCompatTextView {
    // 最终时间回调接口
    public OnCountDownFinishListener finishListener;
    // 默认文字颜色资源
    public int textColor = getResources().getColor(R.color.tab_text_selected);
    /**
     * Stays null until the first setCDownDuration, and is not cleared by cancel;
     * onAttachedToWindow restarts only when it is non-null.
     */
    public CountDownTimer timer;
    // When the countdown ends, on the elapsed-realtime clock.
    public long endTime;

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCDownDuration(long duration){
        if (timer != null) {
            timer.cancel();
        }
        // Set before the timer starts so that a later reattach can work out the time still left.
        endTime = SystemClock.elapsedRealtime() + duration;
        timer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 90061000 ms is 90061 s, so second 1, minute 1, hour 1 and day 1, which the
                // format turns into "1天01时01分01秒"; days are not wrapped, so they can grow past two
                // digits.
                long second    =    millisUntilFinished / 1000 % 60;
                long minute    =    millisUntilFinished / 1000 / 60 % 60;
                long hour      =    millisUntilFinished / 1000 / 60 / 60 % 24;
                long day       =    millisUntilFinished / 1000 / 60 / 60 / 24;

                String timeStr = String.format("%d天%02d时%02d分%02d秒", day, hour,minute,second);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(timeStr);
                // Each label appears once, so indexOf finds the label that ends the number before
                // it; each pair of spans covers only those digits and leaves the label in the
                // default style.
                builder.setSpan(new ForegroundColorSpan(textColor),0,timeStr.indexOf("天"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(dpToPx(20)), 0, timeStr.indexOf("天"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                builder.setSpan(new ForegroundColorSpan(textColor),timeStr.indexOf("天")+1,timeStr.indexOf("时"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(dpToPx(20)), timeStr.indexOf("天")+1, timeStr.indexOf("时"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                builder.setSpan(new ForegroundColorSpan(textColor),timeStr.indexOf("时")+1,timeStr.indexOf("分"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(dpToPx(20)), timeStr.indexOf("时")+1, timeStr.indexOf("分"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                builder.setSpan(new ForegroundColorSpan(textColor),timeStr.indexOf("分")+1,timeStr.indexOf("秒"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(dpToPx(20)), timeStr.indexOf("分")+1, timeStr.indexOf("秒"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                setText(builder);
            }
            @Override
            public void onFinish() {
                //结束后的回调
                setText("0天0小时0分0秒");
                if (finishListener != null) {
                    finishListener.onCountDownFinish();
                }
                if (timer != null) {
                    timer.cancel();
                }
            }
        };
        timer.start();
    }

    public void setCDownTextColor(int color){
        this.textColor = color;
    }

    /**
     * A countdown stopped on detach goes on from the time it has left once the view is shown again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer != null) {
            // If the end passed while detached, the remaining value is zero or negative, and
            // CountDownTimer.start then goes straight to onFinish.
            setCDownDuration(endTime - SystemClock.elapsedRealtime());
        }
    }

    /**
     * A detached view, e.g. on a closed screen, stops ticking, so the timer no longer holds it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            // The reference is kept so the next attach knows to restart.
            timer.cancel();
        }
    }

    // 回调接口
    public interface OnCountDownFinishListener {
        public void onCountDownFinish();
    }

    public void setCountDownFinishListener(OnCountDownFinishListener listener) {
        this.finishListener = listener;
    }

    public static int dpToPx(float dp) {
        // Uses the system display density with +0.5 rounding; for example, 20 dp at density 2.625
        // gives 52.5 + 0.5 = 53 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
