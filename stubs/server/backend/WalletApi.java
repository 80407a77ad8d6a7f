// Part of the backend replacement (see Backend): wallet, bank card, recommender, collections list, feedback, messages (area B).
package backend;

public class WalletApi {

    static void register() {
    }
}
