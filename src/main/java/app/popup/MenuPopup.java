package app.popup;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import media.video.music.musicplayer.R;

import theme.ColorTheme;
import theme.ThemeManager;

/**
 * A popup list of PopupItems: one row each, a summary line when the item has one and an arrow on
 * items that open a sub menu. A tap hands the item to onItemClick.
 */
public abstract class MenuPopup<T extends Activity> extends BasePopup<T> {

    public MenuPopup(T activity, boolean initNow) {
        super(activity, initNow);
    }

    protected abstract List<PopupItem> createItems();

    protected abstract void onItemClick(PopupItem item);

    /** Builds the menu; subclasses that pass initNow false call it once their fields are set. */
    protected void initMenu() {
        init();
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View content = inflater.inflate(R.layout.popup_menu, null);
        LinearLayout list = content.findViewById(R.id.popup_menu_list);
        ColorTheme theme = ThemeManager.getInstance().getCurrentTheme();
        for (final PopupItem item : createItems()) {
            View row = inflater.inflate(R.layout.popup_menu_item, list, false);
            TextView title = row.findViewById(R.id.popup_item_title);
            TextView summary = row.findViewById(R.id.popup_item_summary);
            View check = row.findViewById(R.id.popup_item_check);
            title.setText(item.getTitleRes());
            title.setTextColor(item.getKind() == PopupItem.TITLE ? theme.getDialogSecondaryTextColor() : theme.getDialogTextColor());
            summary.setText(item.getSummary());
            summary.setTextColor(theme.getDialogSecondaryTextColor());
            summary.setVisibility(item.getSummary() == null ? View.GONE : View.VISIBLE);
            row.findViewById(R.id.popup_item_arrow).setVisibility(item.getKind() == PopupItem.SUB_MENU ? View.VISIBLE : View.GONE);
            check.setVisibility(item.getKind() == PopupItem.CHECK ? View.VISIBLE : View.GONE);
            check.setSelected(item.isChecked());
            if (item.getKind() != PopupItem.TITLE) {
                row.setOnClickListener(v -> onItemClick(item));
            }
            list.addView(row);
        }
        return content;
    }

    @Override
    protected Drawable getBackground() {
        return ThemeManager.getInstance().getCurrentTheme().getDialogBackground();
    }
}
