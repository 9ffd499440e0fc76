/*
 * Hook that lets a class named in the manifest adjust the shared OkHttp builder.
 */
package app.network;

import okhttp3.OkHttpClient;

public interface ClientConfigurer {
    void configure(OkHttpClient.Builder builder);
}
