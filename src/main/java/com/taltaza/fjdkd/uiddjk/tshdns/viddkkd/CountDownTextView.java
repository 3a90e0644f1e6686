/*
 * Shows a countdown as days, hours, minutes and seconds, with the number parts in a set colour at
 * 20dp. setCDownDuration cancels any running timer, stores the end time and starts a timer that
 * ticks every second. Each tick rebuilds the styled text, and onFinish shows a zero text and calls
 * the listener. Detaching cancels the timer, and attaching restarts it from endTime, so these two
 * shared fields carry the countdown across detach.
 */
package com.taltaza.fjdkd.uiddjk.tshdns.viddkkd;

import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.privolix.replacement.hjzstch.R;

public class CountDownTextView extends AppCompatTextView {
    public CountDownTimer timer;
    // When the countdown ends, on the elapsed-realtime clock.
    public long endTime;
    /**
     * Each tick reads this field, so setCDownTextColor takes effect at the next tick.
     */
    public int cDownTextColor = getResources().getColor(R.color.countdown_digit);
    public CountDownFinishListener countDownFinishListener;

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCDownDuration(long duration) {
        if (timer!=null){
            timer.cancel();
        }
        // Kept so onAttachedToWindow can work out how much time is left.
        endTime = SystemClock.elapsedRealtime() + duration;
        timer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 90061000 ms left gives 1 day, 1 hour, 1 minute and 1 second, shown as
                // 1天01时01分01秒.
                long  second= (millisUntilFinished / 1000) % 60;
                long minute= (millisUntilFinished / (60*1000)) % 60;
                long hour = (millisUntilFinished / (60 * 60 * 1000)) % 24;
                // Days are not wrapped, and %d prints any number of them in full.
                long day = (millisUntilFinished / (24 * 60 * 60 * 1000));
                String format = String.format("%d天%02d时%02d分%02d秒", day,hour, minute,second);
                SpannableStringBuilder stringBuilder=new SpannableStringBuilder();
                stringBuilder.append(format);
                // Each pair of spans colours and enlarges the digits between two unit characters,
                // found with indexOf; the unit characters keep the view's own style.
                stringBuilder.setSpan(new ForegroundColorSpan(cDownTextColor),0,format.indexOf("天"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(new AbsoluteSizeSpan(dp2px(20)),0,format.indexOf("天"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(new ForegroundColorSpan(cDownTextColor),format.indexOf("天")+1,format.indexOf("时"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(new AbsoluteSizeSpan(dp2px(20)),format.indexOf("天")+1,format.indexOf("时"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(new ForegroundColorSpan(cDownTextColor),format.indexOf("时")+1,format.indexOf("分"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(new AbsoluteSizeSpan(dp2px(20)),format.indexOf("时")+1,format.indexOf("分"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(new ForegroundColorSpan(cDownTextColor),format.indexOf("分")+1,format.indexOf("秒"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(new AbsoluteSizeSpan(dp2px(20)),format.indexOf("分")+1,format.indexOf("秒"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                CountDownTextView.this.setText(stringBuilder);
            }
            @Override
            public void onFinish() {
                CountDownTextView.this.setText("0天0小时0分0秒");
                if (countDownFinishListener != null) {
                    countDownFinishListener.onCountDownFinish();
                }
                if (timer!=null){
                    timer.cancel();
                }
            }
        };
        timer.start();
    }

    public void setCountDownFinishListener(CountDownFinishListener countDownFinishListener) {
        this.countDownFinishListener = countDownFinishListener;
    }

    public interface CountDownFinishListener{
        void onCountDownFinish();
    }
    public void setCDownTextColor(int color){
        this.cDownTextColor = color;
    }

    /**
     * A countdown stopped on detach goes on from the time it has left once the view is shown again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer != null) {
            // The clock runs on while the view is detached: a 60000 ms countdown set at time 0 and
            // reattached at 45000 ms restarts with 15000 ms.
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
            timer.cancel();
        }
    }
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 20dp at density 2.625 is 52.5,
     * then 53.
     */
    public static int dp2px(float x) {
        return (int) (x * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

}
