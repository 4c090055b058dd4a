package shopserver;

/** Part of the shop stand-in (see ShopServer): the push area's paths. */
final class PushRoutes {
    private PushRoutes() { }

    static void register(ShopServer s) {
    }
}
