/*
 * Footer row of the folder list with a scan button that opens the music scan screen. bindTheme
 * passes this holder to ThemeManager.applyTheme as the applySkin callback, which styles the
 * description text and the scan button's background, icon and label by string key. Each recognised
 * key takes its colors from the given theme and returns true; an unknown key returns false.
 */
package app.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ScanMusicActivity;

import theme.ColorTheme;
import theme.NativeAdListener;
import theme.ThemeManager;

import util.DensityUtil;
import util.DrawableUtil;

import media.video.music.musicplayer.R;

public class FolderFooterViewHolder extends RecyclerView.ViewHolder implements NativeAdListener, View.OnClickListener {
    public FolderFooterViewHolder(View view) {
        super(view);
        view.findViewById(R.id.folder_footer_scan).setOnClickListener(this);
    }

    public void bindTheme(ColorTheme colorTheme) {
        ThemeManager.getInstance().applyTheme(this.itemView, colorTheme, this);
    }

    @Override // theme.NativeAdListener
    public boolean applySkin(ColorTheme colorTheme, Object obj, View view) {
        if ("folderFootDes".equals(obj)) {
            ((TextView) view).setTextColor(colorTheme.isLight() ? 1711276032 : -2130706433);
            return true;
        }
        if ("folderFootScanBg".equals(obj)) {
            // Rounded state background with a 100 dp corner radius; both state colors depend on
            // whether the theme is light.
            view.setBackground(DrawableUtil.createRoundStateDrawable(colorTheme.isLight() ? 218103808 : 452984831, !colorTheme.isLight() ? 654311423 : 218103808, DensityUtil.dp2px(view.getContext(), 100.0f)));
            return true;
        }
        if ("folderFootScanIcon".equals(obj)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(colorTheme.getPrimaryColor()));
            return true;
        }
        if (!"folderFootScanText".equals(obj)) {
            return false;
        }
        ((TextView) view).setTextColor(colorTheme.getPrimaryColor());
        return true;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The view's context is cast to Activity, so this row only works when inflated from an
        // Activity context.
        ScanMusicActivity.start((Activity) view.getContext(), true);
    }
}
