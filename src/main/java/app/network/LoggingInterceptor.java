package app.network;

import android.util.Log;

import hc.e0_2;
import hc.x_2;

import util.DebugConfig;

/**
 * When debug is on, logs each request URL, then passes the request on unchanged.
 */
class LoggingInterceptor implements x_2 {
    @Override
    public e0_2 a(x_2.a_2 chain) {
        if (DebugConfig.enabled) {
            Log.i("OkHttpHelper", "network intercept: " + chain.e().h());
        }
        return chain.c(chain.e());
    }
}
