/*
 * A FragmentPagerAdapter over a fragment list the caller owns, with a title list that matches it
 * by index. Both fields are public and read on every call, so a replaced list shows after the next
 * notifyDataSetChanged.
 */
package app.ui.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** Pages over a list of fragments, with one tab title per fragment (same index). */
public class TabPagerAdapter extends FragmentPagerAdapter {
    public List<? extends Fragment> fragments;
    public List<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        // With this behaviour, only the page on screen is resumed; the other pages go no further
        // than STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as no pages, so getItem is never asked for one.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // If the title list is missing, or shorter than the fragment list, the extra positions
        // have no title.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
