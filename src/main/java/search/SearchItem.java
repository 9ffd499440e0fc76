package search;

/**
 * One result row of the search screen.
 */
public abstract class SearchItem {

    public abstract boolean isMusic();

    /** The text the query is looked for in, in lower case. */
    public abstract String getSearchText();
}
