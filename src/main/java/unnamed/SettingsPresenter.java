/*
 * Runs the settings screen. It shows the language option only when the skin list reports at least
 * two skins, and it forwards row taps to view navigation. The presenter itself is the callback for
 * the EULA request: onSuccess caches the text, and onError hands the failure to ErrorHandler.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.settings.EulaText;
import com.zaltanor.androidnative.model.api.skins.Skin;

import java.util.List;

/**
 * Settings presenter. The EULA is requested when its row is first tapped, and the text is kept for
 * later taps.
 */
public class SettingsPresenter extends ObservingPresenter implements SettingsContract.Presenter, ResponseCallback<EulaText> {

    private SkinList skinManager;
    private String eulaText;

    public SettingsPresenter() {
        skinManager = ServiceLocator.getSkinList();
        addListener(skinManager);
    }

    @Override
    protected String getScreenName() {
        return Screens.Section.SETTINGS.name();
    }

    @Override
    public void onDataChanged(Observable source, boolean success) {
        // Failed updates and other sources are ignored.
        if (source == skinManager && success) {
            SettingsContract.View view = (SettingsContract.View) getView();
            if (view != null) {
                List<Skin> skinList = skinManager.getSkins();
                // Null, empty or single-skin lists hide the option. For example, 1 skin hides it
                // and 2 skins show it.
                if (skinList == null || skinList.isEmpty()) {
                    view.setLanguageOptionVisible(false);
                } else if (skinList.size() < 2) {
                    view.setLanguageOptionVisible(false);
                } else {
                    view.setLanguageOptionVisible(true);
                }
            }
        }
    }

    @Override
    public void onHomeClicked() {
        SettingsContract.View view = (SettingsContract.View) getView();
        if (view != null) {
            view.finish();
        }
    }

    @Override
    public void onGeneralClicked() {
        SettingsContract.View view = (SettingsContract.View) getView();
        if (view != null) {
            view.openGeneralSettings();
        }
    }

    @Override
    public void onCacheClicked() {
        SettingsContract.View view = (SettingsContract.View) getView();
        if (view != null) {
            view.openCacheSettings();
        }
    }

    @Override
    public void onLanguageClicked() {
        SettingsContract.View view = (SettingsContract.View) getView();
        if (view != null) {
            view.openLanguageSettings();
        }
    }

    @Override
    public void onEulaClicked() {
        SettingsContract.View view = (SettingsContract.View) getView();
        if (view != null) {
            // The text is null until a request succeeds, so every tap before that sends a new
            // request. With no view attached, nothing is sent.
            if (eulaText == null) {
                ServiceLocator.getRtgHub().execute(new RtgMethod[]{new EulaRequest(this)});
            } else {
                view.onEulaLoaded(eulaText);
            }
        }
    }

    @Override
    public void onSuccess(EulaText eulaText) {
        // Cached even when no view is attached, so the next tap shows the text without another
        // request.
        this.eulaText = eulaText.getStringTable().getEULA();
        SettingsContract.View view = (SettingsContract.View) getView();
        if (view != null) {
            view.onEulaLoaded(this.eulaText);
        }
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        // On error, eulaText stays null, so the next tap sends the request again.
        ErrorHandler.handleError((ErrorView) getView(), errorInfo);
    }
}
