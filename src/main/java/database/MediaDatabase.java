package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import util.App;
import video.VideoPreferences;

/**
 * The video library: one SQLite table of media rows (mediaType 1 video, 0 audio). A row with
 * state -1 was removed from the library without deleting its file; it is kept so a rescan does
 * not bring it back.
 */
public class MediaDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "media";
    private static final String[] COLUMNS = {"_id", "title", "artist", "album", "albumId", "genres", "year",
            "albumNetPath", "lrcPath", "track", "path", "size", "duration", "dateTaken", "width", "height",
            "recentPlayTime", "rememberTime", "state", "mediaType", "subtitlePath"};
    private static MediaDatabase instance;

    private MediaDatabase(Context context) {
        super(context, "video_media.db", null, 1);
    }

    private static synchronized SQLiteDatabase db() {
        if (instance == null) {
            instance = new MediaDatabase(App.getInstance().getContext());
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT, album TEXT,"
                + " albumId INTEGER, genres TEXT, year INTEGER, albumNetPath TEXT, lrcPath TEXT, track INTEGER,"
                + " path TEXT UNIQUE, size INTEGER, duration INTEGER, dateTaken INTEGER, width INTEGER, height INTEGER,"
                + " recentPlayTime INTEGER, rememberTime INTEGER, state INTEGER DEFAULT 0, mediaType INTEGER,"
                + " subtitlePath TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static ContentValues values(MediaItem item) {
        ContentValues v = new ContentValues();
        v.put("title", item.getTitle());
        v.put("artist", item.getArtist());
        v.put("album", item.getAlbum());
        v.put("albumId", item.getAlbumId());
        v.put("genres", item.getGenres());
        v.put("year", item.getYear());
        v.put("albumNetPath", item.getAlbumNetPath());
        v.put("lrcPath", item.getLrcPath());
        v.put("track", item.getTrack());
        v.put("path", item.getPath());
        v.put("size", item.getSize());
        v.put("duration", item.getDuration());
        v.put("dateTaken", item.getDateTaken());
        v.put("width", item.getWidth());
        v.put("height", item.getHeight());
        v.put("recentPlayTime", item.getRecentPlayTime());
        v.put("rememberTime", item.getRememberTime());
        v.put("state", item.getState());
        v.put("mediaType", item.getMediaType());
        v.put("subtitlePath", item.getSubtitlePath());
        return v;
    }

    private static MediaItem read(Cursor c) {
        MediaItem item = new MediaItem();
        item.setId(c.getInt(0));
        item.setTitle(c.getString(1));
        item.setArtist(c.getString(2));
        item.setAlbum(c.getString(3));
        item.setAlbumId(c.getLong(4));
        item.setGenres(c.getString(5));
        item.setYear(c.getInt(6));
        item.setAlbumNetPath(c.getString(7));
        item.setLrcPath(c.getString(8));
        item.setTrack(c.getInt(9));
        item.setPath(c.getString(10));
        item.setSize(c.getLong(11));
        item.setDuration(c.getInt(12));
        item.setDateTaken(c.getLong(13));
        item.setWidth(c.getInt(14));
        item.setHeight(c.getInt(15));
        item.setRecentPlayTime(c.getLong(16));
        item.setRememberTime(c.getInt(17));
        item.setState(c.getInt(18));
        item.setMediaType(c.getInt(19));
        item.setSubtitlePath(c.getString(20));
        return item;
    }

    private static List<MediaItem> query(String selection, String[] args, String orderBy) {
        List<MediaItem> list = new ArrayList<>();
        try (Cursor c = db().query(TABLE, COLUMNS, selection, args, null, null, orderBy)) {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        }
        return list;
    }

    /** Adds new rows; a path already known (also a removed one) keeps its row. Sets the items' ids. */
    public static void insertMedia(List<MediaItem> items) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (MediaItem item : items) {
                long id = db.insertWithOnConflict(TABLE, null, values(item), SQLiteDatabase.CONFLICT_IGNORE);
                if (id > 0) {
                    item.setId((int) id);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Rewrites the rows of the items, found by id. */
    public static void updateMedia(List<MediaItem> items) {
        for (MediaItem item : items) {
            db().update(TABLE, values(item), "_id=?", new String[]{String.valueOf(item.getId())});
        }
    }

    /** Moves the item's row to a new path (after its file was renamed) and gives it the new title. */
    public static void updatePath(MediaItem item, String newPath) {
        ContentValues v = new ContentValues();
        v.put("path", newPath);
        String name = new File(newPath).getName();
        v.put("title", name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
        db().update(TABLE, v, "path=?", new String[]{item.getPath()});
    }

    /** Moves the lyric path of the items that use oldPath to newPath (null: none). */
    public static void updateLyricPath(String oldPath, String newPath) {
        ContentValues v = new ContentValues();
        v.put("lrcPath", newPath);
        db().update(TABLE, v, "lrcPath=?", new String[]{oldPath});
    }

    /** Remembers when an item was played and where it stopped. */
    public static void updatePlayInfo(MediaItem item) {
        ContentValues v = new ContentValues();
        v.put("recentPlayTime", item.getRecentPlayTime());
        v.put("rememberTime", item.getRememberTime());
        db().update(TABLE, v, "path=?", new String[]{item.getPath()});
    }

    /** Drops the rows when the files are gone, else keeps them as removed (state -1). */
    public static void deleteMedia(List<MediaItem> items, boolean fileGone) {
        for (MediaItem item : items) {
            String[] args = {item.getPath()};
            if (fileGone) {
                db().delete(TABLE, "path=?", args);
            } else {
                ContentValues v = new ContentValues();
                v.put("state", -1);
                db().update(TABLE, v, "path=?", args);
            }
        }
    }

    /** The removed items of a type (state -1), for the deleted-videos screen. */
    public static List<MediaItem> queryRemoved(int type) {
        return query("mediaType=? AND state<0", new String[]{String.valueOf(type)}, "title COLLATE NOCASE");
    }

    /** Writes the items' state; 1 puts removed items back in the lists. */
    public static void updateState(List<MediaItem> items) {
        for (MediaItem item : items) {
            ContentValues v = new ContentValues();
            v.put("state", item.getState());
            db().update(TABLE, v, "path=?", new String[]{item.getPath()});
        }
    }

    /** The listed items of a type whose title holds the text. */
    public static List<MediaItem> queryByName(int type, String text) {
        return query("mediaType=? AND state>=0 AND title LIKE ?", new String[]{String.valueOf(type), "%" + text + "%"},
                "title COLLATE NOCASE");
    }

    /**
     * The items of a set: -1 all, -2 the played ones (last played first), -6 the videos directly
     * in the folder named by the set. The sort follows VideoPreferences when sorted is true.
     */
    public static List<MediaItem> queryItems(int type, MediaSet set, boolean sorted) {
        String t = String.valueOf(type);
        if (set != null && set.getId() == -2) {
            return query("mediaType=? AND state>=0 AND recentPlayTime>0", new String[]{t}, "recentPlayTime DESC");
        }
        String order = sorted ? videoOrder() : null;
        if (set != null && set.getId() == -6) {
            List<MediaItem> list = query("mediaType=? AND state>=0 AND path LIKE ?", new String[]{t, set.getName() + "/%"}, order);
            for (int i = list.size() - 1; i >= 0; i--) {
                if (!set.getName().equals(new File(list.get(i).getPath()).getParent())) {
                    list.remove(i);
                }
            }
            return list;
        }
        return query("mediaType=? AND state>=0", new String[]{t}, order);
    }

    private static String videoOrder() {
        VideoPreferences prefs = VideoPreferences.getInstance();
        String sort = prefs.getVideoSort();
        // Names go A to Z; sizes, durations and dates go largest, longest and newest first.
        String order = "video_size".equals(sort) ? "size DESC" : "video_duration".equals(sort) ? "duration DESC"
                : "video_name".equals(sort) ? "title COLLATE NOCASE ASC" : "dateTaken DESC";
        if (prefs.isVideoSortReverse()) {
            order = order.endsWith("DESC") ? order.replace("DESC", "ASC") : order.replace("ASC", "DESC");
        }
        return order;
    }

    /** The folders holding items of the type (set -6 named by the folder path), in the folder sort. */
    public static List<MediaSet> queryFolders(int type) {
        Map<String, MediaSet> folders = new LinkedHashMap<>();
        for (MediaItem item : query("mediaType=? AND state>=0", new String[]{String.valueOf(type)}, "dateTaken DESC")) {
            String parent = new File(item.getPath()).getParent();
            MediaSet set = folders.get(parent);
            if (set == null) {
                set = new MediaSet(-6, parent);
                set.setCoverPath(item.getPath());
                set.setDate(item.getDateTaken());
                folders.put(parent, set);
            }
            set.setCount(set.getCount() + 1);
        }
        List<MediaSet> list = new ArrayList<>(folders.values());
        VideoPreferences prefs = VideoPreferences.getInstance();
        final String sort = prefs.getVideoFolderSort();
        final int sign = prefs.isVideoFolderSortReverse() ? -1 : 1;
        java.util.Collections.sort(list, (a, b) -> sign * ("video_folder_date".equals(sort) ? Long.compare(b.getDate(), a.getDate())
                : "video_folder_amount".equals(sort) ? Integer.compare(b.getCount(), a.getCount())
                : new File(a.getName()).getName().compareToIgnoreCase(new File(b.getName()).getName())));
        return list;
    }

    /** Every path of the type the library holds, removed ones too. */
    public static List<MediaItem> queryAll(int type) {
        return query("mediaType=?", new String[]{String.valueOf(type)}, null);
    }
}
