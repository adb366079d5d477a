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
}
