package shopserver;

/** Part of the shop stand-in (see ShopServer): the home area's paths. */
final class HomeRoutes {
    private HomeRoutes() { }

    static void register(ShopServer s) {
    }
}
