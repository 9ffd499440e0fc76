/*
 * Fetches the remote version once and caches whether the given code is current: 1 when it is at
 * least the remote code, as with 12 against 12, and 2 otherwise, as with 12 against 15. A failed
 * fetch or a remote code of 0 leaves state at 0, so later calls try again. A null URL returns 1
 * without recording it.
 */
package app.version;

import net.HttpLoader;

/**
 * 阻塞获取版本信息，返回缓存的状态
 */
public class ConfigGate {
    //  0 默认状态
    //  1 最新版本
    //  2 不是最新版本
    private static int state = 0;
    private static final Object lock = new Object();

    public static int checkState(int versionCode, String mUrl) {
        if (mUrl == null) {
            return 1;
        }
        if (state == 0) {
            synchronized (lock) {
                if (state == 0) {
                    AppVersion appVersion = HttpLoader.load(mUrl, 10000, 10000, new AppVersionParser());
                    if (appVersion != null && appVersion.getVersionCode() > 0) {
                        if (versionCode >= appVersion.getVersionCode()) {
                            state = 1;
                        } else {
                            state = 2;
                        }
                    }
                }
            }
        }
        return state;
    }

    public static boolean isResolved() {
        return state != 0;
    }
}
