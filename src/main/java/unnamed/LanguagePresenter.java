/*
 * Fills the language picker from the skin list and applies the player's choice. While a view is
 * attached, the presenter listens to the skin list. Once the list reports loaded data, each skin's
 * localized language name is shown, and the one whose culture name matches the stored LANGUAGE
 * setting is preselected. Choosing a name stores that skin's id and culture name, commits them,
 * sets the locale and exits the app.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.skins.Skin;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the skins' languages with the stored one checked; a pick is stored and the app restarts
 * into that skin.
 */
public class LanguagePresenter extends BootPresenter<LanguageContract.View> implements LanguageContract.Presenter,
        Observable.ComponentListener {

    private final SkinList skinList = ServiceLocator.getSkinList();
    private final PrefStore<PrefKey> settings = ServiceLocator.getServiceFactory().getSettings();

    @Override
    protected boolean shouldBoot() {
        return false;
    }

    @Override
    protected String getScreenName() {
        return "Language";
    }

    @Override
    protected void onAttach(LanguageContract.View view) {
        skinList.addListener(this);
    }

    @Override
    protected void onDetach(LanguageContract.View view) {
        skinList.removeListener(this);
    }

    @Override
    public void onDataChanged(Observable source, boolean loaded) {
        LanguageContract.View view = getView();
        if (loaded && view != null) {
            // With nothing stored this is null, and String.valueOf below turns it into the text
            // "null", so the comparison does not throw.
            String stored = settings.get(PrefKey.LANGUAGE, (String) null);
            List<String> languages = new ArrayList<>();
            String preselected = null;
            for (Skin skin : skinList.getSkins()) {
                languages.add(skin.getLanguageLocalized());
                // Culture names compare ignoring case: a stored "en-us" matches a skin's "en-US".
                // If several skins match, the last one in the list is preselected.
                if (skin.getLanguageCultureName().equalsIgnoreCase(String.valueOf(stored))) {
                    preselected = skin.getLanguageLocalized();
                }
            }
            // preselected stays null when no skin matches the stored setting.
            view.showLanguages(languages, preselected);
        }
    }

    @Override
    public void onDataError(Observable source, boolean canRetry, ErrorInfo errorInfo) {
        ErrorHandler.handleError(getView(), errorInfo);
    }

    @Override
    public void selectLanguage(String language) {
        // Matches on the localized name the view was given. If no skin has that name, nothing is
        // stored and the app keeps running.
        for (Skin skin : skinList.getSkins()) {
            if (skin.getLanguageLocalized().equals(language)) {
                settings.put(PrefKey.SKIN_ID, skin.getSkinId());
                settings.put(PrefKey.LANGUAGE, skin.getLanguageCultureName());
                // The settings are committed before the locale change and exitApp, so they are
                // persisted before the app exits.
                settings.commit();
                LocaleUtils.setLocale(skin.getLanguageCultureName());
                exitApp();
            }
        }
    }
}
