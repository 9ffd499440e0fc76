/*
 * Shows sound effects in a pager and lets the user turn effect playback on or off. AppPreferences
 * stores an enabled flag and an effect type, which is the pager index. Enabling needs the
 * record-audio permission, and the toggle and the apply button ask for it when it is missing;
 * pendingEnable records whether the current page should become the effect type once it is granted.
 * Results come back through onRequestPermissionsResult, or through onActivityResult after the
 * settings dialog, and both lead to enableEffect. While resumed the activity listens to
 * EffectManager: only the current page gets visualizer data and a spinning album cover.
 */
package com.prisario.music.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.RotationalImageView;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.effect.EffectView;
import com.prisario.music.view.square.SquareFrameLayout;
import com.prisario.music.view.square.SquareMeasureHelper;
import com.prisario.music.view.viewpager.ViewPager;
import com.prisario.music.view.viewpager.ViewPagerAdapter;
import com.lb.library.permission.PermissionSettingsDialog;

import app.music.util.AppPreferences;
import app.music.util.EffectListFactory;
import app.music.util.ThemeConfigFactory;

import dialog.ConfirmDialog;

import effect.EffectItem;
import effect.EffectManager;

import app.image.transform.MusicImageLoader;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

import permission.PermissionManager;
import permission.PermissionRequest;

import record.RecordState;

import theme.ColorTheme;

import transformer.EffectPageTransformer;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.StatusBarUtil;
import util.ViewUtil;

public class JYEffectActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, EffectManager.EffectListener {
    private TextView useEffectView;
    private SelectBox soundEffectBox;
    private ViewPager viewPager;
    private EffectAdapter effectAdapter;
    /**
     * True when the permission request came from the apply button, which means a grant should also
     * store the current page as the effect type. The toggle passes false.
     */
    private boolean pendingEnable;

    /**
     * Used together with request code 12307 for the request, for the settings dialog and when
     * checking both result callbacks.
     */
    private static final String[] recordPermissions = new String[]{Manifest.permission.RECORD_AUDIO};

    /**
     * Rebuilds the toggle and the button from the stored preferences. Example: enabled, stored
     * type 2, current page 1 gives a selected toggle and an unselected button reading use_effect.
     * Passing true first jumps the pager to the stored type.
     */
    private void refreshEffectState(boolean updateViewPager) {
        boolean effectEnabled = AppPreferences.getInstance().isEffectEnable();
        int effectType = AppPreferences.getInstance().getEffectType();
        if (updateViewPager) {
            viewPager.setCurrentItem(effectType);
        }
        soundEffectBox.setSelected(effectEnabled);
        useEffectView.setSelected(effectEnabled && viewPager.getCurrentItem() == effectType);
        useEffectView.setText(useEffectView.isSelected() ? R.string.not_use_effect : R.string.use_effect);
    }

    /**
     * Runs after the permission is confirmed. It changes the stored type only when pendingEnable
     * is set, so enabling from the toggle keeps the earlier type.
     */
    private void enableEffect() {
        RecordState.setGranted(true);
        AppPreferences.getInstance().setEffectEnable(true);
        if (pendingEnable) {
            AppPreferences.getInstance().setEffectType(viewPager.getCurrentItem());
        }
        refreshEffectState(false);
    }

    /**
     * The rationale shown is the dialog builder's message; the title set on the builder is not
     * passed to the request.
     */
    private void requestRecordPermission(boolean pendingEnable) {
        this.pendingEnable = pendingEnable;
        ConfirmDialog.ConfirmDialogBuilder dialogBuilder = ThemeConfigFactory.createDefaultMiniConfig(this);
        dialogBuilder.title = getString(R.string.permission_title);
        dialogBuilder.message = getString(R.string.permission_record_ask);
        PermissionManager.request(new PermissionRequest.Builder(this, 12307, recordPermissions)
                .setRationale(dialogBuilder.message).build());
    }

    /**
     * Every holder the adapter keeps is visited. The current page plays and receives the data, and
     * every other page is set not playing, so only one effect view animates.
     */
    @Override
    public void onVisualizerData(byte[] data) {
        for (ViewPagerAdapter.ViewHolder holder : effectAdapter.getHolders()) {
            EffectHolder effectHolder = (EffectHolder) holder;
            if (effectHolder.getPosition() == viewPager.getCurrentItem()) {
                effectHolder.effectView.setPlayState(true);
                effectHolder.effectView.setVisualizerData(data);
            } else {
                effectHolder.effectView.setPlayState(false);
            }
        }
    }

    /**
     * Checks the real permission state again instead of trusting the callback, and sends any case
     * where it is still missing to the denied path.
     */
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (PermissionManager.hasPermissions(this, recordPermissions)) {
            RecordState.setGranted(true);
            enableEffect();
        } else {
            onPermissionsDenied(requestCode, perms);
        }
    }

    /**
     * Acts only when playback starts; a pause changes nothing here. Only the current page's album
     * view is allowed to rotate.
     */
    @Override
    public void onPlayStateChanged(int currentType, boolean isPlaying) {
        if (isPlaying) {
            refreshEffectState(false);
            for (ViewPagerAdapter.ViewHolder holder : effectAdapter.getHolders()) {
                EffectHolder holder1 = ((EffectHolder) holder);
                ((EffectHolder) holder).albumView.setRotateEnabled(
                        holder1.getPosition() == viewPager.getCurrentItem());
            }
        }
    }

    @Override
    public boolean applySkin(ColorTheme colorTheme, Object obj, View view) {
        if ("selectAll".equals(obj)) {
            int fromColor;
            int toColor;
            if (colorTheme.getBarColor() == colorTheme.getThemeColor()) {
                fromColor = colorTheme.getBarIconColor();
                toColor = colorTheme.getBarIconSelectedColor();
            } else {
                fromColor = colorTheme.getIconColor();
                toColor = colorTheme.getThemeColor();
            }
            ColorStateList colorStateList = ColorUtil.createColorStateList(fromColor, toColor);
            ImageViewCompat.setImageTintList((ImageView) view, colorStateList);
            return true;
        }

        if ("applyButton".equals(obj)) {
            int n = DensityUtil.dp2px(this, 20.0f);
            int n2 = DensityUtil.dp2px(this, 1.0f);
            Drawable background = DrawableUtil.createRoundStateDrawable(colorTheme.getThemeColor(), 0x1AFFFFFF, n);
            background = ColorUtil.createStateList(background,
                    DrawableUtil.createStrokeDrawable(n, n2, colorTheme.getThemeColor(), colorTheme.getPressedColor()), null);
            ViewUtil.setBackground(view, background);
            ((TextView) view).setTextColor(ColorUtil.createColorStateList(-1, colorTheme.getContentColor()));
            return true;
        }
        return super.applySkin(colorTheme, obj, view);
    }

    /**
     * Opens the permission settings dialog with the same request code, so returning from settings
     * ends up in onActivityResult.
     */
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ConfirmDialog.ConfirmDialogBuilder dialogBuilder = ThemeConfigFactory.createDefaultMiniConfig(this);
        dialogBuilder.title = getString(R.string.permission_title);
        dialogBuilder.message = getString(R.string.permission_record_ask_again);

        new PermissionSettingsDialog.Builder(this).setDialogConfig(dialogBuilder)
                .setRequestCode(12307)
                .build()
                .show();
    }

    /**
     * Handles the return from the settings dialog. A grant enables the effect using whatever
     * pendingEnable the last request left behind.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12307) {
            if (PermissionManager.hasPermissions(this, recordPermissions)) {
                RecordState.setGranted(true);
                enableEffect();
            } else {
                RecordState.setGranted(false);
            }
        }
    }

    /**
     * The toggle can always be turned off. Turning it on needs the permission, and a missing
     * permission triggers a request instead. The apply button toggles the enabled flag when the
     * current page is already the stored effect. Otherwise it stores the page as the new type and
     * enables it. Both request paths return before the refresh, and enableEffect refreshes later.
     */
    @Override
    public void onClick(View view) {
        if (view == soundEffectBox) {
            boolean enable = AppPreferences.getInstance().isEffectEnable();
            if (enable || PermissionManager.hasPermissions(this, recordPermissions)) {
                AppPreferences.getInstance().setEffectEnable(!enable);
                refreshEffectState(false);
            } else {
                // request permission
                requestRecordPermission(false);
            }
        } else {
            int currentItem = viewPager.getCurrentItem();
            int currentEffect = AppPreferences.getInstance().getEffectType();
            if (currentItem == currentEffect) {
                if (AppPreferences.getInstance().isEffectEnable()) {
                    AppPreferences.getInstance().setEffectEnable(false);
                } else {
                    if (PermissionManager.hasPermissions(this, recordPermissions)) {
                        AppPreferences.getInstance().setEffectEnable(true);
                    } else {
                        requestRecordPermission(true);
                        return;
                    }
                }
            } else {
                if (PermissionManager.hasPermissions(this, recordPermissions)) {
                    AppPreferences.getInstance().setEffectEnable(true);
                    AppPreferences.getInstance().setEffectType(viewPager.getCurrentItem());
                } else {
                    requestRecordPermission(true);
                    return;
                }
            }
            refreshEffectState(false);
        }
    }

    /**
     * Only request 12307 is handled, and the outcome is decided by the real permission state, not
     * by grantResults.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 12307) {
            List<String> perms = java.util.Arrays.asList(permissions);
            if (PermissionManager.hasPermissions(this, recordPermissions)) {
                onPermissionsGranted(requestCode, perms);
            } else {
                onPermissionsDenied(requestCode, perms);
            }
        }
    }

    /**
     * The button has to reflect whether the newly shown page is the active effect.
     */
    @Override
    public void onPageSelected(int position) {
        refreshEffectState(false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The listener is registered only between onResume and onPause, so visualizer and play-state
     * callbacks stop while the screen is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EffectManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EffectManager.getInstance().addListener(this);
    }

    /**
     * The header with the title and the toggle is inflated into the toolbar. Touches on the
     * pager's parent are forwarded to the pager, so swipes beside the visible page still turn
     * pages. refreshEffectState(true) opens on the stored effect. RecordState is then synced to
     * the actual permission.
     */
    @Override
    protected void initView(View view, Bundle bundle) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View headerView = getLayoutInflater().inflate(R.layout.layout_on_off, null);
        toolbar.addView(headerView, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));
        ((TextView) headerView.findViewById(com.google.android.material.R.id.title)).setText(getString(R.string.equalizer_sound_effect));
        soundEffectBox = (SelectBox) headerView.findViewById(R.id.sound_effect_box);
        soundEffectBox.setOnClickListener(this);

        useEffectView = (TextView) view.findViewById(R.id.use_effect);
        useEffectView.setOnClickListener(this);

        effectAdapter = new EffectAdapter(getLayoutInflater());
        effectAdapter.setEffects(EffectListFactory.createEffectList());
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(this);
        // Keeps two pages on each side of the current one built, and with them their holders.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageTransformer(false, new EffectPageTransformer());
        viewPager.setAdapter(effectAdapter);
        view.findViewById(R.id.viewpager_parent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager != null && viewPager.onTouchEvent(event);
            }
        });
        refreshEffectState(true);

        RecordState.setGranted(PermissionManager.hasPermissions(this, recordPermissions));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jyeffect;
    }

    /**
     * Supplies one page per effect item, so a page index is also the effect type stored in
     * preferences.
     */
    private class EffectAdapter extends ViewPagerAdapter {
        LayoutInflater inflater;
        private List<EffectItem> infos = new ArrayList<>();

        public EffectAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return infos.size();
        }

        /**
         * Returns true when the item now at the holder's position is not the one that holder was
         * bound to.
         */
        @Override
        public boolean isViewFromObject(ViewHolder holder) {
            return !infos.get(holder.getPosition()).equals(((EffectHolder) holder).effectInfo);
        }

        @Override
        public void bindViewHolder(ViewHolder holder) {
            ((EffectHolder) holder).bind(infos.get(holder.getPosition()));
        }

        @Override
        public ViewHolder createViewHolder(int position) {
            return new EffectHolder(inflater.inflate(R.layout.activity_jyeffect_item, null));
        }

        /**
         * Copies the given items into the adapter's own list before notifying.
         */
        public void setEffects(List<EffectItem> effectInfos) {
            this.infos.clear();
            this.infos.addAll(effectInfos);
            notifyDataSetChanged();
        }
    }

    /**
     * Makes both measure specs EXACTLY at ratio times the smaller side. Example: 1000×800 with
     * 0.68 gives 544×544.
     */
    private static final class SquareSizer implements SquareMeasureHelper.SquareMeasurer {
        private final float ratio;

        public SquareSizer(float ratio) {
            this.ratio = ratio;
        }

        @Override
        public int[] measure(int width, int height) {
            int size = (int) (Math.min(width, height) * ratio);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
            return new int[]{widthSpec, heightSpec};
        }
    }

    private class EffectHolder extends ViewPagerAdapter.ViewHolder {

        ImageView bgView;
        RotationalImageView albumView;
        EffectView effectView;

        EffectItem effectInfo;
        TextView titleView;

        public EffectHolder(View view) {
            super(view);
            titleView = ((TextView) view.findViewById(com.google.android.material.R.id.title));
            bgView = ((ImageView) view.findViewById(R.id.effect_bg));
            effectView = ((EffectView) view.findViewById(R.id.effectView));
            albumView = ((RotationalImageView) view.findViewById(R.id.album));

            SquareFrameLayout squareFrameLayout = (SquareFrameLayout) view.findViewById(R.id.square_layout);
            squareFrameLayout.setSquare(new SquareSizer(0.68f));
        }

        /**
         * The background gets 8 dp rounded corners. The album cover rotates only on the current
         * page. The effect drawable is chosen by page position, not by anything in the item.
         */
        public void bind(EffectItem effect) {
            effectInfo = effect;
            MusicImageLoader.loadRoundedImage(bgView, effect.background, DensityUtil.dp2px(JYEffectActivity.this, 8.0f));
            MusicImageLoader.loadImage(albumView, effect.albumArt);
            albumView.setRotateEnabled(getPosition() == viewPager.getCurrentItem());
            titleView.setText(effect.title);
            effectView.setEffectDrawable(getPosition());
            effectView.setColor(JYEffectActivity.this.getResources().getColor(effect.colorRes));
        }
    }
}
