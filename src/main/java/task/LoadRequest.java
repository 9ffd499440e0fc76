/*
 * Describes one load made with its Builder. load() runs on a worker and fills the result from
 * cached text, or else from freshly loaded text, through the parser. deliver() then hands that
 * result to the callback. A request with no cache handler and no load handler still parses, with
 * null text.
 */
package task;

import request.Result;

/**
 * One load: the text comes from the cache (unless ignored) or from the load handler, which also
 * refreshes the cache; the parser turns it into the result. Run it with TaskManager.execute.
 */
public class LoadRequest<T> {

    public interface CacheHandler {
        /** The cached text, or null. */
        String read(Object options);

        void write(Object options, String text);
    }

    public interface LoadHandler {
        /** The fresh text, or null when it can't be had. */
        String load(Object options) throws Exception;
    }

    public interface Parser<T> {
        /** text is null when nothing was loaded. */
        Result<T> parse(String text) throws Exception;
    }

    private String tag;
    private CacheHandler cacheHandler;
    private LoadHandler loadHandler;
    private Parser<?> parser;
    private boolean ignoreCache;
    private Object options;
    private ResultCallback<?> callback;
    private Result<?> result;

    public String getTag() {
        return tag;
    }

    void load() {
        Result<?> r = null;
        try {
            // With ignoreCache set or no cache handler the cache is skipped, and a cached null
            // falls through to the load handler.
            String text = ignoreCache || cacheHandler == null ? null : cacheHandler.read(options);
            if (text == null && loadHandler != null) {
                text = loadHandler.load(options);
                // Only fresh non-null text is written back, so a cache hit is never rewritten.
                if (text != null && cacheHandler != null) {
                    cacheHandler.write(options, text);
                }
            }
            // A missing parser throws here, and the catch below turns that into a failure like any
            // other.
            r = parser.parse(text);
        } catch (Exception e) {
            r = null;
        }
        // Any exception from the handlers or the parser, and a parser returning null, end in a
        // FAILED result with no data, so result is never null once load() has run.
        result = r != null ? r : new Result<>(Result.FAILED, null);
    }

    /**
     * The casts drop the wildcards, and nothing here ties the parser's result type to the
     * callback's.
     */
    @SuppressWarnings("unchecked")
    void deliver() {
        if (callback != null) {
            ((ResultCallback<Object>) callback).onResult((Result<Object>) result);
        }
    }

    /**
     * Each setter writes straight into the one request the builder holds, so build() returns that
     * same object every time.
     */
    public static class Builder<T> {
        private final LoadRequest<T> request = new LoadRequest<>();

        public Builder<T> setTag(String tag) {
            request.tag = tag;
            return this;
        }

        public Builder<T> setCacheHandler(CacheHandler handler) {
            request.cacheHandler = handler;
            return this;
        }

        public Builder<T> setLoadHandler(LoadHandler handler) {
            request.loadHandler = handler;
            return this;
        }

        public Builder<T> setParser(Parser<?> parser) {
            request.parser = parser;
            return this;
        }

        public Builder<T> setIgnoreCache(boolean ignoreCache) {
            request.ignoreCache = ignoreCache;
            return this;
        }

        public Builder<T> setOptions(Object options) {
            request.options = options;
            return this;
        }

        public Builder<T> setCallback(ResultCallback<?> callback) {
            request.callback = callback;
            return this;
        }

        public LoadRequest<T> build() {
            return request;
        }
    }
}
