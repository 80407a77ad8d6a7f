// Part of the backend replacement (see Backend): card bag, returns, transactions, orders, tourism deposits (area D).
package backend;

public class CardBagApi {

    static void register() {
    }
}
