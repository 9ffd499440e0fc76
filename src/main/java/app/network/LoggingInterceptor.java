/*
 * Network interceptor that logs each request URL when debug logging is on and passes the request
 * on unchanged. Because it sits at network level, it logs every fallback attempt separately.
 */
package app.network;

import android.util.Log;

import okhttp3.Interceptor;
import okhttp3.Response;

import util.DebugConfig;

import java.io.IOException;

class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (DebugConfig.enabled) {
            Log.i("OkHttpHelper", "network intercept: " + chain.request().url());
        }
        return chain.proceed(chain.request());
    }
}
