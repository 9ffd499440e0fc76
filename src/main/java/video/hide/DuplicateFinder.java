/*
 * Groups media items whose files produce the same fingerprint from computeFileHash, and returns
 * only groups with two or more items. groupDuplicates fills a map from fingerprint to items in one
 * pass over the list. It then turns each map entry holding several items into a DuplicateGroup
 * with the fingerprint, the count, the first item and the whole list.
 */
package video.hide;

import com.prisario.mediaplayer.entity.MediaItem;

import duplicate.DuplicateGroup;
import player.MediaLists;
import util.DebugConfig;
import util.FileIoUtil;
import util.HexUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DuplicateFinder {
    /**
     * 按文件指纹对媒体分组，返回包含多个媒体的分组
     *
     * @param mediaList 要检查的媒体列表
     * @return 重复媒体分组
     */
    public static List<DuplicateGroup> groupDuplicates(List<MediaItem> mediaList) {
        Map<String, List<MediaItem>> db = new HashMap<>();
        List<DuplicateGroup> result;

        // Each iteration reads the file from disk through computeFileHash, so the cost grows with
        // the number of items and their sizes.
        for (int i = 0; i < mediaList.size(); i++) {
            String fileMd5 = computeFileHash(mediaList.get(i).getPath());
            List<MediaItem> oldMediaList;
            // The first item with a fingerprint starts a list built by MediaLists.asList, and
            // later items with that fingerprint are appended to the same list.
            if (db.containsKey(fileMd5)) {
                oldMediaList = db.get(fileMd5);
                if (oldMediaList != null)
                    oldMediaList.add(mediaList.get(i));
            } else {
                oldMediaList = MediaLists.asList(mediaList.get(i));
            }
            db.put(fileMd5, oldMediaList);
        }

        result = new ArrayList<>();
        List<String> md5List = new ArrayList<>(db.keySet());
        // Indexing md5List up to db.size() is in range because md5List was copied from this map's
        // keys just before, and the map is not changed in this loop.
        for (int i = 0; i < db.size(); i++) {
            String dbMd5 = md5List.get(i);
            List<MediaItem> dbMedias = db.get(dbMd5);
            if (dbMedias != null && dbMedias.size() > 1)
                result.add(new DuplicateGroup(dbMd5, dbMedias.size(), dbMedias.get(0), dbMedias));
        }

        return result;
    }

    /**
     * The file's length, the number of 8 KiB blocks read (at most 81) and the MD5 of those blocks.
     */
    public static String computeFileHash(String filePath) {
        FileInputStream fis = null;
        long sizeSum = 0;
        int cycle = 0;
        String digest = null;
        try {
            File file = new File(filePath);
            sizeSum = file.length();

            int bufferSize = 1024 * 8;
            // The check comes after the increment, so reading stops after the 81st block: at most
            // 81 × 8192 = 663,552 bytes are hashed. Files that match in length and in that prefix
            // get the same fingerprint.
            int maxSpanSize = 80;
            byte[] buffer = new byte[bufferSize];
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            fis = new FileInputStream(file);
            int tmp;
            while ((tmp = fis.read(buffer)) != -1) {
                md5.update(buffer, 0, tmp);
                cycle += 1;
                if (cycle > maxSpanSize) break;
            }
            digest = HexUtils.toHex(md5.digest());
        } catch (Exception e) {
            DebugConfig.logError("MD5Utils", e);
            // On failure the digest becomes "unreadable:" plus the path, so such a file only
            // matches entries with the same path; sizeSum and cycle keep the values they had
            // reached.
            digest = "unreadable:" + filePath;
        } finally {
            FileIoUtil.closeQuietly(fis);
        }
        // Example: a 20,000-byte file is read as blocks of 8192, 8192 and 3616 bytes, giving
        // "20000-3-" followed by the hex MD5.
        return sizeSum + "-" + cycle + "-" + digest;
    }
}
