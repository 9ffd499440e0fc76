package common;

import android.app.Application;

/**
 * Stand-in for the release-only third-party components (analytics and crash reporting) that
 * AppLifecycle starts outside debug mode. Those services are not rebuilt; nothing is started.
 */
public final class ComponentInitializer {

    private static final ComponentInitializer INSTANCE = new ComponentInitializer();

    private ComponentInitializer() {
    }

    public static ComponentInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
    }
}
