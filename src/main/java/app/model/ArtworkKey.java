/*
 * Pairs an artwork request with a string key; both are set once in the constructor and are only
 * read back through the getters.
 */
package app.model;

import com.prisario.music.model.image.artwork.ArtworkRequest;

/**
 * 请求和key的配对
 */
public class ArtworkKey {
    private final ArtworkRequest request;
    private final String key;

    public ArtworkKey(ArtworkRequest request, String key) {
        this.request = request;
        this.key = key;
    }

    public ArtworkRequest getRequest() {
        return request;
    }

    public String getKey() {
        return key;
    }
}
