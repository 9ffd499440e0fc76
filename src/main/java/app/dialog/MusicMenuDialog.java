/*
 * Shows a bottom-sheet menu of actions for one track, with a header row for the track and a footer
 * row for volume. newInstance puts the track into the arguments, and readArguments reads it back
 * into the music field, which every action and both holders use. Most actions first check the
 * playback queue and show a "list is empty" toast when it has no items. The dialog registers as a
 * volume listener in onViewCreated and unregisters in onDestroyView. Between those calls, volume
 * changes refresh the footer row through updateVolumeProgress.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.JYEffectActivity;
import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

import playback.control.AudioController;
import playback.control.VolumeBoostSettings;

import app.music.util.MainActivityIntents;
import app.music.util.PulseAnimator;
import app.image.transform.MusicImageLoader;

import operation.ArgumentBuilder;

import ui.dialogs.BottomMenuDialog;
import ui.dialogs.BottomMenuItems;

import data.BackgroundTask;
import data.MusicLibrary;

import theme.ColorTheme;
import theme.ThemeManager;

public class MusicMenuDialog extends BottomMenuDialog implements VolumeBoostSettings.VolumeListener {
    /**
     * Set only in readArguments from the "music" key. The menu actions, the header binding and the
     * favorite toggle all read it and never check it for null.
     */
    private Music music;

    /**
     * Creates a MusicMenuDialog for the given music.
     * Chinese: 根据传入的音乐创建音乐菜单弹窗。
     */
    public static MusicMenuDialog newInstance(Music music) {
        MusicMenuDialog musicMenuDialog = new MusicMenuDialog();
        Bundle bundle = new Bundle();
        // The key must match the one readArguments reads. Otherwise getParcelable returns null and
        // music stays null.
        bundle.putParcelable("music", music);
        musicMenuDialog.setArguments(bundle);
        return musicMenuDialog;
    }

    /**
     * Navigates to the album detail page on the main thread.
     * Chinese: 在主线程跳转到专辑详情页。
     */
    private void openAlbum(MusicSet album) {
        ActivityAlbumMusic.start(activity, album, false);
    }

    /**
     * Resolves the music's album.
     * Chinese: 在后台获取当前音乐所属专辑。
     */
    private void openAlbumInBackground() {
        // -5 selects the album set
        MusicSet album = MusicLibrary.getInstance().getMusicSet(-5, music.getAlbum());
        // The track's artist is copied onto the looked-up album set before it is passed to
        // ActivityAlbumMusic.
        album.setArtist(music.getArtist());
        // The lookup runs on the BackgroundTask thread, so starting the activity is posted back to
        // the UI thread.
        activity.runOnUiThread(() -> openAlbum(album));
    }

    /**
     * Navigates to the selected artist detail page on the main thread.
     * Chinese: 在主线程跳转到歌手详情页。
     */
    private void openArtist(MusicSet artist) {
        ActivityAlbumMusic.start(activity, artist, false);
    }

    /**
     * Resolves the music's artist.
     * Chinese: 在后台获取当前音乐所属歌手。
     */
    private void openArtistInBackground() {
        // -4 selects the artist set
        MusicSet artist = MusicLibrary.getInstance().getMusicSet(-4, music.getArtist());
        activity.runOnUiThread(() -> openArtist(artist));
    }

    /**
     * Hides the current music from library lists.
     * Chinese: 在后台隐藏当前音乐并提示成功。
     */
    private void hideMusic() {
        // Three steps in order: mark the track hidden in the library, drop it from the playback
        // queue, then confirm with a toast. All three run on the BackgroundTask thread.
        MusicLibrary.getInstance().setHidden(music, true);
        AudioController.getInstance().removeMusic(music);
        ToastUtil.show(activity, R.string.succeed);
    }

    /**
     * Builds bottom menu actions for the current music.
     * Chinese: 构建当前音乐可执行的底部菜单操作。
     */
    @Override
    protected List<BottomMenuItems.MenuItem2> createMenuItems() {
        List<BottomMenuItems.MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(BottomMenuItems.MenuItem2.create(R.string.go_to_album, R.drawable.vector_menu_item_album));
        menuItems.add(BottomMenuItems.MenuItem2.create(R.string.go_to_artist, R.drawable.vector_menu_item_artist));
        menuItems.add(BottomMenuItems.MenuItem2.create(R.string.sound_effect, R.drawable.vector_sound_effect));
        menuItems.add(BottomMenuItems.MenuItem2.create(R.string.change_cover, R.drawable.vector_menu_item_artwork));
        menuItems.add(BottomMenuItems.MenuItem2.create(R.string.dlg_ringtone, R.drawable.vector_menu_item_ringtone));
        menuItems.add(BottomMenuItems.MenuItem2.create(R.string.hide_music, R.drawable.vector_menu_item_hide));
        menuItems.add(BottomMenuItems.MenuItem2.create(R.string.delete_from_device, R.drawable.vector_menu_item_delete));
        return menuItems;
    }

    /**
     * Dispatches the selected bottom menu action.
     * Chinese: 根据被点击的菜单项执行对应操作。
     */
    @Override
    protected void onMenuItemClick(BottomMenuItems.MenuItem2 menuItem) {
        // The menu closes before any branch runs, so it is gone even when the action ends in the
        // empty-queue toast.
        dismiss();
        int titleId = menuItem.getTitleId();
        if (titleId == R.string.go_to_album) {
            // Album, artist, cover, ringtone and delete act only when the queue count is non-zero.
            // With a count of 0 their inner return is skipped, and control falls through to the
            // toast at the end.
            if (AudioController.getInstance().getQueueCount() != 0) {
                BackgroundTask.execute(() -> openAlbumInBackground());
                return;
            }
        } else if (titleId == R.string.go_to_artist) {
            if (AudioController.getInstance().getQueueCount() != 0) {
                BackgroundTask.execute(() -> openArtistInBackground());
                return;
            }
        } else if (titleId == R.string.sound_effect) {
            // Sound effect and hide are not gated on the queue count.
            AndroidUtil.start(activity, ActivityEffectGroup.class);
            return;
        } else if (titleId == R.string.change_cover) {
            if (AudioController.getInstance().getQueueCount() != 0) {
                ArtworkDialog.newInstance(ArtworkRequest.fromMusic(music)).show(activity.getSupportFragmentManager(), null);
                return;
            }
        } else if (titleId == R.string.dlg_ringtone) {
            if (AudioController.getInstance().getQueueCount() != 0) {
                // The ringtone dialog is shown on getHostFragmentManager, while cover and delete
                // use the activity's support fragment manager.
                BaseDialogFragment.newInstance(6, new ArgumentBuilder().setMusic(music)).show(getHostFragmentManager(), null);
                return;
            }
        } else if (titleId == R.string.hide_music) {
            BackgroundTask.execute(() -> hideMusic());
            return;
        } else if (titleId != R.string.delete_from_device) {
            return;
        } else if (AudioController.getInstance().getQueueCount() != 0) {
            BaseDialogFragment.newInstance(1, new ArgumentBuilder().setMusic(music)).show(activity.getSupportFragmentManager(), null);
            return;
        }
        // Reached only by the five gated items when the queue count is 0.
        ToastUtil.show(activity, R.string.list_is_empty);
    }

    /**
     * Reads the music from the given arguments.
     * Chinese: 从参数中读取音乐信息。
     */
    @Override
    public void readArguments(Bundle bundle) {
        // Bundle.getParcelable returns null when the key is absent, which leaves music null for
        // every later use.
        music = bundle.getParcelable("music");
    }

    /**
     * Creates the music info header.
     * Chinese: 创建底部菜单顶部的音乐信息视图。
     */
    @Override
    protected BaseHolder createHeaderHolder(LayoutInflater inflater, ViewGroup parent) {
        return new MusicMenuHolder(inflater.inflate(R.layout.dialog_bottom_music_play_title, parent, false));
    }

    /**
     * Creates the volume seek bar footer row.
     * Chinese: 创建底部菜单底部的音量调节行。
     */
    @Override
    protected BaseHolder createFooterHolder(LayoutInflater inflater, ViewGroup parent) {
        return new VolumeViewHolder(inflater.inflate(R.layout.layout_bottom_menu_volume, parent, false));
    }

    /**
     * Indicates that this dialog has a music header.
     * Chinese: 当前底部菜单包含音乐信息头部。
     */
    @Override
    protected boolean hasHeader() {
        return true;
    }

    /**
     * Indicates that this dialog has a volume footer.
     * Chinese: 当前底部菜单包含音量调节底部区域。
     */
    @Override
    protected boolean hasFooter() {
        return true;
    }

    /**
     * Updates the volume row when the volume changes.
     * Chinese: 音量变化时刷新音量行。
     */
    @Override
    public void updateVolumeProgress() {
        // The adapter can be null when no list has been built yet, so a volume callback in that
        // window is ignored.
        if (this.adapter != null) {
            // With N rows, position N - 1 is refreshed, and the change carries the "updateVolume"
            // payload.
            this.adapter.notifyItemChanged(this.adapter.getItemCount() - 1, "updateVolume");
        }
    }

    /**
     * Applies the shared bottom menu theme to custom music menu views.
     * Chinese: 为音乐底部菜单的自定义视图应用共享底部菜单主题。
     */
    @Override
    public boolean applySkin(ColorTheme colorTheme, Object tag, View view) {
        // Tags are compared with equals on the literal, so a null tag skips every branch and goes
        // to super.
        if ("dialogVolumeIcon".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(colorTheme.getIconColor()));
            return true;
        } else if ("dialogSeekBar".equals(tag)) {
            int cornerRadius = DensityUtil.dp2px(view.getContext(), 8.0f);
            // The base track color depends on whether the theme is light. The accent color fills
            // both the progress and the thumb.
            int progressBase = colorTheme.isLightTheme() ? 687865856 : 872415231;
            SeekBar seekBar = (SeekBar) view;
            seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(progressBase, colorTheme.getAccentColor(), cornerRadius));
            seekBar.setThumbColor(colorTheme.getAccentColor());
            return true;
        } else if ("dialogVolumeText".equals(tag)) {
            ((TextView) view).setTextColor(colorTheme.getPrimaryTextColor());
            return true;
        } else if ("dialogDivider".equals(tag)) {
            view.setBackgroundColor(colorTheme.isLightTheme() ? 218103808 : 234881023);
            return true;
        }
        // Tags this dialog does not handle are left to the base dialog's skinning.
        return super.applySkin(colorTheme, tag, view);
    }

    /**
     * Removes volume listener when the menu is destroyed.
     * Chinese: 菜单销毁时移除音量变化监听。
     */
    @Override
    public void onDestroyView() {
        // Pairs with addListener in onViewCreated, so the shared settings object stops calling
        // back into a dialog whose views are gone.
        VolumeBoostSettings.getInstance().removeListener(this);
        super.onDestroyView();
    }

    /**
     * Registers for volume changes after the view is ready.
     * Chinese: 视图创建后注册音量变化监听。
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VolumeBoostSettings.getInstance().addListener(this);
    }

    /**
     * Header row. It binds cover, title, artist and favorite state from music, and it handles four
     * quick actions that each close the menu first.
     */
    private class MusicMenuHolder extends BaseHolder implements View.OnClickListener {
        private final ImageView coverImage;
        private final TextView mainText;
        private final TextView extraText;
        private final ImageView favoriteButton;

        /**
         * Creates the music info header for the bottom menu.
         * Chinese: 初始化底部菜单的音乐信息头部。
         */
        public MusicMenuHolder(View view) {
            super(view);
            this.coverImage = view.findViewById(R.id.bottom_image);
            this.mainText = view.findViewById(R.id.bottom_main_text);
            this.extraText = view.findViewById(R.id.bottom_extra_text);
            this.favoriteButton = view.findViewById(R.id.bottom_music_favorite);
            // The favorite button gets its own handler. The four action views share onClick.
            this.favoriteButton.setOnClickListener(v -> onFavoriteClicked(v));
            view.findViewById(R.id.menu_item_add_to).setOnClickListener(this);
            view.findViewById(R.id.menu_item_effect).setOnClickListener(this);
            view.findViewById(R.id.menu_item_share).setOnClickListener(this);
            view.findViewById(R.id.menu_item_details).setOnClickListener(this);
            // Theming runs after every view is looked up, so tagged views in this row pass through
            // applySkin.
            ThemeManager.getInstance().applyTheme(view, MusicMenuDialog.this);
        }

        /**
         * Toggles the music favorite state.
         * Chinese: 切换当前音乐的收藏状态。
         */
        private void onFavoriteClicked(View view) {
            // The pulse and the selected state change only when toggleFavorite returns true. The
            // selected state is then read back from music.isFavorite(), not simply flipped.
            if (AudioController.getInstance().toggleFavorite(MusicMenuDialog.this.music)) {
                PulseAnimator.getInstance().pulse(view);
                view.setSelected(MusicMenuDialog.this.music.isFavorite());
            }
        }

        /**
         * Binds current music data into the header views.
         * Chinese: 将当前音乐数据绑定到头部视图。
         */
        @Override
        public void bindEmpty() {
            super.bindEmpty();
            // Each bind reads the current music field again, so the header always reflects that
            // object's favorite flag.
            MusicImageLoader.loadCover(this.coverImage, music, 9);
            this.mainText.setText(music.getTitle());
            this.extraText.setText(music.getArtist());
            this.favoriteButton.setSelected(music.isFavorite());
        }

        /**
         * Handles music menu header action clicks.
         * Chinese: 执行音乐头部操作的点击事件。
         */
        @Override
        public void onClick(View view) {
            dismiss();
            switch (view.getId()) {
                case R.id.menu_item_add_to:
                    // Add-to-playlist, details and share are gated on a non-empty queue. The
                    // effect screen opens regardless.
                    if (AudioController.getInstance().getQueueCount() == 0) {
                        ToastUtil.show(activity, R.string.list_is_empty);
                    } else {
                        ActivityPlaylistSelect.startWithMusic(activity, MusicMenuDialog.this.music);
                    }
                    break;
                case R.id.menu_item_details:
                    if (AudioController.getInstance().getQueueCount() == 0) {
                        ToastUtil.show(activity, R.string.list_is_empty);
                    } else {
                        // The activity is cast to BMusicActivity here, so this branch needs the
                        // host to be one.
                        MusicDetailDialog.newInstance(music, activity.getString(R.string.details)).show(((BMusicActivity) MusicMenuDialog.this.activity).getSupportFragmentManager(), null);
                    }
                    break;
                case R.id.menu_item_effect:
                    AndroidUtil.start(activity, JYEffectActivity.class);
                    break;
                case R.id.menu_item_share:
                    if (AudioController.getInstance().getQueueCount() == 0) {
                        ToastUtil.show(activity, R.string.list_is_empty);
                    } else {
                        MainActivityIntents.shareMusic(activity, music);
                    }
                    break;
            }
        }
    }

    /**
     * Footer row. It holds a seek bar bound to the boosted volume, a percentage label and a mute
     * toggle icon.
     */
    private class VolumeViewHolder extends BaseHolder {
        private SeekBar seekBar;
        private TextView volumeText;
        private ImageView volumeIcon;

        /**
         * Creates the volume seek bar and mute toggle controls.
         * Chinese: 创建音量拖动条和静音切换控件。
         */
        public VolumeViewHolder(View view) {
            super(view);
            this.seekBar = view.findViewById(R.id.dialog_seek_bar);
            this.volumeText = view.findViewById(R.id.dialog_volume_text);
            this.volumeIcon = view.findViewById(R.id.dialog_volume_icon);
            // The icon's selected state picks between the two drawables. It is selected after a
            // mute tap, or whenever the bound volume is 0.
            this.volumeIcon.setImageDrawable(ColorUtil.createDrawableStateList(activity, new int[]{R.drawable.vector_bottom_menu_volume, R.drawable.vector_bottom_menu_mute}));
            this.volumeIcon.setOnClickListener(v -> onMuteClicked(v));
            // The seek bar's max is the settings' max volume, so a progress value is a volume
            // value with no scaling.
            this.seekBar.setMax(VolumeBoostSettings.getInstance().getMaxVolume());
            this.seekBar.setOnSeekBarChangeListener(new com.prisario.music.view.SeekBar.OnSeekBarChangeListener() {
                /**
                 * Makes the dialog non-dismissible while dragging the volume seek bar.
                 * Chinese: 拖动音量条时禁止底部菜单关闭。
                 */
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    setDismissible(false);
                }

                /**
                 * Makes the dialog dismissible again after volume dragging.
                 * Chinese: 音量拖动结束后重新允许底部菜单关闭。
                 */
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    setDismissible(true);
                }

                /**
                 * Applies volume changes and updates the percentage label.
                 * Chinese: 应用音量变化并更新百分比文本。
                 */
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags write the volume. Progress set from setVolume just updates
                    // the label, so a volume callback does not feed back into setVolume.
                    if (fromUser) {
                        VolumeBoostSettings.getInstance().setVolume(progress);
                    }
                    // Float division keeps the fraction before the cast truncates it. For example,
                    // progress 7 with max 15 gives 46.67, which is shown as "46%".
                    int percent = (int) ((((float) progress) / ((float) seekBar.getMax())) * 100.0f);
                    VolumeViewHolder.this.volumeText.setText(percent + "%");
                }
            });
            ThemeManager.getInstance().applyTheme(view, MusicMenuDialog.this);
        }

        /**
         * Toggles mute state and applies it to volume boost.
         * Chinese: 切换静音状态并应用到音量增强模块。
         */
        private void onMuteClicked(View view) {
            // Flips the icon's selected state, then passes that new state to the settings as the
            // mute flag.
            this.volumeIcon.setSelected(!this.volumeIcon.isSelected());
            VolumeBoostSettings.getInstance().setMuted(this.volumeIcon.isSelected());
        }

        /**
         * Refreshes the seek bar with the current volume level.
         * Chinese: 使用当前音量值刷新拖动条。
         */
        @Override
        public void bindEmpty() {
            super.bindEmpty();
            // Rebinding pulls the current volume from the settings instead of keeping the seek
            // bar's old value.
            setVolume(VolumeBoostSettings.getInstance().getVolume());
        }

        /**
         * Updates the visible volume level.
         * Chinese: 更新当前显示的音量位置。
         */
        public void setVolume(int volume) {
            // A volume of 0 selects the icon, the same state as after a mute tap.
            this.volumeIcon.setSelected(volume == 0);
            // setProgress is skipped when the value is unchanged, which avoids a redundant
            // progress callback and label update.
            if (this.seekBar.getProgress() != volume) {
                this.seekBar.setProgress(volume);
            }
        }
    }
}
