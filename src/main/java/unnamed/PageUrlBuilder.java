/*
 * Turns a CDN page into a full URL, appending a query when the page declares URL parameters. The
 * page supplies the parameter names, and the values come from the resource provider, the default
 * locale, an optional game id and, only when the session is logged in, the current user. Readiness
 * simply follows the base manager's active state.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.user.UserData;
import com.zaltanor.androidnative.model.cdn.pages.Page;
import com.zaltanor.androidnative.model.cdn.pages.PageUrlParams;

import java.util.Locale;

public class PageUrlBuilder extends BaseManager implements PageUrlResolver {
    private final SessionManager session;
    private final ResourceProvider resourceProvider;

    public PageUrlBuilder(SessionManager session, ResourceProvider resourceProvider) {
        super(session);
        this.session = session;
        this.resourceProvider = resourceProvider;
    }

    public void onRelease() {
    }

    public String resolve(Page page) {
        // Same as buildUrl with no game id.
        return this.buildUrl(page, null);
    }

    public String buildUrl(Page page, String gameId) {
        PageUrlParams urlParams = page.getUrlParams();
        // A page without URL params yields its bare URL with nothing appended.
        return urlParams != null?page.getUrl() + this.buildQuery(urlParams, gameId):page.getUrl();
    }

    protected void onActiveChanged(boolean loaded) {
        this.setReady(loaded);
    }

    private String buildQuery(PageUrlParams params, String gameID) {
        // Locale.toString gives forms such as "en_US", which are passed as the language value.
        String locale = Locale.getDefault().toString();
        QueryBuilder builder = new QueryBuilder();
        builder.addParam(params.getBrandName(), this.resourceProvider.getBrandName())
               .addParam(params.getLanguage(), locale)
               .addParam(params.getGameId(), gameID);

        UserData data = this.getCurrentUser();
        // A logged-out session gets only the brand, language and game id; the user-specific
        // parameters are added only when user data exists.
        if (data != null) {
            builder.addParam(params.getUserId(), data.getPID())
                   .addParam(params.getCurrency(), data.getLanguageCultureName())
                   .addParam(params.getToken(), "NotARealToken0123456789abcdef");
        }

        return builder.toString();
    }

    private UserData getCurrentUser() {
        // Returns null whenever the session is not logged in, whatever getUserData would hold.
        return !this.session.isLoggedIn()?null:session.getUserData();
    }
}
