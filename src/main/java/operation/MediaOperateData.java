package operation;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

import data.RenameData;

/**
 * A file operation on a video or song; the target is a full path, or a bare file name that goes
 * in the source's folder (given the source's extension unless the name already ends with it).
 */
public class MediaOperateData extends RenameData {
    private final MediaItem mediaItem;
    private final String targetPath;

    public MediaOperateData(MediaItem mediaItem) {
        this(mediaItem, null);
    }

    public MediaOperateData(MediaItem mediaItem, String targetPath) {
        this.mediaItem = mediaItem;
        String source = mediaItem.getPath();
        if (targetPath != null && !targetPath.contains(File.separator)) {
            String ext = source.lastIndexOf('.') > source.lastIndexOf('/') ? source.substring(source.lastIndexOf('.')) : "";
            boolean hasExt = targetPath.regionMatches(true, targetPath.length() - ext.length(), ext, 0, ext.length());
            targetPath = new File(new File(source).getParent(), hasExt ? targetPath : targetPath + ext).getPath();
        }
        this.targetPath = targetPath;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    @Override
    public String getTargetPath() {
        return targetPath;
    }

    @Override
    public String getSourcePath() {
        return mediaItem.getPath();
    }

    @Override
    public Uri getUri(int type) {
        Uri base = mediaItem.isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        return ContentUris.withAppendedId(base, mediaItem.getId());
    }
}
