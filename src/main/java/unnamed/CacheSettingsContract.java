package unnamed;

import java.io.File;

/**
 * The cache settings screen: it shows the game cache's size, optimizes it and leaves on home.
 */
public interface CacheSettingsContract {

    interface View extends BootView {

        void showCacheSize(long size);

        void showOptimizeSuccess();

        void finish();
    }

    interface Presenter extends unnamed.Presenter<View> {

        void setCacheDirectory(File dir);

        void onOptimizeClicked();

        void onHomeClicked();
    }
}
