/*
 * Watches the system clipboard and reports its primary clip text to one ClipChangeListener. The
 * constructor fetches the clipboard service, and startListening registers this object with it.
 * Each change then runs onPrimaryClipChanged, which reads the text through getPrimaryText and
 * forwards it only when it is non-empty and differs from lastText. stopListening removes the
 * registration. Changes that arrive while no listener is set still update lastText, so a later
 * listener is not told about text already seen.
 */
package app.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.prisario.music.activity.base.BaseActivity;

public class ClipboardWatcher implements ClipboardManager.OnPrimaryClipChangedListener {
    private final ClipboardManager clipboard;
    private ClipChangeListener listener;
    private String lastText;

    public interface ClipChangeListener {
        void onClipChanged(String text);
    }

    public ClipboardWatcher(BaseActivity activity) {
        this.clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }
    
    /**
     * Returns null when there is no clipboard service, no clip, no items, or the first item has
     * null or empty text. Only item 0 is read, so a clip with several items reports just its first
     * entry.
     */
    public String getPrimaryText(){
        if (clipboard == null) {
            return null;
        }
        if (!clipboard.hasPrimaryClip()) {
            return null;
        }
        ClipData clipData = clipboard.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            CharSequence text = clipData.getItemAt(0).getText();
            if (null == text) {return null;}
            String str = text.toString();
            if (!TextUtils.isEmpty(str)) {
                return str;
            }
        }
        return null;
    }
    
    
    public void startListening() {
        clipboard.addPrimaryClipChangedListener(this);
    }
    
    public void stopListening() {
        clipboard.removePrimaryClipChangedListener(this);
    }
    
    public void setListener(ClipChangeListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onPrimaryClipChanged() {
        String text = getPrimaryText();
        // Only report text that differs from the last reported clip
        if (text != null && !text.equals(lastText)) {
            lastText = text;
            if (listener != null) {
                listener.onClipChanged(text);
            }
        }
    }
}
