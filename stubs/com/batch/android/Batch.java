// Stand-in for the Batch push SDK entry point (com.batch.android.Batch), which the registry does not
// serve. Push messaging is an outside service: this accepts the app's calls and does nothing with
// them, except an in-app message the service left pending, which the app pops and shows.
package com.batch.android;

import android.content.Context;

public final class Batch {

    private Batch() {
    }

    public static void setConfig(Config config) {
    }

    public static final class Push {

        private Push() {
        }

        public static void setSmallIconResourceId(int resourceId) {
        }

        public static void setNotificationsColor(int argbColor) {
        }
    }

    public static final class Messaging {

        private Messaging() {
        }

        public static void setDoNotDisturbEnabled(boolean enabled) {
        }

        /** The in-app message the push service left for the app to show, if any. */
        private static BatchMessage pendingMessage;

        /** The last message shown. */
        private static BatchMessage shownMessage;

        public static BatchMessage popPendingMessage() {
            BatchMessage message = pendingMessage;
            pendingMessage = null;
            return message;
        }

        public static void show(Context context, BatchMessage message) {
            shownMessage = message;
        }
    }

    public static final class User {

        private User() {
        }

        public static BatchUserDataEditor editor() {
            return new BatchUserDataEditor();
        }

        public static void trackEvent(String event) {
        }
    }
}
