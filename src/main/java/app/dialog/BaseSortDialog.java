package app.dialog;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import ui.dialogs.BottomMenuDialog;
import ui.dialogs.BottomMenuItems;

/**
 * Bottom menu of sort choices: the chosen style shows a check mark, and a plain last item flips
 * the reverse flag.
 */
public abstract class BaseSortDialog extends BottomMenuDialog {

    /** A sort choice, checked when it is the stored style. */
    public static class SortItem {
        public static BottomMenuItems.MenuItem2 create(int textId, boolean checked) {
            return BottomMenuItems.MenuItem2.createChecked(textId, checked);
        }

        public static BottomMenuItems.MenuItem2 create(int textId) {
            return BottomMenuItems.MenuItem2.createPlain(textId);
        }
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected boolean hasFooter() {
        return false;
    }

    @Override
    protected BaseHolder createHeaderHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return null;
    }

    @Override
    protected BaseHolder createFooterHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return null;
    }
}
