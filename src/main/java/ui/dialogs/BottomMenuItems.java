/*
 * A BaseDialog shown as a material BottomSheetDialog. Its content is a coloured panel with rounded
 * corners holding a RecyclerView list and a bottom LinearLayout bar, each handed to a subclass
 * hook to fill. The menu rows are built from createMenuItems on the first call to getMenuItems and
 * kept. When the window is set up and on each configuration change, the sheet's height is capped
 * at getMaxHeight plus the bar's height, and setupBehavior receives the BottomSheetBehavior with
 * the orientation and whether it flipped.
 */
package ui.dialogs;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import java.util.List;

import media.video.music.musicplayer.R;


/**
 * Bottom sheet holding a list of menu items over a bottom bar. Subclasses give the items and handle
 * the clicks; the sheet's rows are built by onCreateListView and the bar by onCreateBottomView.
 */
public abstract class BottomMenuItems extends BaseDialog<BaseActivity> {

    protected BottomSheetBehavior<FrameLayout> behavior;

    /**
     * Null until getMenuItems first runs; after that createMenuItems is not called again for this
     * dialog object.
     */
    private List<MenuItem2> menuItems;

    /**
     * Orientation seen at the last setupWindow or configuration change, kept to tell setupBehavior
     * whether the orientation flipped.
     */
    private boolean landscape;

    /** A row of the menu: a title string and an icon. */
    public static class MenuItem2 {
        /**
         * String resource id, returned by both getTitleId and getText.
         */
        protected int textId;
        protected int iconId;

        public static MenuItem2 create(int textId, int iconId) {
            return BottomMenuDialog.MenuItem2.create(textId, iconId);
        }

        public static MenuItem2 createChecked(int textId, boolean checked) {
            // A checkable row gets no left icon (0), the checked drawable as its right icon, and
            // selected set from checked.
            BottomMenuDialog.MenuItem2 item = BottomMenuDialog.MenuItem2.create(textId, 0);
            item.rightIconId = R.drawable.vector_menu_item_checked;
            item.selected = checked;
            return item;
        }

        public static MenuItem2 createPlain(int textId) {
            return BottomMenuDialog.MenuItem2.create(textId, 0);
        }

        /**
         * Returns this so the call can be chained after a factory method.
         */
        public MenuItem2 setIcon(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public int getIconId() {
            return iconId;
        }

        public int getTitleId() {
            return textId;
        }

        public int getText() {
            return textId;
        }
    }

    protected abstract List<MenuItem2> createMenuItems();

    protected abstract void onMenuItemClick(MenuItem2 item);

    protected List<MenuItem2> getMenuItems() {
        if (menuItems == null) {
            // Built on the first call only; what createMenuItems would return later is never
            // picked up.
            menuItems = createMenuItems();
        }
        return menuItems;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A BottomSheetDialog with the fragment's theme replaces the dialog BaseDialog would
        // build.
        return new BottomSheetDialog(requireContext(), getTheme());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_base_bottom, container, false);
        GradientDrawable background = new GradientDrawable();
        background.setColor(getBackgroundColor());
        // Eight values, an x and y radius pair per corner clockwise from top-left; the default
        // array leaves the corners square.
        background.setCornerRadii(getCornerRadii());
        view.setBackground(background);
        // Both hooks run before the view is returned, so the list and the bar are already filled
        // when BaseDialog themes the view in onViewCreated.
        onCreateListView(inflater, (RecyclerView) view.findViewById(R.id.bottom_menu_list));
        onCreateBottomView(inflater, (LinearLayout) view.findViewById(R.id.bottom_menu_bottom));
        return view;
    }

    protected void onCreateListView(LayoutInflater inflater, RecyclerView recyclerView) {
    }

    protected void onCreateBottomView(LayoutInflater inflater, LinearLayout bottomLayout) {
    }

    /** The sheet keeps the bottom sheet window; here it gets its height limit and behaviour. */
    @Override
    protected void setupWindow(Window window, Configuration configuration) {
        // This replaces BaseDialog's sizing, dim and background entirely; if the material
        // container design_bottom_sheet is not a FrameLayout, nothing is set up and behavior stays
        // null, so setDismissible and the configuration path then do nothing.
        View sheet = window.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet instanceof FrameLayout) {
            // The container's own background is cleared, leaving the panel's rounded background as
            // the visible one.
            sheet.setBackground(null);
            behavior = BottomSheetBehavior.from((FrameLayout) sheet);
            landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
            applyMaxHeight(sheet, configuration);
            setupBehavior(behavior, landscape, false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean nowLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Before the window is set up, or once the dialog is gone, only the stored orientation is
        // updated.
        if (behavior != null && getDialog() != null) {
            applyMaxHeight(getDialog().findViewById(com.google.android.material.R.id.design_bottom_sheet), newConfig);
            // changed is true only when the orientation actually flipped since the last setup, not
            // on other configuration changes.
            setupBehavior(behavior, nowLandscape, nowLandscape != landscape);
        }
        landscape = nowLandscape;
    }

    private void applyMaxHeight(View sheet, Configuration configuration) {
        int max = getMaxHeight(configuration);
        ViewGroup.LayoutParams params = sheet.getLayoutParams();
        // The sheet is measured at most screen-wide with unlimited height, to get its natural
        // height before comparing it with the cap.
        sheet.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The limit is the list's; the bottom bar goes below it.
        if (max > 0) {
            max += sheet.findViewById(R.id.bottom_menu_bottom).getMeasuredHeight();
        }
        // Example: a max of 600 and a 100 px bar give 700, so a sheet measuring 900 is fixed at
        // 700 while one measuring 500 wraps its content; a max of 0 or less always wraps.
        params.height = max > 0 && sheet.getMeasuredHeight() > max ? max : ViewGroup.LayoutParams.WRAP_CONTENT;
        sheet.setLayoutParams(params);
    }

    /** While false, dragging does not move or close the sheet. */
    protected void setDismissible(boolean dismissible) {
        if (behavior != null) {
            behavior.setDraggable(dismissible);
        }
    }

    /**
     * Called from setupWindow with changed false and from each configuration change while the
     * sheet is set up; a subclass can adjust the behaviour here.
     */
    protected void setupBehavior(BottomSheetBehavior<FrameLayout> behavior, boolean landscape, boolean changed) {
    }

    protected float[] getCornerRadii() {
        return new float[8];
    }

    protected int getMaxHeight(Configuration configuration) {
        // 0 means no cap, so the sheet wraps its content.
        return 0;
    }

    /** Shows the given song in the sheet; the sheet passes the playing song when it opens. */
    protected void updateMusic(Music music) {
    }
}
