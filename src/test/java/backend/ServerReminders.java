package backend;

/** Test set-up of the back-end replacement: a customer's reminder settings, as the app's notification settings save them. */
public final class ServerReminders {

    private ServerReminders() {
    }

    /** Sets a reminder setting of the customer (isReminderPush, isReminderSMS ...). */
    public static void set(String login, String property, String value) {
        synchronized (BackendServer.current()) {
            BackendServer.current().acc.find(login).mpp.put(property, value);
        }
    }
}
