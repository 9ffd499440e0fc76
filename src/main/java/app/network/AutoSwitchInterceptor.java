package app.network;

import android.util.Log;

import hc.c0_2;
import hc.e0_2;
import hc.x_2;

import util.DebugConfig;
import util.FileIoUtil;

import java.util.List;

public class AutoSwitchInterceptor implements x_2 {
    private final ServerSwitcher serverSwitcher;

    public AutoSwitchInterceptor(ServerSwitcher switcher) {
        serverSwitcher = switcher;
    }

    @Override
    public e0_2 a(x_2.a_2 chain) {
        List<c0_2> list = serverSwitcher.getServerCandidates(chain);
        if (DebugConfig.enabled) {
            for (int i = 0; i < list.size(); i++) {
                Log.i("OkHttpHelper", "autoSwitchServerList " + i + ":" + list.get(i));
            }
        }
        // A single candidate is sent as is, with no retry.
        if (list.size() != 2) {
            return chain.c(list.get(0));
        }
        try {
            // A non-2xx response is closed before the retry. An exception also falls through to
            // the second candidate. Failures from the second candidate reach the caller.
            e0_2 response = chain.c(list.get(0));
            if (ResponseCodes.isSuccessCode(response.j())) {
                return response;
            } else {
                FileIoUtil.closeQuietly(response);
            }
        } catch (Exception e) {
            DebugConfig.logError("OkHttpHelper", e);
        }
        return chain.c(list.get(1));
    }
}
