/*
 * Turns the BottomMenuDialog list into a menu with a vertical LinearLayout as its first row and no
 * footer. Each header holder gets a new layout, created full width, then filled by the subclass,
 * then themed with this dialog as the skin callback, so the views the subclass adds are themed
 * too.
 */
package ui.dialogs;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import theme.ThemeManager;

/**
 * Bottom menu whose first row is a header the subclass fills in fillHeader.
 */
public abstract class BaseMenuDialog extends BottomMenuDialog {

    protected void fillHeader(LayoutInflater inflater, LinearLayout header) {
    }

    @Override
    protected boolean hasHeader() {
        return true;
    }

    @Override
    protected boolean hasFooter() {
        return false;
    }

    @Override
    protected BaseHolder createHeaderHolder(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout header = new LinearLayout(parent.getContext());
        header.setOrientation(LinearLayout.VERTICAL);
        // RecyclerView.LayoutParams are used because the header becomes a row of the RecyclerView
        // list.
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        fillHeader(inflater, header);
        ThemeManager.getInstance().applyTheme(header, this);
        return new BaseHolder(header);
    }

    @Override
    protected BaseHolder createFooterHolder(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }
}
