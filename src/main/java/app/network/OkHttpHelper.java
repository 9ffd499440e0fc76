package app.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import hc.c0_2;
import hc.e0_2;
import hc.z_2;

import util.App;
import util.DebugConfig;
import util.ReflectionUtil;

import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton holding one HTTP client, configured from the application's manifest
 * meta-data.
 */
public class OkHttpHelper {
    private final ServerSwitcher serverSwitcher;
    private static volatile OkHttpHelper instance;
    private final z_2 client;

    private OkHttpHelper() {
        serverSwitcher = new ServerSwitcher();
        boolean autoSwitchServer = false;
        ClientConfigurer clientConfigurer = null;
        // Any failure reading meta-data or creating the configurer keeps the defaults: no server
        // switching and no configurer.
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
        // Timeouts of 15 s and 30 s. Logging is attached to every client.
        z_2.b_2 builder = new z_2.b_2()
                .d(15, TimeUnit.SECONDS)
                .e(30, TimeUnit.SECONDS)
                .f(30, TimeUnit.SECONDS)
                .b(new LoggingInterceptor());
        if (clientConfigurer != null) {
            clientConfigurer.configure(builder);
        }
        // Added last, after the configurer has run.
        if (autoSwitchServer) {
            builder.a(new AutoSwitchInterceptor(serverSwitcher));
        }
        client = builder.c();
    }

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

    public z_2 getClient() {
        return client;
    }

    /**
     * Builds a request for url and returns the response. Failures are not caught here and reach
     * the caller.
     */
    public e0_2 fetch(String url) {
        c0_2 request = new c0_2.a_2().b().h(url).a();
        return client.r(request).e();
    }
}
