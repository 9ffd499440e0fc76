/*
 * Keeps a list and its empty state in step through a set of flags. Every setter except setAnimated
 * stores its value and calls update(), which recomputes all visibility, texts, image, button and
 * colours from scratch. The empty state shows only when the list is empty and not loading. The
 * progress indicator shows only when loading and loading are both enabled. The stub is inflated
 * the first time either one should show, and that view is reused afterwards.
 */
package app.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import media.video.music.musicplayer.R;

import theme.ColorTheme;

/**
 * Shows the empty state of a list (an image, a text and an optional button) in place of the list,
 * inflated from the list's ViewStub when first shown. While loading, the empty state stays hidden
 * and, when loading is enabled, a progress indicator shows instead.
 */
public class EmptyViewHelper {
    private final RecyclerView recyclerView;
    private final ViewStub viewStub;
    private View emptyView;
    private boolean empty;
    private boolean loading;
    private boolean loadingEnabled;
    private boolean animated = true;
    private boolean buttonVisible;
    private boolean customText;
    private String buttonText;
    private String emptyText;
    private int emptyImage;
    private View.OnClickListener buttonListener;
    private ColorTheme theme;

    public EmptyViewHelper(RecyclerView recyclerView, ViewStub viewStub) {
        this.recyclerView = recyclerView;
        this.viewStub = viewStub;
    }

    public void showEmpty() {
        setEmptyVisible(true);
    }

    public void hideEmpty() {
        setEmptyVisible(false);
    }

    public void setEmptyVisible(boolean visible) {
        empty = visible;
        update();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        update();
    }

    public void setLoadingEnabled(boolean enabled) {
        loadingEnabled = enabled;
        update();
    }

    /**
     * This setter does not call update, so the new value only applies at the next change that
     * does.
     */
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setButtonVisible(boolean visible) {
        buttonVisible = visible;
        update();
    }

    /** With custom text on, the button shows the text given to setButtonText instead of its default label. */
    public void setCustomText(boolean custom) {
        customText = custom;
        update();
    }

    public void setButtonText(String text) {
        buttonText = text;
        // Setting a text also turns custom text on, so the label is used without a separate call
        // to setCustomText(true).
        customText = true;
        update();
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        buttonListener = listener;
        update();
    }

    public void setEmptyText(String text) {
        emptyText = text;
        update();
    }

    public void setEmptyImage(int resId) {
        emptyImage = resId;
        update();
    }

    public void applyTheme(ColorTheme theme) {
        this.theme = theme;
        update();
    }

    private void update() {
        boolean showEmpty = empty && !loading;
        boolean showLoading = loading && loadingEnabled;
        // Before the first inflation there is nothing to hide. While neither state should show,
        // the stub stays uninflated and the list keeps its own visibility.
        if (emptyView == null) {
            if (!showEmpty && !showLoading) {
                return;
            }
            emptyView = viewStub.inflate();
        }
        emptyView.setVisibility(showEmpty || showLoading ? View.VISIBLE : View.GONE);
        // The list is hidden only for the empty state. While loading it stays visible alongside
        // the indicator.
        recyclerView.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
        emptyView.findViewById(R.id.empty_loading).setVisibility(showLoading ? View.VISIBLE : View.GONE);
        View content = emptyView.findViewById(R.id.empty_content);
        // The fade runs only when the content goes from hidden to shown, so repeated updates while
        // empty do not restart it. Example: content hidden, then showEmpty with animated on gives
        // alpha 0 to 1 over 300 ms.
        if (showEmpty && animated && content.getVisibility() != View.VISIBLE) {
            content.setAlpha(0f);
            content.animate().alpha(1f).setDuration(300).start();
        }
        content.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
        ImageView image = emptyView.findViewById(R.id.empty_image);
        image.setImageResource(emptyImage != 0 ? emptyImage : R.drawable.music_empty_image);
        TextView text = emptyView.findViewById(R.id.empty_text);
        text.setText(emptyText != null ? emptyText : recyclerView.getContext().getString(R.string.music_empty));
        TextView button = emptyView.findViewById(R.id.empty_button);
        button.setVisibility(buttonVisible ? View.VISIBLE : View.GONE);
        // Example: with custom text on but buttonText null, the button falls back to the default
        // add-songs label.
        button.setText(customText && buttonText != null ? buttonText : recyclerView.getContext().getString(R.string.add_songs));
        button.setOnClickListener(buttonListener);
        // Without a theme, the text and button keep the colours from the layout.
        if (theme != null) {
            text.setTextColor(theme.getSecondaryTextColor());
            button.setTextColor(theme.getThemeColor());
        }
    }
}
