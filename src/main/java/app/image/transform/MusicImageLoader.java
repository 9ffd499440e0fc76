/*
 * Adds Glide model loaders for Music and for MusicSetSource, plus a transcoder from Bitmap to
 * ArtworkResult, and routes the cover methods through them. Each cover method registers these
 * once, builds a request whose signature and cache key both come from keyOf, and lets Glide run a
 * Fetcher that calls the matching open method on a loading thread. open for a set picks the set's
 * artwork file or a first song, then opens that song's cover. loadSetImages fills firstSongs ahead
 * of time so set fetches can skip the library query. The other load methods hand their models
 * straight to Glide.
 */
package app.image.transform;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.signature.ObjectKey;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.theme.PictureColorTheme;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.image.source.MusicSetSource;
import artwork.ArtworkResult;
import data.MusicLibrary;
import image.ImageItem;
import media.video.music.musicplayer.R;
import util.App;

/**
 * Loads covers and pictures into views through Glide. A song's cover is its own artwork file when
 * the user chose one, else the picture embedded in the audio file, else the MediaStore album art;
 * a set's cover is its artwork, else the cover of its first song. The int style of the cover
 * methods is the corner radius in dp (0 square). Without a cover the placeholder shows.
 */
public final class MusicImageLoader {
    /**
     * First song of each coverless set, keyed "id/name" exactly as open(MusicSetSource) looks it
     * up. It is written by loadSetImages on a worker thread and read on Glide's loading threads,
     * hence the concurrent map; entries are never removed here.
     */
    private static final Map<String, Music> firstSongs = new ConcurrentHashMap<>();
    private static volatile boolean registered;

    private MusicImageLoader() {
    }

    /**
     * Runs under the class lock, so concurrent first calls register only once. Prepending puts
     * these loaders ahead of any others Glide has for the same model classes.
     */
    private static synchronized void register(Context context) {
        if (registered) {
            return;
        }
        registered = true;
        Glide glide = Glide.get(context.getApplicationContext());
        glide.getRegistry().prepend(Music.class, InputStream.class, new Factory<>(context.getApplicationContext()));
        glide.getRegistry().prepend(MusicSetSource.class, InputStream.class, new Factory<>(context.getApplicationContext()));
        // Lets requests made with as(ArtworkResult.class) decode a Bitmap and pair it with its
        // dominant Palette colour, or white when Palette finds no dominant swatch.
        glide.getRegistry().register(Bitmap.class, ArtworkResult.class, (resource, options) -> {
            Bitmap bitmap = resource.get();
            Palette.Swatch swatch = Palette.from(bitmap).generate().getDominantSwatch();
            return new SimpleResource<>(new ArtworkResult(bitmap, swatch != null ? swatch.getRgb() : Color.WHITE));
        });
    }

    /** What Glide loads a song's cover from. */
    public static Object getArtworkModel(Music music) {
        // Registers first, so a caller that passes this model to Glide itself still finds the
        // Music loader.
        register(App.getInstance().getContext());
        return music;
    }

    private static String keyOf(Object model) {
        if (model instanceof Music) {
            Music music = (Music) model;
            // The key holds both paths, so picking new artwork gives a new signature and skips the
            // cover cached under the old one, e.g. "music:5:/sdcard/a.mp3:null".
            return "music:" + music.getId() + ":" + music.getPath() + ":" + music.getArtworkPath();
        }
        // Every other model reaching here is a MusicSetSource, the only other class the loaders
        // are registered for.
        return ((MusicSetSource) model).getKey();
    }

    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    private static RequestBuilder<Drawable> request(ImageView view, Object model, int placeholder, int corner) {
        register(view.getContext());
        // The error drawable is the placeholder too, so a song with no cover looks the same as one
        // still loading.
        RequestBuilder<Drawable> builder = Glide.with(view).load(model).signature(new ObjectKey(keyOf(model)))
                .placeholder(placeholder).error(placeholder);
        if (corner > 0) {
            // corner is in dp. 8 at density 2.0 gives RoundedCorners(16) pixels; 0 or less keeps
            // the picture square.
            builder = builder.transform(new RoundedCorners(Math.round(corner * view.getResources().getDisplayMetrics().density)));
        }
        return builder;
    }

    public static void loadCover(ImageView view, Music music, int corner) {
        loadCover(view, music, corner, ShortcutIconMapper.getDefaultIcon());
    }

    public static void loadCover(ImageView view, Music music, int corner, int placeholder) {
        request(view, music, placeholder, corner).into(view);
    }

    public static void loadCover(ImageView view, MusicSet set, int corner) {
        // The source has no songs set, so the fetch falls back to firstSongs and then to the
        // library.
        request(view, new MusicSetSource(set, false), ShortcutIconMapper.getIcon(set.getId()), corner).into(view);
    }

    /** A set row: cover is the set's artwork path (or null). */
    public static void loadCover(ImageView view, MusicSet set, String cover, boolean circle) {
        // Writes the path into the caller's set, so the set keeps this cover afterwards and its
        // key includes it.
        set.setCover(cover);
        loadSetCover(view, set, ShortcutIconMapper.getIcon(set.getId()), circle);
    }

    public static void loadSetCover(ImageView view, MusicSet set, int placeholder, boolean circle) {
        loadSource(view, new MusicSetSource(set, circle), null, placeholder);
    }

    /** A set's cover from the given songs (null: the set's songs in the library). */
    public static void loadSource(ImageView view, MusicSetSource source, List<Music> musics) {
        loadSource(view, source, musics, ShortcutIconMapper.getIcon(source.getMusicSet().getId()));
    }

    private static void loadSource(ImageView view, MusicSetSource source, List<Music> musics, int placeholder) {
        // This must come before request, because the signature is built from getKey, which reads
        // the songs. The same source given other songs gets a different key.
        source.setMusics(musics);
        RequestBuilder<Drawable> builder = request(view, source, placeholder, 0);
        (source.isCircle() ? builder.circleCrop() : builder).into(view);
    }

    public static void loadImage(ImageView view, ImageItem item, RequestListener<Drawable> listener) {
        request(view, new MusicSetSource(item.set, false), ShortcutIconMapper.getIcon(item.set.getId()), 0).listener(listener).into(view);
    }

    /** A round song cover. */
    public static void loadCircleCover(ImageView view, Music music, int placeholder) {
        request(view, music, placeholder, 0).circleCrop().into(view);
    }

    /** A song cover filling a background. */
    public static void loadSkin(ImageView view, Music music, int placeholder) {
        request(view, music, placeholder, 0).centerCrop().into(view);
    }

    /**
     * A song cover with the colour picked from it, for the player's cover page. The view of the
     * target then tells through isValid whether it shows a real cover.
     */
    public static <V extends View> void loadArtwork(Activity activity, Music music, ViewTarget<V, ArtworkResult> target) {
        register(activity);
        V view = target.getView();
        // Uses the same signature as the drawable requests for this song, but decodes through the
        // ArtworkResult transcoder registered above.
        Glide.with(activity).as(ArtworkResult.class).load(music).signature(new ObjectKey(keyOf(music)))
                .listener(new RequestListener<ArtworkResult>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, @NonNull Target<ArtworkResult> t, boolean isFirstResource) {
                        // The listener runs before the target gets the result. Returning false in
                        // both callbacks lets the target still receive it, and the tag is already
                        // set by then.
                        view.setTag(R.id.views_artwork_valid, Boolean.FALSE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull ArtworkResult resource, @NonNull Object model, Target<ArtworkResult> t, @NonNull DataSource dataSource, boolean isFirstResource) {
                        view.setTag(R.id.views_artwork_valid, Boolean.TRUE);
                        return false;
                    }
                }).into(target);
    }

    /** Whether the view shows a cover that loadArtwork loaded. */
    public static boolean isValid(View view) {
        // A view that never went through loadArtwork has no tag and counts as invalid.
        return Boolean.TRUE.equals(view.getTag(R.id.views_artwork_valid));
    }

    /**
     * Where Glide can load the song's cover from by itself: its artwork file, else its embedded
     * picture copied to the cache, else its MediaStore album art.
     */
    public static String getImageUrl(Music music) {
        // Uses the same order of sources as open(Music), but yields a path or uri instead of a
        // stream. The album-art uri is returned as the last resort without checking the album id.
        if (music.getArtworkPath() != null && new File(music.getArtworkPath()).isFile()) {
            return music.getArtworkPath();
        }
        Context context = App.getInstance().getContext();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(music.getPath());
            byte[] picture = retriever.getEmbeddedPicture();
            if (picture != null) {
                // The cache file is named by song id and rewritten on each call, so repeated calls
                // for one song reuse one file.
                File file = new File(context.getCacheDir(), "artwork_" + music.getId());
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(picture);
                }
                return file.getPath();
            }
        } catch (IOException | RuntimeException ignored) {
            // no embedded picture
        } finally {
            // In finally, so the retriever is released on every path, including the early return
            // of the copied file.
            try {
                retriever.release();
            } catch (IOException ignored) {
                // nothing to release
            }
        }
        return "content://media/external/audio/albumart/" + music.getAlbumId();
    }

    /** A new file for a cropped picture (a cover or a theme picture); it is kept. */
    public static File getCropOutputFile() {
        // Kept under filesDir rather than the cache. The millisecond timestamp gives each crop its
        // own name.
        File dir = new File(App.getInstance().getContext().getFilesDir(), "artwork");
        dir.mkdirs();
        return new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
    }

    /** The cover of a set for a home-screen shortcut, size pixels square. */
    public static void loadMusicSetCover(Context context, Target<Bitmap> target, MusicSet set, int size) {
        register(context);
        MusicSetSource source = new MusicSetSource(set, false);
        // Uses the same key as the list covers. override plus centerCrop make a square bitmap,
        // e.g. 192 gives 192×192.
        Glide.with(context).asBitmap().load(source).signature(new ObjectKey(source.getKey())).override(size, size).centerCrop().into(target);
    }

    /** A theme's picture (asset, file or downloaded). */
    public static void loadThemeImage(ImageView view, PictureColorTheme theme) {
        Object path = theme.getDisplayPath();
        Glide.with(view).load(path.toString().startsWith("/android_asset/") ? "file://" + path : path).centerCrop().into(view);
    }

    public static void loadRoundedImage(ImageView view, Object model, int radius) {
        // Keeps the radius at 1 or more, since RoundedCorners accepts only positive radii.
        Glide.with(view).load(model).transform(new CenterCrop(), new RoundedCorners(Math.max(1, radius))).into(view);
    }

    public static void loadImage(ImageView view, Object model) {
        Glide.with(view).load(model).into(view);
    }

    public static void loadResource(ImageView view, int resId) {
        Glide.with(view).load(resId).into(view);
    }

    public static void loadDrawable(ImageView view, Drawable drawable) {
        Glide.with(view).load(drawable).into(view);
    }

    /** A picture file, content uri or url. */
    public static void loadImage(ImageView view, String path, int placeholder) {
        Glide.with(view).load(path).placeholder(placeholder).error(placeholder).into(view);
    }

    /**
     * Looks up, ahead of the list showing them, the first song of each set that has no artwork of
     * its own; runs on a worker thread.
     */
    public static void loadSetImages(int type, List<MusicSet> sets) {
        if (sets == null) {
            return;
        }
        for (MusicSet set : sets) {
            // Only sets with no cover of their own and an id equal to type get an entry. The songs
            // come from a blocking library query, so this must not run on the main thread.
            if (set.getCover() == null && set.getId() == type) {
                List<Music> musics = MusicLibrary.getInstance().getMusicList(set);
                if (!musics.isEmpty()) {
                    firstSongs.put(set.getId() + "/" + set.getName(), musics.get(0));
                }
            }
        }
    }

    /**
     * Returns the first source that exists: the artwork file, the picture embedded in the audio
     * file, then MediaStore album art for a positive album id. When none exists it throws
     * FileNotFoundException, which the Fetcher reports so the error placeholder shows.
     */
    private static InputStream open(Context context, Music music) throws IOException {
        if (music.getArtworkPath() != null && new File(music.getArtworkPath()).isFile()) {
            return new FileInputStream(music.getArtworkPath());
        }
        if (music.getPath() != null && new File(music.getPath()).isFile()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(music.getPath());
                byte[] picture = retriever.getEmbeddedPicture();
                if (picture != null) {
                    return new ByteArrayInputStream(picture);
                }
            } catch (RuntimeException ignored) {
                // not a readable media file
            } finally {
                // Releasing here is fine even when the picture is returned, because the returned
                // stream only wraps the byte array.
                retriever.release();
            }
        }
        if (music.getAlbumId() > 0) {
            try {
                // A null stream or an exception here both fall through to the
                // FileNotFoundException below.
                InputStream in = context.getContentResolver().openInputStream(
                        Uri.parse("content://media/external/audio/albumart/" + music.getAlbumId()));
                if (in != null) {
                    return in;
                }
            } catch (IOException | RuntimeException ignored) {
                // no album art in MediaStore
            }
        }
        throw new FileNotFoundException("no artwork: " + music.getPath());
    }

    private static InputStream open(Context context, MusicSetSource source) throws IOException {
        MusicSet set = source.getMusicSet();
        if (set.getCover() != null && new File(set.getCover()).isFile()) {
            return new FileInputStream(set.getCover());
        }
        List<Music> musics = source.getMusics();
        // Songs that were passed in win. An empty list gives no first song, and since musics is
        // not null the library is skipped, so the set fails as empty. With null songs the
        // firstSongs entry is used.
        Music first = musics != null ? (musics.isEmpty() ? null : musics.get(0)) : firstSongs.get(set.getId() + "/" + set.getName());
        // The library is queried only when no songs were passed and firstSongs has no entry for
        // the set.
        if (first == null && musics == null) {
            List<Music> list = MusicLibrary.getInstance().getMusicList(set);
            first = list.isEmpty() ? null : list.get(0);
        }
        if (first == null) {
            throw new FileNotFoundException("empty set: " + set.getName());
        }
        return open(context, first);
    }

    /**
     * Acts as its own factory: build returns this, so one loader serves every request for its
     * model class. handles accepts any model because Glide consults it only for the class it was
     * prepended for.
     */
    private static final class Factory<M> implements ModelLoaderFactory<M, InputStream>, ModelLoader<M, InputStream> {
        private final Context context;

        Factory(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ModelLoader<M, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return this;
        }

        @Override
        public void teardown() {
        }

        @Override
        public LoadData<InputStream> buildLoadData(@NonNull M model, int width, int height, @NonNull Options options) {
            // The fetch key comes from keyOf, like the request signature, so cached data changes
            // whenever the signature does.
            return new LoadData<>(new ObjectKey(keyOf(model)), new Fetcher(context, model));
        }

        @Override
        public boolean handles(@NonNull M model) {
            return true;
        }
    }

    private static final class Fetcher implements DataFetcher<InputStream> {
        private final Context context;
        private final Object model;
        private InputStream stream;

        Fetcher(Context context, Object model) {
            this.context = context;
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                // Runs on a Glide loading thread and picks the open method by model type.
                stream = model instanceof Music ? open(context, (Music) model) : open(context, (MusicSetSource) model);
                callback.onDataReady(stream);
            } catch (IOException | RuntimeException e) {
                // Any failure, including a runtime error from the retriever or the library,
                // reaches Glide as a load failure, which shows the error placeholder.
                callback.onLoadFailed(e instanceof IOException ? (IOException) e : new IOException(e));
            }
        }

        @Override
        public void cleanup() {
            // stream is null when open threw, so there is nothing to close.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ignored) {
                // already closed
            }
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // Tells Glide the data is read from the device, not fetched remotely.
            return DataSource.LOCAL;
        }
    }
}
