package video.hide;

import com.prisario.mediaplayer.entity.MediaItem;

import duplicate.DuplicateGroup;
import player.MediaLists;
import util.DebugConfig;
import util.FileIoUtil;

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

        for (int i = 0; i < mediaList.size(); i++) {
            // Files with equal length and equal block count share a key and fall into one group,
            // whatever their content.
            String fileMd5 = computeFileHash(mediaList.get(i).getPath());
            List<MediaItem> oldMediaList;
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
        // Only keys with more than one item become groups. Group order follows HashMap iteration
        // and is unspecified.
        for (int i = 0; i < db.size(); i++) {
            String dbMd5 = md5List.get(i);
            List<MediaItem> dbMedias = db.get(dbMd5);
            if (dbMedias != null && dbMedias.size() > 1)
                result.add(new DuplicateGroup(dbMd5, dbMedias.size(), dbMedias.get(0), dbMedias));
        }

        return result;
    }

    /**
     * Reads at most 81 buffers of 8 KiB, since the loop stops once cycle exceeds 80. If each read
     * fills the buffer, a 20,000-byte file gives "20000-3-null", and any file over 655,360 bytes
     * reaches 81 and is keyed by length alone. A missing file gives "0-0-null".
     */
    public static String computeFileHash(String filePath) {
        FileInputStream fis = null;
        long sizeSum = 0;
        int cycle = 0;
        try {
            File file = new File(filePath);
            sizeSum = file.length();

            int bufferSize = 1024 * 8;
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
        } catch (Exception e) {
            DebugConfig.logError("MD5Utils", e);
        } finally {
            FileIoUtil.closeQuietly(fis);
        }
        // 结果只由文件长度和读取的块数组成，末尾固定为 "null"
        return sizeSum + "-" + cycle + "-" + (String) null;
    }
}
