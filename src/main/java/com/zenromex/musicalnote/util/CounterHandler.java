/*
 * Touch handling on two views drives one shared counter. Each ACTION_DOWN steps once at once and
 * posts a Runnable on the main-thread handler that steps again and reposts itself, until ACTION_UP
 * or ACTION_CANCEL removes it. Each step clamps or wraps the value and then reports it to the
 * listener. build attaches the touch listeners straight away, so both views and the listener must
 * be set on the Builder first.
 */
package com.zenromex.musicalnote.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * A counter stepped by two views: a tap steps once, holding repeats every counterDelay ms. The
 * value stays within minRange..maxRange, or wraps to the other end when isCycle is set.
 */
public class CounterHandler {

    public interface CounterListener {
        void onIncrement(View v, long incrementedNumber);

        void onDecrement(View v, long decrementedNumber);
    }

    /**
     * Bound to the main looper, so repeated steps and listener calls run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Builder builder;
    /**
     * Starts at 0 whatever minRange is; only steps change it.
     */
    private long counter;
    /**
     * Runnable of the press in progress, kept so the release can remove it.
     */
    private Runnable repeater;

    private CounterHandler(Builder builder) {
        this.builder = builder;
        attach(builder.incrementalView, true);
        attach(builder.decrementalView, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void attach(View view, boolean increment) {
        view.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    step(v, increment);
                    // The Runnable reposts itself with the same delay, which makes a held press
                    // repeat every counterDelay ms.
                    repeater = new Runnable() {
                        @Override
                        public void run() {
                            step(v, increment);
                            handler.postDelayed(this, builder.counterDelay);
                        }
                    };
                    handler.postDelayed(repeater, builder.counterDelay);
                    // Consuming the down event is what makes the view deliver the later UP or
                    // CANCEL to this listener.
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacks(repeater);
                    return true;
            }
            // Other actions, such as moves, are not consumed.
            return false;
        });
    }

    private void step(View v, boolean increment) {
        if (increment) {
            counter += builder.counterStep;
            // Example with minRange 1, maxRange 8, step 1 and the counter at 8: the next increment
            // makes 9, which becomes 1 when isCycle is set and 8 otherwise. Wrapping jumps to the
            // other end rather than carrying the remainder, so step 3 from 7 gives 1, not 2.
            if (counter > builder.maxRange) counter = builder.isCycle ? builder.minRange : builder.maxRange;
            builder.listener.onIncrement(v, counter);
        } else {
            counter -= builder.counterStep;
            // Mirror of the increment: with minRange 1 and the counter at 1, a decrement makes 0,
            // which becomes maxRange when cycling and 1 otherwise.
            if (counter < builder.minRange) counter = builder.isCycle ? builder.maxRange : builder.minRange;
            builder.listener.onDecrement(v, counter);
        }
    }

    public static class Builder {
        private View incrementalView, decrementalView;
        /**
         * counterStep defaults to 1, while the ranges and delay start at 0 until set.
         */
        private long minRange, maxRange, counterStep = 1;
        private boolean isCycle;
        private long counterDelay;
        private CounterListener listener;

        public Builder incrementalView(View view) { incrementalView = view; return this; }
        public Builder decrementalView(View view) { decrementalView = view; return this; }
        public Builder minRange(long min) { minRange = min; return this; }
        public Builder maxRange(long max) { maxRange = max; return this; }
        public Builder isCycle(boolean cycle) { isCycle = cycle; return this; }
        public Builder counterDelay(long delay) { counterDelay = delay; return this; }
        public Builder counterStep(long step) { counterStep = step; return this; }
        public Builder listener(CounterListener l) { listener = l; return this; }

        public CounterHandler build() {
            return new CounterHandler(this);
        }
    }
}
