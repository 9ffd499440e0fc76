package statistics;

import android.app.Application;

import util.App;

/**
 * Stand-in for the usage-statistics (analytics) service module that AppLifecycle registers with
 * App. The service is not rebuilt; it records nothing.
 */
public class StatisticsModule implements App.Listener {

    @Override
    public void onCreate(Application application) {
    }
}
