/*
 * Fragment pager over a fixed list of FragmentTab objects. The page count, each page's fragment
 * and its title all come from the list at the same index.
 */
package com.talverex.salepoison.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talverex.salepoison.model.FragmentTab;

import java.util.ArrayList;

/**
 * Pages of MyListActivity: one fragment per FragmentTab, titled by its tabName (TabLayout reads the titles).
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<FragmentTab> tabs;

    public TabPagerAdapter(FragmentManager fm, ArrayList<FragmentTab> tabs) {
        // With this behaviour, only the visible fragment is resumed, and the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabs = tabs;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the instance stored in the tab rather than creating a new fragment.
        return tabs.get(position).fragment;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).tabName;
    }
}
