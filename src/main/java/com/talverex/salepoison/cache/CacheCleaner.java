package com.talverex.salepoison.cache;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.talverex.salepoison.BaseApplication;
import com.talverex.salepoison.api.ApiEndpoints;
import com.talverex.salepoison.helper.SharedPrefHelper;
import com.talverex.salepoison.model.CateMenu;
import com.talverex.salepoison.model.TabMenu;
import com.talverex.salepoison.version2.GlobalData;
import com.talverex.salepoison.version2.ViewModel.CategoryArrayModel;
import com.talverex.salepoison.version2.ViewModel.SubCateModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * The app's in-memory caches: the home tab menu (built once from the categories and the flags the
 * splash stored), each tab's chosen sort and category, and each tab's loaded list. The clear*
 * members drop them, so the next reader rebuilds; clearMemory, clearDisk and clearTemp also flush
 * the image and temporary files when the splash finds the shop's settings changed.
 */
public final class CacheCleaner {

    private static ArrayList<TabMenu> tabMenus;
    private static final HashMap<String, String> tabCache = new HashMap<>();
    private static final HashMap<Integer, JSONArray> listCache = new HashMap<>();
    private static final HashMap<Integer, Integer> listTotals = new HashMap<>();

    private CacheCleaner() {
    }

    /**
     * Home, best, then today/tomorrow delivery (is_shiptoday / is_shiptomorrow), the gift menu
     * (cf_gift_menu_dspl_yn, named cf_gift_menu_nm), the category tab (its sub-tabs: each category, then
     * its sub-categories; a category link picks one), events (is_promotion),
     * and the exhibitions last (MainActivity sends type 6 to the last tab).
     */
    public static synchronized ArrayList<TabMenu> getTabMenus() {
        if (tabMenus != null) return tabMenus;
        SharedPrefHelper sph = GlobalData.getInstance().sphHelper;
        ArrayList<TabMenu> menus = new ArrayList<>();
        menus.add(new TabMenu("홈", false, ApiEndpoints.GET_MAIN, "1", "date", menus.size()));
        menus.add(new TabMenu("베스트", false, ApiEndpoints.GET_BEST, "3", "best", menus.size()));
        boolean today = sph.getBoolean("is_shiptoday", false);
        if (today || sph.getBoolean("is_shiptomorrow", false)) {
            String name = sph.getString(today ? "cf_ship_today_title" : "cf_ship_tomorrow_title");
            menus.add(new TabMenu(TextUtils.isEmpty(name) ? (today ? "오늘출발" : "내일도착") : name,
                    false, ApiEndpoints.GET_LIST, "2", "date", menus.size()));
        }
        if (sph.getBoolean("cf_gift_menu_dspl_yn", false)) {
            String name = sph.getString("cf_gift_menu_nm");
            menus.add(new TabMenu(TextUtils.isEmpty(name) || "null".equals(name) ? "선물하기" : name,
                    false, "", "7", "", menus.size()));
        }
        ArrayList<CategoryArrayModel> categories = GlobalData.getInstance().alCategoryArrayModel;
        if (categories != null && !categories.isEmpty()) {
            ArrayList<CateMenu> cateMenus = new ArrayList<>();
            for (CategoryArrayModel category : categories) {
                cateMenus.add(new CateMenu(category.getName(), String.valueOf(category.getCate_no())));
                if (category.getSub_cate() == null) continue;
                for (SubCateModel sub : category.getSub_cate()) {
                    cateMenus.add(new CateMenu(sub.name, String.valueOf(sub.cate_no)));
                }
            }
            menus.add(new TabMenu("카테고리", true, ApiEndpoints.GET_LIST, "5", cateMenus.get(0).cate,
                    cateMenus, menus.size()));
        }
        if (sph.getBoolean("is_promotion", false)) {
            menus.add(new TabMenu("이벤트", false, "/api/get_promotion_main.php", "4", "", menus.size()));
        }
        menus.add(new TabMenu("기획전", false, ApiEndpoints.GET_SPECIAL_MAIN, "6", "", menus.size()));
        tabMenus = menus;
        return tabMenus;
    }

    public static synchronized void clearMenuCache() {
        tabMenus = null;
    }

    public static synchronized void clearTabCache() {
        tabCache.clear();
    }

    public static synchronized void clearListCache() {
        listCache.clear();
        listTotals.clear();
    }

    /** A tab's stored value (its sort or category), or null. */
    public static synchronized String getTabValue(int tabIndex, String key) {
        return tabCache.get(tabIndex + "/" + key);
    }

    public static synchronized void putTabValue(int tabIndex, String key, String value) {
        tabCache.put(tabIndex + "/" + key, value);
    }

    /** The rows a tab last loaded, or null. */
    public static synchronized JSONArray getList(int tabIndex) {
        return listCache.get(tabIndex);
    }

    public static synchronized int getListTotal(int tabIndex) {
        Integer total = listTotals.get(tabIndex);
        return total == null ? 0 : total;
    }

    public static synchronized void putList(int tabIndex, JSONArray rows, int total) {
        listCache.put(tabIndex, rows);
        listTotals.put(tabIndex, total);
    }

    /** The menu, tab and list caches, and Glide's memory cache (main thread). */
    public static void clearMemory() {
        clearMenuCache();
        clearTabCache();
        clearListCache();
        Context context = BaseApplication.getInstance();
        if (context != null) Glide.get(context).clearMemory();
    }

    /** Glide's disk cache, on a background thread as Glide requires. */
    public static void clearDisk() {
        final Context context = BaseApplication.getInstance();
        if (context == null) return;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> Glide.get(context).clearDiskCache());
    }

    /** Temporary files in the app's cache folder, Glide's own folder excepted (clearDisk's part). */
    public static void clearTemp() {
        Context context = BaseApplication.getInstance();
        if (context == null) return;
        File[] files = context.getCacheDir().listFiles();
        if (files == null) return;
        for (File file : files) {
            if (!file.getName().equals("image_manager_disk_cache")) deleteRecursively(file);
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child);
        }
        file.delete();
    }
}
