/*
 * Pairs a fragment with the name shown on its tab.
 */
package com.talverex.salepoison.model;

import androidx.fragment.app.Fragment;

public class FragmentTab {
    public Fragment fragment;
    public String tabName;

    public FragmentTab(Fragment fragment, String tabName) {
        this.fragment = fragment;
        this.tabName = tabName;
    }
}
