/*
 * Tests the HTTP client's switch between a primary and a backup server host, plus the version
 * check that uses it. A local HttpServer answers every request, and its handler records the Host
 * header of each one. A configurer class, named in the app's meta-data, routes all requests
 * through it as an HTTP proxy. setUp rebuilds the client singleton and the version-check state, so
 * each test reads the meta-data afresh.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.SettingActivity;

import com.sun.net.httpserver.HttpServer;

import app.version.ConfigGate;

import util.App;

import media.video.music.musicplayer.R;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The client against a local server: both server hosts reach it through the configurer named in
 * the meta-data, the primary host answers 503.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSwitchTest {
    /**
     * Static because LocalServer is created from its class name, not by this test, so it can only
     * read the port from here.
     */
    static int port;
    private HttpServer server;
    /**
     * Synchronized because the server handler adds to it on the server's own threads.
     */
    private final List<String> hosts = Collections.synchronizedList(new ArrayList<>());
    /**
     * The version number the server lists. Volatile because the test thread writes it and the
     * server thread reads it.
     */
    private volatile String listed = "7";

    /** Named through "prisario_okhttp_client_factory": sends every request to the local server. */
    public static class LocalServer implements ClientConfigurer {
        @Override
        public void configure(OkHttpClient.Builder builder) {
            // Through a plain HTTP proxy, requests for any host reach the local server, and the
            // original host name stays in the Host header.
            builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
        }
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String host = exchange.getRequestHeaders().getFirst("Host");
            hosts.add(host);
            byte[] body = ("<versions><item app_version=\"" + listed + "\"/></versions>").getBytes(StandardCharsets.UTF_8);
            // Hosts containing primary-server get 503, all others 200. The body is sent either
            // way.
            exchange.sendResponseHeaders(host.contains("primary-server") ? 503 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        port = server.getAddress().getPort();
        Context context = RuntimeEnvironment.getApplication();
        // App's application field is set directly so the client reads this test's package
        // meta-data.
        ReflectionHelpers.setField(App.getInstance(), "application", context);
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        Bundle metaData = new Bundle();
        metaData.putBoolean("prisario_okhttp_auto_switch_server", true);
        metaData.putString("prisario_okhttp_client_factory", LocalServer.class.getName());
        info.applicationInfo.metaData = metaData;
        // The helper singleton is dropped so the next getInstance reads the meta-data set above.
        ReflectionHelpers.setStaticField(OkHttpHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(ConfigGate.class, "state", 0);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void failedPrimaryHostIsRetriedOnBackup() throws Exception {
        try (Response response = OkHttpHelper.getInstance().fetch("http://api.primary-server.example/v.xml")) {
            assertEquals(200, response.code());
        }
        // The order is checked: the primary host first, then the backup after its 503.
        assertEquals(List.of("api.primary-server.example", "api.backup-server.example"), hosts);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void unlistedCountryTriesBackupFirst() throws Exception {
        try (Response response = OkHttpHelper.getInstance().fetch("http://api.primary-server.example/v.xml")) {
            assertEquals(200, response.code());
        }
        assertEquals(List.of("api.backup-server.example"), hosts);
    }

    @Test
    public void checkForUpdatesComparesTheListWithTheInstalledVersion() throws Exception {
        assertEquals("A newer version is available", checkForUpdates("7"));
        assertEquals("You have the latest version", checkForUpdates("1"));
    }

    /** Settings > "Check for updates" with the server listing that version; the row's summary. */
    private String checkForUpdates(String version) throws Exception {
        listed = version;
        // The state is cleared again because this helper runs twice in one test.
        ReflectionHelpers.setStaticField(ConfigGate.class, "state", 0);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View row = activity.findViewById(R.id.setting_check_update);
        row.performClick();
        TextView summary = row.findViewById(R.id.summary);
        // Polls for up to about five seconds while the summary still reads "Checking". After that
        // it returns whatever the summary shows.
        for (int i = 0; i < 500 && summary.getText().toString().startsWith("Checking"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return summary.getText().toString();
    }

    @Test
    public void unreachableServerLeavesVersionUnknown() {
        // With the server stopped, the check returns 0 and the version stays unresolved.
        server.stop(0);
        assertEquals(0, ConfigGate.checkState(6, "http://api.primary-server.example/version.xml"));
        assertFalse(ConfigGate.isResolved());
    }
}
