/*
 * Hides, unhides, deletes and renames media and lyric files by turning each request into Operate
 * objects that OperateManager runs through an OperateExecutor. Listeners then update shared state
 * after each operation, and a callback reacts once all are done. Hidden items are kept out of
 * MediaDatabase and stored in the JSON files .hide_music and .hide_video under hideDir;
 * loadHiddenList reads these files and saveHiddenList rewrites them whole. Hiding moves a file to
 * HidePathUtil's hide path, adds it to the JSON list and deletes it from the database; unhiding
 * reverses these steps. The player's lists are updated through MediaPlayerManager.removeItems, and
 * notifyDataChanged is called only when that removal did not already notify.
 */
package video.hide;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.lyric.entity.VideoLyricFile;
import com.prisario.video.activity.HideVideoActivity;
import com.prisario.video.activity.VideoPlayActivity;
import com.lb.library.AESUtil;

import org.greenrobot.eventbus.EventBus;
import data.OperateData;
import data.OperateProgress;
import data.RenameData;
import database.MediaDatabase;
import executor.BackgroundExecutor;
import filter.MediaFilter;
import listener.OperateListener;
import lyric.LyricFileHelper;
import operate.DeleteOperate;
import operate.MoveOperate;
import operate.Operate;
import operate.OperateExecutor;
import operate.PathRenameOperate;
import operate.RenameOperate;
import operation.MediaOperateData;
import path.HidePathUtil;
import player.MediaLists;
import player.MediaPlayerManager;
import player.PlayListHelper;
import rename.NameReplacer;
import task.FileChangeNotifier;
import task.OperateManager;
import util.DebugConfig;
import util.FileIoUtil;
import util.FileUtil;
import util.ListUtil;
import util.MainThreadHelper;
import util.StringUtil;
import util.ToastUtil;
import videoutil.ThemeStore;
import view.Events;
import view.MessageOperateProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import media.video.music.musicplayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 隐藏和取消隐藏工具类
 */
public class HideMediaManager {

    /**
     * 解除隐藏
     */
    public static void unhideMedia(final Context context, final List<MediaItem> mediaList, final int playlistType) {
        // Type 0 loads the hidden music list, and any other value loads the hidden video list. The
        // list is loaded once, before any move runs, and each finished move removes its item from
        // this same list and rewrites the file.
        List<MediaItem> unhiddenList = playlistType == 0 ? loadHiddenMusic() : loadHiddenVideo();

        // One MoveOperate per item, with the target path that HidePathUtil.getUnhidePath derives
        // from the item's current hidden path.
        OperateExecutor executor = new OperateExecutor(context, ListUtil.convert(mediaList,
                new ListUtil.Converter<MediaItem, Operate<? extends OperateData>>() {
                    @Override
                    public Operate<? extends OperateData> convert(MediaItem mediaItem) {
                        String targetPath = HidePathUtil.getUnhidePath(mediaItem.getPath());
                        return new MoveOperate<>(new MediaOperateData(mediaItem, targetPath));
                    }
                }));

        executor.setProgress(new MessageOperateProgress(context.getString(R.string.video_unhide_message)))
                .setListener(new OperateListener() {
                    @Override
                    public void onOperateFinished(Context context, Operate<? extends OperateData> operate, boolean isUI) {
                        // All updates happen only when isUI is true; a call with isUI false
                        // changes nothing here.
                        if (isUI) {
                            MediaOperateData data = (MediaOperateData) operate.getData();
                            MediaItem media = data.getMediaItem();
                            // The item is removed from the hidden list, and the file is rewritten,
                            // before its path is switched to the unhide target.
                            unhiddenList.remove(media);
                            saveHiddenList(unhiddenList, playlistType);
                            
                            // The same item object is changed in place to the target path, then
                            // inserted into MediaDatabase and removed from the player's lists.
                            media.setPath(data.getTargetPath());
                            List<MediaItem> mediaItems = MediaLists.asList(media);
                            MediaDatabase.insertMedia(mediaItems);
                            PlayListHelper.RemoveResult removeResult = MediaPlayerManager.getInstance().removeItems(mediaItems);
                            // removeItems may return null or a result that has already notified;
                            // notifyDataChanged runs only when neither notified, so listeners are
                            // not told twice.
                            if (removeResult == null || !removeResult.isNotified())
                                MediaPlayerManager.getInstance().notifyDataChanged();
                        }
                    }

                    @Override
                    public void onOperateStarted(Context context, Operate<? extends OperateData> operate) {

                    }
                })
                .setCallback(new OperateExecutor.Callback() {
                    @Override
                    public void onComplete(List<Operate<? extends OperateData>> list, int size) {
                        // The success toast needs a non-null list and a positive size;
                        // notifyDataChanged then runs in both cases.
                        ToastUtil.show(context, list != null && size > 0? R.string.video_cancel_hide : R.string.video_cancel_hide_error);
                        MediaPlayerManager.getInstance().notifyDataChanged();
                    }
                });
        OperateManager.getInstance().execute(executor);
    }

    /**
     * 删除多个媒体
     *
     * @param context        上下文
     * @param mediaList      要删除的媒体列表
     * @param playlistType   保留参数（未使用）
     * @param isHiddenMedia  是否隐藏媒体（存储在 VideoPlayer 隐藏文件夹）
     * @param canUndo        为 true 时通过操作执行器删除，否则直接在后台删除
     */
    public static void deleteMedia(final Context context, final List<MediaItem> mediaList,
                                   int playlistType, final boolean isHiddenMedia, boolean canUndo) {
        if (canUndo) {
            // ---------- 通过操作执行器删除 ----------
            OperateExecutor executor = new OperateExecutor(context, ListUtil.convert(mediaList,
                    new ListUtil.Converter<MediaItem, Operate<? extends OperateData>>() {
                        @Override
                        public Operate<? extends OperateData> convert(MediaItem mediaItem) {
                            return new DeleteOperate<>(
                                    new MediaOperateData(mediaItem));
                        }
                    }))
                    .setListener(new OperateListener() {

                        @Override
                        public void onOperateFinished(Context context, Operate<? extends OperateData> operate, boolean isUI) {
                            if (isUI) {
                                // The listener works on the MediaItem held by the finished
                                // operation's MediaOperateData, wrapped as a one-item list for the
                                // database and player calls.
                                MediaItem media = ((MediaOperateData) operate.getData()).getMediaItem();
                                List<MediaItem> mediaItems = MediaLists.asList(media);
                                if (media != null) {
                                    // Hidden items live only in the JSON list, so this branch
                                    // reloads the video list (type 1), drops the item and rewrites
                                    // the file for every finished delete. Other items are removed
                                    // from MediaDatabase with true as the second argument.
                                    if (isHiddenMedia) {
                                        // 从隐藏列表中移除
                                        List<MediaItem> hiddenList = loadHiddenVideo();
                                        hiddenList.remove(media);
                                        saveHiddenList(hiddenList, 1);   // 隐藏视频
                                    } else {
                                        MediaDatabase.deleteMedia(mediaItems, true);
                                    }
                                    // Same notify rule as in unhideMedia: notifyDataChanged runs
                                    // only when removeItems did not already notify.
                                    PlayListHelper.RemoveResult removeResult = MediaPlayerManager.getInstance().removeItems(mediaItems);
                                    if (removeResult == null || !removeResult.isNotified())
                                        MediaPlayerManager.getInstance().notifyDataChanged();
                                }
                            }
                        }

                        @Override
                        public void onOperateStarted(Context context, Operate<? extends OperateData> operate) {

                        }
                    })
                    .setCallback(new OperateExecutor.Callback() {
                        @Override
                        public void onComplete(List<Operate<? extends OperateData>> list, int size) {
                            // This runs only when size is above 0. The background step then covers
                            // only the items whose delete finished.
                            if (size > 0) {
                                // deletedList holds the items of the operations passed to
                                // onComplete. deleteMediaFiles then calls
                                // MediaDatabase.deleteMedia with false for them on a background
                                // thread and refreshes the player lists on the main thread.
                                final List<MediaItem> deletedList = ListUtil.convert(list, new ListUtil.Converter<Operate<? extends OperateData>, MediaItem>() {
                                    @Override
                                    public MediaItem convert(Operate<? extends OperateData> operate) {
                                        return ((MediaOperateData) operate.getData()).getMediaItem();
                                    }
                                });
                                ToastUtil.show(context, R.string.video_delete_succeed);
                                BackgroundExecutor.getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        deleteMediaFiles(context, deletedList);
                                    }
                                });
                            }
                            // When the caller is VideoPlayActivity, the screen is closed after
                            // completion whether or not any delete succeeded.
                            if (context instanceof VideoPlayActivity) {
                                ((VideoPlayActivity) context).finish();
                            }
                        }
                    });
            OperateManager.getInstance().execute(executor);
        } else {
            // ---------- 直接在后台删除 ----------
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // This path uses no OperateExecutor, so there are no per-item listener
                    // updates; all items go to deleteMediaFiles in one call.
                    deleteMediaFiles(context, mediaList);
                    // This runnable runs on the background executor, so finish is posted to the
                    // main thread.
                    MainThreadHelper.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (context instanceof VideoPlayActivity) {
                                ((VideoPlayActivity) context).finish();
                            }
                        }
                    });
                    ToastUtil.show(context, R.string.video_delete_succeed);
                }
            });
        }
    }

    /**
     * 删除媒体并在主线程刷新列表
     */
    public static void deleteMediaFiles(Context context, List<MediaItem> mediaList) {
        // The database delete runs on the caller's thread, which is a background thread in both
        // uses in this class; only the player list refresh is posted to the main thread.
        MediaDatabase.deleteMedia(mediaList, false);
        MainThreadHelper.getInstance().post(() -> refreshLibrary(mediaList));
    }

    public static void deleteLyric(final Context context, final VideoLyricFile videoLyricFile) {
        final List<Operate<? extends OperateData>> items = new ArrayList<Operate<? extends OperateData>>();
        // An anonymous OperateData supplies only the lyric file path, and getUri returns null for
        // every type.
        items.add(new DeleteOperate<>(new OperateData() {
            @Override
            public String getSourcePath() {
                return videoLyricFile.getPath();
            }

            @Override
            public Uri getUri(int type) {
                return null;
            }
        }));
        OperateExecutor operateExecutor = new OperateExecutor(context, items).setProgress(new OperateProgress());
        operateExecutor.setListener(new OperateListener() {

            @Override
            public void onOperateFinished(final Context context, Operate<? extends OperateData> operate, boolean isUI) {
                if (isUI) {
                    // After the file is deleted, LyricFileHelper.rename is called with a null new
                    // name. The success toast and a LyricFileChangedEvent with two nulls are sent
                    // from its callback, while isUI false shows the delete-error toast instead.
                    LyricFileHelper.rename(videoLyricFile.getPath(), null, new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil.show(context, R.string.video_equize_edit_delete_success);
                            EventBus.getDefault().post(new Events.LyricFileChangedEvent(null, null));
                        }
                    });
                } else {
                    ToastUtil.show(context, R.string.video_delete_error);
                }
            }

            @Override
            public void onOperateStarted(Context context, Operate<? extends OperateData> operate) {
            }
        });
        OperateManager.getInstance().execute(operateExecutor);
    }

    /**
     * Directory holding the .hide_music and .hide_video JSON lists, built once when the class
     * loads from the external storage root, with a trailing slash.
     */
    public static final String hideDir = Environment.getExternalStorageDirectory() + "/VideoPlayer/Hide_File/";

    /**
     * Reads one hidden list. LinkedHashSet drops entries equal to an earlier one while keeping
     * file order. An element that is not an object is skipped and the rest are still read; a file
     * that does not parse is logged and yields an empty list.
     */
    private static ArrayList<MediaItem> loadHiddenList(int playlistType) {
        LinkedHashSet<MediaItem> set = new LinkedHashSet<>();
        // Type 0 reads .hide_music, and any other value reads .hide_video; saveHiddenList uses the
        // same mapping.
        String remoteDataFileName = playlistType == 0 ? ".hide_music" : ".hide_video";
        String json = FileIoUtil.readString(new File(hideDir, remoteDataFileName));
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                MediaItem mediaItem = new MediaItem();
                mediaItem.setId(jsonObject.optInt("_id", 0));
                // A missing _id, or an _id of 0, is replaced by the value from generateId.
                if (mediaItem.getId() == 0) {
                    mediaItem.setId(mediaItem.generateId());
                }
                // Missing string fields default to "unknown", which the title check further down
                // relies on.
                mediaItem.setTitle(jsonObject.optString("title", "unknown"));
                mediaItem.setArtist(jsonObject.optString("artist", "unknown"));
                mediaItem.setPath(jsonObject.optString("path", "unknown"));
                mediaItem.setSize(jsonObject.optLong("size", 0));
                mediaItem.setDuration(jsonObject.optInt("duration", 0));
                mediaItem.setAlbum(jsonObject.optString("album", "unknown"));
                mediaItem.setAlbumId(jsonObject.optLong("albumId", 0));
                mediaItem.setGenres(jsonObject.optString("genres", "unknown"));
                mediaItem.setYear(jsonObject.optInt("year", 0));
                mediaItem.setAlbumNetPath(jsonObject.optString("albumNetPath"));
                mediaItem.setLrcPath(jsonObject.optString("lrcPath"));
                mediaItem.setTrack(jsonObject.optInt("track"));
                mediaItem.setDateTaken(jsonObject.optLong("dateTaken", 0));
                mediaItem.setWidth(jsonObject.optInt("width", 0));
                mediaItem.setHeight(jsonObject.optInt("height", 0));
                mediaItem.setRecentPlayTime(jsonObject.optLong("recentPlayTime", 0));
                mediaItem.setRememberTime(jsonObject.optInt("rememberTime", 0));
                mediaItem.setHidden(true);
                // The media type starts as the list type. It becomes 1 when isVideo holds and both
                // dimensions are positive, otherwise 0 when isAudio holds and album and artist are
                // non-empty.
                mediaItem.setMediaType(playlistType);
                if (mediaItem.isVideo() && mediaItem.getWidth() > 0 && mediaItem.getHeight() > 0) {
                    mediaItem.setMediaType(1);
                } else if (mediaItem.isAudio() && !StringUtil.isEmpty(mediaItem.getAlbum()) && !StringUtil.isEmpty(mediaItem.getArtist())) {
                    mediaItem.setMediaType(0);
                }
                // Entries whose file no longer exists are dropped, so a caller that loads, changes
                // and saves the list also removes them from the file.
                boolean exists = FileUtil.exists(mediaItem.getPath());
                if (exists) {
                    // When the path is known but the title is "unknown", the title is rebuilt by
                    // passing the file name through AESUtil.decrypt, and dateTaken is taken from
                    // the file's modification time.
                    if (!mediaItem.getPath().equals("unknown") && mediaItem.getTitle().equals("unknown")) {
                        File file = new File(mediaItem.getPath());
                        mediaItem.setTitle(AESUtil.decrypt(file.getName()));
                        mediaItem.setDateTaken(file.lastModified());
                    }
                    set.add(mediaItem);
                }
            }
        } catch (Exception e) {
            // An exception thrown partway through the loop stops reading, but the items already
            // added to the set are still returned.
            DebugConfig.logError("MediaSafe", e);
        }
        return new ArrayList<>(set);
    }

    public static ArrayList<MediaItem> loadHiddenMusic() {
        return loadHiddenList(0);
    }

    public static ArrayList<MediaItem> loadHiddenVideo() {
        // The video list is passed to MediaFilter.create(1, -14).apply and then returned as the
        // same object; loadHiddenMusic has no such step.
        MediaFilter mediaFilter = MediaFilter.create(1, -14);
        ArrayList<MediaItem> videoList = loadHiddenList(1);
        mediaFilter.apply(videoList);
        return videoList;
    }

    private static void refreshLibrary(List<MediaItem> mediaList) {
        // Removes the items from the player's lists and notifies only if removeItems did not
        // already do so.
        PlayListHelper.RemoveResult removeResult = MediaPlayerManager.getInstance().removeItems(mediaList);
        if (removeResult == null || !removeResult.isNotified())
            MediaPlayerManager.getInstance().notifyDataChanged();
    }

    /**
     * 隐藏媒体，并记录到隐藏列表
     *
     * @param activity       当前 Activity
     * @param menuMedias     要隐藏的媒体列表
     * @param playlistType   播放列表类型（0 音频，1 视频）
     * @param needCheckPwd   保留参数（未使用）
     */
    public static void hideMedia(final Activity activity,
                                 final List<MediaItem> menuMedias,
                                 final int playlistType,
                                 boolean needCheckPwd) {
        // 条件不满足时清空设置并跳转到隐藏视频界面
        if (!(HideSetup.isPasswordSet() && HideSetup.isQuestionSet())) {
            // Without both a password and a security question, the stored password and question
            // are reset to empty strings, and HideVideoActivity is opened with the items instead
            // of hiding them. The cast needs menuMedias to be an ArrayList.
            ThemeStore.getInstance().setPassword("");
            ThemeStore.getInstance().setQuestion("");
            HideVideoActivity.open(activity, (ArrayList) menuMedias);
            return;
        }

        // 获取当前隐藏列表
        final List<MediaItem> hiddenList = playlistType == 0 ?
                HideMediaManager.loadHiddenMusic() : HideMediaManager.loadHiddenVideo();

        // The hidden list is loaded once before the moves. Each finished move appends to it and
        // rewrites the whole file, so the file keeps every item hidden so far in this call.
        OperateExecutor executor = new OperateExecutor(activity, ListUtil.convert(menuMedias,
                new ListUtil.Converter<MediaItem, Operate<? extends OperateData>>() {
                    @Override
                    public Operate<? extends OperateData> convert(MediaItem mediaItem) {
                        // 生成隐藏后的目标路径
                        String targetPath = HidePathUtil.getHidePath(mediaItem.getPath());
                        // One MoveOperate per item, with the target path that
                        // HidePathUtil.getHidePath derives from the item's current path.
                        return new MoveOperate<>(new MediaOperateData(mediaItem, targetPath));
                    }
                }));
        executor.setProgress(new MessageOperateProgress(activity.getString(R.string.video_hide_message)))
                .setListener(new OperateListener() {
                    @Override
                    public void onOperateFinished(Context context, Operate<? extends OperateData> operate, boolean isUI) {
                        if (isUI) {
                            MediaOperateData data = (MediaOperateData) operate.getData();
                            MediaItem media = data.getMediaItem();
                            // A copy carries the hidden path into the JSON list, while the
                            // original item, still holding its old path, goes to the database and
                            // player removals below.
                            MediaItem newMediaItem = new MediaItem(media);
                            newMediaItem.setPath(data.getTargetPath());
                            hiddenList.add(newMediaItem);
                            saveHiddenList(hiddenList, playlistType);

                            List<MediaItem> mediaItems = MediaLists.asList(media);
                            // Hidden items are removed from MediaDatabase entirely; after this
                            // they exist only in the JSON list.
                            MediaDatabase.deleteMedia(mediaItems, true);
                            PlayListHelper.RemoveResult removeResult = MediaPlayerManager.getInstance().removeItems(mediaItems);
                            if (removeResult == null || !removeResult.isNotified())
                                MediaPlayerManager.getInstance().notifyDataChanged();

                            // FileChangeNotifier reports the old path as removed and the hidden
                            // path as added.
                            FileChangeNotifier.getInstance().notifyRemoved(data.getSourcePath());
                            FileChangeNotifier.getInstance().notifyAdded(data.getTargetPath());
                        }
                    }

                    @Override
                    public void onOperateStarted(Context context, Operate<? extends OperateData> operate) {
                    }
                })
                .setCallback(new OperateExecutor.Callback() {
                    @Override
                    public void onComplete(List<Operate<? extends OperateData>> list, int size) {
                        // Success needs a non-null list and a positive size; unlike unhideMedia,
                        // no extra notifyDataChanged is made here.
                        ToastUtil.show(activity,
                                list != null && size > 0 ? R.string.video_hide_success : R.string.video_hide_error);
                    }
                });
        OperateManager.getInstance().execute(executor);
    }
    /**
     * 重命名媒体文件
     *
     * @param context   上下文
     * @param mediaItem 要重命名的媒体项
     * @param newName   新的文件名
     */
    public static void renameMedia(final Context context, final MediaItem mediaItem, final String newName) {
        final List<Operate<? extends OperateData>> items = new ArrayList<Operate<? extends OperateData>>();
        // newName is stored as the MediaOperateData target, and the listener reads the resulting
        // path back with getTargetPath.
        items.add(new RenameOperate(new MediaOperateData(mediaItem, newName)));
        OperateExecutor operateExecutor = new OperateExecutor(context, items).setProgress(new OperateProgress());
        operateExecutor.setListener(new OperateListener() {
            @Override
            public void onOperateFinished(final Context context, Operate<? extends OperateData> operate, boolean isUI) {
                int toastResId;
                if (isUI) {
                    MediaOperateData data = (MediaOperateData) operate.getData();
                    // A copy of mediaItem gets the new path and a title derived from it, and is
                    // written to MediaDatabase. Its fields are then copied onto each player entry
                    // that updateItem matches to mediaItem, followed by an unconditional
                    // notifyDataChanged.
                    MediaItem newMediaItem = new MediaItem(mediaItem);
                    newMediaItem.setPath(data.getTargetPath());
                    newMediaItem.setTitle(FileUtil.getFileTitle(data.getTargetPath()));
                    MediaDatabase.updateMedia(MediaLists.asList(newMediaItem));
                    FileChangeNotifier.getInstance().notifyRenamed(data.getSourcePath(), data.getTargetPath());
                    MediaPlayerManager.getInstance().updateItem(mediaItem, new PlayListHelper.ItemUpdater<MediaItem>() {
                        @Override
                        public void update(MediaItem target, MediaItem source) {
                            target.copyFrom(newMediaItem);
                        }
                    });
                    MediaPlayerManager.getInstance().notifyDataChanged();
                    toastResId = R.string.rename_success;
                } else {
                    toastResId = R.string.video_rename_error;
                }
                // Each finished operation shows one toast: rename_success when isUI is true, and
                // the rename error otherwise.
                ToastUtil.show(context, toastResId);
            }

            @Override
            public void onOperateStarted(Context context, Operate<? extends OperateData> operate) {
            }
        });
        OperateManager.getInstance().execute(operateExecutor);
    }

    /**
     * 替换文件名中的指定文本（支持批量重命名）
     *
     * @param context      上下文
     * @param oldText      要替换的旧文本
     * @param newText      替换后的新文本
     */
    public static void replaceNameText(final Context context, final String oldText, final String newText) {
        // Matches come from MediaDatabase.queryByName. NameReplacer replaces oldText with
        // newText in each matched path.
        List<MediaItem> matches = MediaDatabase.queryByName(1,oldText);
        List<Operate<? extends OperateData>> operateItems = ListUtil.convert(matches, new ListUtil.Converter<MediaItem, Operate<? extends OperateData>>() {
            @Override
            public Operate<? extends OperateData> convert(MediaItem mediaItem) {
                String newPath = NameReplacer.replace(mediaItem.getPath(), oldText, newText);
                // PathRenameOperate gets the full new path, whereas renameMedia passes a new name
                // to RenameOperate.
                return new PathRenameOperate<>(new MediaOperateData(mediaItem, newPath));
            }
        });

        // No progress object is set on this executor, unlike the other executors in this class.
        OperateExecutor operateExecutor = new OperateExecutor(context, operateItems);
        operateExecutor.setListener(new OperateListener() {

            
            @Override
            public void onOperateFinished(Context context, Operate<? extends OperateData> operate, boolean isUI) {
                if (isUI) {
                    MediaOperateData data = (MediaOperateData) operate.getData();
                    MediaItem mediaItem = data.getMediaItem();
                    String newPath = data.getTargetPath();
                    // The new path is kept through setNewPath while getPath stays unchanged;
                    // onComplete later copies getNewPath into the path of each matching player
                    // item.
                    mediaItem.setNewPath(newPath);
                    FileChangeNotifier.getInstance().notifyRenamed(data.getSourcePath(), newPath);
                    // MediaDatabase is updated once per finished operation, not as one batch at
                    // the end.
                    MediaDatabase.updatePath(mediaItem,newPath);
                }
            }

            
            @Override
            public void onOperateStarted(Context context, Operate<? extends OperateData> operate) {

            }
        }).setCallback(new OperateExecutor.Callback() {
            
            @Override
            public void onComplete(List<Operate<? extends OperateData>> operates, int status) {
                // status is checked the same way as size elsewhere: success needs a non-null list
                // and a positive value.
                if (operates != null && status > 0) {
                    ToastUtil.show(context,R.string.rename_success);
                    List<MediaItem> renamedItems = ListUtil.convert(operates, new ListUtil.Converter<Operate<? extends OperateData>, MediaItem>() {
                        @Override
                        public MediaItem convert(Operate<? extends OperateData> operate) {
                            return ((MediaOperateData) operate.getData()).getMediaItem();
                        }
                    });
                    // Player items matched to the renamed items take the new path that the
                    // listener stored with setNewPath, and one notifyDataChanged follows for the
                    // whole batch.
                    MediaPlayerManager.getInstance().updateItems(renamedItems, new PlayListHelper.ItemUpdater<MediaItem>() {
                        @Override
                        public void update(MediaItem target, MediaItem source) {
                            target.setPath(source.getNewPath());
                        }
                    });
                    MediaPlayerManager.getInstance().notifyDataChanged();
                } else {
                    ToastUtil.show(context,R.string.video_rename_error);
                }
            }
        });
        OperateManager.getInstance().execute(operateExecutor);
    }

    /**
     * 重命名歌词文件
     *
     * @param context      上下文
     * @param videoLyricFile 歌词文件对象
     * @param newName      新的歌词文件名
     */
    public static void renameLyric(final Context context, final VideoLyricFile videoLyricFile, final String newName) {
        final List<Operate<? extends OperateData>> items = new ArrayList<Operate<? extends OperateData>>();
        // An anonymous RenameData gives the lyric path as the source and newName as the target,
        // and getUri returns null for every type.
        items.add(new RenameOperate(new RenameData () {
            @Override
            public Uri getUri(int type) {
                return null;
            }

            @Override
            public String getTargetPath() {
                return newName;
            }

            @Override
            public String getSourcePath() {
                return videoLyricFile.getPath();
            }
        }));

        OperateExecutor operateExecutor = new OperateExecutor(context, items).setProgress(new OperateProgress());
        operateExecutor.setListener(new OperateListener() {
            @Override
            public void onOperateFinished(final Context context, Operate<? extends OperateData> operate, boolean isUI) {
                if (isUI) {

                    // The callback saves the old path before changing the object, then stores
                    // newName as the full path and its file title as the name. It then posts
                    // LyricFileChangedEvent with the old and new paths; with isUI false nothing is
                    // shown, unlike deleteLyric.
                    LyricFileHelper.rename(videoLyricFile.getPath(), newName, new Runnable() {
                        @Override
                        public void run() {
                            String oldLyricFilePath = videoLyricFile.getPath();
                            ToastUtil.show(context,R.string.video_equize_edit_rename_success);

                            videoLyricFile.setName(FileUtil.getFileTitle(newName));
                            videoLyricFile.setPath(newName);
                            EventBus.getDefault().post(new Events.LyricFileChangedEvent(oldLyricFilePath, videoLyricFile.getPath()));
                        }
                    });

                }

            }

            @Override
            public void onOperateStarted(Context context, Operate<? extends OperateData> operate) {

            }
        });
        OperateManager.getInstance().execute(operateExecutor);
    }

    /**
     * 保存隐藏列表到文件
     *
     * @param mediaList      要保存的媒体列表
     * @param playlistType   播放列表类型（0 音频，1 视频）
     */
    public static void saveHiddenList(List<MediaItem> mediaList, int playlistType) {
        try {
            // 将 MediaItem 列表转换为 JSON 数组
            JSONArray jsonArray = new JSONArray();
            // Each call serializes the whole of mediaList, so callers pass the complete list, not
            // just the changed items. The hidden flag and media type are not stored, and
            // loadHiddenList sets them again on load.
            for (MediaItem item : mediaList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("_id", item.getId());
                jsonObject.put("title", item.getTitle());
                jsonObject.put("artist", item.getArtist());
                jsonObject.put("path", item.getPath());
                jsonObject.put("size", item.getSize());
                jsonObject.put("duration", item.getDuration());
                jsonObject.put("album", item.getAlbum());
                jsonObject.put("albumId", item.getAlbumId());
                jsonObject.put("genres", item.getGenres());
                jsonObject.put("year", item.getYear());
                jsonObject.put("albumNetPath", item.getAlbumNetPath());
                jsonObject.put("lrcPath", item.getLrcPath());
                jsonObject.put("track", item.getTrack());
                jsonObject.put("recentPlayTime", item.getRecentPlayTime());
                jsonObject.put("rememberTime", item.getRememberTime());
                jsonObject.put("dateTaken", item.getDateTaken());
                jsonObject.put("width", item.getWidth());
                jsonObject.put("height", item.getHeight());
                jsonArray.put(jsonObject);
            }

            // 确定保存的文件名
            String remoteDataFileName = playlistType == 0
                    ? ".hide_music"
                    : ".hide_video";
            // The same type-to-file mapping as loadHiddenList: 0 gives .hide_music, and any other
            // value gives .hide_video.
            File dataFile = new File(hideDir, remoteDataFileName);

            // 创建文件并写入新内容
            FileUtil.createFile(dataFile.getAbsolutePath(), false);
            FileIoUtil.writeString(jsonArray.toString(), dataFile, false);
        } catch (Exception e) {
            // Failures are only logged, so callers get no sign that the file was not written.
            DebugConfig.logError("MediaSafe", e);
        }
    }

}
