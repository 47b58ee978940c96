package unnamed;

/**
 * One search as analytics records it: the query, how many results it had and what was picked.
 */
public class SearchState {

    public String query;
    public int resultCount;
    public String selectedId;

    public void report() {
        ServiceLocator.getAnalyticsTracker().logSearchEvent(query, resultCount, selectedId);
    }
}
