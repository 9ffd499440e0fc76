/*
 * Bottom-sheet menu dialog that shows a list of menu items, with an optional header row and footer
 * row, above a close button. onCreateListView builds a MenuAdapter from getMenuItems and keeps it
 * in adapter. The adapter shifts positions around the header and footer, which subclasses supply
 * through the abstract has and create methods, and each MenuItemHolder passes its clicks to
 * onMenuItemClick. Peek height, maximum height and the top corner radii are computed from the
 * screen or window size and the orientation. applySkin maps view tags to colors from the current
 * ColorTheme, and on view creation the dialog is handed the music that is playing.
 */
package ui.dialogs;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import theme.ColorTheme;
import theme.ThemeManager;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.ListUtil;
import util.ScreenUtil;
import util.ViewUtil;

import java.util.Arrays;
import java.util.List;

import media.video.music.musicplayer.R;

import playback.control.AudioController;

public abstract class BottomMenuDialog extends BottomMenuItems {

    protected MenuAdapter adapter;

    /**
     * Menu entry with extra display options: a literal text that takes precedence over textId, a
     * right-hand icon, a selected state for that icon and a divider flag.
     */
    public static class MenuItem2 extends BottomMenuItems.MenuItem2 {

        protected boolean showDivider;

        protected String text;

        /**
         * Resource id of the right-hand icon; 0 hides the icon.
         */
        protected int rightIconId;

        protected boolean selected;

        protected MenuItem2() {
        }

        public static MenuItem2 createWithDivider(int textId, int iconId, boolean showDivider) {
            MenuItem2 menuItem2 = new MenuItem2();
            menuItem2.textId = textId;
            menuItem2.iconId = iconId;
            menuItem2.showDivider = showDivider;
            return menuItem2;
        }

        public boolean isShowDivider() {
            return this.showDivider;
        }

        /**
         * Unlike createWithDivider, this leaves showDivider false, text null and rightIconId 0, so
         * the row shows no divider and no right icon.
         */
        public static MenuItem2 create(int textId, int iconId) {
            MenuItem2 menuItem2 = new MenuItem2();
            menuItem2.textId = textId;
            menuItem2.iconId = iconId;
            return menuItem2;
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    protected void setupBehavior(BottomSheetBehavior<FrameLayout> bottomSheetBehavior, boolean landscape, boolean changed) {
        // STATE_COLLAPSED opens the sheet at its peek height.
        // Landscape uses 0.68 of the screen height and portrait 0.9 of the window height; a 2000px
        // portrait window peeks at 1800px.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.setPeekHeight((int) ((landscape ? ScreenUtil.getScreenHeight(context) : ScreenUtil.getWindowHeight(context)) * (landscape ? 0.68f : 0.9f)));
    }

    @Override
    protected void onCreateBottomView(LayoutInflater layoutInflater, LinearLayout linearLayout) {
        super.onCreateBottomView(layoutInflater, linearLayout);
        // attachToRoot is true, so the close row is appended straight into the given layout below
        // the list.
        layoutInflater.inflate(R.layout.dialog_bottom_music_bottom, linearLayout, true);
        ((TextView) linearLayout.findViewById(R.id.dialog_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BottomMenuDialog.this.onCloseClick(view);
            }
        });
    }

    @Override
    protected void onCreateListView(LayoutInflater layoutInflater, RecyclerView recyclerView) {
        List<BottomMenuItems.MenuItem2> items = getMenuItems();
        // Orientation 1 is vertical, and false keeps the items in normal, non-reversed order.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        MenuAdapter menuAdapter = new MenuAdapter(layoutInflater, items);
        // Stored in adapter only when the list view is created, so the field is null before that.
        this.adapter = menuAdapter;
        recyclerView.setAdapter(menuAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // While the list is dragged and not at its top, the sheet must not take the drag
                if (newState == 1) {
                    // canScrollVertically(-1) is true while the list can still scroll up; at the
                    // top the sheet keeps its drag, so a pull down moves the sheet instead.
                    if (view.canScrollVertically(-1) && BottomMenuDialog.this.behavior != null) {
                        BottomMenuDialog.this.behavior.setDraggable(false);
                    }
                } else if (BottomMenuDialog.this.behavior != null) {
                    // Any other scroll state, idle or settling, gives the sheet its drag back.
                    BottomMenuDialog.this.behavior.setDraggable(true);
                }
            }
        });
    }

    /**
     * Used only when hasFooter is true, for the last adapter position.
     */
    protected abstract BaseHolder createFooterHolder(LayoutInflater layoutInflater, ViewGroup viewGroup);

    /**
     * Used only when hasHeader is true, for adapter position 0.
     */
    protected abstract BaseHolder createHeaderHolder(LayoutInflater layoutInflater, ViewGroup viewGroup);

    protected abstract boolean hasFooter();

    protected abstract boolean hasHeader();

    @Override
    public boolean applySkin(ColorTheme colorTheme, Object obj, View view) {
        // Each tag handled here returns true; tags not matched fall through to the superclass
        // implementation.
        if ("bottomTitleRightIcon".equals(obj)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(
                    !colorTheme.isLight() ? -2130706433 : 1291845632, -42406));
            ViewUtil.setBackground(view, DrawableUtil.createStateDrawable(0, colorTheme.getPressedColor()));
            return true;
        } else if ("dialogDivider".equals(obj)) {
            view.setBackgroundColor(colorTheme.isLight() ? 436207616 : 452984831);
            return true;
        } else if ("dialogItemDivider".equals(obj)) {
            view.setBackgroundColor(colorTheme.isLight() ? 218103808 : 234881023);
            return true;
        }

        // Title tags color a TextView's text and tint an ImageView; other view types are left
        // unchanged, but the tag still counts as handled.
        if ("dialogTitle".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(colorTheme.getPrimaryTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(colorTheme.getPrimaryTextColor()));
            }
            return true;
        } else if ("dialogTitleExtra".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(colorTheme.getSecondaryTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(colorTheme.getSecondaryTextColor()));
            }
            return true;
        } else if ("dialogItemImage".equals(obj)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(
           !colorTheme.isLight() ? -2130706433 : 1291845632));
            return true;
        } else if ("dialogItemText".equals(obj)) {
            ((TextView) view).setTextColor(colorTheme.getPrimaryTextColor());
            return true;
        } else if ("dialogItemBackground".equals(obj)) {
            ViewUtil.setBackground(view, DrawableUtil.createStateDrawable(0, colorTheme.getPressedColor()));
            return true;
        } else if ("dialogSelectBox".equals(obj)) {
            // Select boxes use the secondary text color and the accent color as the two entries of
            // their color state list.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(colorTheme.getSecondaryTextColor(), colorTheme.getAccentColor()));
            return true;
        } else if ("closeText".equals(obj)) {
            // closeText gets a rounded background with a 40dp radius and does not return here, so
            // it also reaches the superclass handling below.
            view.setBackground(DrawableUtil.createRoundStateDrawable(234881023, 234881023,
                    DensityUtil.dp2px(context, 40.0f)));
        }
        return super.applySkin(colorTheme, obj, view);
    }

    @Override
    public final int getBackgroundColor() {
        // Final, so every subclass uses the theme's dialog background color.
        return ThemeManager.getInstance().getCurrentTheme().getDialogBackgroundColor();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Runs after the superclass setup and hands the dialog the track that the AudioController
        // reports as current.
        updateMusic(AudioController.getInstance().getCurrentMusic());
    }

    @Override
    protected float[] getCornerRadii() {
        // Eight values hold an x and a y radius per corner; filling only the first four with 16dp
        // rounds the top-left and top-right corners and leaves the bottom square.
        float[] radii = new float[8];
        Arrays.fill(radii, 0, 4, DensityUtil.dp2px(context, 16.0f));
        return radii;
    }

    @Override
    protected int getMaxHeight(Configuration configuration) {
        // Landscape allows 0.8 of the screen height and portrait 0.76 of the window height; a
        // 2000px portrait window gives a 1520px maximum.
        return (int) ((ScreenUtil.isLandscape(configuration) ?
                ScreenUtil.getScreenHeight(context) : ScreenUtil.getWindowHeight(context)) * (ScreenUtil.isLandscape(configuration) ?
                0.8f : 0.76f));
    }

    public class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(View view) {
            super(view);
        }

        /**
         * Called for header and footer rows, which have no menu item to bind; it does nothing
         * unless a subclass overrides it.
         */
        public void bindEmpty() {
        }
    }

    public class MenuAdapter extends RecyclerView.Adapter<BaseHolder> {

        /**
         * Holds menu items only; the header and footer are not stored here and are added by
         * position.
         */
        private final List<BottomMenuItems.MenuItem2> items;

        private final LayoutInflater inflater;

        public MenuAdapter(LayoutInflater layoutInflater, List<BottomMenuItems.MenuItem2> list) {
            this.inflater = layoutInflater;
            this.items = list;
        }

        @Override
        public void onBindViewHolder(BaseHolder baseHolder, int position) {
            // With a header, adapter position 1 is item 0, so the index is shifted back by one.
            if (baseHolder instanceof MenuItemHolder) {
                ((MenuItemHolder) baseHolder).bind(this.items.get(BottomMenuDialog.this.hasHeader() ? position - 1 : position));
            } else {
                baseHolder.bindEmpty();
            }
        }

        @Override
        public int getItemCount() {
            int count = ListUtil.size(this.items);
            if (BottomMenuDialog.this.hasHeader()) {
                count++;
            }
            // With a header, three items and a footer, the count is 5: position 0 is the header, 1
            // to 3 are items and 4 is the footer.
            return BottomMenuDialog.this.hasFooter() ? count + 1 : count;
        }

        // 0 = header, 1 = menu item, 2 = footer
        @Override
        public int getItemViewType(int position) {
            if (BottomMenuDialog.this.hasHeader() && position == 0) {
                return 0;
            }
            // The footer check uses getItemCount, so it follows the same header and footer flags
            // as the count.
            return (BottomMenuDialog.this.hasFooter() && position == getItemCount() - 1) ? 2 : 1;
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            if (viewType == 0) {
                return BottomMenuDialog.this.createHeaderHolder(this.inflater, viewGroup);
            }
            // All menu rows share one layout; only header and footer rows come from the subclass.
            return viewType == 2 ?
                    BottomMenuDialog.this.createFooterHolder(this.inflater, viewGroup)
                    : new MenuItemHolder(this.inflater
                        .inflate(R.layout.dialog_base_bottom_list_item_2,
                            viewGroup, false));
        }
    }

    protected class MenuItemHolder extends BaseHolder implements View.OnClickListener {

        /**
         * Set on each bind and read on click, so a recycled holder reports the item it currently
         * shows.
         */
        protected BottomMenuItems.MenuItem2 item;

        protected final ImageView iconView;

        protected final ImageView rightIconView;

        protected final TextView textView;

        protected final View dividerView;

        public MenuItemHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(R.id.menu_item_image);
            this.rightIconView = (ImageView) view.findViewById(R.id.menu_item_right_icon);
            this.textView = (TextView) view.findViewById(R.id.menu_item_text);
            this.dividerView = view.findViewById(R.id.menu_item_divider);
            view.setOnClickListener(this);
            // Themes the row once, when the holder is created, with this dialog's applySkin
            // handling the row's tags.
            ThemeManager.getInstance().applyTheme(view, BottomMenuDialog.this);
        }

        /**
         * Every branch sets the text, the right icon's visibility and the divider, because a
         * recycled row may still show values from a previous item.
         */
        public void bind(BottomMenuItems.MenuItem2 menuItem2) {
            this.item = menuItem2;
            this.iconView.setImageResource(menuItem2.getIconId());
            // Only the extended MenuItem2 carries text, a right icon, a selection state and a
            // divider; plain items get the base text with no divider and no right icon.
            if (menuItem2 instanceof MenuItem2) {
                MenuItem2 extraItem = (MenuItem2) menuItem2;
                if (extraItem.text != null) {
                    this.textView.setText(extraItem.text);
                } else {
                    this.textView.setText(menuItem2.getText());
                }
                // rightIconId 0 means no right icon.
                if (extraItem.rightIconId != 0) {
                    this.rightIconView.setImageResource(extraItem.rightIconId);
                    this.rightIconView.setVisibility(View.VISIBLE);
                } else {
                    this.rightIconView.setVisibility(View.GONE);
                }
                // The selected flag is applied whether or not a right icon is shown.
                this.rightIconView.setSelected(extraItem.selected);
                ViewUtil.setHidden(this.dividerView, !extraItem.isShowDivider());
                return;
            }
            this.textView.setText(menuItem2.getText());
            ViewUtil.setHidden(this.dividerView, true);
            this.rightIconView.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            // Passes the item bound to this row to the dialog's onMenuItemClick.
            BottomMenuDialog.this.onMenuItemClick(this.item);
        }
    }
}
