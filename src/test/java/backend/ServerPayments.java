package backend;

import java.util.ArrayList;
import java.util.List;

/** What the payment tests read of the back-end replacement: a customer's payment accounts. */
public final class ServerPayments {

    private ServerPayments() {
    }

    /** A payment account as the server holds it. */
    public static final class Account {
        public final String uid;
        public final String cls;
        public final String maskedPan;
        public final boolean isDefault;
        public final long balance;
        public final long minThreshold;
        public final long autoAmount;
        public final boolean autoActive;
        public final String autoMethod;

        Account(Accounts.Account a) {
            uid = a.uid;
            cls = a.cls;
            maskedPan = a.maskedPAN;
            isDefault = a.isDefault;
            balance = a.balance;
            minThreshold = a.minThreshold;
            autoAmount = a.autoAmount;
            autoActive = a.autoActive;
            autoMethod = a.autoMethod;
        }
    }

    /** The customer's payment accounts (cards and ePurses). */
    public static List<Account> of(String login) {
        BackendServer server = BackendServer.current();
        synchronized (server) {
            List<Account> out = new ArrayList<>();
            for (Accounts.Account a : server.acc.accountsOf(server.acc.find(login))) {
                out.add(new Account(a));
            }
            return out;
        }
    }

    /** Test set-up: the customer's bank cards removed, so the ePurse is the only account left. */
    public static void dropCards(String login) {
        BackendServer server = BackendServer.current();
        synchronized (server) {
            for (Accounts.Account a : server.acc.accountsOf(server.acc.find(login))) {
                if (!a.isEPurse()) {
                    server.acc.accounts.remove(a.uid);
                }
            }
        }
    }

    /** Test set-up: the customer's ePurse removed on the server, as from another device. */
    public static void dropEPurse(String login) {
        BackendServer server = BackendServer.current();
        synchronized (server) {
            for (Accounts.Account a : server.acc.accountsOf(server.acc.find(login))) {
                if (a.isEPurse()) {
                    server.acc.accounts.remove(a.uid);
                }
            }
        }
    }

    /** The masked number of the account each of the customer's orders was paid with (null: none), oldest first. */
    public static List<String> paidWith(String login) {
        BackendServer server = BackendServer.current();
        synchronized (server) {
            List<String> out = new ArrayList<>();
            for (Orders.Order o : server.orders.of(server.acc.find(login))) {
                out.add(o.first().paidWith == null ? null : o.first().paidWith.maskedPAN);
            }
            return out;
        }
    }
}
