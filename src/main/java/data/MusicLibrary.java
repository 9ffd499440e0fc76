package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.music.util.AppPreferences;
import util.App;

/**
 * The music library in SQLite. Songs are keyed by their MediaStore id; set 1 (favourites), the playlists (> 1) and the
 * saved play queue (-9) are rows of set_music, whose "sort" column holds the custom or random order of any set id.
 * A song is listed when it is in the library (delete_state 1), not hidden, and not under a hidden folder.
 */
public class MusicLibrary extends SQLiteOpenHelper {
    private static final String VISIBLE = "m.delete_state = 1 AND m.hidden = 0 AND NOT EXISTS (SELECT 1 FROM hidden_folder h"
            + " WHERE m.folder_path = h.path OR m.folder_path LIKE h.path || '/%')";
    private static final String MUSIC_COLUMNS = "m.id, m.title, m.artist, m.album, m.album_id, m.genre, m.path, m.duration, m.size,"
            + " m.year, m.track, m.date, m.delete_state, m.delete_time, m.lyric_path, m.lyric_offset, m.artwork,"
            + " EXISTS (SELECT 1 FROM set_music f WHERE f.set_id = 1 AND f.music_id = m.id)";
    private static final List<String> SONG_STYLES = Arrays.asList("title", "year", "artist", "album", "folder_path", "date", "size", "track", "sort");
    private static MusicLibrary instance;
    private volatile MusicSet currentSet;

    private MusicLibrary(Context context) {
        super(context, "music_library.db", null, 1);
    }

    public static synchronized MusicLibrary getInstance() {
        if (instance == null) {
            instance = new MusicLibrary(App.getInstance().getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE music (id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT, album_id INTEGER, genre TEXT,"
                + " path TEXT UNIQUE, folder_path TEXT, duration INTEGER, size INTEGER, year INTEGER, track INTEGER, date INTEGER,"
                + " hidden INTEGER DEFAULT 0, delete_state INTEGER DEFAULT 1, delete_time INTEGER DEFAULT 0, lyric_path TEXT,"
                + " lyric_offset INTEGER DEFAULT 0, artwork TEXT, play_count INTEGER DEFAULT 0, last_play INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE music_set (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, position INTEGER DEFAULT 0, date INTEGER)");
        db.execSQL("CREATE TABLE set_music (set_id INTEGER, music_id INTEGER, sort INTEGER, PRIMARY KEY (set_id, music_id))");
        db.execSQL("CREATE TABLE hidden_folder (path TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE set_artwork (type INTEGER, name TEXT, artwork TEXT, PRIMARY KEY (type, name))");
        // Set 1 is the favourites, so user playlists get ids from 2.
        db.execSQL("INSERT INTO music_set (id, name, position, date) VALUES (1, 'favorite', 0, 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private SQLiteDatabase db() {
        return getWritableDatabase();
    }

    private static String[] args(Object... values) {
        String[] a = new String[values.length];
        for (int i = 0; i < values.length; i++) a[i] = String.valueOf(values[i]);
        return a;
    }

    // ---- songs ----

    private static Music readMusic(Cursor c) {
        Music m = new Music(c.getInt(0));
        m.setTitle(c.getString(1));
        m.setArtist(c.getString(2));
        m.setAlbum(c.getString(3));
        m.setAlbumId(c.getLong(4));
        m.setGenre(c.getString(5));
        m.setPath(c.getString(6));
        m.setDuration(c.getInt(7));
        m.setSize(c.getLong(8));
        m.setYear(c.getInt(9));
        m.setTrack(c.getInt(10));
        m.setDateAdded(c.getLong(11));
        m.setDeleteState(c.getInt(12));
        m.setDeleteTime(c.getLong(13));
        m.setLyricPath(c.getString(14));
        m.setOffset(c.getInt(15));
        m.setArtworkPath(c.getString(16));
        m.setFavorite(c.getInt(17) == 1);
        return m;
    }

    private ArrayList<Music> queryMusic(String from, String where, String order, String... args) {
        ArrayList<Music> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT " + MUSIC_COLUMNS + " FROM " + from + " WHERE " + where
                + (order == null ? "" : " ORDER BY " + order), args)) {
            while (c.moveToNext()) list.add(readMusic(c));
        }
        return list;
    }

    /** The column and argument that select the songs of an album, artist, folder or genre set. */
    private static String typeColumn(int type) {
        switch (type) {
            case -5: return "m.album";
            case -4: return "m.artist";
            case -6: return "m.folder_path";
            case -8: return "m.genre";
            default: return null;
        }
    }

    /** The order of a song list from the set's sort style and reverse flag; "sort" is the custom or random order. */
    private static String songOrder(int setId) {
        AppPreferences prefs = AppPreferences.getInstance();
        String style = prefs.getSortStyle(setId);
        if (!SONG_STYLES.contains(style)) style = "title";
        String dir = prefs.isSortReverse(setId) ? " DESC" : " ASC";
        String column = "sort".equals(style) ? "s.sort" : "m." + style;
        if (style.equals("title") || style.equals("artist") || style.equals("album") || style.equals("folder_path")) {
            column += " COLLATE NOCASE";
        }
        return column + dir + ", m.title COLLATE NOCASE";
    }

    /** The songs of a set, in that set's order. */
    public ArrayList<Music> getMusicList(MusicSet set) {
        int id = set.getId();
        String sortJoin = "music m LEFT JOIN set_music s ON s.music_id = m.id AND s.set_id = " + id;
        if (id > 0 || id == -9) {
            String order = id == -9 ? "s.sort" : songOrder(id);
            return queryMusic("music m JOIN set_music s ON s.music_id = m.id", "s.set_id = ? AND " + VISIBLE, order, args(id));
        }
        String column = typeColumn(id);
        if (column != null) {
            return queryMusic(sortJoin, "IFNULL(" + column + ", '') = ? AND " + VISIBLE, songOrder(id), nonNull(set.getName()));
        }
        // the recently added and played lists hold at most the songs PlaylistLimitDialog allows (0: all)
        String limit = String.valueOf(PlaylistLimitPrefs.getLimit() > 0 ? PlaylistLimitPrefs.getLimit() : -1);
        switch (id) {
            case -2: return queryMusic("music m", "m.last_play > 0 AND " + VISIBLE, "m.last_play DESC LIMIT ?", limit);
            case -3: return queryMusic(sortJoin, "m.id IN (SELECT m.id FROM music m WHERE " + VISIBLE + " ORDER BY m.date DESC LIMIT ?)",
                    songOrder(id), limit);
            case -11: return queryMusic("music m", "m.play_count > 0 AND " + VISIBLE, "m.play_count DESC, m.last_play DESC");
            case -15: return getDeletedMusics(set);
            case -18: return getHiddenSongs(-18);
            default: return queryMusic(sortJoin, VISIBLE, songOrder(id));
        }
    }

    public ArrayList<Music> getMusicList(int setId) {
        return getMusicList(new MusicSet(setId));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public int getMusicCount(int setId) {
        return getMusicList(new MusicSet(setId)).size();
    }

    /** The recycle bin: songs removed from the library whose files are still there, latest first. */
    public ArrayList<Music> getDeletedMusics(MusicSet set) {
        return queryMusic("music m", "m.delete_state = 0", "m.delete_time DESC");
    }

    /** The songs whose files stay on the device but that no list shows: those in the recycle bin or under a hidden folder. */
    public ArrayList<Music> getUnlistedMusics() {
        return queryMusic("music m", "m.delete_state = 0 OR (m.delete_state = 1 AND m.hidden = 0 AND NOT (" + VISIBLE + "))", "m.title COLLATE NOCASE");
    }

    public ArrayList<Music> getHiddenSongs(int setId) {
        return queryMusic("music m", "m.delete_state = 1 AND m.hidden = 1", "m.title COLLATE NOCASE");
    }

    public int findMusicIdByPath(String path) {
        try (Cursor c = db().rawQuery("SELECT id FROM music WHERE path = ?", args(path))) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /** Writes the delete state and time of a song (the recycle bin); the flag is unused. */
    public void updateMusic(Music music, boolean flag) {
        ContentValues v = new ContentValues();
        v.put("delete_state", music.getDeleteState());
        v.put("delete_time", music.getDeleteTime());
        db().update("music", v, "id = ?", args(music.getId()));
    }

    public void restoreMusicList(List<Music> musics) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Music music : musics) {
                db.execSQL("UPDATE music SET delete_state = 1, delete_time = 0 WHERE id = ?", new Object[]{music.getId()});
                music.setDeleteState(1);
                music.setDeleteTime(0);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void setHidden(Music music, boolean hidden) {
        db().execSQL("UPDATE music SET hidden = ? WHERE id = ?", new Object[]{hidden ? 1 : 0, music.getId()});
    }

    /** Stores the lyric file of a song. */
    public void updateMusicPath(int musicId, String lyricPath) {
        db().execSQL("UPDATE music SET lyric_path = ? WHERE id = ?", new Object[]{lyricPath, musicId});
    }

    public void saveLyricOffset(int musicId, int offset) {
        db().execSQL("UPDATE music SET lyric_offset = ? WHERE id = ?", new Object[]{offset, musicId});
    }

    public void updateMusicArtwork(Music music, String artworkPath) {
        db().execSQL("UPDATE music SET artwork = ? WHERE id = ?", new Object[]{artworkPath, music.getId()});
        music.setArtworkPath(artworkPath);
    }

    /** Counts a play of the song for the recently and most played lists. */
    public void recordPlay(Music music) {
        db().execSQL("UPDATE music SET play_count = play_count + 1, last_play = ? WHERE id = ?",
                new Object[]{System.currentTimeMillis(), music.getId()});
    }

    // ---- scanning ----

    /**
     * Makes the library hold the scanned songs: new ones are added, the tags of known ones refreshed (keeping their
     * favourite, hidden, deleted, lyric, artwork and play data), and songs no longer found are removed.
     */
    public synchronized void saveScanResult(List<Music> musics) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            Set<Integer> found = new HashSet<>();
            for (Music m : musics) {
                found.add(m.getId());
                insertOrUpdate(db, m);
            }
            List<Integer> gone = new ArrayList<>();
            try (Cursor c = db.rawQuery("SELECT id FROM music", null)) {
                while (c.moveToNext()) if (!found.contains(c.getInt(0))) gone.add(c.getInt(0));
            }
            for (int id : gone) {
                db.delete("music", "id = ?", args(id));
                db.delete("set_music", "music_id = ?", args(id));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Adds or refreshes one song found by the scanner. */
    public void saveMusic(Music music) {
        insertOrUpdate(db(), music);
    }

    private static void insertOrUpdate(SQLiteDatabase db, Music m) {
        ContentValues v = new ContentValues();
        v.put("title", m.getTitle());
        v.put("artist", m.getArtist());
        v.put("album", m.getAlbum());
        v.put("album_id", m.getAlbumId());
        v.put("genre", m.getGenre());
        v.put("path", m.getPath());
        v.put("folder_path", m.getPath() == null ? null : new File(m.getPath()).getParent());
        v.put("duration", m.getDuration());
        v.put("size", m.getSize());
        v.put("year", m.getYear());
        v.put("track", m.getTrack());
        v.put("date", m.getDateAdded());
        if (db.update("music", v, "id = ?", args(m.getId())) == 0) {
            db.delete("music", "path = ?", args(m.getPath()));
            v.put("id", m.getId());
            db.insert("music", null, v);
        }
    }

    // ---- sets of a type (albums, artists, folders, genres) ----

    /** The albums (-5), artists (-4), folders (-6) or genres (-8) with their counts, in the order chosen for that list. */
    public ArrayList<MusicSet> getMusicSets(int type) {
        String column = typeColumn(type);
        AppPreferences prefs = AppPreferences.getInstance();
        String style;
        boolean reverse;
        switch (type) {
            case -5: style = prefs.getAlbumSortStyle(); reverse = prefs.isAlbumSortReverse(); break;
            case -4: style = prefs.getArtistSortStyle(); reverse = prefs.isArtistSortReverse(); break;
            case -6: style = prefs.getFolderSortStyle(); reverse = prefs.isFolderSortReverse(); break;
            default: style = prefs.getString("genre_sort", "genres"); reverse = prefs.getBoolean("genre_sort_reverse", false);
        }
        String order;
        if ("year".equals(style) || "music_count".equals(style) || "album_count".equals(style) || "max(date)".equals(style)) {
            order = style;
        } else if ("amount".equals(style)) {
            order = "music_count";
        } else if ("date".equals(style)) {
            order = "max(date)";
        } else if ("artist".equals(style) && type == -5) {
            order = "artist COLLATE NOCASE";
        } else {
            order = "name COLLATE NOCASE";
        }
        String sql = "SELECT IFNULL(" + column + ", '') AS name, COUNT(*) AS music_count, COUNT(DISTINCT m.album) AS album_count,"
                + " MAX(m.artist) AS artist, MAX(m.album_id), max(date), MIN(m.year) AS year FROM music m WHERE " + VISIBLE
                + " GROUP BY name ORDER BY " + order + (reverse ? " DESC" : " ASC") + ", name COLLATE NOCASE";
        ArrayList<MusicSet> sets = new ArrayList<>();
        try (Cursor c = db().rawQuery(sql, null)) {
            while (c.moveToNext()) sets.add(readTypeSet(type, c));
        }
        return sets;
    }

    private MusicSet readTypeSet(int type, Cursor c) {
        MusicSet set = new MusicSet(type, c.getString(0), c.getInt(1));
        set.setAlbumCount(c.getInt(2));
        set.setArtist(c.getString(3));
        set.setAlbumId(c.getLong(4));
        if (type == -6) set.setPath(set.getName());
        set.setCover(getSetArtwork(type, set.getName()));
        return set;
    }

    /** One album, artist, folder or genre (counts filled), or a built-in list; never null. */
    public MusicSet getMusicSet(int type, String name) {
        String column = typeColumn(type);
        if (column == null) {
            MusicSet set = new MusicSet(type, name, 0);
            set.setCount(getMusicCount(type));
            return set;
        }
        try (Cursor c = db().rawQuery("SELECT ?, COUNT(*), COUNT(DISTINCT m.album), MAX(m.artist), MAX(m.album_id) FROM music m"
                + " WHERE IFNULL(" + column + ", '') = ? AND " + VISIBLE, args(nonNull(name), nonNull(name)))) {
            c.moveToFirst();
            return readTypeSet(type, c);
        }
    }

    public List<MusicSet> getArtistAlbums(String artist) {
        List<MusicSet> sets = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT IFNULL(m.album, ''), COUNT(*), 1, MAX(m.artist), MAX(m.album_id) FROM music m"
                + " WHERE IFNULL(m.artist, '') = ? AND " + VISIBLE + " GROUP BY IFNULL(m.album, '') ORDER BY MIN(m.year), 1", args(nonNull(artist)))) {
            while (c.moveToNext()) sets.add(readTypeSet(-5, c));
        }
        return sets;
    }

    /** Renames a playlist, or rewrites the album, artist or genre of the songs of that set. */
    public void renameSet(MusicSet set, String name) {
        String column = typeColumn(set.getId());
        if (column != null) {
            db().execSQL("UPDATE music SET " + column.substring(2) + " = ? WHERE IFNULL(" + column.substring(2) + ", '') = ?",
                    new Object[]{name, nonNull(set.getName())});
            db().execSQL("UPDATE OR REPLACE set_artwork SET name = ? WHERE type = ? AND name = ?", new Object[]{name, set.getId(), nonNull(set.getName())});
        } else if (set.getId() > 1) {
            db().execSQL("UPDATE music_set SET name = ? WHERE id = ?", new Object[]{name, set.getId()});
        }
        set.setName(name);
    }

    public boolean isMusicSetExist(MusicSet set) {
        if (set.getId() > 1) {
            try (Cursor c = db().rawQuery("SELECT 1 FROM music_set WHERE id = ?", args(set.getId()))) {
                return c.moveToFirst();
            }
        }
        return typeColumn(set.getId()) == null || getMusicSet(set.getId(), set.getName()).getCount() > 0;
    }

    // ---- playlists ----

    /** The playlists, with the favourites (set 1) first when asked, in the order of playlist_sort. */
    public List<MusicSet> getPlaylists(boolean includeFavorite) {
        AppPreferences prefs = AppPreferences.getInstance();
        String style = prefs.getString("playlist_sort", "default");
        String order = "name".equals(style) ? "s.name COLLATE NOCASE" : "date".equals(style) ? "s.date"
                : "amount".equals(style) ? "music_count" : "s.position";
        String sql = "SELECT s.id, s.name, (SELECT COUNT(*) FROM set_music sm JOIN music m ON m.id = sm.music_id"
                + " WHERE sm.set_id = s.id AND " + VISIBLE + ") AS music_count, s.position FROM music_set s WHERE s.id > ?"
                + " ORDER BY s.id != 1, " + order + (prefs.getBoolean("playlist_sort_reverse", false) ? " DESC" : " ASC") + ", s.id";
        List<MusicSet> sets = new ArrayList<>();
        try (Cursor c = db().rawQuery(sql, args(includeFavorite ? 0 : 1))) {
            while (c.moveToNext()) {
                MusicSet set = new MusicSet(c.getInt(0), c.getString(1), c.getInt(2));
                set.setPosition(c.getInt(3));
                sets.add(set);
            }
        }
        return sets;
    }

    public boolean hasSetNamed(String name) {
        try (Cursor c = db().rawQuery("SELECT 1 FROM music_set WHERE id > 1 AND name = ?", args(name))) {
            return c.moveToFirst();
        }
    }

    /** The playlist of that name, created at the end of the list when there is none. */
    public synchronized MusicSet getSetByName(String name) {
        try (Cursor c = db().rawQuery("SELECT id FROM music_set WHERE id > 1 AND name = ?", args(name))) {
            if (c.moveToFirst()) return new MusicSet(c.getInt(0), name, 0);
        }
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("date", System.currentTimeMillis());
        try (Cursor c = db().rawQuery("SELECT IFNULL(MAX(position), 0) + 1 FROM music_set", null)) {
            c.moveToFirst();
            v.put("position", c.getInt(0));
        }
        return new MusicSet((int) db().insert("music_set", null, v), name, 0);
    }

    /** Stores a playlist's name and fills the song count of any set. */
    public void saveSet(MusicSet set) {
        if (set.getId() > 1) {
            db().execSQL("UPDATE music_set SET name = ? WHERE id = ?", new Object[]{set.getName(), set.getId()});
        }
        set.setCount(getMusicCount(set.getId()));
    }

    public void deleteSet(MusicSet set) {
        if (set.getId() <= 1) return;
        db().delete("music_set", "id = ?", args(set.getId()));
        db().delete("set_music", "set_id = ?", args(set.getId()));
    }

    public void deleteMusicSets(List<MusicSet> sets) {
        for (MusicSet set : sets) deleteSet(set);
    }

    /** Saves the positions the caller gave the playlists. */
    public void saveSetOrder(List<MusicSet> sets) {
        for (MusicSet set : sets) {
            db().execSQL("UPDATE music_set SET position = ? WHERE id = ?", new Object[]{set.getPosition(), set.getId()});
        }
    }

    public void setCurrentSet(MusicSet set) {
        currentSet = set;
    }

    public MusicSet getCurrentSet() {
        return currentSet;
    }

    /** Adds the songs at the end of the set; false when all were there already. */
    public synchronized boolean addMusicsToSet(List<Music> musics, MusicSet set) {
        SQLiteDatabase db = db();
        boolean added = false;
        db.beginTransaction();
        try {
            int sort;
            try (Cursor c = db.rawQuery("SELECT IFNULL(MAX(sort), 0) FROM set_music WHERE set_id = ?", args(set.getId()))) {
                c.moveToFirst();
                sort = c.getInt(0);
            }
            for (Music music : musics) {
                ContentValues v = new ContentValues();
                v.put("set_id", set.getId());
                v.put("music_id", music.getId());
                v.put("sort", sort + 1);
                if (db.insertWithOnConflict("set_music", null, v, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                    sort++;
                    added = true;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return added;
    }

    public boolean addMusicsToSets(List<Music> musics, List<MusicSet> sets) {
        boolean added = false;
        for (MusicSet set : sets) added |= addMusicsToSet(musics, set);
        return added;
    }

    /** Takes the songs out of a playlist, or out of the recently played (-2) or most played (-11) list. */
    public void removeMusicsFromSet(List<Music> musics, int setId) {
        for (Music music : musics) {
            if (setId == -2 || setId == -11) {
                db().execSQL("UPDATE music SET " + (setId == -2 ? "last_play" : "play_count") + " = 0 WHERE id = ?", new Object[]{music.getId()});
            } else {
                db().delete("set_music", "set_id = ? AND music_id = ?", args(setId, music.getId()));
            }
        }
    }

    public void addFavorite(int musicId, int setId) {
        addMusicsToSet(Collections.singletonList(new Music(musicId)), new MusicSet(setId));
    }

    public void removeFavorite(int musicId, int setId) {
        removeMusicsFromSet(Collections.singletonList(new Music(musicId)), setId);
    }

    /** Stores the given order of the songs as the set's custom order (the saved queue is set -9). */
    public synchronized void saveMusicOrder(List<Music> musics, int setId) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            if (setId > 0 || setId == -9) {
                // a playlist keeps its hidden songs; the saved queue is replaced whole
                db.delete("set_music", setId == -9 ? "set_id = ?"
                        : "set_id = ? AND music_id IN (SELECT m.id FROM music m WHERE " + VISIBLE + ")", args(setId));
            }
            for (int i = 0; i < musics.size(); i++) {
                db.execSQL("INSERT OR REPLACE INTO set_music (set_id, music_id, sort) VALUES (?, ?, ?)",
                        new Object[]{setId, musics.get(i).getId(), i + 1});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Saves a dragged order; the set then shows its custom order. */
    public void updateMusicOrder(List<Music> musics, int setId) {
        saveMusicOrder(musics, setId);
        AppPreferences.getInstance().setSortStyle(setId, "sort");
        AppPreferences.getInstance().setSortReverse(setId, false);
    }

    /** Gives the set a new random order; false when it has no songs. */
    public boolean shuffleSet(int setId) {
        List<Music> musics = getMusicList(setId);
        if (musics.isEmpty()) return false;
        Collections.shuffle(musics);
        saveMusicOrder(musics, setId);
        return true;
    }

    // ---- hidden folders ----

    /** Hides or shows a folder: a folder set (name = path) or a hidden-folder set (-14) with its path. */
    public void setFolderHidden(MusicSet set, boolean hidden) {
        String path = set.getPath() != null ? set.getPath() : set.getName();
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        if (hidden) {
            db().execSQL("INSERT OR IGNORE INTO hidden_folder (path) VALUES (?)", new Object[]{path});
        } else {
            db().execSQL("DELETE FROM hidden_folder WHERE path = ?", new Object[]{path});
        }
    }

    /** The hidden folders as sets of id -14, with the path and its song count. */
    public List<MusicSet> getHiddenFolders(int setId) {
        List<MusicSet> sets = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT h.path, (SELECT COUNT(*) FROM music m WHERE m.delete_state = 1 AND"
                + " (m.folder_path = h.path OR m.folder_path LIKE h.path || '/%')) FROM hidden_folder h ORDER BY h.path", null)) {
            while (c.moveToNext()) {
                MusicSet set = new MusicSet(setId, new File(c.getString(0)).getName(), c.getInt(1));
                set.setPath(c.getString(0));
                sets.add(set);
            }
        }
        return sets;
    }

    // ---- artwork ----

    /** Sets the artwork of an album, artist, folder or genre, and with applyAll of each of its songs too. */
    public void updateMusicSetArtwork(MusicSet set, String artworkPath, boolean applyAll) {
        db().execSQL("INSERT OR REPLACE INTO set_artwork (type, name, artwork) VALUES (?, ?, ?)",
                new Object[]{set.getId(), nonNull(set.getName()), artworkPath});
        set.setCover(artworkPath);
        if (applyAll) {
            for (Music music : getMusicList(set)) updateMusicArtwork(music, artworkPath);
        }
    }

    public String getSetArtwork(int type, String name) {
        try (Cursor c = db().rawQuery("SELECT artwork FROM set_artwork WHERE type = ? AND name = ?", args(type, nonNull(name)))) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public boolean isArtworkUsed(String artworkPath) {
        return DatabaseUtils.longForQuery(db(), "SELECT (SELECT COUNT(*) FROM music WHERE artwork = ?)"
                + " + (SELECT COUNT(*) FROM set_artwork WHERE artwork = ?)", args(artworkPath, artworkPath)) > 0;
    }
}
