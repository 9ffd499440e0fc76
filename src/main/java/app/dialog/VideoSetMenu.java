/*
 * Bottom-sheet menu for a video set, offering play, rename and delete. The set arrives under the
 * "mediaSet" argument and is read back in readArguments. fillHeader shows the set's name,
 * description and a square cover. Playing queries the set's items on a background executor, then
 * switches back to the main thread to start from the first item.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import database.MediaDatabase;

import com.bumptech.glide.load.DecodeFormat;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;

import theme.ThemeManager;

import videoutil.VideoPlayHelper;

import util.MainThreadHelper;
import util.ScreenUtil;
import util.ToastUtil;

import com.bumptech.glide.Glide;

import media.video.music.musicplayer.R;

import mediadialog.MediaDeleteDialog;
import mediadialog.MediaRenameDialog;

import executor.BackgroundExecutor;

import ui.dialogs.BaseMenuDialog;
import ui.dialogs.BottomMenuItems;

import player.PlayerManager;

import java.util.ArrayList;
import java.util.List;

public class VideoSetMenu extends BaseMenuDialog {
    /**
     * Set by readArguments and used by the header and by every click branch.
     */
    private MediaSet mediaSet;


    public static VideoSetMenu newInstance(MediaSet mediaSet) {
        VideoSetMenu instance = new VideoSetMenu();
        Bundle args = new Bundle();
        args.putParcelable("mediaSet", mediaSet);
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected List<BottomMenuItems.MenuItem2> createMenuItems() {
        List<BottomMenuItems.MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.create(R.string.video_play_2, R.drawable.vector_menu_item_play));
        items.add(MenuItem2.create(R.string.video_rename, R.drawable.vector_menu_item_rename));
        items.add(MenuItem2.create(R.string.delete, R.drawable.vector_menu_item_delete));
        return items;
    }

    @Override
    protected void fillHeader(LayoutInflater inflater, LinearLayout header) {
        super.fillHeader(inflater, header);
        inflater.inflate(R.layout.dialog_bottom_set_title, header, true);
        ImageView imageView = header.findViewById(R.id.bottom_image);
        TextView mainText = header.findViewById(R.id.bottom_main_text);
        TextView extraText = header.findViewById(R.id.bottom_extra_text);
        mainText.setText(mediaSet.getName());
        extraText.setText(mediaSet.getDescription());
        int size = ScreenUtil.getScreenWidth(imageView.getContext());
        int errPlaceholder = ThemeManager.getInstance().getCurrentTheme().isDark() ? R.drawable.video_item_ablum_default_2 : R.drawable.video_item_ablum_default;
        // A null cover path becomes an empty string. The themed default drawable serves as both
        // placeholder and error image, and the image is requested as a square with the screen
        // width as its side.
        Glide.with(imageView.getContext()).asBitmap().load(mediaSet.getCoverPath() == null ? "" : mediaSet.getCoverPath()).
                placeholder(errPlaceholder).error(errPlaceholder).format(DecodeFormat.PREFER_ARGB_8888).
                override(size, size).into(imageView);
    }

    @Override
    protected void onMenuItemClick(BottomMenuItems.MenuItem2 item) {
        dismiss();

        int title = item.getTitleId();

        if (title == R.string.video_play_2) {
            // The database query runs off the main thread, and its result is posted back to it
            // before any toast or player call.
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    List<MediaItem> albumItemList = MediaDatabase.queryItems(1, mediaSet, true);
                    MainThreadHelper.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // An empty result shows a toast instead of opening the player.
                            if (albumItemList.isEmpty()) {
                                ToastUtil.show(activity, R.string.list_is_empty);
                            } else {
                                // Play info uses the first item and playback opens at index 0 of
                                // the same queried list, so both refer to the same video.
                                PlayerManager.getInstance().setPlayInfo(VideoPlayHelper.createPlayInfo(mediaSet, albumItemList.get(0)));
                                VideoPlayOpener.doVideoItemClicked(activity, albumItemList, 0);
                            }
                        }
                    });
                }
            });
            return;
        }
        if (title == R.string.video_rename) {
            MediaRenameDialog.renameSet(activity, mediaSet);
            return;
        }
        if (title == R.string.delete) {
            // Delete opens MediaDeleteDialog for the whole set rather than acting directly.
            MediaDeleteDialog.newInstanceForSet(mediaSet).show(activity.getSupportFragmentManager(), null);
        }
    }

    @Override
    public void readArguments(Bundle args) {
        mediaSet = args.getParcelable("mediaSet");
    }
}
