/*
 * Lazily created singleton that decides where the login, sign-up and information pages open. On
 * creation it subscribes to the login components and the CDN pages, and their data-changed
 * callbacks fill two maps that the open methods read. Login and sign-up fall back to the app's own
 * activities unless their component is present, visible and has both URL and value. Information
 * pages fall back to native activities when no link is stored. The maps start empty, so calls made
 * before the sources report use the native screens, and source errors are ignored, so the last
 * stored data stays in use.
 */
package unnamed;

import android.app.Activity;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.enums.ExternalPages;
import com.zaltanor.androidnative.model.api.lobbycomponents.LobbyComponent;
import com.zaltanor.androidnative.model.cdn.pages.Page;
import com.zaltanor.androidnative.model.cdn.pages.Pages;
import com.zaltanor.androidnative.mvp.external.ExternalAuthActivity;
import com.zaltanor.androidnative.mvp.menu.about.AboutActivity;
import com.zaltanor.androidnative.mvp.menu.contact.ContactActivity;
import com.zaltanor.androidnative.mvp.menu.terms.TermsActivity;
import com.zaltanor.androidnative.mvp.user.login.LoginActivity;
import com.zaltanor.androidnative.mvp.user.signup.SignUpActivity;

import java.util.HashMap;

public class ExternalPagesManager implements Observable.ComponentListener {
    /**
     * Held for the life of the process; the listeners added in the constructor are never removed.
     */
    private static ExternalPagesManager instance;

    private final LobbyLoginComponents loginComponents = ServiceLocator.getLobbyLoginComponents();
    private final CdnPages cdnPages = ServiceLocator.getCdnPages();
    private final PageUrlResolver pageUrlResolver = ServiceLocator.getPageUrlResolver();
    private final HashMap<ExternalPages, PageLink> externalLinks = new HashMap<>();
    private final HashMap<ExternalPages, LobbyComponent> lobbyComponents = new HashMap<>();


    private ExternalPagesManager() {
        loginComponents.addListener(this);
        cdnPages.addListener(this);
    }

    /**
     * Synchronized so two threads cannot each create an instance and subscribe twice.
     */
    public static synchronized ExternalPagesManager getInstance() {
        if (instance == null) {
            instance = new ExternalPagesManager();
        }
        return instance;
    }

    public void openLogin(Activity context, LoginForm.LoginMethod loginMethod) {
        LobbyComponent component = lobbyComponents.get(ExternalPages.LOG_IN);
        // All four conditions must hold; the component's value is passed along with its URL to the
        // external auth screen.
        boolean useLobbyLogin = component != null && !StringUtils.isNullOrEmpty(component.getURL())
                && !StringUtils.isNullOrEmpty(component.getValue()) && !component.isHidden();

        if (useLobbyLogin) {
            ExternalAuthActivity.startLogin(context, component.getURL(), component.getValue(),
                    getPageTitle(context, ExternalPages.LOG_IN), loginMethod);
        } else {
            LoginActivity.start(context, loginMethod);
        }
    }

    public void openSignUp(Activity context, SignUpForm.SignUpMethod signUpMethod) {
        LobbyComponent component = lobbyComponents.get(ExternalPages.SIGN_UP);

        boolean useLobbySignUp = component != null && !StringUtils.isNullOrEmpty(component.getURL())
                && !StringUtils.isNullOrEmpty(component.getValue()) && !component.isHidden();

        if (useLobbySignUp) {
            ExternalAuthActivity.startSignUp(context, component.getURL(), component.getValue(),
                    getPageTitle(context, ExternalPages.SIGN_UP), signUpMethod);
        } else {
            SignUpActivity.start(context, signUpMethod);
        }
    }

    public void openExternalPage(Activity context, ExternalPages page) {
        final PageLink pageLink = externalLinks.get(page);

        // A null link, stored when a page is missing from the CDN data, falls back the same way as
        // an absent key.
        if (pageLink != null && !StringUtils.isNullOrEmpty(pageLink.getUrl())) {
            ExternalLinks.openUrl(context, pageLink.getUrl(), pageLink.isExternal(), getPageTitle(context, page));
        } else {
            // HELP has no native screen, so without a link it opens nothing.
            switch (page) {
                case ABOUT_US:
                    AboutActivity.start(context);
                    break;
                case CONTACT_US:
                    ContactActivity.start(context);
                    break;
                case TERMS:
                    TermsActivity.start(context);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDataChanged(Observable observable, boolean isDataAvailable) {
        if (isDataAvailable) {
            if (observable == loginComponents) {
                // Replaced on every update; a null component stored here makes the open methods
                // fall back to native screens.
                lobbyComponents.put(ExternalPages.LOG_IN, loginComponents.getLoginForm());
                lobbyComponents.put(ExternalPages.SIGN_UP, loginComponents.getSignUpForm());
            } else if (observable == cdnPages) {
                Pages pages = cdnPages.getPages();
                // When no pages are returned, the previously stored links are kept.
                if (pages != null) {
                    externalLinks.put(ExternalPages.HELP, toPageLink(pages.getHelpPage()));
                    externalLinks.put(ExternalPages.ABOUT_US, toPageLink(pages.getAboutUsPage()));
                    externalLinks.put(ExternalPages.CONTACT_US, toPageLink(pages.getContactUsPage()));
                    externalLinks.put(ExternalPages.TERMS, toPageLink(pages.getTermsAndConditionsPage()));
                }
            }
        }
    }

    @Override
    public void onDataError(Observable observable, boolean canRetry, ErrorInfo errorInfo) {
    }


    private String getPageTitle(Activity context, ExternalPages pageName) {
        // Every key stored in externalLinks has a title here, so openExternalPage never reaches
        // the throw when a link exists.
        return switch (pageName) {
            case HELP -> context.getString(R.string.help_title);
            case ABOUT_US -> context.getString(R.string.about_us_title);
            case CONTACT_US -> context.getString(R.string.contact_title);
            case TERMS -> context.getString(R.string.terms_conditions_title);
            case LOG_IN -> context.getString(R.string.action_login);
            case SIGN_UP -> context.getString(R.string.action_signup);
            default -> {
                throw new IllegalArgumentException("NOT Supported external page");
            }
        };
    }


    private PageLink toPageLink(Page page) {
        // The URL is resolved when data arrives, not when the page is opened.
        return page != null ? new PageLink(pageUrlResolver.resolve(page), page.isExternal()) : null;
    }

    class PageLink {
        private String url;
        private boolean external;

        /**
         * Both fields are assigned only here, so a link never changes after it is built.
         */
        PageLink(String url, boolean external) {
            this.url = url;
            this.external = external;
        }

        public String getUrl() { return url; }

        public boolean isExternal() { return external; }
    }
}
