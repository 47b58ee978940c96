/*
 * Serves the lobby's tabs to a pager by position from the list it is given. The list is kept, not
 * copied, so a list position is the pager position.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages the lobby's tabs; a state adapter, because each swap of tabs brings new fragments.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private final List<TabItem> tabs;

    public TabPagerAdapter(FragmentManager fragmentManager, List<TabItem> tabs) {
        super(fragmentManager);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the fragment already held in the TabItem rather than building one, and a
        // position outside the list throws from List.get.
        return tabs.get(position).fragment;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }
}
