package unnamed;

/**
 * A screen that can open a page, such as a launched game's page.
 */
public interface GameLaunchView {

    void openUrl(String url, boolean external, String title);
}
