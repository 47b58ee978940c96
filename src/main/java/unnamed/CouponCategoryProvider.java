package unnamed;

import com.zaltanor.androidnative.model.api.game.Category;

import java.util.List;

/**
 * The lobby categories as the active coupon allows them.
 */
public interface CouponCategoryProvider extends Observable {

    List<Category> getCategories();

    Category getCategory(int categoryId);

    void release();

    void clear();
}
