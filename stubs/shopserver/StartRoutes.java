package shopserver;

/** Part of the shop stand-in (see ShopServer): the start area's paths. */
final class StartRoutes {
    private StartRoutes() { }

    static void register(ShopServer s) {
    }
}
