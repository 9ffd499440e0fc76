package widget;

import android.view.View;

/** A view bound to a ViewContainer; the view may be null when its id was not found. */
public class ViewEntry {

    private final View view;

    public ViewEntry(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
