// Stand-in for the maker's app-wall entry (one promoted app). The gift store is empty, so none is ever created by the stand-ins.
package com.prisario.appwall;

public class GiftEntity {
    private String key;
    private String packageName;
    private String iconPath;
    private String posterPath;
    private boolean locked;
    private boolean selected;

    public String getKey() {
        return key;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isIconLoaded() {
        return false;
    }

    public boolean isPosterLoaded() {
        return false;
    }

    public boolean isPosterFailed() {
        return false;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
