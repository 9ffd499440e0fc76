/*
 * Lazily built process-wide OkHttp client. The constructor reads two manifest meta-data entries: a
 * flag that adds AutoSwitchInterceptor, and the name of a ClientConfigurer class that may adjust
 * the builder. Timeouts of 15 s for connect and 30 s for read and write, plus the logging network
 * interceptor, are set before the configurer runs, so it can replace them. fetch issues a blocking
 * GET on the shared client.
 */
package app.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import util.App;
import util.DebugConfig;
import util.ReflectionUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class OkHttpHelper {
    private final ServerSwitcher serverSwitcher;
    private static volatile OkHttpHelper instance;
    private final OkHttpClient client;

    private OkHttpHelper() {
        serverSwitcher = new ServerSwitcher();
        // Both settings keep these defaults if the package lookup or meta-data read throws. If the
        // flag was already read as true and instantiation then throws, auto-switching stays on
        // with no configurer.
        boolean autoSwitchServer = false;
        ClientConfigurer clientConfigurer = null;
        try {
            Context context = App.getInstance().getAppContext();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = packageInfo.applicationInfo.metaData;
            if (bundle != null) {
                autoSwitchServer = bundle.getBoolean("prisario_okhttp_auto_switch_server", false);
                String clientConfigurerClass = bundle.getString("prisario_okhttp_client_factory", null);
                if (DebugConfig.enabled) {
                    Log.i("OkHttpHelper", "OkHttpHelper autoSwitchServer:" + autoSwitchServer + " clientFactoryClass:" + clientConfigurerClass);
                }
                // The class name comes from the "prisario_okhttp_client_factory" meta-data entry.
                // The result must implement ClientConfigurer or the cast throws.
                clientConfigurer = (ClientConfigurer) ReflectionUtil.newInstance(clientConfigurerClass);
            }
        } catch (Exception e) {
            DebugConfig.logError("OkHttpHelper", e);
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addNetworkInterceptor(new LoggingInterceptor());
        if (clientConfigurer != null) {
            clientConfigurer.configure(builder);
        }
        // Added after the configurer, so any application interceptors the configurer registers run
        // before the fallback logic.
        if (autoSwitchServer) {
            builder.addInterceptor(new AutoSwitchInterceptor(serverSwitcher));
        }
        client = builder.build();
    }

    /**
     * Double-checked locking on the volatile field builds at most one instance. A null app context
     * is tolerated: the meta-data read fails into the catch, and the region check returns false.
     */
    public static OkHttpHelper getInstance() {
        if (instance == null) {
            synchronized (OkHttpHelper.class) {
                if (instance == null) {
                    instance = new OkHttpHelper();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Blocks the calling thread and returns non-2xx responses rather than throwing, leaving the
     * caller to close the response. An unparsable URL makes Request.Builder throw
     * IllegalArgumentException.
     */
    public Response fetch(String url) throws IOException {
        Request request = new Request.Builder().get().url(url).build();
        return client.newCall(request).execute();
    }
}
