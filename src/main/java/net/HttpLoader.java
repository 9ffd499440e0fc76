package net;

import app.network.OkHttpHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import util.DebugConfig;

import java.util.concurrent.TimeUnit;

/**
 * Blocking GET through the shared client with its own timeouts; the body goes to the parser.
 */
public class HttpLoader {

    /**
     * Returns null when the request fails or the response is not 2xx.
     */
    public static <T> T load(String url, int connectTimeoutMs, int readTimeoutMs, ResponseParser<T> parser) {
        OkHttpClient client = OkHttpHelper.getInstance().getClient().newBuilder()
                .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
                .build();
        try (Response response = client.newCall(new Request.Builder().get().url(url).build()).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                return parser.parse(response.body().byteStream(), url);
            }
        } catch (Exception e) {
            DebugConfig.logError("HttpLoader", e);
        }
        return null;
    }
}
