package unnamed;

import com.zaltanor.androidnative.model.api.settings.EulaText;
import com.zaltanor.androidnative.model.api.skins.Skin;

import java.util.List;

/**
 * Settings presenter. The EULA is requested once when the presenter is built, and the result or
 * the error is kept for showEula.
 */
public class SettingsPresenter extends ObservingPresenter implements SettingsContract.Listener, ResponseCallback<EulaText> {

    private SkinList skinManager;
    private String eulaText;

    private ErrorInfo pendingError;

    public SettingsPresenter() {
        skinManager = ServiceLocator.getSkinList();
        addListener(skinManager);
        // One request per presenter. The view is not updated when the response arrives, so
        // showEula reads whichever result has been stored.
        ServiceLocator.getRtgHub().register(new ApiRequest[]{new EulaRequest(this)});
    }

    @Override
    protected void attachView(ErrorView view) {
        bindView((SettingsContract.View) view);
    }

    /**
     * Both attach paths go through bindView, which hands the view to the ErrorView base attach.
     */
    @Override
    protected void attachView(BaseView view) {
        bindView((SettingsContract.View) view);
    }

    protected void bindView(SettingsContract.View view) {
        super.attachView((ErrorView) view);
    }

    @Override
    protected String getScreenName() {
        return Screens.Section.SETTINGS.name();
    }

    @Override
    public void onDataLoaded(Observable source, boolean success) {
        if (source == skinManager && success) {
            SettingsContract.View view = (SettingsContract.View) getView();
            if (view != null) {
                List<Skin> skinList = skinManager.getSkins();
                // The language option is enabled only when there are at least two skins.
                if (skinList == null || skinList.isEmpty()) {
                    view.setLanguageEnabled(false);
                } else if (skinList.size() < 2) {
                    view.setLanguageEnabled(false);
                } else {
                    view.setLanguageEnabled(true);
                }
            }
        }
    }

    @Override
    public void onLanguageClick() {
        SettingsContract.View view = (SettingsContract.View) getView();
        if (view != null) {
            view.openLanguage();
        }
    }

    @Override
    public void onContactClick() {
        SettingsContract.View view = (SettingsContract.View) getView();
        if (view != null) {
            view.openContact();
        }
    }

    @Override
    public void onPrivacyClick() {
        SettingsContract.View view = (SettingsContract.View) getView();
        if (view != null) {
            view.openPrivacy();
        }
    }

    @Override
    public void showEula() {
        SettingsContract.View view = (SettingsContract.View) getView();
        if (view != null) {
            // Loaded text takes priority. If there is neither text nor an error, because the
            // request is still pending, nothing is shown.
            if (eulaText == null) {
                if (pendingError != null) {
                    ErrorHandler.handleError(view, pendingError);
                }
            } else {
                view.showEulaText(eulaText);
            }
        }
    }

    @Override
    public void onEulaLoaded(EulaText eulaText) {
        this.eulaText = eulaText.getStringTable().getEULA();
    }

    @Override
    public void onErrorReceived(ErrorInfo errorInfo) {
        this.pendingError = errorInfo;
    }
}
