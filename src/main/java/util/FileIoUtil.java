/*
 * Reads and writes whole files as UTF-8 text. Streams close through closeQuietly, so an error on
 * close is swallowed and never replaces the result.
 */
package util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class FileIoUtil {

    private FileIoUtil() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    /** The file's UTF-8 text, or null when it cannot be read. */
    public static String readString(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                // One read may return fewer bytes than asked, so the loop keeps going. If the file
                // shrinks, end of stream stops the loop and only the bytes read are decoded.
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing file raises FileNotFoundException, an IOException, so it also gives null.
            // Unlike writeString, nothing is logged here.
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static boolean writeString(String text, File file, boolean append) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            // With append true the text goes to the end; with false it replaces the contents.
            // Returns true only if the write finished without an IOException.
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            DebugConfig.logError("FileIoUtil", e);
            return false;
        } finally {
            closeQuietly(out);
        }
    }
}
