/*
 * Describes one menu tab: its label, data URL, type, category, sort key, position, an optional
 * list of category submenus, and a lazily inflated tab view. Every constructor ends in the
 * seven-argument one and fills an empty string for whichever of cate or sort is not given. The
 * isSame* methods compare the tab with a requested type, category or sort and treat an empty value
 * as no match. The exception is isSame, which counts two empty categories as equal.
 */
package com.talverex.salepoison.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talverex.salepoison.R;

import java.util.ArrayList;

public class TabMenu {
    private String name;
    private boolean useSpinner;
    private String url;
    private String type;
    private String cate;
    private String sort;
    private View tabMenuView;
    private int tabNumber;

    private ArrayList<CateMenu> cateMenuList;

    public TabMenu(String name, boolean useSpinner, String url, String type, String sort, int tabNumber) {
        // Sets cate to an empty string and keeps the given sort.
        this(name, useSpinner, url, type, "", sort, tabNumber);

    }

    public TabMenu(String name, boolean useSpinner, String url, String type, String cate, ArrayList<CateMenu> cateMenuList, int tabNumber) {
        // Sets sort to an empty string, then attaches the submenu list.
        this(name, useSpinner, url, type, cate, "", tabNumber);
        setCateMenu(cateMenuList);
    }

    public TabMenu(String name, boolean useSpinner, String url, String type, String cate, String sort, int tabNumber) {
        this.name = name;
        this.useSpinner = useSpinner;
        this.url = url;
        this.type = type;
        this.cate = cate;
        this.sort = sort;
        this.tabNumber = tabNumber;
    }

    public TabMenu(String name, boolean useSpinner, String url, String type, ArrayList<CateMenu> cateMenuList, int tabNumber) {
        // Goes through the sort overload with sort "" and cate "", so both end up empty.
        this(name, useSpinner, url, type, "", tabNumber);
        setCateMenu(cateMenuList);
    }

    public String getCate() {
        return cate;
    }

    public void setCateMenu(ArrayList<CateMenu> cateMenu) {
        this.cateMenuList = cateMenu;
    }

    public ArrayList<CateMenu> getCateMenuList() {
        return cateMenuList;
    }

    public String getName() {
        return name;
    }

    public String getSort() {
        return sort;
    }

    /**
     * Inflates the view on the first call only and caches it. Later calls ignore context and id
     * and return the same view with its first id.
     */
    public View getTabMenuItemView(Context context, int id) {
        if (tabMenuView == null) {
            tabMenuView = LayoutInflater.from(context).inflate(R.layout.layout_tab_menu, null);
            ((TextView) tabMenuView.findViewById(R.id.tab_name_tv)).setText(name);
            tabMenuView.setId(id);
        }
        return tabMenuView;
    }

    public int getTabNumber() {
        return tabNumber;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasCateMenu() {
        // A null list and an empty list both count as having no submenu.
        if (cateMenuList != null && cateMenuList.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Both types must be non-empty and equal. Then the categories match if both are empty (null or
     * "") or if they are equal; for example, a tab with type "3" and cate "" returns true for
     * isSame("3", null).
     */
    public boolean isSame(String type, String cate) {
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(this.type)) {
            if (this.type.equals(type)) {
                if (TextUtils.isEmpty(this.cate) && TextUtils.isEmpty(cate)) {
                    return true;
                } else if (this.cate.equals(cate)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isSameCate(String cate) {
        return !TextUtils.isEmpty(cate) && !TextUtils.isEmpty(this.cate) && this.cate.equals(cate);
    }

    public boolean isSameSort(String sort) {
        return !TextUtils.isEmpty(sort) && !TextUtils.isEmpty(this.sort) && this.sort.equals(sort);
    }

    public boolean isSameType(String type) {
        return !TextUtils.isEmpty(type) && !TextUtils.isEmpty(this.type) && this.type.equals(type);
    }

    /**
     * Only type "9" counts as shopping contents.
     */
    public boolean isShoppingContents() {
        return "9".equals(this.type);
    }

    public boolean isShowSpinner() {
        return useSpinner;
    }
}
