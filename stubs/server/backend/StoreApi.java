// Part of the backend replacement (see Backend): stores, categories, search, cities (area E).
package backend;

public class StoreApi {

    static void register() {
    }
}
