/*
 * Runs a pausable countdown driven by a Handler, with start or restart setting a deadline on the
 * SystemClock.elapsedRealtime clock and posting one tick message, and each tick posting the next
 * one until the deadline passes. The tick handler reads and writes the shared fields inside a
 * block locked on the timer object, the same lock that start, cancel and pause hold. pause removes
 * the pending tick and keeps the time left at the last onTick, and resume builds a new deadline
 * from that time. Callbacks run on the thread whose Looper the handler was bound to when the timer
 * was constructed.
 */
package com.calvovo.smarttool.ui.schedule.notice;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public class NoticeCountDownTimer {
    private static final int MSG_TICK = 1;
    /**
     * Time left as reported to the last onTick; set to 0 once less than one interval remains,
     * which makes pause and resume do nothing near the end.
     */
    private long remainingMillis;
    private long countdownInterval;
    /**
     * Absolute deadline on the elapsed-realtime clock, so changes to the wall clock do not move
     * it.
     */
    private long finishTimeMillis;
    /**
     * Full duration applied by start and restart.
     */
    private long millisInFuture;
    //表示计时是否已停止
    private boolean stopped = false;
    //表示是否处于暂停状态
    private boolean paused = false;

    /**
     * May be null; every callback call is null-checked.
     */
    private CountDownListener listener;

    public NoticeCountDownTimer(){

    }

    /**
     * Has no listener; call setListener before start to get callbacks.
     */
    public NoticeCountDownTimer(long millisInFuture, long countDownInterval){
           this.millisInFuture=millisInFuture;
           this.countdownInterval=countDownInterval;
    }

    public NoticeCountDownTimer(long millisInFuture, long countDownInterval,CountDownListener listener) {
        this.millisInFuture=millisInFuture;
        this.countdownInterval=countDownInterval;
        this.listener=listener;
    }

    //让计时器开始计时，当您调用cancel()或者count down完成之后，计时器就结束了。
    public synchronized final void start(){
        // Throws only when both values are non-positive. For example millisInFuture 0 with
        // interval 1000 passes, and the first tick finds the deadline already reached and calls
        // onFinish at once.
        if(millisInFuture<=0 && countdownInterval<=0){
            throw new RuntimeException("you must set the millisInFuture > 0 or countdownInterval >0");
        }
        stopped=false;
        finishTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        paused=false;
        // The first tick is sent with no delay, so onTick with nearly the full duration fires on
        // the next pass of the looper.
        tickHandler.sendMessage(tickHandler.obtainMessage(MSG_TICK));
    }


    //取消当前的倒计时
    public synchronized final  void cancel(){
        if(tickHandler!=null){
            paused=false;
            // The countdown is a chain of self-posted messages, so removing the pending one ends
            // it.
            tickHandler.removeMessages(MSG_TICK);
        }
    }


    //暂停当前倒计时，保留剩余时间，可通过resume()继续
    public synchronized final void pause() {
        if(tickHandler!=null){
            // Acts only while at least one interval remains; in the final part-interval
            // remainingMillis is 0, so the call does nothing and onFinish still fires.
            if(!stopped && remainingMillis>=countdownInterval && !paused){
                tickHandler.removeMessages(MSG_TICK);
                paused=true;
            }
        }
    }

    //从暂停处继续计时
    public void resume(){
        if(millisInFuture<=0 && countdownInterval<=0){
            throw new RuntimeException("you must set the millisInFuture > 0 or countdownInterval >0");
        }
        // The new deadline is now plus the time left at the last tick, so time spent paused is not
        // counted; any part of an interval that passed after that tick runs again.
        if(!stopped && remainingMillis>=countdownInterval && paused){
            finishTimeMillis=SystemClock.elapsedRealtime()+remainingMillis;
            tickHandler.sendMessage(tickHandler.obtainMessage(MSG_TICK));
            paused=false;
        }
    }

    //重置时间，开始计时
    public void restart(){
        if(millisInFuture<=0 && countdownInterval<=0){
            throw new RuntimeException("you must set the millisInFuture > 0 or countdownInterval >0");
        }
        stopped=false;
        paused=false;
        finishTimeMillis=SystemClock.elapsedRealtime()+millisInFuture;
        tickHandler.sendMessage(tickHandler.obtainMessage(MSG_TICK));
    }

    /**
     * Read only by start and restart, so a running countdown keeps its deadline.
     */
    public void setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
    }

    /**
     * A running countdown uses the new interval from its next tick.
     */
    public void setCountdownInterval(long countdownInterval) {
        this.countdownInterval = countdownInterval;
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    private Handler tickHandler =new Handler() {

        @Override
        public void handleMessage(final Message message){
            synchronized (NoticeCountDownTimer.this){
                if(stopped){
                    return;
                }

                // Recomputed from the clock on each tick, so late messages do not pile up error.
                long millisLeft= finishTimeMillis - SystemClock.elapsedRealtime();

                if(millisLeft<=0){
                    //倒计时结束
                    remainingMillis=0;
                    if(listener!=null){
                        listener.onFinish();
                    }
                }else if(millisLeft< countdownInterval){
                    remainingMillis=0;
                    sendMessageDelayed(obtainMessage(MSG_TICK),millisLeft);
                }else{
                    // Taken before onTick so that time spent in the listener is subtracted from
                    // the next delay.
                    long lastTickStart =SystemClock.elapsedRealtime();
                    if(listener!=null){
                        listener.onTick(millisLeft);
                    }
                    remainingMillis=millisLeft;
                    // With interval 1000, an onTick taking 300 ms gives delay 700; one taking 2500
                    // ms gives -1500, and the loop adds 1000 twice to reach 500, skipping the
                    // missed ticks.
                    long delay=lastTickStart + countdownInterval- SystemClock.elapsedRealtime();
                    while (delay < 0) delay += countdownInterval;
                    sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };


    /**
     * Callbacks run from the tick handler; onTick receives the milliseconds left until the
     * deadline.
     */
    public interface CountDownListener {
        void onStart();

        void onTick(long millisUntilFinished);
        //计时器完成后的回调
        void onFinish();
    }


}
