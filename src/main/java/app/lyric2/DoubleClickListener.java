/*
 * Tells a single click from a double click on a view. The first click sets pending and posts a 300
 * ms timeout to the view. A second click inside that window cancels the timeout and reports a
 * double click; otherwise the timeout reports a single click.
 */
package app.lyric2;

import android.view.View;

public abstract class DoubleClickListener implements View.OnClickListener {
    private boolean pending = false;
    private final Runnable clickTimeout = new Runnable() {
        @Override
        public void run() {
            pending = false;
            onSingleClick(view);
        }
    };
    private View view;

    protected void onSingleClick(View v) {
    }

    protected abstract void onDoubleClick(View v);

    @Override
    public final void onClick(View v) {
        view = v;
        if (pending) {
            v.removeCallbacks(clickTimeout);
            pending = false;
            onDoubleClick(v);
        } else {
            pending = true;
            v.postDelayed(clickTimeout, 300);
        }
    }
}
