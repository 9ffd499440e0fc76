/*
 * Holds the state of one widget size category: its style builder, the widget ids found for it, a
 * flag that asks for a full refresh, and the time of the last full refresh. WidgetsHelper reads
 * the flag to choose between a full rebuild and a partial update.
 */
package app.player;

public class WidgetGroup {
    private final String classify;  // 例如 "3*2"、"4*4"...
    private WidgetBuilder style;    // 该桌面组件的样式构建器
    private int[] widgetIds;        // 所有创建出来的小部件 ID
    private boolean enabled = true; // 为 true 时下次刷新做完整更新（默认 true）
    private long lastUpdateTime;    // 上次完整刷新时间

    public WidgetGroup(String classify) {
        this.classify = classify;
    }

    public int[] getWidgetIds() {
        return widgetIds;
    }

    public String getClassify() {
        return classify;
    }

    public WidgetBuilder getStyle() {
        return style;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Copies the style, the ids and the update time, but not classify or the enabled flag, so the
     * target keeps its own category and its pending-refresh state.
     */
    public void copyFrom(WidgetGroup group) {
        this.style = group.style;
        this.widgetIds = group.widgetIds;
        this.lastUpdateTime = group.lastUpdateTime;
    }

    public void setWidgetIds(int[] widgetIds) {
        this.widgetIds = widgetIds;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStyle(WidgetBuilder style) {
        this.style = style;
    }
}
