package path;

import com.lb.library.AESUtil;

import java.io.File;

import video.hide.HideMediaManager;

/**
 * Where a hidden file lies: the hidden folder / the encrypted name of its old folder / its
 * encrypted file name. So the hidden path alone gives the way back.
 */
public class HidePathUtil {

    public static String getHidePath(String path) {
        File file = new File(path);
        return new File(new File(HideMediaManager.hideDir, AESUtil.encrypt(file.getParent())), AESUtil.encrypt(file.getName())).getPath();
    }

    public static String getUnhidePath(String hiddenPath) {
        File file = new File(hiddenPath);
        return new File(AESUtil.decrypt(file.getParentFile().getName()), AESUtil.decrypt(file.getName())).getPath();
    }
}
