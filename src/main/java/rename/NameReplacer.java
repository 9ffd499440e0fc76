package rename;

import java.io.File;

/** The path with the text replaced in its file name only (not in its folders). */
public class NameReplacer {

    public static String replace(String path, String oldText, String newText) {
        File file = new File(path);
        return new File(file.getParent(), file.getName().replace(oldText, newText)).getPath();
    }
}
