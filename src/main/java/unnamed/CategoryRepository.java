package unnamed;

import com.zaltanor.androidnative.model.api.game.Category;
import com.zaltanor.androidnative.model.api.game.Game;

import java.util.List;

/**
 * The lobby's game categories built from the menu data, with the favourites category under id -2.
 */
public interface CategoryRepository extends Observable {

    List<Category> getCategories();

    Category getCategory(int categoryId);

    Category getCategoryByGameId(int gameId);

    int getCategoryColor(Game game);

    void setDefaultGames(List<Game> games);

    void release();
}
