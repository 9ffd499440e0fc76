package util;

import java.io.File;
import java.io.IOException;

public final class FileUtil {

    private FileUtil() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes the file, or the folder with all it holds. */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        return file.delete();
    }

    /** The path's last segment, extension kept. */
    public static String getFileName(String path) {
        if (path == null) return null;
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return trimmed.substring(trimmed.lastIndexOf('/') + 1);
    }

    /** The file name without its extension. */
    public static String getFileTitle(String path) {
        String name = getFileName(path);
        if (name == null) return null;
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The extension, with the dot if withDot, or "" when there is none. */
    public static String getExtension(String path, boolean withDot) {
        String name = getFileName(path);
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot < 0) return "";
        return name.substring(withDot ? dot : dot + 1);
    }

    public static String getParentPath(String path) {
        return path == null ? null : new File(path).getParent();
    }

    /** Creates the file (or folder when isDir) and its missing parent folders. */
    public static boolean createFile(String path, boolean isDir) {
        File file = new File(path);
        if (file.exists()) return true;
        if (isDir) return file.mkdirs();
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try {
            return file.createNewFile();
        } catch (IOException e) {
            DebugConfig.logError("FileUtil", e);
            return false;
        }
    }
}
