package app.network;

import hc.z_2;

/**
 * Optional hook that adjusts the client builder. It runs after the default timeouts and logging
 * interceptor are set, and before the auto-switch interceptor is added.
 */
public interface ClientConfigurer {
    void configure(z_2.b_2 builder);
}
