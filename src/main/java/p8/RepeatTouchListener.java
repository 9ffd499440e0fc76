/*
 * Repeats an action while a view is held: ACTION_DOWN fires it once and schedules a Runnable that
 * keeps firing and rescheduling itself every interval, and ACTION_UP or ACTION_CANCEL removes it.
 * The pressed field is shared, so clearing it also ends a repeat that has already started.
 */
package p8;

import android.view.MotionEvent;
import android.view.View;

/** Calls onFastForward on a press and again every interval while the view is held. */
public class RepeatTouchListener implements View.OnTouchListener {

    public interface FastForwardListener {
        void onFastForward(View view);
    }

    private final long interval;
    private final FastForwardListener listener;
    private View pressed;
    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            // Checking pressed ends the chain even if the Runnable was already running when the
            // finger lifted.
            if (pressed != null) {
                listener.onFastForward(pressed);
                pressed.postDelayed(this, interval);
            }
        }
    };

    public RepeatTouchListener(long interval, FastForwardListener listener) {
        this.interval = interval;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // With an interval of 100 ms, the step fires at once, then at 400 ms, 500 ms and
                // 600 ms while the view is held.
                pressed = view;
                view.setPressed(true);
                listener.onFastForward(view);
                // the first repeat waits a little longer, so a tap moves one step
                view.postDelayed(repeat, interval * 4);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.removeCallbacks(repeat);
                view.setPressed(false);
                pressed = null;
                return true;
        }
        // Other actions, such as ACTION_MOVE, are not consumed here.
        return false;
    }
}
