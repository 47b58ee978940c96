/*
 * Rejects any game whose unique id appears in the given list and allows every other game; an empty
 * list allows all games.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.game.Game;

import java.util.List;

public class RestrictedGamesFilter implements GameFilter {
    private final List<String> uniqueIds;

    public RestrictedGamesFilter(List<String> uniqueIds) {
        this.uniqueIds = uniqueIds;
    }

    @Override
    public boolean isAllowed(Game game) {
        boolean isAllowed = true;

        // Linear scan that stops at the first match.
        for (String id : uniqueIds) {
            if (game.getUniqueId().equals(id)) {
                isAllowed = false;
                break;
            }
        }

        return isAllowed;
    }
}
