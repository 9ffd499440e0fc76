package selector;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one button of a group selected, like radio buttons: a tap asks the listener, and the
 * tapped button becomes the selected one when the listener accepts it.
 */
public class ButtonGroupSelector {

    public interface OnSelectListener {
        /** True accepts the selection. */
        boolean onSelect(View view, int index);
    }

    private final List<View> buttons = new ArrayList<>();
    private OnSelectListener listener;
    private int selection = -1;

    /** The buttons are the views under the parent that carry this tag, in layout order. */
    public void bind(ViewGroup parent, String tag) {
        collect(parent, tag);
        attach();
    }

    public void bind(View root, int... ids) {
        for (int id : ids) {
            buttons.add(root.findViewById(id));
        }
        attach();
    }

    private void collect(ViewGroup parent, String tag) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (tag.equals(child.getTag())) {
                buttons.add(child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, tag);
            }
        }
    }

    private void attach() {
        for (int i = 0; i < buttons.size(); i++) {
            final int index = i;
            buttons.get(i).setOnClickListener(v -> {
                if (index != selection && (listener == null || listener.onSelect(v, index))) {
                    setSelection(index);
                }
            });
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setSelection(int index) {
        selection = index;
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setSelected(i == index);
        }
    }

    public int getSelection() {
        return selection;
    }
}
