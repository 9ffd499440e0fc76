/*
 * Bottom-sheet menu for a single video, opened with the video, its set, the list it was shown in
 * and a menu type. readArguments restores these, taking the list from PendingIntentFlags under
 * "videoList". createMenuItems picks entries by menu type and by whether hiding is allowed. The
 * header shows the video's name, duration and a Glide thumbnail, plus a share button for types 1
 * and 3. A click dismisses the sheet, then hands off to the player, a rename, hide, delete or info
 * dialog, the video cutter behind a gift check, or unhide.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.prisario.appwall.GiftEntity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.video.activity.VideoCutActivity;

import theme.ThemeManager;

import videoutil.VideoPlayHelper;

import util.PendingIntentFlags;
import util.ScreenUtil;

import com.bumptech.glide.Glide;

import media.video.music.musicplayer.R;

import mediadialog.MediaDeleteDialog;
import mediadialog.MediaInfoDialog;
import mediadialog.MediaRenameDialog;

import gift.AppWallManager;

import giftui.GiftDialogs;

import playback.control.MusicListUtil;

import video.hide.HideMediaManager;
import video.hide.VideoShare;

import giftfilter.GiftFilter;

import videoplayer.MediaItemLists;
import videoplayer.VideoPlayer;

import ui.dialogs.BaseMenuDialog;
import ui.dialogs.BottomMenuItems;

import java.util.ArrayList;
import java.util.List;

public class VideoItemMenu extends BaseMenuDialog {

    private MediaItem item;
    private MediaSet set;
    /**
     * Read with a default of 1. Types 1 and 3 build the same entries, type 2 builds play and
     * unhide, and any other value yields an empty list.
     */
    private int menuType;
    /**
     * Handed to VideoPlayOpener together with the clicked item in both play branches.
     */
    private List<MediaItem> videoList;
    /**
     * Evaluated once in readArguments, so the entries reflect VideoPlayHelper's answer at that
     * moment.
     */
    private boolean hideAllowed;


    public static VideoItemMenu newInstance(MediaSet set, List<MediaItem> videoList, MediaItem mediaItem, int menuType) {
        VideoItemMenu instance = new VideoItemMenu();
        Bundle args = new Bundle();
        // The item is stored under the key "music", which readArguments reads back.
        args.putParcelable("music", mediaItem);
        args.putParcelable("set", set);
        args.putInt("menuType", menuType);
        // The list goes into PendingIntentFlags instead of the Bundle, under the key readArguments
        // reads.
        PendingIntentFlags.put("videoList", videoList);
        instance.setArguments(args);
        return instance;
    }


    @Override
    protected List<BottomMenuItems.MenuItem2> createMenuItems() {
        List<BottomMenuItems.MenuItem2> items = new ArrayList<>();
        switch (menuType) {
            case 1: {
                items.add(MenuItem2.create(R.string.video_play_2, R.drawable.vector_menu_item_play));
                items.add(MenuItem2.create(R.string.video_play_as_audio, R.drawable.vector_menu_item_as_audio));
                items.add(MenuItem2.create(R.string.video_rename, R.drawable.vector_menu_item_rename));
                items.add(MenuItem2.create(R.string.video_cut_video, R.drawable.vector_menu_item_trim));
                // The hide entry appears only when hiding was allowed when the arguments were
                // read.
                if (hideAllowed) {
                    items.add(MenuItem2.create(R.string.video_hide_video, R.drawable.vector_menu_item_hide));
                }
                break;
            }
            case 2: {
                items.add(MenuItem2.create(R.string.video_play_2, R.drawable.vector_menu_item_play));
                items.add(MenuItem2.create(R.string.video_clean_hide, R.drawable.vector_menu_item_unhide));
                break;
            }
            case 3: {
                items.add(MenuItem2.create(R.string.video_play_2, R.drawable.vector_menu_item_play));
                items.add(MenuItem2.create(R.string.video_play_as_audio, R.drawable.vector_menu_item_as_audio));
                items.add(MenuItem2.create(R.string.video_rename, R.drawable.vector_menu_item_rename));
                items.add(MenuItem2.create(R.string.video_cut_video, R.drawable.vector_menu_item_trim));
                if (hideAllowed) {
                    items.add(MenuItem2.create(R.string.video_hide_video, R.drawable.vector_menu_item_hide));
                }
                break;
            }
            default:
                // Unknown types return here, before delete and info are appended.
                return items;
        }

        // Delete and info end the list for types 1, 2 and 3.
        items.add(MenuItem2.create(R.string.delete, R.drawable.vector_menu_item_delete));
        items.add(MenuItem2.create(R.string.video_video_info, R.drawable.vector_menu_item_details));
        return items;
    }

    @Override
    protected void fillHeader(LayoutInflater inflater, LinearLayout header) {
        super.fillHeader(inflater, header);
        inflater.inflate(R.layout.dialog_bottom_set_title, header, true);
        ImageView imageView = header.findViewById(R.id.bottom_image);
        TextView mainText = header.findViewById(R.id.bottom_main_text);
        TextView extraText = header.findViewById(R.id.bottom_extra_text);
        mainText.setText(item.getDisplayName());
        // A duration of 0 or less shows the video_unknown text instead of a formatted time.
        extraText.setText(item.getDuration() <= 0 ? activity.getString(R.string.video_unknown) : MusicListUtil.formatTime(item.getDuration()));
        // The thumbnail is requested as a square whose side is the screen width.
        int size = ScreenUtil.getScreenWidth(imageView.getContext());
        int errPlaceholder = ThemeManager.getInstance().getCurrentTheme().isDark() ? R.drawable.video_item_ablum_default_2 : R.drawable.video_item_ablum_default;
        // A null path is replaced by an empty string, and the themed default picked above serves
        // as both placeholder and error image.
        Glide.with(imageView.getContext()).asBitmap().load(item.getPath() == null ? "" : item.getPath()).
                placeholder(errPlaceholder).error(errPlaceholder).format(DecodeFormat.PREFER_ARGB_8888).
                override(size, size).into(imageView);

        // Share is offered only here in the header, not as a list entry, and only for types 1 and
        // 3.
        if (menuType == 1 || menuType == 3) {
            ImageView shareButton = header.findViewById(R.id.bottom_music_share);
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(this::onShareClicked);
        }
    }

    private void onShareClicked(View view) {
        VideoShare.share(activity, item.getPath());
    }


    @Override
    protected void onMenuItemClick(BottomMenuItems.MenuItem2 item) {
        dismiss();
        // The parameter shadows the item field, hence this.item for the video below.
        int title = item.getTitleId();

        if (title == R.string.video_play_2) {
            // Play info is set on VideoPlayer before the opener runs.
            VideoPlayer.getInstance().setPlayInfo(VideoPlayHelper.createPlayInfo(set, this.item));
            VideoPlayOpener.doVideoItemClicked(activity, videoList, this.item);
            return;
        }

        if (title == R.string.video_play_as_audio) {
            VideoPlayer.getInstance().setPlayInfo(VideoPlayHelper.createPlayInfo(set, this.item));
            VideoPlayOpener.doVideoAsAudioClicked(activity, videoList, this.item);
            return;
        }

        if (title == R.string.video_rename) {
            MediaRenameDialog.renameItem(activity, this.item);
            return;
        }
        if (title == R.string.video_cut_video) {
            // The cut goes through runWithGiftCheck. Once it runs, playback is stopped if active,
            // and then the cutter launches.
            runWithGiftCheck(activity, new Runnable() {
                @Override
                public void run() {
                    if (VideoPlayer.getInstance().isPlaying()) {
                        VideoPlayer.getInstance().stop();
                    }
                    VideoCutActivity.launch(activity, VideoItemMenu.this.item);
                }
            });
            return;
        }

        if (title == R.string.video_hide_video) {
            MediaRenameDialog.hideItem(activity, this.item, 1, false);
            return;
        }

        if (title == R.string.delete) {
            MediaDeleteDialog.newInstanceForItem(this.item, false).show(activity.getSupportFragmentManager(), null);
            return;
        }
        if (title == R.string.video_share) {
            VideoShare.share(activity, this.item.getPath());
            return;
        }
        if (title == R.string.video_video_info) {
            // The info dialog is told whether this is the type 2 menu.
            MediaInfoDialog.newInstance(this.item, menuType == 2).show(activity.getSupportFragmentManager(), null);
            return;
        }

        if (title == R.string.video_clean_hide) {
            HideMediaManager.unhideMedia(activity, MediaItemLists.singletonList(this.item), 1);
        }
    }

    @Override
    public void readArguments(Bundle args) {
        // hideAllowed is read here alongside the arguments, and createMenuItems relies on it.
        hideAllowed = VideoPlayHelper.isHideAllowed();
        item = args.getParcelable("music");
        set = args.getParcelable("set");
        menuType = args.getInt("menuType", 1);
        videoList = (List<MediaItem>) PendingIntentFlags.get("videoList", true);
    }


    /**
     * Looks for the first unlocked gift whose key is "veditorMaker". If one exists, the runnable
     * is passed to GiftDialogs.show with it; otherwise the runnable runs at once.
     */
    private void runWithGiftCheck(Activity activity, Runnable runnable) {
        GiftEntity item = AppWallManager.getInstance().getGiftStore().findGift(new GiftFilter<GiftEntity>() {
            @Override
            public GiftEntity select(List<GiftEntity> products) {
                GiftEntity unlockedItem = null;
                for (GiftEntity product : products) {
                    if (!product.isLocked() && "veditorMaker".equals(product.getKey())) {
                        unlockedItem = product;
                        break;
                    }
                }

                return unlockedItem;
            }
        });
        if (item != null) {
            GiftDialogs.show(activity, item, runnable);
        } else {
            runnable.run();
        }
    }
}
