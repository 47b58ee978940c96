/*
 * Pairs the settings view, which opens the general, cache and language pages, can hide the
 * language option and receives loaded EULA text, with a presenter that handles each click.
 */
package unnamed;

/**
 * The settings hub: general, cache and language settings, and the EULA.
 */
public interface SettingsContract {

    interface View extends BootView {

        void setLanguageOptionVisible(boolean visible);

        void openGeneralSettings();

        void openCacheSettings();

        void openLanguageSettings();

        void onEulaLoaded(String eula);

        void finish();
    }

    interface Presenter extends unnamed.Presenter {

        void onHomeClicked();

        void onGeneralClicked();

        void onCacheClicked();

        void onLanguageClicked();

        void onEulaClicked();
    }
}
