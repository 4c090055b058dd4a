package shopserver;

/** Part of the shop stand-in (see ShopServer): the member area's paths. */
final class MemberRoutes {
    private MemberRoutes() { }

    static void register(ShopServer s) {
    }
}
