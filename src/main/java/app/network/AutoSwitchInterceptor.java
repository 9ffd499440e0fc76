/*
 * Application-level OkHttp interceptor that asks ServerSwitcher for candidate requests and, when
 * it gets two, falls back to the second if the first fails. A non-2xx reply from the first is
 * closed and an exception from it is logged; the second is then sent, and its outcome, success or
 * error, goes to the caller unchanged.
 */
package app.network;

import android.util.Log;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import util.DebugConfig;
import util.FileIoUtil;

import java.io.IOException;
import java.util.List;

public class AutoSwitchInterceptor implements Interceptor {
    private final ServerSwitcher serverSwitcher;

    public AutoSwitchInterceptor(ServerSwitcher switcher) {
        serverSwitcher = switcher;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        List<Request> list = serverSwitcher.getServerCandidates(chain);
        if (DebugConfig.enabled) {
            for (int i = 0; i < list.size(); i++) {
                Log.i("OkHttpHelper", "autoSwitchServerList " + i + ":" + list.get(i));
            }
        }
        // A single candidate, from a host with neither server fragment or from the toast path in
        // ServerSwitcher, is sent as is with no fallback.
        if (list.size() != 2) {
            return chain.proceed(list.get(0));
        }
        try {
            Response response = chain.proceed(list.get(0));
            if (ResponseCodes.isSuccessCode(response.code())) {
                return response;
            } else {
                // Closed so the first attempt's connection is released before proceed is called
                // again.
                FileIoUtil.closeQuietly(response);
            }
        } catch (Exception e) {
            DebugConfig.logError("OkHttpHelper", e);
        }
        return chain.proceed(list.get(1));
    }
}
