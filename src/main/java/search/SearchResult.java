package search;

import java.util.ArrayList;
import java.util.List;

/** What a search found; status 0 asked, 1 no server set, -1 no answer, -2 a bad answer. */
public class SearchResult<T> {

    public final List<T> items = new ArrayList<>();

    public int status;
}
