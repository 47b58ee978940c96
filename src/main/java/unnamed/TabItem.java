package unnamed;

import android.support.v4.app.Fragment;

/**
 * One tab of the lobby: its page and its title.
 */
public class TabItem<F extends Fragment> {

    final F fragment;
    final String title;

    public TabItem(F fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }
}
