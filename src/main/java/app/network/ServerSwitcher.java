/*
 * Builds the candidate requests for AutoSwitchInterceptor by pairing a request to the primary host
 * with one to the backup host. Whichever fragment the incoming host has, one candidate always
 * holds the primary fragment and the other the backup one. A region flag fixed at construction
 * decides which of the two is tried first.
 */
package app.network;

import android.os.SystemClock;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

import util.App;
import util.ListUtil;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ServerSwitcher {
    private final boolean useHuaweiFirst;
    private long lastToastTime;
    private boolean showSwitchToast;

    public ServerSwitcher() {
        useHuaweiFirst = RegionCheck.isUnlistedCountry(App.getInstance().getAppContext());
    }

    /**
     * Shows at most one toast per 300 ms: after a toast at 1000 ms, a call at 1300 ms (gap exactly
     * 300) is dropped and one at 1301 ms shows.
     */
    private void showToastThrottled(String msg) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastToastTime > 300) {
            lastToastTime = now;
            ToastUtil.show(App.getInstance().getAppContext(), msg);
        }
    }

    public List<Request> getServerCandidates(Interceptor.Chain chain) {
        Request firstHost = chain.request();
        HttpUrl httpUrl = firstHost.url();
        String host = httpUrl.host();
        Request secondHost;
        // String.replace swaps every occurrence of the fragment while path and query stay as they
        // were. A host with neither fragment gets a one-item list and no fallback.
        if (host.contains("primary-server.example")) {
            secondHost = firstHost.newBuilder().url(httpUrl.newBuilder().host(host.replace("primary-server.example", "backup-server.example")).build()).build();
        } else if (host.contains("backup-server.example")) {
            secondHost = firstHost;
            firstHost = firstHost.newBuilder().url(httpUrl.newBuilder().host(host.replace("backup-server.example", "primary-server.example")).build()).build();
        } else {
            return ListUtil.singletonList(firstHost);
        }
        List<Request> list = new ArrayList<>(2);
        if (useHuaweiFirst) {
            list.add(secondHost);
            // With showSwitchToast set, only the preferred candidate is returned, so it is sent
            // without a fallback, and a throttled toast shows the backup URL.
            if (!showSwitchToast) {
                list.add(firstHost);
                return list;
            }
            showToastThrottled("华为云:" + secondHost.url());
        } else {
            list.add(firstHost);
            if (!showSwitchToast) {
                list.add(secondHost);
                return list;
            }
            showToastThrottled("阿里云:" + secondHost.url());
        }
        return list;
    }
}
