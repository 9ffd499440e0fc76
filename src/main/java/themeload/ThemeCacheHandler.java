/*
 * Stores one UTF-8 text file per app id in the app cache folder for a loader's cache step. read
 * returns null when the file is missing or cannot be read. write overwrites the file and silently
 * drops any failure. Both find the path through file(options), so options must be a
 * ThemeLoadOptions.
 */
package themeload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import request.ThemeLoadOptions;
import task.LoadRequest;
import util.App;

/** Keeps the last theme list in the app's cache folder, one file per app id. */
public class ThemeCacheHandler implements LoadRequest.CacheHandler {

    /**
     * The app id is part of the file name, so each id has its own cache file; e.g. id 7 maps to
     * theme_list_7.json.
     */
    private File file(Object options) {
        return new File(App.getInstance().getContext().getCacheDir(), "theme_list_" + ((ThemeLoadOptions) options).getAppId() + ".json");
    }

    @Override
    public String read(Object options) {
        File file = file(options);
        // A missing file, or a path that is a directory, reads as no cache rather than failing.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void write(Object options, String text) {
        try (OutputStream out = new FileOutputStream(file(options))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }
}
