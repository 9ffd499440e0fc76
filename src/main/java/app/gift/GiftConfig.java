/*
 * Holds three numbers per gift type: start index, show count and limit. create derives them from
 * the type string, and the setters can override them afterwards.
 */
package app.gift;

public class GiftConfig {
    private int startIndex;
    private int showCount;
    private int limit;

    private GiftConfig() {
    }

    /**
     * Each value is looked up on its own. "banner" gives start 2, show count 5, limit 10;
     * "carousel" gives 0, 10000, 10. An unknown or null type gets the defaults 0, 5 and 10.
     */
    public static GiftConfig create(String type) {
        GiftConfig config = new GiftConfig();
        config.startIndex = startIndexOf(type);
        config.showCount = showCountOf(type);
        config.limit = limitOf(type);
        return config;
    }

    /**
     * Sidebar and interstitial share 3, and every other type, including rate, dialog and wall,
     * gets 5.
     */
    public static int showCountOf(String type) {
        if ("carousel".equals(type)) {
            return 10000;
        } else if ("sidebar".equals(type)) {
            return 3;
        } else if ("interstitial".equals(type)) {
            return 3;
        }
        return 5;
    }

    public static int limitOf(String type) {
        if ("rate".equals(type)) {
            return 5;
        } else if ("dialog".equals(type)) {
            return 2;
        } else if ("wall".equals(type)) {
            return 1000;
        }
        return 10;
    }

    public static int startIndexOf(String type) {
        if ("banner".equals(type)) {
            return 2;
        }
        return 0;
    }


    public int getLimit() {
        return this.limit;
    }

    public int getShowCount() {
        return this.showCount;
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public void setLimit(int i) {
        this.limit = i;
    }

    public void setShowCount(int i) {
        this.showCount = i;
    }

    public void setStartIndex(int i) {
        this.startIndex = i;
    }

    @Override
    public String toString() {
        return "GiftConfig{mStartIndex=" + this.startIndex + ", mShowCount=" + this.showCount + ", mLimit=" + this.limit + '}';
    }
}
