package event;

import app.util.ValueHolder;

/** The video home's view mode changed (7 folders, 4 files); a ValueHolder for its subscribers. */
public class ViewModeEvent extends ValueHolder {
    public ViewModeEvent(int viewMode) {
        super(viewMode);
    }
}
