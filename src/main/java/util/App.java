package util;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the Application, tracks the live activities (through the activity lifecycle callbacks)
 * and the services that report in, and keeps the registered modules. start() is the exit path:
 * it finishes every activity, stops every service and reports the counts to the ExitCallbacks,
 * which are told again on each later change.
 */
public final class App {

    public interface Listener {
        void onCreate(Application application);
    }

    public interface ExitCallback {
        void onStatusChanged(Status status);
    }

    public static final class Status {
        private final int activityCount;
        private final int serviceCount;

        Status(int activityCount, int serviceCount) {
            this.activityCount = activityCount;
            this.serviceCount = serviceCount;
        }

        public int getActivityCount() {
            return activityCount;
        }

        public int getServiceCount() {
            return serviceCount;
        }
    }

    private static final App INSTANCE = new App();
    private Application application;
    private boolean debug;
    private final List<Activity> activities = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();
    private final List<Object> modules = new ArrayList<>();

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
            notifyStatus();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The last entry is the current activity.
            if (activities.remove(activity)) activities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activities.remove(activity)) notifyStatus();
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    private App() {
    }

    public static App getInstance() {
        return INSTANCE;
    }

    /** Called from Application.onCreate, before anything asks for the context. */
    public void init(Application application) {
        boolean first = this.application == null;
        if (this.application != null) this.application.unregisterActivityLifecycleCallbacks(callbacks);
        this.application = application;
        activities.clear();
        services.clear();
        application.registerActivityLifecycleCallbacks(callbacks);
        if (first) {
            for (Object module : new ArrayList<>(modules)) {
                if (module instanceof Listener) ((Listener) module).onCreate(application);
            }
        }
    }

    public Context getContext() {
        return application;
    }

    public Application getAppContext() {
        return application;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Adds a module; an App.Listener is created with the Application at once. */
    public void register(Object module) {
        modules.add(module);
        if (module instanceof Listener && application != null) {
            ((Listener) module).onCreate(application);
        }
    }

    public void unregisterAll() {
        modules.clear();
    }

    public void onServiceCreate(Service service) {
        services.add(service);
        notifyStatus();
    }

    public void onServiceDestroy(Service service) {
        if (services.remove(service)) notifyStatus();
    }

    /** Finishes every tracked activity and stops every service, then reports the counts. */
    public void closeAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        for (Service service : new ArrayList<>(services)) {
            service.stopSelf();
        }
        notifyStatus();
    }

    private void notifyStatus() {
        Status status = new Status(activities.size(), services.size());
        for (Object module : new ArrayList<>(modules)) {
            if (module instanceof ExitCallback) ((ExitCallback) module).onStatusChanged(status);
        }
    }
}
