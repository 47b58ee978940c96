/*
 * Requests the lobby component data from the data manager when started and exposes the login and
 * sign-up forms it contains. The result comes back through onDataLoaded, which hands it to an
 * overridable hook. Each getter reads the stored data and returns null when the data or its
 * components are absent.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.lobbycomponents.LobbyComponent;
import com.zaltanor.androidnative.model.api.lobbycomponents.LobbyComponents;
import com.zaltanor.androidnative.model.api.lobbycomponents.LobbyComponentsData;

/*
This presenter exposes the login and sign-up forms that are part of the lobby component data that has
been returned
 */
public class LobbyFormsPresenter extends BaseListPresenter implements LobbyLoginComponents {

    public LobbyFormsPresenter(BaseDataManager dataManager) {
        super(dataManager);
    }

    protected void onStart() {
        // This presenter is passed to the method so that the response reaches onDataLoaded.
        getDataManager().execute(new RtgMethod[]{new LobbyComponentsMethod(this)});
    }

    protected void onComponentsLoaded(LobbyComponentsData data) {
    }

    protected void onDataLoaded(Object obj) {
        // The cast assumes the only data loaded here is the LobbyComponentsData requested in
        // onStart.
        onComponentsLoaded((LobbyComponentsData) obj);
    }

    public LobbyComponent getLoginForm() {
        ensureLoaded();
        // Missing data and data without components both give null rather than throwing.
        LobbyComponents components = this.getData() == null?null:((LobbyComponentsData)this.getData()).getComponents();
        return components == null?null:components.getLoginForm();
    }

    public LobbyComponent getSignUpForm() {
        ensureLoaded();
        LobbyComponents components = this.getData() == null?null:((LobbyComponentsData)this.getData()).getComponents();
        return components == null?null:components.getSignUpForm();
    }
}
