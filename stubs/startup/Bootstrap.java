package startup;

/**
 * Stand-in for the maker's start-up hook from its private library, which AppLifecycle runs first.
 * That library is not rebuilt; here the hook has nothing to set up.
 */
public final class Bootstrap {

    private Bootstrap() {
    }

    public static void init() {
    }
}
