package unnamed;

/**
 * Makes the provider of the menu screen's items.
 */
public class MenuProviders {

    public static MenuContract.ItemProvider create() {
        return new MenuItemFactory();
    }
}
