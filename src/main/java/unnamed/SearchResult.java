package unnamed;

import android.os.Parcelable;

/**
 * An item the player can pick from the search results or the search history.
 */
public interface SearchResult extends Parcelable {

    String getDisplayName();
}
