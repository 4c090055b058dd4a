/*
 * Groups fixed values as public constants in inner classes: a preference key and grid values,
 * request parameter names, notification option codes and product tag numbers. Nothing here is
 * computed, so changing a value changes every place that reads or compares it.
 */
package com.talverex.salepoison.version2.util;

@Deprecated
public class Definition {
    public class SharedPreference {

        public static final int GRID_TYPE_TWO_ITEM = 2;
        public static final int GRID_TYPE_ONE_ITEM = 1;
        public static final String GRID_TYPE_KEY = "gridType";
    }
    public class Common {
        public static final String P_ID = "pid";
        public static final String U_ID = "uid";    //user id
        public static final String M_ID = "mid";
    }
    public class Notification {
        /**
         * These codes are strings, and some share a value (SOUND and MOVE_HOME are both "0"), so
         * they are distinct only within one field.
         */
        public static final String SOUND = "0";
        public static final String NO_SOUND = "1";
        public static final String MOVE_HOME = "0";
        public static final String MOVE_WEB = "2";
        public static final String SHOW_DIALOG_MODE = "1";
        public static final String SHOW_IMPORTANCE_HIGH = "4";
        public static final String ONLY_BADGE_COUNT_ADD = "-1";
    }
    public class Product {
        public static final int TAG_FREE_DELIVERY = 0;
        public static final int TAG_TODAY_DELIVERY = 1;
        public static final int TAG_NEW_ARRIVAL = 2;
        public static final int TAG_INTEREST_FREE = 3;
        public static final int TAG_TOMORROW_DELIVERY = 4;
    }
}
