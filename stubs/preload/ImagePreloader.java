// Stand-in for the maker's app-wall image preloader: app-wall art is not fetched here.
package preload;

public class ImagePreloader {
    public static void preload(String url) {
    }
}
