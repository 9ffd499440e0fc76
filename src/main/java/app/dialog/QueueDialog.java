/*
 * Shows the playback queue full screen, with the current song's cover and a position counter.
 * onCreateView builds the views, then onViewCreated registers the dialog as a listener on the
 * audio controller, fills the list and scrolls to the current song. onDestroyView removes the
 * listener again, so callbacks arrive only while the views exist. Queue changes come in through
 * onUpdate and song changes through onMusicChanged. Row clicks go back to the controller to
 * remove, favorite or play an entry.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import ui.dialogs.BaseDialog;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import app.image.transform.MusicImageLoader;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import listener.OnItemClickListener;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import app.music.util.PulseAnimator;
import theme.ColorTheme;
import util.DensityUtil;
import util.ScreenUtil;
import playback.control.AudioController;
import ui.adapter.QueueAdapter;
import ui.dialogs.MusicListener;
import ui.util.BackgroundUtil;

import java.util.List;

import media.video.music.musicplayer.R;

public class QueueDialog extends BaseDialog<BaseActivity> implements OnItemClickListener<Music>, MusicListener {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private QueueAdapter adapter;
    private ImageView coverView;
    private TextView countText;

    public static QueueDialog newInstance() {
        return new QueueDialog();
    }

    private void onBackClick(View view) {
        this.dismiss();
    }

    @Override
    protected int getDialogWidth(Configuration configuration) {
        // Landscape width is 72% of the screen height and portrait width is 60% of the screen
        // width; for example, a 1080-pixel-wide portrait screen gives 648.
        return (int) ((ScreenUtil.isLandscape(configuration) ? ScreenUtil.getScreenHeight(activity) * 0.72F : ScreenUtil.getScreenWidth(activity) * 0.6F));
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected float getDimAmount() {
        return 0.6F;
    }

    @Override
    public void applyTheme(ColorTheme colorTheme) {
    }

    @Override
    public void onMusicChanged(Music music) {
        updateCount();
        adapter.setCurrentMusic(music);
        // Skips the image request once the activity is destroyed; otherwise the cover is loaded
        // into coverView as a 60 dp center-cropped square.
        if (!MusicImageLoader.isDestroyed(activity)) {
            int size = DensityUtil.dp2px(activity, 60);
            Glide.with(activity).load(MusicImageLoader.getArtworkModel(music)).override(size, size)
                    .format(DecodeFormat.PREFER_ARGB_8888).transform(new CenterCrop()).into(new DrawableImageViewTarget(coverView));
        }
    }

    public void onPlayModeChanged(int i) {

    }

    public void onFavoriteStateChanged() {

    }

    @Override
    public void onPlayingChanged(boolean playing) {

    }

    @Override
    public void onUpdate() {
        // Replaces the adapter's whole list on each update, then refreshes the counter.
        List<Music> list = AudioController.getInstance().getMusicList(false);
        adapter.setMusicList(list);
        updateCount();
    }

    @SuppressLint("SetTextI18n")
    private void updateCount() {
        int index = AudioController.getInstance().getQueuePosition();
        int size = AudioController.getInstance().getQueueCount();
        // The position is shown one-based, so position 2 in a 10-song queue reads (3/10); with an
        // empty queue the raw position is shown over 0.
        if (size > 0) index = index + 1;
        countText.setText("(" + index + "/" + size + ")");
    }

    @Override
    public void onItemClick(Music music, View v, int position) {
        if (v.getId() == R.id.music_item_remove) {
            // The adapter row is passed straight to the controller, so adapter order must match
            // queue order, which onUpdate keeps by loading the adapter from the controller's list.
            AudioController.getInstance().removeMusicAt(position);
        } else if (v.getId() == R.id.music_item_favorite) {
            // The pulse plays only when toggleFavorite returns true.
            if (AudioController.getInstance().toggleFavorite(music)) {
                PulseAnimator.getInstance().pulse(v);
            }
        } else {
            // Any other click in the row passes a null list together with the row position.
            AudioController.getInstance().setMusicList(null, position);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // requestFeature must run before the window receives content, and onCreateDialog runs
        // before onCreateView supplies it.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        View decorView = window.getDecorView();
        int uiOptions = decorView.getSystemUiVisibility() |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        int androidVersion = Build.VERSION.SDK_INT;
        // An extra visibility flag bit is added to the existing flags on every version.
        uiOptions |= 0x00000800;
        decorView.setSystemUiVisibility(uiOptions);
        // The cutout mode field exists only from API 28, hence the version check.
        if (androidVersion >= 28) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.layoutInDisplayCutoutMode = 1;
            window.setAttributes(layoutParams);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_lock_screen_queue, null);
        contentView.findViewById(R.id.dialog_back).setOnClickListener(this::onBackClick);
        BackgroundUtil.applyBackground((ImageView) contentView.findViewById(R.id.dialog_background));
        coverView = contentView.findViewById(R.id.dialog_image);
        countText = contentView.findViewById(R.id.dialog_count);
        recyclerView = contentView.findViewById(R.id.dialog_recycler);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new QueueAdapter(activity, inflater);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Removed before the base teardown, so no controller callback reaches views that are being
        // destroyed.
        AudioController.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here. The listener is added and onUpdate fills the adapter before the
        // scroll, and the scroll's bounds check uses the adapter's item count, so a negative or
        // out-of-range position leaves the list unscrolled.
        AudioController.getInstance().addListener(this);
        this.onUpdate();
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        int index = AudioController.getInstance().getQueuePosition();
        if (index >= 0 && index < adapter.getItemCount()) {
            layoutManager.scrollToPosition(index);
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(Color.GRAY);
    }

    @Override
    public void onDataChanged(Object o) {

    }
}
