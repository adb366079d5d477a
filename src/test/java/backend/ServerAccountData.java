package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** What the account-data tests read of the back-end replacement: addresses, company, reminders, vehicles. */
public final class ServerAccountData {

    private ServerAccountData() {
    }

    private static Accounts.Customer customer(String identifier) {
        return BackendServer.current().acc.find(identifier);
    }

    /** A property of the person's address (streetAddress, postalCode, addressLocality, addressCountry ...), or null. */
    public static String address(String identifier, String property) {
        synchronized (BackendServer.current()) {
            return customer(identifier).personAddress.get(property);
        }
    }

    /** A property of the company (legalName, ...) or of its address, or null. */
    public static String company(String identifier, String property) {
        synchronized (BackendServer.current()) {
            Accounts.Customer c = customer(identifier);
            String v = c.org == null ? null : c.org.get(property);
            return v != null || c.orgAddress == null ? v : c.orgAddress.get(property);
        }
    }

    /** A reminder/notification setting of the customer (reminderSMS, acceptOffersEmail, reminderDelayHourly ...), or null. */
    public static String mpp(String identifier, String property) {
        synchronized (BackendServer.current()) {
            return customer(identifier).mpp.get(property);
        }
    }

    /** The customer's vehicles as the server stores them (plate, label, category, country-plate, default ...). */
    public static List<JsonObject> vehicles(String identifier) {
        synchronized (BackendServer.current()) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : customer(identifier).vehicles) out.add(v.deepCopy());
            return out;
        }
    }

    /** All person properties (for a failing assertion's message). */
    public static Map<String, String> person(String identifier) {
        synchronized (BackendServer.current()) {
            return new java.util.LinkedHashMap<>(customer(identifier).person);
        }
    }

    /** Test set-up: a business customer (as a finished business sign-up leaves it) with its company. */
    public static void addBusinessCustomer(String email, String password, String company, String street,
                                           String postalCode, String city) {
        BackendServer server = BackendServer.current();
        server.addCustomer(email, password);
        synchronized (server) {
            Accounts.Customer c = customer(email);
            c.category = "business";
            c.org = new java.util.LinkedHashMap<>();
            c.org.put("name", company);
            c.org.put("size", "1-9");
            c.orgAddress = new java.util.LinkedHashMap<>();
            c.orgAddress.put("streetAddress", street);
            c.orgAddress.put("postalCode", postalCode);
            c.orgAddress.put("addressLocality", city);
            c.orgAddress.put("addressCountry", "FR");
        }
    }

    /**
     * Test set-up: the customer buys a one-hour ticket at a zone of Paris with the registered card,
     * through the server's order engine (create, then confirm), as the app's purchase does.
     */
    public static void buyTicket(String login, String plate) {
        BackendServer server = BackendServer.current();
        synchronized (server) {
            Accounts.Customer c = customer(login);
            com.google.gson.JsonObject facility = server.cat.facility("1001");
            com.google.gson.JsonObject pos = server.cat.pos(facility, "75001");
            X order = X.type("ParkingTicketOrder").a("class", "hourly").span("usertype", "1").span("duration", "PT1H")
                    .link("pos", server.cat.posUrl(facility, pos), server.cat.posUrl(facility, pos))
                    .add(X.prop("vehicle").span("plate", plate).span("country", "FR"));
            Orders.Order o = server.orders.create(c, X.el("div").add(X.type("Order").add(order)).doc(), false, null);
            server.orders.confirm(c, o, new java.util.HashMap<>());
        }
    }
}
