package app.popup;

/**
 * A row of a popup menu: a title string with an optional summary; it may open a sub menu, carry a
 * check mark, or be a heading that takes no clicks.
 */
public class PopupItem {
    static final int PLAIN = 0;
    static final int SUB_MENU = 1;
    static final int CHECK = 2;
    static final int TITLE = 3;

    private final int titleRes;
    private final int kind;
    private boolean checked;
    private String summary;

    private PopupItem(int titleRes, int kind) {
        this.titleRes = titleRes;
        this.kind = kind;
    }

    public static PopupItem create(int titleRes) {
        return new PopupItem(titleRes, PLAIN);
    }

    public static PopupItem createSubMenu(int titleRes) {
        return new PopupItem(titleRes, SUB_MENU);
    }

    public static PopupItem createCheck(int titleRes, boolean checked) {
        PopupItem item = new PopupItem(titleRes, CHECK);
        item.checked = checked;
        return item;
    }

    public static PopupItem createTitle(int titleRes) {
        return new PopupItem(titleRes, TITLE);
    }

    public PopupItem setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public String getSummary() {
        return summary;
    }

    public int getTitleRes() {
        return titleRes;
    }

    int getKind() {
        return kind;
    }

    boolean isChecked() {
        return checked;
    }
}
