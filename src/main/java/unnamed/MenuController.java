package unnamed;

import com.zaltanor.androidnative.model.api.menu.MenuData;

public class MenuController extends BaseListPresenter implements MenuManager {

    public MenuController(BaseDataManager dataManager) {
        super(dataManager);
    }

    @Override
    protected void onStart() {
        // The menu is requested through the data manager; its result returns through onDataLoaded.
        getDataManager().request(new MenuMethod(this));
    }

    @Override
    protected void onDataLoaded(Object result) {
        onMenuLoaded((MenuData)result);
    }

    /**
     * Hook for subclasses; it does nothing here.
     */
    protected void onMenuLoaded(MenuData menuData) {}

    @Override
    public MenuData getMenuData() {
        return (MenuData)getData();
    }
}
