/*
 * Pairs the language picker's view, which lists language names with one preselected, with a
 * presenter that receives the chosen name.
 */
package unnamed;

import java.util.List;

/**
 * The language (skin) picker.
 */
public interface LanguageContract {

    interface View extends BootView {
        void showLanguages(List<String> languages, String preselected);
    }

    interface Presenter extends unnamed.Presenter<View> {
        void selectLanguage(String language);
    }
}
