package shopserver;

/** Part of the shop stand-in (see ShopServer): the product area's paths. */
final class ProductRoutes {
    private ProductRoutes() { }

    static void register(ShopServer s) {
    }
}
