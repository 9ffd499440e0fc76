package net;

import java.io.InputStream;

/**
 * Turns the body of a loaded url into a result.
 */
public interface ResponseParser<T> {
    T parse(InputStream inputStream, String url);
}
