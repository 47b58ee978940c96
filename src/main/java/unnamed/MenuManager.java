package unnamed;

import com.zaltanor.androidnative.model.api.menu.MenuData;

/**
 * Loads the lobby menu data: the games and their categories.
 */
public interface MenuManager extends Observable {

    MenuData getMenuData();

    void release();
}
