package unnamed;

import com.zaltanor.androidnative.model.api.game.Category;

import java.util.List;

/**
 * Applies the player's filter settings to a list of categories.
 */
public interface CategoryFilter extends Observable {

    List<Category> filterCategories(List<Category> categories);
}
