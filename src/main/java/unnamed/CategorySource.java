package unnamed;

/**
 * Holds the player's stored filter settings and tells its listeners when they change.
 */
public interface CategorySource extends Observable {

    FilterSettings getFilterSettings();

    void resetFilter();

    void saveFilter(FilterSettings settings);
}
