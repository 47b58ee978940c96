/*
 * Holds one menu row's fixed data: an Id naming the destination, plus resource ids for the title,
 * icon and title colour. It also holds one mutable badge count, which starts at 0 until
 * setNotificationCount is called.
 */
package unnamed;

/**
 * One row of the menu screen: what it opens, its title, icon and title colour, and its badge count.
 */
public class MenuItem {

    /**
     * The constants name what a row opens; the Id is the only field that says which row this is.
     */
    public enum Id {
        PROMOTIONS,
        PROFILE,
        WITHDRAW,
        SETTINGS,
        HELP,
        CONTACT_US,
        ABOUT_US,
        TERMS_AND_CONDITIONS,
        USER_STATUS
    }

    private final Id id;
    private final int titleRes;
    private final int iconRes;
    private final int titleColor;
    /**
     * Unlike the other fields it is not final, so a row's badge can change after the row is built.
     */
    private int notificationCount;

    public MenuItem(Id id, int titleRes, int iconRes, int titleColor) {
        this.id = id;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.titleColor = titleColor;
    }

    public Id getId() {
        return id;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }
}
