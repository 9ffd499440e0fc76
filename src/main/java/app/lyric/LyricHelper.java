/*
 * Binds lyrics to a LyricView and keeps a song's lyric path in sync. Each bind method pairs a
 * LyricRequest built from the Music with a LyricHintProvider subclass whose createHint decides
 * what to show when no lyric loads. It then hands both to loadLyric, which passes them to
 * LyricManager. updateLyricPath and renameLyricPath write new paths to the Music objects,
 * MusicLibrary and AudioController. The rename does its library work on a BackgroundTask, then
 * posts the controller update and the callback to the main thread.
 */
package app.lyric;

import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;

import util.MainThreadHelper;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

import app.dialog.LyricSearchDialog;
import app.lyric2.LyricHint;
import app.lyric2.LyricLine;
import lyricstore.LyricManager;
import playback.control.AudioController;
import lyricdata.LyricInfo;
import data.BackgroundTask;
import data.MusicLibrary;

public class LyricHelper {

    /**
     * Passed as a method reference to AudioController.updateMusicWith; it copies only the lyric
     * path from the second Music onto the first.
     */
    private static void copyLyricPath(Music update, Music original) {
        update.setLyricPath(original.getLyricPath());
    }

    public static void bindNoLyricHint(LyricView lyricView, Music music) {
        loadLyric(new LyricRequest(music), new LyricHintProvider(lyricView) {
            @Override
            public LyricLine createHint(LyricView v, LyricInfo lyricInfo) {
                // Not found shows the no_lrc_3 text; every other state shows no_lrc_1.
                int resId = lyricInfo.getState() == LyricInfo.NOT_FOUND ? R.string.no_lrc_3 : R.string.no_lrc_1;
                return new LyricHint(v.getContext().getString(resId));
            }
        });
    }

    public static void bindNoLyricHintWithAction(LyricView lyricView, Music music) {
        loadLyric(new LyricRequest(music), new LyricHintProvider(lyricView) {
            @Override
            public LyricLine createHint(LyricView v, LyricInfo lyricInfo) {
                // Only "not found" shows text, and that hint hides itself; every other state gets an
                // empty hint.
                if (lyricInfo.getState() != LyricInfo.NOT_FOUND)
                    return new LyricHint("");

                LyricHint hint = new LyricHint(v.getContext().getString(R.string.no_lrc_3));
                hint.setAutoHide(true);
                return hint;
            }
        });
    }

    public static void bindLyric(LyricView lyricView, Music music) {
        bindLyricWithListener(lyricView, music, null);
    }

    public static void bindLyricWithListener(LyricView lyricView, Music music, LyricStateListener.StateCallback listener) {
        LyricRequest request = new LyricRequest(music);
        LyricHintProvider callback = new LyricHintProvider(lyricView) {
            @Override
            public LyricLine createHint(LyricView v, LyricInfo lyricInfo) {
                // Not found gets the error hint. Any other state gets a tappable "load failed" hint
                // that opens the lyric search.
                if (lyricInfo.getState() == LyricInfo.NOT_FOUND)
                    return createErrorHint(v, lyricInfo);
                return new LyricHint(v.getContext().getString(R.string.lyric_load_failed), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps on a hint view that is not clickable are ignored.
                        if (!view.isClickable())
                            return;
                        // A music id of -1 gets the list_is_empty toast instead of the search
                        // dialog.
                        if (music.getId() == -1) {
                            ToastUtil.show(v.getContext(), R.string.list_is_empty);
                        } else if (v.getContext() instanceof BaseActivity) {
                            LyricSearchDialog.newInstance(music).show(
                                    ((BaseActivity) v.getContext()).getSupportFragmentManager(),
                                    null
                            );
                        }
                    }
                });
            }
        };
        // The listener may be null; bindLyric passes null.
        callback.setHintListener(listener);
        loadLyric(request, callback);
    }

    public static void loadLyric(LyricRequest request, LyricCallback callback) {
        LyricManager.getInstance().load(request, 7, callback);
    }

    public static void updateLyricPath(Music music, String lyricPath) {
        // Order matters: the Music is updated first, so the request built below carries the new
        // path when LyricManager refreshes it. The library and the controller's copy are updated
        // as well.
        music.setLyricPath(lyricPath);
        MusicLibrary.getInstance().updateMusicPath(music.getId(), lyricPath);
        LyricRequest request = new LyricRequest(music);
        LyricManager.getInstance().refresh(request);
        AudioController.getInstance().updateMusicWith(music, LyricHelper::copyLyricPath, null);
    }

    public static void renameLyricPath(String oldPath, String newPath, Runnable callback) {
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                List<Music> musics = MusicLibrary.getInstance().getMusicList(-1);
                List<Music> updated = new ArrayList<>();
                for (Music music : musics) {
                    // Songs with a null lyric path never match. oldPath itself must be non-null or
                    // this call throws.
                    if (oldPath.equals(music.getLyricPath())) {
                        music.setLyricPath(newPath);
                        updated.add(music);
                    }
                }
                if (!updated.isEmpty()) {
                    for (Music music : updated) {
                        MusicLibrary.getInstance().updateMusicPath(music.getId(), music.getLyricPath());
                    }
                }
                // Posted even when nothing matched, so the callback runs on every rename and
                // updateMusics may receive an empty list.
                MainThreadHelper.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        AudioController.getInstance().updateMusics(updated);
                        if (callback != null) {
                            callback.run();
                        }
                    }
                });
            }
        });
    }
}
