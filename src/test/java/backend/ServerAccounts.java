package backend;

import java.util.Map;

/** What the tests read of the back-end replacement's accounts (the server's side of a job's result). */
public final class ServerAccounts {

    private ServerAccounts() {
    }

    private static Accounts acc() {
        return BackendServer.current().acc;
    }

    /** True if the server holds a customer for this login, e-mail or phone. */
    public static synchronized boolean exists(String identifier) {
        return acc().find(identifier) != null;
    }

    /** A person property of the customer (email, telephone, favouriteCountry, ...), or null. */
    public static synchronized String person(String identifier, String property) {
        Accounts.Customer c = acc().find(identifier);
        return c == null ? null : c.person.get(property);
    }

    /** The customer's category: personal or business. */
    public static synchronized String category(String identifier) {
        return acc().find(identifier).category;
    }

    /** The push token the app uploaded for the customer, or null. */
    public static synchronized String pushToken(String identifier) {
        Map<String, String> token = acc().find(identifier).pushToken;
        return token == null ? null : token.get("value");
    }

    /** The password in the form the server stores ({SSHA256}...). */
    public static synchronized String storedPassword(String identifier) {
        return acc().find(identifier).password;
    }

    /** The number of conditions (EULA, privacy policy) the customer accepted. */
    public static synchronized int acceptedConditions(String identifier) {
        return acc().find(identifier).conditions.size();
    }

    /** True if the server takes this password for the customer. */
    public static synchronized boolean passwordIs(String identifier, String password) {
        return Util.checkPassword(password, acc().find(identifier).password);
    }
}
