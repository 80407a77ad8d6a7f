// Part of the backend replacement (see Backend): home listing, card detail, buying, paying with a held card, comments (area C).
package backend;

public class HomeApi {

    static void register() {
    }
}
