/*
 * A test-only ContentProvider for the "media" authority that stands in for the device's
 * MediaStore, backed by real files under one folder. register sets the shared root and clears the
 * id map; query, delete and openFile all call rows, which lists the disk again on every call, so
 * files created or deleted between calls show up at once. Ids are handed out through the id map in
 * the order paths are first seen and then stay fixed, so one id names the same file across queries
 * within a test.
 */
package media.video.music.musicplayer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.robolectric.Robolectric;

/**
 * The host's MediaStore (test side only): a provider for the "media" authority that lists the real audio and video
 * files under a folder, with the columns MediaStore gives files without tags (title = file name, album = folder).
 * Durations are read from WAV headers. A row's content is its file; deleting a row deletes the file.
 */
public class MediaStoreHost extends ContentProvider {
  /**
   * Stays null until register is called; rows then returns nothing.
   */
  private static File root;
  /**
   * Maps absolute path to id; cleared in register so each test's ids start again at 1.
   */
  private static final Map<String, Long> ids = new HashMap<>();
  /**
   * The order here must match the value order in query's addRow.
   */
  private static final String[] COLUMNS = {"_id", "_data", "_display_name", "title", "artist", "album", "album_id",
      "duration", "_size", "year", "track", "date_added", "mime_type", "is_music"};

  /** Serves the files under folder as the device's media. */
  public static void register(File folder) {
    root = folder;
    ids.clear();
    Robolectric.setupContentProvider(MediaStoreHost.class, "media");
  }

  @Override public boolean onCreate() { return true; }

  private static void list(File dir, boolean video, List<File> out) {
    File[] files = dir.listFiles();
    // listFiles returns null for a path that is not a readable directory, which ends that branch.
    if (files == null) return;
    // Sorting makes row order and id assignment repeatable: entries come in name order, and
    // subfolders are walked where they sort.
    java.util.Arrays.sort(files);
    for (File f : files) {
      String n = f.getName().toLowerCase(Locale.ROOT);
      if (f.isDirectory()) list(f, video, out);
      else if (video ? n.matches(".*\\.(mp4|mkv|3gp|webm)") : n.matches(".*\\.(mp3|wav|m4a|ogg|flac|aac)")) out.add(f);
    }
  }

  private static long id(File f) {
    synchronized (ids) {
      Long id = ids.get(f.getAbsolutePath());
      // An id is the map size plus one, taken before the put, so the first path gets 1 and the
      // second 2; the lock keeps this read and write together.
      if (id == null) ids.put(f.getAbsolutePath(), id = (long) ids.size() + 1);
      return id;
    }
  }

  private static List<File> rows(Uri uri) {
    List<File> files = new ArrayList<>();
    // A URI path containing "/video/" switches the listing to video extensions.
    if (root != null) list(root, uri.getPath().contains("/video/"), files);
    String last = uri.getLastPathSegment();
    // A numeric last segment narrows the rows to that one id, so ".../2" keeps the second file
    // seen. The id call here also hands ids to every listed file.
    if (last != null && last.matches("\\d+")) files.removeIf(f -> id(f) != Long.parseLong(last));
    return files;
  }

  static long wavDuration(File f) {
    try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
      // Offset 28 is the byte-rate field of the 44-byte WAV header.
      in.seek(28);
      int byteRate = Integer.reverseBytes(in.readInt());
      // The data length over the byte rate, in ms; for 64044 bytes at 16000 this gives 64000 *
      // 1000 / 16000 = 4000. It returns 0 for a non-positive rate or on any read error.
      return byteRate > 0 ? (f.length() - 44) * 1000 / byteRate : 0;
    } catch (Exception e) {
      return 0;
    }
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
    // Projection, selection and sort order are not applied: every column is returned, in listing
    // order.
    MatrixCursor c = new MatrixCursor(COLUMNS);
    for (File f : rows(uri)) {
      String name = f.getName();
      // Only the last extension is cut, so "Alpha copy.wav" becomes "Alpha copy".
      String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
      String folder = f.getParentFile().getName();
      c.addRow(new Object[]{id(f), f.getAbsolutePath(), name, title, "<unknown>", folder, (long) folder.hashCode() & 0xffff,
          name.endsWith(".wav") ? wavDuration(f) : 0, f.length(), 0, 0, f.lastModified() / 1000, "audio/*", 1});
    }
    return c;
  }

  /** Deletes the rows the URI's id or the selection ("_id = ?") names. */
  @Override
  public int delete(Uri uri, String selection, String[] args) {
    int n = 0;
    // With no selection every row of the URI is deleted; otherwise only the file whose id equals
    // args[0]. Only files actually removed from disk are counted.
    for (File f : rows(uri)) if ((selection == null || String.valueOf(id(f)).equals(args[0])) && f.delete()) n++;
    return n;
  }

  @Override
  public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
    List<File> files = rows(uri);
    // A URI with no matching file fails as a missing file.
    if (files.isEmpty()) throw new java.io.FileNotFoundException(uri.toString());
    return android.os.ParcelFileDescriptor.open(files.get(0), android.os.ParcelFileDescriptor.MODE_READ_ONLY);
  }

  /**
   * getType, insert and update store nothing: insert answers with id 0 appended to the URI, and
   * update reports 0 rows.
   */
  @Override public String getType(Uri uri) { return null; }
  @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 0); }
  @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
