/*
 * Supplies a LoopPagerAdapter with one center-cropped ImageView per theme, and each theme draws
 * itself onto its view through applyToView. setThemes keeps the caller's list object itself, not a
 * copy, and redraws. A tap on a page may open the theme editor for that theme. applyColorProcessor
 * runs a page transformer again on the pages that exist, for where they stand now.
 */
package ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.prisario.music.model.theme.PictureColorTheme;
import com.prisario.music.view.viewpager.LoopPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import com.prisario.music.activity.ActivityThemeEdit;

import download.DownloadStateHelper;
import util.PendingIntentFlags;

/** The pages of the theme preview: one picture card per theme. */
public class ThemeSelectAdapter extends LoopPagerAdapter {
    private final Activity activity;
    private List<PictureColorTheme> themes = new ArrayList<>();

    public ThemeSelectAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setThemes(List<PictureColorTheme> themes) {
        this.themes = themes;
        notifyDataSetChanged();
    }

    public List<PictureColorTheme> getThemes() {
        return themes;
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public PagerHolder createHolder(int position) {
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final PagerHolder holder = new PagerHolder(view);
        // The theme is looked up from the holder's position when the tap happens, not captured
        // when the holder is made.
        view.setOnClickListener(v -> openEditor(themes.get(holder.getPosition())));
        return holder;
    }

    @Override
    public void bindHolder(PagerHolder holder) {
        themes.get(holder.getPosition()).applyToView((ImageView) holder.view);
    }

    /** A tap on a picture theme at hand (not one still to download) opens its editor. */
    private void openEditor(PictureColorTheme theme) {
        // Only themes with a background picture open the editor; a network theme also needs its
        // download in STATE_DONE, while other types pass straight through. Any other tap does
        // nothing.
        if (theme.hasBackgroundImage() && (theme.getType() != PictureColorTheme.TYPE_NETWORK
                || DownloadStateHelper.getState(theme.getPath()) == DownloadStateHelper.STATE_DONE)) {
            // The Intent carries no extras; the theme travels through PendingIntentFlags under the
            // key "SourceTheme", stored before the activity is started.
            PendingIntentFlags.put("SourceTheme", theme);
            activity.startActivity(new Intent(activity, ActivityThemeEdit.class));
        }
    }

    /** Shows the themes' current colours and pictures on the pages again. */
    public void applyChanges() {
        notifyDataSetChanged();
    }

    /** Gives the pages that exist now the transformer's look for where they stand. */
    public void applyColorProcessor(ViewPager.PageTransformer transformer) {
        for (PagerHolder holder : getHolders()) {
            View parent = (View) holder.view.getParent();
            // A page with no parent has no place yet and is skipped.
            if (parent == null) {
                continue;
            }
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            // A parent not yet laid out has no width, and skipping it avoids a division by zero.
            if (width > 0) {
                // The position is the page's left edge relative to the parent's scrolled, padded
                // content, in page widths: left 3000, scrollX 2000, padding 0 and width 1000 give
                // 1.0, one page to the right, while 0 is a page lined up with the visible area.
                transformer.transformPage(holder.view,
                        (holder.view.getLeft() - parent.getScrollX() - parent.getPaddingLeft()) / (float) width);
            }
        }
    }
}
