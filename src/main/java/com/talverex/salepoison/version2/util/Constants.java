/*
 * Groups the app's fixed string and int values into nested holder classes: server paths with a
 * changeable base address, flavor codes, key names, script message codes, request parameter names,
 * a date pattern and stored-setting key names. Each holder has a private constructor and one
 * INSTANCE, and every field is static, so callers read the fields directly and the INSTANCE
 * objects hold no state of their own. The static final String and int fields are compile-time
 * constants, so code that reads them gets the value copied in when it is compiled, and changing a
 * value needs those callers rebuilt.
 */
package com.talverex.salepoison.version2.util;

public final class Constants {

    /**
     * BASE holds the host part without a trailing slash, while each path starts with one, so BASE
     * + GET_SPLASH_INFO joins them with exactly one slash between.
     */
    public static final class URL {
        private URL() { }

        /**
         * Built when the holder class loads; URL has no instance fields, so this object carries
         * nothing beyond its identity, like the INSTANCE in every other holder here.
         */
        public static final Constants.URL INSTANCE = new Constants.URL();

        /**
         * BASE is the only field in these holders that is not final, so it is read at run time
         * instead of being copied into callers, and any assignment changes the address that every
         * later read sees.
         */
        public static String BASE = "http://www.mall.example";

        public static final String GET_SPLASH_INFO = "/api/get_splash.php";
        public static final String GET_VERSION_INFO = "/api/get_version_info.php";
        public static final String GET_CATEGORY = "/api/get_category.php";
        public static final String GET_PROMOTION_MAIN = "/api/get_promotion_main.php";
        public static final String GET_BANNER_INFO = "/api/get_banner_info.php";
        /**
         * Unlike the other paths, which sit under /api/, this one sits under /v2/, so editing a
         * shared prefix across the paths would not reach it.
         */
        public static final String SET_COUNSEL = "/v2/set_counsel.php";
        public static final String GET_EXTENSION = "/api/get_extension.php";
    }

    /**
     * The three flavor codes are distinct plain ints, so nothing here stops some other int from
     * being passed where a flavor is expected.
     */
    public static final class Flavor {
        private Flavor() { }

        public static final Constants.Flavor INSTANCE = new Constants.Flavor();

        public static final int RELEASE = 0;
        public static final int PREVIEW = 1;
        public static final int DEV = 2;
    }

    public static final class Common {
        private Common() { }

        public static final Constants.Common INSTANCE = new Constants.Common();

        public static final String APP_NAME = "salepoison";

        /**
         * The three key names are distinct short strings, and a single wrong letter in one of them
         * gives a different key.
         */
        public static final String MOBLIE_ID = "mid";
        public static final String UUID = "uid";
        public static final String PUSH_ID = "pid";
    }

    /**
     * Several keys here have the same text as keys in Message: "idx" (KEY_PRODUCT_INDEX_NUMBER),
     * "special_idx", "tema_sno", "type", "cate", "sort" and "key". A value written under one
     * constant can therefore be read with the other, and editing only one of a pair breaks that
     * match.
     */
    public static final class Intent {
        private Intent() { }

        public static final Constants.Intent INSTANCE = new Constants.Intent();

        public static final String KEY_PRODUCT_TYPE = "type";
        public static final String KEY_LOAD_URL = "loadUrl";
        public static final String KEY_TITLE_BAR_MAIN_COLOR = "mainColor";
        public static final String KEY_MAIN_TITLE_BAR_SORT = "mainTitleSort";
        public static final String KEY_PRODUCT_ID = "idx";
        public static final String KEY_EXHIBITION_ID = "special_idx";
        public static final String KEY_PRODUCT_CATEGORY = "cate";
        public static final String KEY_PRODUCT_SORT = "sort";
        public static final String KEY_SCROLL_SORT = "scroll";
        public static final String KEY_TITLE_BAR_MESSAGE = "titleBarMessage";
        public static final String KEY_PUSH_UNIQUE_KEY = "key";
        public static final String KEY_OUT_LINK_MESSAGE = "outLinkMessage";
        public static final String KEY_DETAIL_TAB_POSITION = "tabPosition";
        public static final String KEY_GIFT_THEME_ID = "tema_sno";
        public static final String KEY_FROM_NOTI = "from_noti";
        public static final String KEY_BANNER = "banner";
    }

    public static final class Message {
        private Message() { }

        public static final Constants.Message INSTANCE = new Constants.Message();

        /**
         * The script message codes are ints from 1001 to 1011, declared out of numeric order; no
         * two share a value, and 1009 and 1010 have no constant here.
         */
        public static final int KEY_TYPE_SCRIPT_NEED_AUTH = 1007;
        public static final int KEY_TYPE_SCRIPT_ALREADY_AUTH = 1006;
        public static final int KEY_TYPE_SCRIPT_CART_RELOAD = 1004;
        public static final int KEY_TYPE_SCRIPT_PROMOTION_BANNER_CLOSE = 1005;
        public static final int KEY_TYPE_SCRIPT_AUTH_COMPLETE = 1002;
        public static final int KEY_TYPE_SCRIPT_DETAIL_COUPON_ALERT_CLOSE = 1003;
        public static final int KEY_TYPE_SCRIPT_ADDRESS_SEARCH = 1001;
        public static final int KEY_TYPE_SCRIPT_TOTAL_AMOUNT = 1008;
        public static final int KEY_TYPE_SCRIPT_GET_CONTACT = 1011;

        /**
         * The string carries its own leading "?", so it opens a query string and is followed
         * directly by the index: a path, then this, then 42 gives "?item_idx=42" at the end of the
         * path.
         */
        public static final String KEY_ADD_TAIL_ITEM_IDX = "?item_idx=";

        public static final String KEY_TYPE_TOOLBAR_CONTENTS_IMAGE = "image";
        public static final String KEY_TYPE_TOOLBAR_CONTENTS_VOD = "vod";
        /**
         * Auto-play ON is "0" and OFF is "1", the reverse of reading the digits as true and false;
         * SOUND and NO_SOUND follow the same 0-on, 1-off order, and so do ALARM_ON and ALARM_OFF,
         * as ints.
         */
        public static final String VOD_AUTO_PLAY_ON = "0";
        public static final String VOD_AUTO_PLAY_OFF = "1";

        public static final String KEY_JAVASCRIPT_INTERFACE = "Native";

        /**
         * The key is a string, while its paired value ANDROID_DEVICE is the int 1.
         */
        public static final String KEY_DEVICE_TYPE = "dv_type";
        public static final int ANDROID_DEVICE = 1;
        public static final String KEY_PHONE = "phone";
        public static final String KEY_A_TYPE = "atype";
        /**
         * KEY_CHECK_APP_MODE and KEY_POPUP_BANNER_MODE are both "mode", and KEY_PHONE and
         * KEY_COUNCEL_PHONE are both "phone", so the text alone cannot tell which constant
         * produced it.
         */
        public static final String KEY_CHECK_APP_MODE = "mode";
        public static final String KEY_CHECK_APP_CODE = "code";
        public static final String KEY_CHECK_APP_POST = "post";
        public static final String KEY_DIVISION = "gubun";
        public static final String KEY_GRID_TYPE = "gridType";

        /**
         * KEY_COUNSEL_NAME and KEY_NAME share the text "name", and the two cs_cate values are the
         * strings "1" and "2", not ints.
         */
        public static final String KEY_COUNSEL_PERSONAL_AGREE = "piu_agmn_yn";
        public static final String KEY_COUNSEL_CS_CATE = "cs_cate";
        public static final String KEY_CS_CATE_CONTACT_US = "1";
        public static final String KEY_CS_CATE_BULK_PURCHASE = "2";
        public static final String KEY_COUNSEL_NAME = "name";
        public static final String KEY_NAME = "name";
        public static final String KEY_COUNSEL_EMAIL = "email";
        public static final String KEY_COUNSEL_CONTENT = "content";
        public static final String KEY_COUNCEL_PHONE = "phone";

        public static final String SHIP_STATUS_NONE = "none";
        public static final String SHIP_STATUS_TODAY = "today";
        public static final String SHIP_STATUS_TOMORROW = "tomorrow";

        public static final String NO_SOUND = "1";

        /**
         * YES and NO are single upper-case letters, so a lower-case "y" is not equal to YES under
         * String.equals.
         */
        public static final String YES = "Y";
        public static final String NO = "N";
        public static final int ALARM_ON = 0;
        public static final int ALARM_OFF = 1;

        // [S] POPUP BANNER

        public static final String BANNER_START_MODE = "start";
        public static final String BANNER_END_MODE = "end";

        /**
         * The same "is_promotion" text is also used by Dababase.KEY_IS_PROMOTION.
         */
        public static final String KEY_IS_PROMOTION = "is_promotion";
        public static final String KEY_POPUP_BANNER_MODE = "mode";

        /**
         * The banner type strings are all distinct; BANNER_TYPE_EXHIBITION holds "special", and
         * BANNER_TYPE_PRODUCT has the same "product" text as TYPE_PRODUCT further down.
         */
        public static final String BANNER_TYPE_FIXED = "fixed";
        public static final String BANNER_TYPE_NOTICE = "notice";
        public static final String BANNER_TYPE_EXHIBITION = "special";
        public static final String BANNER_TYPE_PRODUCT = "product";
        public static final String BANNER_TYPE_GIFT = "gift";
        public static final String BANNER_TYPE_PROMOTION = "promotion";
        public static final String BANNER_TYPE_SPECIAL_MAIN = "special_main";

        // [E] POPUP BANNER

        public static final String KEY_SPLASH_IMAGE_INFO = "splashImageInfo";

        /**
         * The type codes are one-digit strings from "2" to "9", none repeated and with no "8"; an
         * int, or a padded value such as "02", does not equal them.
         */
        public static final String KEY_PUSH_UNIQUE_KEY = "key";
        public static final String KEY_TYPE_TODAY = "2";
        public static final String KEY_TYPE_PROMOTION = "4";
        public static final String KEY_TYPE_SPECIAL = "6";
        public static final String KEY_TYPE_GIFT = "7";
        public static final String KEY_TYPE_BEST = "5";
        public static final String KEY_TYPE_PRODUCT = "9";
        public static final String KEY_TYPE_FREESHIP = "3";
        /**
         * "rcnt" is also the text of Dababase.KEY_REPLY_CNT.
         */
        public static final String KEY_REPLY_CNT = "rcnt";


        public static final int MAIN_TITLE_BAR_LEFT = 0;
        public static final int MAIN_TITLE_BAR_RIGHT = 1;
        public static final int MAIN_TITLE_BAR_CART = 2;

        public static final String MESSAGE_OUT_LINK_CART = "cart";
        public static final String MESSAGE_OUT_LINK_ORDER = "order";
        public static final String KEY_PROMOTION_IDX = "promotion_idx";

        /**
         * Push is 0 and the two deep-link kinds are 1 and 2; SHOW_EXHIBITION_LIST_VIEW is -1,
         * outside that non-negative range, so it never equals any of them.
         */
        public static final int OUT_LINK_DEEP_LINK_REMASTER = 1;
        public static final int OUT_LINK_DEEP_LINK_CLASSIC = 2;

        public static final int OUT_LINK_PUSH = 0;
        public static final int SHOW_EXHIBITION_LIST_VIEW = -1;

        /**
         * MOVE_HOME is "0" and MOVE_WEB is "2"; no "1" is declared between them.
         */
        public static final String MOVE_HOME = "0";
        public static final String MOVE_WEB = "2";

        public static final String TYPE_PRODUCT = "product";
        public static final String TYPE_ROLLING = "rolling";

        /**
         * The price type codes are zero-padded two-character strings from "01" to "04", so "1" or
         * the int 1 is not equal to PRODUCT_PRICE_TYPE_COMPETITOR_LOWEST_PRICE.
         */
        public static final String PRODUCT_PRICE_TYPE_COMPETITOR_LOWEST_PRICE = "01";
        public static final String PRODUCT_PRICE_TYPE_RECOMMENDED_PRICE = "02";
        public static final String PRODUCT_PRICE_TYPE_MARKETING_TITLE = "03";
        public static final String PRODUCT_PRICE_TYPE_PRICE_CHANGE = "04";

        public static final String MAIN_CLASS = "main";

        public static final String SHOW_DIALOG_MODE = "1";

        public static final String KEY_LIST_TYPE = "type";
        public static final String KEY_LIST_CATEGORY = "cate";
        public static final String KEY_LIST_CATEGORY_DETAIL = "cate_detail";
        public static final String KEY_LIST_SORT = "sort";
        public static final String KEY_LIST_START = "start";
        public static final String KEY_LIST_LIMIT = "limit";
        public static final String KEY_LIST_THEME_SNO = "tema_sno";
        public static final String KEY_PO_TYPE = "po_type";
        public static final String KEY_PRODUCT_INDEX_NUMBER = "idx";
        public static final String KEY_SPECIAL_IDX = "special_idx";
        public static final String KEY_IS_GIFT = "is_gift";
        public static final String KEY_GIFT_THEME = "gift_tema";
        
        // [S] ADBRIX
        
        public static final String KEY_ADBRIX_ORDER_ID = "orderId";
        /**
         * The keys in this block are camelCase, while ADBRIX_PRODUCT_ID and ADBRIX_PRODUCT_NAME
         * below start with a capital, so "productId" and "ProductId" are different keys.
         */
        public static final String KEY_ADBRIX_QUANTITY = "quantity";
        public static final String KEY_ADBRIX_PRODUCT_ID = "productId";
        public static final String KEY_ADBRIX_PRODUCT_NAME = "productName";
        public static final String KEY_ADBRIX_TOTAL_AMOUNT = "totalAmount";
        public static final String KEY_ADBRIX_DELIVERY_CHARGE = "deliveryCharge";
        public static final String KEY_ADBRIX_PRODUCT_LIST = "list";
        public static final String KEY_ADBRIX_PRICE = "price";

        public static final String ADBRIX_PRODUCT_ID = "ProductId";
        public static final String ADBRIX_PRODUCT_NAME = "ProductName";
        
        // [E] ADBRIX

        public static final String SOUND = "0";
        /**
         * This is the text "-1", a string, not a negative int.
         */
        public static final String ONLY_BADGE_COUNT_ADD = "-1";
        
        public static final String SHOW_IMPORTANCE_HIGH = "4";

        /**
         * KEY_EMPTY is the word "empty", a non-blank string, not "".
         */
        public static final String KEY_EMPTY = "empty";
        
        /**
         * The grid values match the counts in their names. The TAG_ values start again at 0, and
         * TAB_DETAIL_COMMENT_POSITION is 2, the same number as TAG_NEW_ARRIVAL and
         * GRID_PRODUCT_TWO, so comparing across these groups gives false matches.
         */
        public static final int GRID_PRODUCT_ONE = 1;
        public static final int GRID_PRODUCT_TWO = 2;

        public static final int TAG_FREE_DELIVERY = 0;
        public static final int TAG_TODAY_DELIVERY = 1;
        public static final int TAG_NEW_ARRIVAL = 2;

        public static final int TAB_DETAIL_COMMENT_POSITION = 2;
    }

    public static final class Pattern {
        private Pattern() { }

        public static final Constants.Pattern INSTANCE = new Constants.Pattern();

        /**
         * In this pattern MM is the month and mm the minute, and HH is a 0-23 hour; the seconds
         * are part of the pattern, so text that ends at the minutes does not parse with it.
         */
        public static final String SPLASH_IMAGE_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    }

    /**
     * The key names in this holder are all distinct and mix snake_case ("is_alarm_receive") with
     * camelCase ("isAlarmSetting"); they are compared as exact strings, so case and underscores
     * matter.
     */
    public static final class Dababase {
        private Dababase() { }

        public static final Constants.Dababase INSTANCE = new Constants.Dababase();

        public static final String KEY_DEV_SERVER_URL = "devServerUrl";

        public static final String KEY_DELIVERY_INFO_IMAGE_URL = "shop_info";
        public static final String KEY_CHECK_ORDER_URL = "shop_url";
        public static final String KEY_ORDER_URL_VIEW_TYPE = "shop_vtype";
        public static final String KEY_CHECK_CART_URL = "cart_url";

        public static final String KEY_LINKS_PERSONAL_PRIVACY = "privacy_url"; //개인정보 제공 약관
        public static final String KEY_LINKS_PROMOTION = "prmt_url"; // 프로모션 이용 약관
        public static final String KEY_LINKS_TERMS = "terms_url"; // 이용 약관
        public static final String KEY_LINKS_COMPANY_INFO_AND_SERVICES = "biz_url"; // 사업자정보 및 이용안내

        /**
         * The start and end popup settings come as parallel trios (interval, is-auto, clicked
         * time) with separate keys, so changing a key on one side leaves the other side as it was.
         */
        public static final String KEY_POPUP_START_INTERVAL = "popupStartInterval";
        public static final String KEY_POPUP_START_IS_AUTO = "popupStartIsAuto";

        public static final String KEY_POPUP_END_INTERVAL = "popupEndInterval";
        public static final String KEY_POPUP_END_IS_AUTO = "popupEndIsAuto";

        public static final String KEY_POPUP_BANNER_START_CLICKED_TIME = "popupBannerStart";
        public static final String KEY_POPUP_BANNER_END_CLICKED_TIME = "popupBannerEnd";

        public static final String KEY_MAIN_GRID_YN = "mainGridSetting";
        public static final String KEY_MAIN_INTERVAL = "mainInterval";

        /**
         * These "cf_ship_today" keys differ from KEY_IS_SHIP_TODAY's "is_shiptoday", which has no
         * underscore between ship and today.
         */
        public static final String KEY_CF_SHIP_TODAY = "cf_ship_today";
        public static final String KEY_CF_SHIP_TOMORROW = "cf_ship_tomorrow";

        public static final String KEY_IS_ALARM_RECEIVE = "is_alarm_receive";

        public static final String KEY_IS_ALARM_SETTING = "isAlarmSetting";

        public static final String KEY_IS_FIRST_LAUNCH_APP = "is_first_launch_app";

        public static final String KEY_VERSION_CODE = "version_code";
        public static final String KEY_VERSION_NAME = "version_name";

        public static final String KEY_IS_PERMISSION_AGREED = "isPermissionAgreed";

        public static final String KEY_IS_PROMOTION = "is_promotion";

        // 약관
        public static final String KEY_TERMS_AND_SERVICE = "shop_agree";
        public static final String KEY_PROTECT_PERSONAL_INFO = "shop_personal";
        public static final String KEY_INTRODUCE_COMPANY = "shop_company";
        public static final String KEY_PACKAGE_REPLACE = "package_replace";

        public static final String KAKAO_YELLOW_ID_URL = "shop_kakao";

        public static final String KEY_CONNECT_PLAY_PRODUCT = "connectPlayProduct";
        public static final String KEY_AUTO_PLAY_PRODUCT = "autoPlayProduct";
        public static final String KEY_AUTO_PLAY_SETTING = "autoPlaySetting";

        // 회사 정보
        public static final String KEY_COMPANY_BIZ_NUMBER = "company_biz_num";
        public static final String KEY_COMPANY_BIZ_SERIAL = "company_biz_serial";
        public static final String KEY_COMPANY_NAME = "company_name";
        public static final String KEY_COMPANY_ADDRESS = "company_addr";
        public static final String KEY_COMPANY_COPY_RIGHT = "company_copy_right";
        public static final String KEY_COMPANY_CS = "company_cs";
        public static final String KEY_COMPANY_CEO_NAME = "company_ceo";
        public static final String KEY_JASONPAY_SHOP_URL = "jasonpay_shop_url";

        // 관리자 자동 재생
        public static final String KEY_AUTO_PLAY_SETTING_ADMIN = "autoPlaySettingAdmin";
        /**
         * The admin auto-play keys all end in "Admin", which keeps them apart from the plain
         * "autoPlaySetting" and "autoPlayProduct" keys above.
         */
        public static final String KEY_AUTO_PLAY_LIST_SETTING_ADMIN = "autoPlayListSettingAdmin";
        public static final String KEY_AUTO_PLAY_PRODUCT_SETTING_ADMIN = "autoPlayProductSettingAdmin";
        public static final String KEY_AUTO_PLAY_REVIEW_SETTING_ADMIN = "autoPlayReviewSettingAdmin";
        public static final String KEY_AUTO_PLAY_LIVE_SETTING_ADMIN = "autoPlayLiveSettingAdmin";
        public static final String KEY_AUTO_PLAY_LIVE_LIST_SETTING_ADMIN = "autoPlayLiveListSettingAdmin";

        public static final String KEY_IS_SHIP_TODAY = "is_shiptoday";
        public static final String KEY_IS_SHIP_TOMORROW = "is_shiptomorrow";

        public static final String KEY_OPRICE_TITLE = "cf_oprice_title";

        public static final String KEY_REPLY_CNT = "rcnt";

        // 무이자 할부 이미지
        public static final String KEY_INTEREST_FREE_IMAGE = "cf_interestfree_image";

        public static final String KEY_XPRICE_TOOLTIP = "xprice_tooltip";

        public static final String KEY_SHIP_TODAY_TITLE = "cf_ship_today_title";
        public static final String KEY_SHIP_TOMORROW_TITLE = "cf_ship_tomorrow_title";
        public static final String KEY_X_PRICE_TITLE = "cf_xprice_title";

        public static final String KEY_SHORTCUT_TYPE = "shortcut_type";
        public static final String KEY_SHORTCUT_VIEW_TYPE = "shortcut_view_type";
        public static final String KEY_SHORTCUT_NEXT_DAYS = "shortcut_next_days";

        public static final String KEY_CONSUMER_SATISFACTION = "cf_consumer_satisfaction";

        // 선물 메뉴
        public static final String KEY_GIFT_MENU_NAME = "cf_gift_menu_nm";
        public static final String KEY_GIFT_MENU_DISPLAY_YN = "cf_gift_menu_dspl_yn";

        public static final String KEY_SHIP_END_IMAGE = "cf_ship_today_ddln_image";
    }

}
