/*
 * Runs the boot sequence: picks a skin, loads the data managers one stage after another, validates
 * each result and reports the outcome. The constructor subscribes to skins. Once a skin id is
 * settled, onDataChanged subscribes base data and starts the session lookup, and base data
 * becoming ready subscribes config, menu and lobby login. checkReady reports loaded when all four
 * validated flags are true, then starts the cache manager. finish, reached by the session
 * listener, the 10 second timeout or stop, marks the session side done; tryComplete sends one
 * success report only after both sides are done.
 */
package unnamed;

import android.app.Application;
import android.os.Handler;

import com.zaltanor.androidnative.model.api.connection.BaseData;
import com.zaltanor.androidnative.model.api.connection.LocaleInfo;
import com.zaltanor.androidnative.model.api.lobbycomponents.LobbyComponent;
import com.zaltanor.androidnative.model.api.skins.Skin;
import com.zaltanor.androidnative.model.cdn.Configuration;
import com.zaltanor.androidnative.model.cdn.config.GameConfig;
import com.zaltanor.androidnative.model.cdn.data.VersionInfo;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Startup controller
 */
public class StartupController extends BaseManager implements Observable.ComponentListener, BootManager {

    /* ************************************************* FIELDS ************************************************* */

    private final Application application;

    // Config manager instances
    private final BaseDataManager baseDataManager;
    private final CdnPages configManager;
    private final MenuManager menuManager;
    private final SkinList skinManager;
    private final SessionLoader sessionLoader;
    private final LobbyLoginComponents lobbyManager;

    // Timeout handling
    private Handler timeoutHandler = new Handler();

    // Flags for managers ready
    private boolean skinsReady;
    private boolean baseDataReady;
    private boolean configReady;
    private boolean menuReady;
    /**
     * Each flag first takes the manager's status and is then overwritten by its validation result,
     * so a loaded but invalid response leaves it false.
     */
    private boolean loginReady;

    private final PrefStore<PrefKey> settings;
    private final PrefStore<UserKey> userSettings;
    /**
     * Saved skin, read once at construction; -1 when none is stored.
     */
    private final int skinId;
    private final PrefStore<BootKey> bootSettings;
    private boolean firstBoot;
    private long startTime;
    /**
     * Set by the first finish call; later session changes, timeouts or stop calls then do nothing.
     */
    private boolean finished = false;
    /**
     * Success report for this boot. tryComplete sends it and sets it to null, which is why
     * checkReady and tryComplete test it for null.
     */
    private StartupReport report = new StartupReport();


    private SessionLoader.SessionListener sessionListener = new SessionLoader.SessionListener() {
        @Override
        public void onSessionChanged(final Session session) {
            finish(session);
        }
    };


    /**
     * Scheduled by startLoading to finish without a session when the session lookup takes too
     * long.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            finish(null);
        }
    };


    /* ************************************************* METHODS ************************************************* */

    /**
     * Constructor
     *
     * @param application   Application object instance.
     * @param baseDataManager  Base data manager instance.
     * @param configManager Config manager instance.
     * @param menuManager   Menu manager instance.
     * @param skinManager   Skin manager instance.
     * @param serviceFactory    Source of the preference stores.
     * @param sessionLoader     Session Loader instance.
     * @param lobbyManager  Lobby login components instance.
     */
    public StartupController(Application application,
                             BaseDataManager baseDataManager,
                             CdnPages configManager,
                             MenuManager menuManager,
                             SkinList skinManager,
                             ServiceFactory serviceFactory,
                             SessionLoader sessionLoader,
                             LobbyLoginComponents lobbyManager) {
        this.application = application;
        this.baseDataManager = baseDataManager;
        this.configManager = configManager;
        this.menuManager = menuManager;
        this.skinManager = skinManager;
        this.sessionLoader = sessionLoader;
        this.lobbyManager = lobbyManager;

        startTime = System.currentTimeMillis();

        settings = serviceFactory.getSettings();
        userSettings = serviceFactory.getUserSettings();

        skinId = settings.get(PrefKey.SKIN_ID, -1);

        bootSettings = serviceFactory.getBootSettings();
        firstBoot = bootSettings.get(BootKey.FIRST_BOOT, true);
        // Subscribing here starts the skin stage as soon as the controller exists, before load is
        // called.
        skinManager.addListener(this);
    }


    /**
     * Start loading all data.
     */
    @Override
    public void load() {
        // Managers already marked ready are not reloaded. Re-subscribing loads the skins unless
        // a load is under way, such as the one the constructor's subscription started.
        if (!skinsReady) {
            skinManager.addListener(this);
        }
        if (!baseDataReady) {
            baseDataManager.load();
        }
        if (!configReady) {
            configManager.load();
        }
        if (!menuReady) {
            menuManager.load();
        }
        // The lobby manager is only subscribed once base data is ready, so it is not loaded before
        // then.
        if (baseDataReady && !loginReady) {
            lobbyManager.load();
        }
    }


    @Override
    public void onDataChanged(Observable source, boolean status) {
        if (source == skinManager) {
            // Skins manager
            skinsReady = status;
            if (status) {
                String language = settings.get(PrefKey.LANGUAGE, (String) null);
                // Fast path: needs both a stored language and hasSkin accepting the stored skinId
                // with it; loading then starts with the saved skin.
                if (language != null && skinManager.hasSkin(skinId, language)) {
                    skinsReady = true;
                    baseDataManager.setSkinId(skinId);
                    baseDataManager.addListener(this);
                    startLoading(application, sessionLoader, skinId);
                } else {
                    List<Skin> skins =  skinManager.getSkins();
                    if (skins == null || skins.isEmpty()) {
                        logger.error("Skins list is either null or empty");
                        fail("Skins list is either null or empty");
                        notifyError(new ErrorInfo(ErrorCode.MISSING_DATA), false);
                    } else {
                        // A single skin is saved as the choice and committed off the main thread,
                        // then RESTART_NEEDED is posted back through timeoutHandler; loading does
                        // not continue in this branch.
                        if (skins.size() == 1) {
                            Skin skin = skins.get(0);
                            final int skinId = skin.getSkinId();
                            String lang = skin.getLanguageCultureName();
                            settings.put(PrefKey.SKIN_ID, skinId);
                            settings.put(PrefKey.LANGUAGE, lang);
                            new Thread(new Runnable() {
                                public void run() {
                                    settings.commit();
                                    timeoutHandler.post(new Runnable() {
                                        public void run() {
                                            notifyError(new ErrorInfo(ErrorCode.RESTART_NEEDED), false);
                                        }
                                    });
                                }
                            }).start();
                        } else {
                            // With several skins, uses the one the skin manager reports, or fails
                            // with SKIN_ID_NOT_SET when it reports -1.
                            int skinId = skinManager.getSkinId();
                            if (skinId == -1) {
                                notifyError(new ErrorInfo(ErrorCode.SKIN_ID_NOT_SET), false);
                            } else {
                                settings.put(PrefKey.SKIN_ID, skinId);
                                settings.put(PrefKey.LANGUAGE, skinManager.getCultureName());
                                baseDataManager.setSkinId(skinId);
                                baseDataManager.addListener(this);
                                startLoading(application, sessionLoader, skinId);
                            }
                        }
                    }
                }
            }
        } else if (source == baseDataManager) {
            baseDataReady = status;
            if (status) {
                // Config, menu and lobby are subscribed only after base data has loaded, which
                // makes base data its own stage.
                configManager.addListener(this);
                menuManager.addListener(this);
                lobbyManager.addListener(this);
                // Validation may turn a loaded response into not ready, in which case checkReady
                // cannot pass.
                baseDataReady = validateBaseData();
                checkReady();
            }
        } else if (source == configManager) {
            configReady = status;
            if (status) {
                configReady = validateConfig();
                checkReady();
            }
        } else if (source == menuManager) {
            menuReady = status;
            if (status) {
                menuReady = validateMenu();
                checkReady();
            }
        } else if (source == lobbyManager) {
            loginReady = status;
            if (status) {
                loginReady = validateLogin();
                checkReady();
            }
        }
    }


    /**
     * A part that fails to load fails the boot, which the boot screen shows with a retry.
     */
    @Override
    public void onDataError(Observable source, boolean canRetry, ErrorInfo errorInfo) {
        // canRetry is not consulted; the error is passed on with false every time.
        notifyError(errorInfo, false);
    }

    /**
     * Stops waiting for a location; the boot then finishes when its data is ready.
     */
    @Override
    public void stop() {
        finish(null);
    }

    private void startLoading(final Application application, final SessionLoader sessionLoader, final int skinId) {
        // Fills the success report's identity fields now; the session and load time are added when
        // those are known.
        report.firstBoot = firstBoot ? StartupReport.Flag.YES :StartupReport.Flag.NO;
        report.userId = userSettings.get(UserKey.USERNAME, "User Id not set");
        report.operatorName = DeviceInfo.getNetworkOperatorName(application);
        report.skinId = skinId;

        // With no session yet, waits on the listener for up to 10000 ms (10 seconds). Whichever of
        // the listener or the timeout fires first finishes.
        Session session = sessionLoader.getLocation();
        if (session == null) {
            sessionLoader.addListener(sessionListener);
            timeoutHandler.postDelayed(timeoutTask, 10000);
        } else {
            finish(session);
        }
    }

    private void finish(Session session) {
        // Shares the monitor with tryComplete, so the finished check and set happen as one step.
        synchronized (this) {
            if (!finished) {
                finished = true;

                report.session = session;

                // Cancels whichever of the timeout and the listener did not fire.
                timeoutHandler.removeCallbacks(timeoutTask);
                sessionLoader.removeListener(sessionListener);
                sessionListener = null;

                // Sends the report now if the data side is already loaded; otherwise the later
                // checkReady call does it.
                tryComplete();
            }
        }
    }


    /**
     * Check to see if all the ready flags have been set true
     */
    protected void checkReady() {
        // skinsReady is not part of this check; base data is only listened to after a skin is
        // chosen.
        if (baseDataReady && configReady && menuReady && loginReady) {
            if (firstBoot) {
                // The first-boot flag is cleared only after a fully validated boot.
                bootSettings.put(BootKey.FIRST_BOOT, false);
            }

            if (report != null) {
                report.loadTime = System.currentTimeMillis() - startTime;
            }
            notifyLoaded(true);
            // Prefetching is started only after all boot data is validated.
            ServiceLocator.getCacheManager().load();
            tryComplete();
        }
    }


    /**
     * Needs isLoaded and finished both true. Example: data ready at 2 s and session at 3 s; the
     * call from checkReady finds finished false, and the call from finish at 3 s sends. Setting
     * report to null keeps any later call from sending again.
     */
    private synchronized void tryComplete() {
        if (isLoaded() && finished) {
            if (report != null) {
                report.outcome = StartupReport.Outcome.YES;
                report.send();
                report = null;
            }
        }
    }


    /**
     * Enum indicating the possible state of an external page or component configuration
     */
    enum ComponentState {
        /**
         * Result of checkComponent for the login and sign-up forms. INVALID means a shown
         * component with a bad URL or value that has already been reported.
         */
        EXISTS_HIDDEN, EXISTS_NOT_HIDDEN, NOT_EXISTS, INVALID
    }

    /* ************************************************* VALIDATION ************************************************* */

    /**
     * Validate BaseData response
     *
     * @return true if successful, false otherwise
     */
    private boolean validateBaseData() {
        boolean ok = false;

        BaseData baseData = baseDataManager.getBaseData();

        // requirePresent reports a missing object itself, so this method only reports the field
        // checks.
        if (requirePresent(baseData, "BaseData")) {


            LocaleInfo locale = baseData.getLocaleInfo();

            if (requirePresent(locale, "LocaleInfo")) {
                // Checks stop at the first empty field, so at most one field error is reported per
                // call.
                if (StringUtils.isNullOrEmpty(locale.getThousandsSeparator())) {
                    logger.error("Thousand separator empty or null");
                    notifyError(new ErrorInfo(ErrorCode.MISSING_DATA), false);
                } else if (StringUtils.isNullOrEmpty(locale.getDecimalSeparator())) {
                    logger.error("Decimal separator empty or null");
                    notifyError(new ErrorInfo(ErrorCode.MISSING_DATA), false);
                } else if (StringUtils.isNullOrEmpty(locale.getCurrencySymbol())) {
                    logger.error("Currency empty or null");
                    notifyError(new ErrorInfo(ErrorCode.MISSING_DATA), false);
                } else {

                    // Locale info valid
                    LocaleFormatter.setLocaleInfo(locale);
                    ok = true;
                }
            }

        }
        return ok;
    }


    /**
     * Validate Config response
     *
     * @return true if successful, false otherwise
     */
    private boolean validateConfig() {
        boolean ok = false;

        Configuration config = configManager.getConfiguration();

        // && short-circuits, so getCDNConfig is not called on a null config, and only the first
        // missing object is reported.
        if (requirePresent(config, "Configuration") && requirePresent(config.getCDNConfig(), "CDNConfig")) {
            GameConfig gameConfig = config.getGameConfig();

            if (requirePresent(gameConfig, "GameConfig")) {

                if (StringUtils.isNullOrEmpty(gameConfig.getGamePath())) {
                    logger.error("GamesBasePath is missing");
                    fail("GamesBasePath is missing");
                    notifyError(new ErrorInfo(ErrorCode.MISSING_DATA), false);
                } else if (StringUtils.isNullOrEmpty(gameConfig.getReturnUrl())) {
                    logger.error("GameReturnUrl is missing");
                    fail("GameReturnUrl is missing");
                    notifyError(new ErrorInfo(ErrorCode.MISSING_DATA), false);
                } else {
                    VersionInfo versionInfo = config.getVersionInfo();
                    if (requirePresent(versionInfo, "VersionInfo")) {
                        if (StringUtils.isNullOrEmpty(versionInfo.getMinimumVersion())) {
                            logger.error("MinimumVersion is missing");
                            fail("MinimumVersion is missing");
                            notifyError(new ErrorInfo(ErrorCode.MISSING_DATA), false);
                        } else {
                            // Config config valid
                            ok = true;
                        }
                    }
                }
            }
        }
        return ok;
    }


    /**
     * Validate Menu response
     *
     * @return true if successful, false otherwise
     */
    private boolean validateMenu() {
        return requirePresent(menuManager.getMenuData(), "MenuData");
    }


    private boolean validateLogin() {
        // Both forms are checked even if login fails, so each can report its own URL or value
        // problem.
        ComponentState loginState = checkComponent(lobbyManager.getLoginForm(), "Login");
        ComponentState signUpState = checkComponent(lobbyManager.getSignUpForm(), "SignUp");

        // Login and sign-up must both be shown or both be hidden. Example: login shown with
        // sign-up hidden, or either component absent, fails the boot.
        boolean matched = loginState == ComponentState.EXISTS_NOT_HIDDEN && signUpState == ComponentState.EXISTS_NOT_HIDDEN
            || loginState == ComponentState.EXISTS_HIDDEN && signUpState == ComponentState.EXISTS_HIDDEN;
        // An INVALID side was already reported by checkComponent. Example: login NOT_EXISTS with
        // sign-up EXISTS_HIDDEN reports once here, while login INVALID adds nothing more.
        if (!matched && loginState != ComponentState.INVALID && signUpState != ComponentState.INVALID) {
            reportMissingPage("Login or SignUp", " form");
        }
        return matched;
    }


    /* ************************************************* VALIDATION HELPERS ************************************************* */

    /**
     * Determines whether resource object is missing or not
     *
     * @param resource a resource object
     * @param name     the resource object name
     *
     * @return true if resource object exists, false otherwise
     */
    private boolean requirePresent(Object resource, String name) {
        boolean present = false;

        // Each missing object produces a log line, a failure report and an error notification.
        if (resource == null) {
            logger.error(name + " is missing");
            fail(name + " is missing");
            notifyError(new ErrorInfo(ErrorCode.MISSING_DATA), false);
        } else {
            present = true;
        }

        return present;
    }

    private ComponentState checkComponent(LobbyComponent component, String componentName) {
        final ComponentState state;

        if (component == null) {
            state = ComponentState.NOT_EXISTS;
        } else if (component.isHidden()) {
            state = ComponentState.EXISTS_HIDDEN;
        } else {
            String value = component.getValue();
            // The URL is checked before the value, so a component missing both reports only the
            // URL.
            if (StringUtils.isNullOrEmpty(component.getURL())) {
                reportMissingPage(componentName, " URL");
                state = ComponentState.INVALID;
            } else if (StringUtils.isNullOrEmpty(value) || value.split(Pattern.quote("|")).length < 4) {
                reportMissingPage(componentName, " Value");
                state = ComponentState.INVALID;
            } else {
                state = ComponentState.EXISTS_NOT_HIDDEN;
            }
        }

        return state;
    }

    private void reportMissingPage(String path, String missing) {
        // The message joins path and suffix; for example, Login with URL gives External Page Login
        // URL is missing and is not hidden.
        logger.error("External Page " + path + missing + " is missing and is not hidden" );
        fail("External Page " + path + missing + " is missing and is not hidden");
        notifyError(new ErrorInfo(ErrorCode.MISSING_DATA), false);
    }

    /**
     * Sends a failure report of its own at once, with skin id -1 and load time 0, and leaves the
     * boot's report to a later success. Each call sends again.
     */
    private void fail(String msg) {
        StartupReport report = new StartupReport();
        report.firstBoot = firstBoot ? StartupReport.Flag.YES : StartupReport.Flag.NO;
        report.userId = userSettings.get(UserKey.USERNAME, "User Id not set");
        report.operatorName = DeviceInfo.getNetworkOperatorName(application);
        report.skinId = -1;
        report.outcome = StartupReport.Outcome.NO;
        report.errorMessage = msg;
        report.loadTime = 0;
        report.session = null;
        report.send();
    }
}
