package com.talverex.salepoison.api;

/**
 * Server paths of the list screens, relative to the base URL the ApiClient prefixes. JSONModel.setViewType
 * tells rows apart by the path they came from, so each screen keeps its own path.
 */
public final class ApiEndpoints {
    /** Home tab: rolling banner, feed banners and products. */
    public static final String GET_MAIN = "/api/get_main.php";
    /** Best tab: products ranked by sales. */
    public static final String GET_BEST = "/api/get_best.php";
    /** Category and delivery tabs: products of one category, sort and search word. */
    public static final String GET_LIST = "/api/get_list.php";
    /** Exhibitions tab: the paged exhibition list. */
    public static final String GET_SPECIAL_MAIN = "/api/get_special_main.php";
    /** One exhibition: its header, then its products. */
    public static final String GET_SPECIAL = "/api/get_special.php";

    private ApiEndpoints() {
    }
}
