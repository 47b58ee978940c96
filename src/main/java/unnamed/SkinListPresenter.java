/*
 * Loads skins through a SkinRequest when the base presenter starts, and keeps the first skin for
 * each language whose culture name is supported. From that set it picks the skin matching the
 * device's display language and records its culture name and skin id. The public getters call
 * ensureLoaded before reading this state.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.skins.Skin;
import com.zaltanor.androidnative.model.api.skins.Skins;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SkinListPresenter extends BaseListPresenter implements SkinList {
    private final List<Skin> skins = new ArrayList<>();
    /**
     * Stays -1 when no skin matches the device language.
     */
    private int skinId = -1;
    private String cultureName;

    @Override
    protected void onDataLoaded(Object data) {
        // The loaded data must be a Skins instance, or the cast throws.
        this.onSkinsLoaded((Skins) data);
    }

    public SkinListPresenter(BaseDataManager requestQueue) {
        super(requestQueue, true);
    }

    @Override
    protected void onStart() {
        this.getDataManager().execute(new RtgMethod[]{new SkinRequest(this)});
    }

    protected void onSkinsLoaded(Skins skins) {
        // Emptied first, so a null list leaves no skins from an earlier load, and an error is set.
        this.skins.clear();
        List<Skin> skinsList = skins.getSkinsList();
        if (skinsList == null) {
            this.setError(new ErrorInfo(ErrorCode.MISSING_DATA), false);
        } else {
            // one skin per language, limited to the supported cultures
            HashMap<String, Skin> map = new HashMap<>();
            List<String> supportedLocales = Arrays.asList(Locales.SUPPORTED);
            for (Skin skin : skinsList) {
                String language = skin.getLanguage();
                // The first supported skin per language wins; an unsupported one does not claim
                // the language, so a later supported skin can still take it.
                if (!map.containsKey(language)) {
                    String cultureName = skin.getLanguageCultureName();
                    if (ListUtils.containsIgnoreCase(supportedLocales, cultureName)) {
                        map.put(language, skin);
                    }
                }
            }

            // HashMap value order is unspecified, so the skin order is too.
            this.skins.addAll(map.values());
            // The language name is given in the default locale's own language, and it is compared
            // with each skin's localized language name.
            String currentLang = Locale.getDefault().getDisplayLanguage();
            if (this.hasLanguage(currentLang)) {
                // findLocalizedName matches case-insensitively and returns the skin's own
                // spelling, which findCultureName needs for its exact match.
                this.cultureName = this.findCultureName(this.findLocalizedName(currentLang));
                this.skinId = this.findSkinId(this.cultureName);
            }

            this.setReady(true);
        }

    }

    @Override
    public List<Skin> getSkins() {
        this.ensureLoaded();
        return this.skins;
    }

    @Override
    public int getSkinId() {
        this.ensureLoaded();
        return this.skinId;
    }

    @Override
    public String getCultureName() {
        this.ensureLoaded();
        return this.cultureName;
    }

    @Override
    public boolean hasSkin(int skinId, String languageCultureName) {
        this.ensureLoaded();
        for (Skin skin : this.skins) {
            // languageCultureName must not be null, because the comparison is called on it.
            if (skinId == skin.getSkinId() && languageCultureName.equalsIgnoreCase(skin.getLanguageCultureName())) {
                return true;
            }
        }

        return false;
    }

    private boolean hasLanguage(String language) {
        for (Skin s : this.skins) {
            if (language.equalsIgnoreCase(s.getLanguageLocalized())) {
                return true;
            }
        }

        return false;
    }

    private String findLocalizedName(String name) {
        for (Skin s : this.skins) {
            if (name.equalsIgnoreCase(s.getLanguageLocalized())) {
                return s.getLanguageLocalized();
            }
        }

        return null;
    }

    private String findCultureName(String localizedName) {
        if (!this.skins.isEmpty()) {
            for (Skin s : this.skins) {
                if (localizedName.equals(s.getLanguageLocalized())) {
                    return s.getLanguageCultureName();
                }
            }

            return null;
        } else {
            return null;
        }
    }

    private int findSkinId(String cultureName) {
        if (!this.skins.isEmpty()) {
            for (Skin s : this.skins) {
                if (cultureName.equals(s.getLanguageCultureName())) {
                    return s.getSkinId();
                }
            }

            return -1;
        } else {
            return -1;
        }
    }
}
