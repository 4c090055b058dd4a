/*
 * Process-wide holder for session values, kept in one eagerly created instance, with several
 * values mirrored into SharedPrefHelper so they survive restarts. sphHelper is public and must be
 * assigned before any getter or setter that touches preferences, otherwise those calls throw
 * NullPointerException.
 */
package com.talverex.salepoison.version2;

import com.talverex.salepoison.helper.SharedPrefHelper;
import com.talverex.salepoison.version2.ViewModel.CategoryArrayModel;
import com.talverex.salepoison.version2.ViewModel.GiftThemeListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GlobalData {
    private static final GlobalData ourInstance = new GlobalData();
    public ArrayList<CategoryArrayModel> alCategoryArrayModel;
    public SharedPrefHelper sphHelper;
    private String pid;
    /**
     * Kept in memory only, so it is lost when the process ends; get returns null for a key never
     * set.
     */
    private Map<Integer, String> subCategoryModifiedMap = new HashMap<>();
    public ArrayList<GiftThemeListModel>
        alGiftThemeListModel;
    private String uid;
    private String xPriceTitle;
    private Boolean isAutoVodSetting;

    public String todayStatus = "none"; // today ship, tomorrow ship, none

    private GlobalData() {
    }

    public static GlobalData getInstance() {
        return ourInstance;
    }

    /**
     * pid and uid are read from preferences once and then served from memory; their setters update
     * both.
     */
    public String getPid() {
        if (pid == null) {
            pid = sphHelper.getString("pid");
        }

        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
        sphHelper.putString("pid", pid);
    }

    /**
     * Unlike pid, the price title and the autoplay flag are re-read from preferences on every
     * call, so their fields are only overwritten, never used as a cache.
     */
    public String getXpriceTitle() {
        xPriceTitle = sphHelper.getString("cf_xprice_title");

        return xPriceTitle;
    }

    public void setXpriceTitle(String xPriceTitle) {
        this.xPriceTitle = xPriceTitle;
        sphHelper.putString("cf_xprice_title", xPriceTitle);
    }

    public String getSubCategoryModifiedMap(int pid) {
        return subCategoryModifiedMap.get(pid);
    }

    public void setSubCategoryModifiedMap(int pid, String cateName) {
        subCategoryModifiedMap.put(pid, cateName);
    }

    public String getUid() {
        if (uid == null) {
            uid = sphHelper.getString("uid");
        }

        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
        sphHelper.putString("uid", uid);
    }

    public boolean isAutoVodSetting() {
        // Defaults to true when no value has been stored.
        isAutoVodSetting = sphHelper.getBoolean("autoPlaySetting", true);

        return isAutoVodSetting;
    }

    /**
     * Today wins over tomorrow: (true, true) gives "today", and (false, false) gives "none".
     */
    public void setTodayShipStatus(boolean isToday, boolean isTomorrow) {
        if (isToday) {
            todayStatus = "today";
        } else if (isTomorrow) {
            todayStatus = "tomorrow";
        } else {
            todayStatus = "none";
        }
    }
}
