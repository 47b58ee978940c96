package unnamed;

import java.util.List;

/**
 * The player's most recent search picks, kept between sessions.
 */
public interface SearchHistory extends Observable {

    List<SearchResult> getItems();

    void add(SearchResult item);

    void clear();
}
