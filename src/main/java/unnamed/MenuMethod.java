package unnamed;

import com.zaltanor.androidnative.model.api.menu.MenuData;

import java.util.Collections;

/**
 * Fetches the lobby menu: the games and their categories.
 */
public class MenuMethod extends RtgMethod<MenuData> {

    public MenuMethod(ResponseCallback<? super MenuData> callback) {
        super(MenuData.class, RequestHub.LOBBY, ApiMethod.GET_MENU.toString(), Collections.emptyList(),
                (ResponseCallback<MenuData>) callback);
    }
}
