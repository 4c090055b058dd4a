package shopserver;

/** Part of the shop stand-in (see ShopServer): hands the server to each area's routes. */
final class Routes {
    private Routes() { }

    static void register(ShopServer s) {
        StartRoutes.register(s);
        HomeRoutes.register(s);
        ProductRoutes.register(s);
        MemberRoutes.register(s);
        PushRoutes.register(s);
    }
}
