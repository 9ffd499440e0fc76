// Stand-in for the maker's app-wall classify interval (an entry of GiftVersion's list); the app wall is not rebuilt.
package classify;

public class ClassifyInterval {
}
