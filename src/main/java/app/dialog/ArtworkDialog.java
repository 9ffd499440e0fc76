/*
 * Lets the user replace, reset or reuse the artwork of a song or a song set, and applies the
 * chosen image path to the library and to playback. The dialog reads its request from its
 * arguments and offers several sources. A click either applies a path at once, or stores the
 * request under "KEY_ARTWORK_REQUEST" and opens another screen. The host activity must forward its
 * results to handleActivityResult, which fetches the stored request and sends each chosen path
 * into applyArtwork. Persistent requests end in updateAlbumData, which writes the new path and
 * then deletes the old file once nothing uses it.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import app.model.ArtworkKey;

import com.prisario.crop.ImageCrop;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.prisario.music.model.image.artwork.MusicArtworkRequest;
import com.prisario.music.model.image.artwork.MusicSetArtworkRequest;

import theme.ColorTheme;

import util.ColorUtil;
import util.DebugConfig;
import util.DrawableUtil;
import util.FileUtil;
import util.PendingIntentFlags;
import util.ScreenUtil;
import util.ToastUtil;
import util.ViewUtil;

import app.image.transform.MusicImageLoader;

import playback.control.AudioController;

import ui.dialogs.BaseDialog;

import java.io.File;
import java.util.ArrayList;

import media.video.music.musicplayer.R;

import data.BackgroundTask;
import data.MusicLibrary;

import executor.BackgroundExecutor;

public class ArtworkDialog extends BaseDialog implements View.OnClickListener {
    /**
     * The selection state of this view mirrors the request's apply-all flag, and onClick flips
     * both together.
     */
    private ImageView applyAllCheckbox;
    private ArtworkRequest artworkRequest;
    private View albumArtworkView;
    /**
     * Album artwork path set by onDataLoaded. It stays null until the load finishes, and the album
     * option becomes clickable only once it is non-null.
     */
    private String currentPath;

    /**
     * The request travels as a Parcelable in the arguments so it survives fragment recreation;
     * onCreateContentView reads it back under the same key.
     */
    public static ArtworkDialog newInstance(ArtworkRequest request) {
        ArtworkDialog dialog = new ArtworkDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_ARTWORK_REQUEST", request);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Chooses by request code: 10 is the gallery pick started in onClick, 11 is the crop started
     * by cropArtwork, and 12 carries a ready path in the "imageUrl" extra. Canceled results, null
     * intents and a crop with no output Uri are ignored. Codes 11 and 12 fetch the request that
     * onClick stored under "KEY_ARTWORK_REQUEST"; if that comes back null, applyArtwork returns
     * without effect.
     */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                // The crop screen is launched on the UI thread and its result comes back here as
                // code 11, so a gallery pick takes two round trips through this method.
                activity.runOnUiThread(() -> cropArtwork(activity, intent));
            }
        } else if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                Uri output = ImageCrop.getOutput(intent);
                if (output != null) {
                    applyArtwork((ArtworkRequest) PendingIntentFlags.get("KEY_ARTWORK_REQUEST", true), output.getPath());
                }
            }
        } else if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String path = intent.getStringExtra("imageUrl");
                if (path != null) {
                    applyArtwork((ArtworkRequest) PendingIntentFlags.get("KEY_ARTWORK_REQUEST", true), path);
                }
            }
        }
    }

    /**
     * Three routes. A non-persistent request is only announced to playback as an ArtworkKey event,
     * and nothing is stored. A persistent one on the main thread moves to a background task,
     * because updateAlbumData writes the library and may delete a file. Off the main thread it
     * runs at once. A null path reaches here from the reset option.
     */
    private static void applyArtwork(ArtworkRequest request, String path) {
        if (request == null) {
            return;
        }
        if (!request.isPersistent()) {
            AudioController.getInstance().dispatchEvent(new ArtworkKey(request, path));
        } else if (BackgroundExecutor.isMainThread()) {
            BackgroundTask.execute(() -> updateArtworkAsync(request, path));
        } else {
            updateAlbumData(request, path);
        }
    }

    /**
     * Crops the picked image to a square no larger than the screen width on each side and writes
     * it to the loader's crop output file; a 1080-pixel-wide screen allows at most 1080 by 1080.
     */
    private static void cropArtwork(Activity activity, Intent intent) {
        int outputX = ScreenUtil.getScreenWidth(activity);
        ImageCrop.Options options = new ImageCrop.Options();
        options.setScreenHeight(ScreenUtil.getScreenHeight(activity));
        ImageCrop.of(intent.getData(), Uri.fromFile(MusicImageLoader.getCropOutputFile()))
                .withAspectRatio(1.0f, 1.0f)
                .withMaxResultSize(outputX, outputX)
                .withOptions(options)
                .start(activity, 11);
    }

    private static void updateArtworkAsync(ArtworkRequest request, String path) {
        updateAlbumData(request, path);
    }

    /**
     * previousPath is read before the library update so the old file can still be found
     * afterwards. A song request updates the song's library entry and the playing item's album by
     * id. A set request updates the set; with apply-all it also pushes the path to every song in
     * the set, and otherwise it only reports that the playlist changed.
     */
    private static void updateAlbumData(ArtworkRequest request, String artworkPath) {
        if (DebugConfig.enabled) {
            Log.e("DialogManageArtwork", "updateAlbumData :" + artworkPath);
        }
        String previousPath = request.getArtworkPath();
        if (request.isMusicRequest()) {
            Music music = ((MusicArtworkRequest) request).getMusic();
            MusicLibrary.getInstance().updateMusicArtwork(music, artworkPath);
            AudioController.getInstance().updateMusicAlbum(music.getId(), artworkPath);
        } else if (request.isMusicSetRequest()) {
            MusicSetArtworkRequest setRequest = (MusicSetArtworkRequest) request;
            MusicSet musicSet = setRequest.getMusicSet();
            MusicLibrary.getInstance().updateMusicSetArtwork(musicSet, artworkPath, setRequest.isApplyAll());
            if (setRequest.isApplyAll()) {
                ArrayList<Music> musicList = MusicLibrary.getInstance().getMusicList(musicSet);
                AudioController.getInstance().updateMusicSetAlbum(musicList, artworkPath);
            } else {
                AudioController.getInstance().notifyPlaylistChanged();
            }
        }
        // the old artwork file is removed once no other entry refers to it
        if (previousPath != null && !MusicLibrary.getInstance().isArtworkUsed(previousPath)) {
            FileUtil.delete(new File(previousPath));
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments artworkRequest keeps its previous value, and the branches below
        // dereference it.
        if (getArguments() != null) {
            this.artworkRequest = (ArtworkRequest) getArguments().getParcelable("KEY_ARTWORK_REQUEST");
        }
        View view = inflater.inflate(R.layout.dialog_manager_artwork, null);
        view.findViewById(R.id.album_from_net).setOnClickListener(this);
        view.findViewById(R.id.album_from_gallery).setOnClickListener(this);
        view.findViewById(R.id.album_from_reset).setOnClickListener(this);
        this.albumArtworkView = view.findViewById(R.id.album_from_album_artwork);
        this.applyAllCheckbox = (ImageView) view.findViewById(R.id.apply_all_checkbox);
        // A song request starts the async album-artwork lookup; loadInBackground and onDataLoaded
        // match it by the same tag string.
        if (this.artworkRequest.isMusicRequest()) {
            loadAsync("LOAD_ALBUM_ARTWORK");
        } else if (this.artworkRequest.isMusicSetRequest()) {
            MusicSetArtworkRequest musicSetRequest = (MusicSetArtworkRequest) this.artworkRequest;
            // The apply-all row stays hidden unless the request enables it. Its label depends on
            // the set id: -5 album, -4 artist, -8 genre. Any other id keeps the layout's own text.
            if (musicSetRequest.isApplyAllEnabled()) {
                View applyAllLayout = view.findViewById(R.id.album_apply_all);
                applyAllLayout.setVisibility(View.VISIBLE);
                applyAllLayout.setOnClickListener(this);
                TextView applyAllText = (TextView) view.findViewById(R.id.album_apply_all_type);
                int setType = musicSetRequest.getMusicSet().getId();
                if (setType == -5) {
                    applyAllText.setText(R.string.album_apply_all_album);
                } else if (setType == -4) {
                    applyAllText.setText(R.string.album_apply_all_artist);
                } else if (setType == -8) {
                    applyAllText.setText(R.string.album_apply_all_genre);
                }
            }
        }
        return view;
    }

    @Override
    public boolean applySkin(ColorTheme theme, Object type, View view) {
        if ("dialogSelectBox".equals(type)) {
            int color = ColorUtils.setAlphaComponent(theme.getIconColor(), 128);
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(color, theme.getThemeColor()));
            return true;
        } else if ("dialogTitle".equals(type) && view.isClickable()) {
            ViewUtil.setBackground(view, DrawableUtil.createStateDrawable(0, theme.getPressedColor()));
        }
        return super.applySkin(theme, type, view);
    }

    @Override
    protected Object loadInBackground(Object object) {
        if ("LOAD_ALBUM_ARTWORK".equals(object)) {
            // -5 is the same set id as the album label in onCreateContentView, so this fetches the
            // artwork of the song's album.
            return MusicLibrary.getInstance().getSetArtwork(-5, ((MusicArtworkRequest) this.artworkRequest).getMusic().getAlbum());
        }
        return super.loadInBackground(object);
    }

    @Override
    protected void onDataLoaded(Object object, Object data) {
        super.onDataLoaded(object, data);
        if ("LOAD_ALBUM_ARTWORK".equals(object)) {
            String path = (String) data;
            this.currentPath = path;
            if (path != null) {
                this.albumArtworkView.setVisibility(View.VISIBLE);
                this.albumArtworkView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.album_apply_all) {
            boolean applyAll = !this.applyAllCheckbox.isSelected();
            this.applyAllCheckbox.setSelected(applyAll);
            if (this.artworkRequest.isMusicSetRequest()) {
                ((MusicSetArtworkRequest) this.artworkRequest).setApplyAll(applyAll);
                return;
            }
            return;
        }
        dismiss();
        if (view.getId() == R.id.album_from_reset) {
            applyArtwork(this.artworkRequest, null);
        } else if (view.getId() == R.id.album_from_album_artwork) {
            applyArtwork(this.artworkRequest, this.currentPath);
        } else {
            PendingIntentFlags.put("KEY_ARTWORK_REQUEST", this.artworkRequest);
            if (view.getId() == R.id.album_from_net) {
                try {
                    // The search key is URL-encoded into a web image search that asks for large
                    // images. It opens as a new task and is not started for a result.
                    String query = this.artworkRequest.getSearchKey();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://www.google.com/search?site=imghp&tbm=isch&source=hp&q=%s&tbs=isz:l", Uri.encode(query))));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    DebugConfig.logError("DialogManageArtwork", e);
                    ToastUtil.show(activity, R.string.failed);
                }
            } else if (view.getId() == R.id.album_from_gallery) {
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // Request code 10 sends the picked image on to cropArtwork through
                    // handleActivityResult.
                    activity.startActivityForResult(intent, 10);
                } catch (Exception e) {
                    DebugConfig.logError("DialogManageArtwork", e);
                    ToastUtil.show(activity, R.string.failed);
                }
            }
        }
    }
}
