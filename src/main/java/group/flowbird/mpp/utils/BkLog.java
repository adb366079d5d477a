package group.flowbird.mpp.utils;

import android.util.Log;

import app.text.StringHelpers;

/**
 * Utility class for logging purpose.
 * <p>Unless {@link #setEnabled(boolean)} was called before, the first use of a logging method disables the logging.
 * <p>For finer control, call {@link #setEnabled(boolean)}.
 */
@SuppressWarnings("WeakerAccess")
public final class BkLog {
    /**
     * <b>true</b> if the logging is enabled, <b>false</b> otherwise.
     */
    private static boolean enabled;

    /**
     * Set if logging configuration has not been done, used to turn off logging for the first use.
     */
    private static boolean unconfigured = true;

    /**
     * Constructor is private to prevent accidental instantiation.
     */
    private BkLog() {
        // Reflection can still reach this constructor, so it throws.
        throw new UnsupportedOperationException("This is an utility class that should not be instantiated.");
    }

    /**
     * Disable the logging at first use of a log method.
     * <p>
     * Indeed, the configuration must be done, otherwise the logging is unwanted.
     */
    private static void disableOnFirstUse() {
        // enabled already defaults to false, so this only marks the configuration as done. A later
        // setEnabled(true) still turns logging on.
        if (unconfigured) {
            setEnabled(false);
        }
    }

    /**
     * Print to log, breaking output into chunks to prevent log truncation.
     *
     * @param tag        the log tag.
     * @param append     optional text to be prepended to each chunk of the message
     * @param message    main text to output in the log
     * @param priorityID one of the Android priority identifiers Log.VERBOSE etc.
     */
    private static void logChunked(String tag, String append, String message, int priorityID) {
        // Do not log if not required
        if (!enabled || message == null)
            return;
        // Maximum number of characters logged per line
        final int MAX_CHARACTERS_IN_A_LINE = 3896;
        // A null or disabled message returns early above. An empty message gives zero lines and
        // logs nothing.
        String msg;
        // Chunks are cut by UTF-16 length, so a surrogate pair may be split across two lines.
        final int len = message.length();
        // calculate the number of lines sufficient to output this text
        int numLines = (len + MAX_CHARACTERS_IN_A_LINE - 1) / MAX_CHARACTERS_IN_A_LINE;
        // The line count is a ceiling division. For 8000 characters, (8000 + 3895) / 3896 = 3
        // lines covering 0-3896, 3896-7792 and 7792-8000.
        for (int i = 0; i < numLines; i++) {
            int subStart = i * MAX_CHARACTERS_IN_A_LINE;
            // The last chunk is capped at len so that substring stays in range.
            int subEnd = ((i + 1) * MAX_CHARACTERS_IN_A_LINE) >= len ? len : (i + 1) * MAX_CHARACTERS_IN_A_LINE;
            msg = message.substring(subStart, subEnd);
            // if we have a second level tag (other than the standard one)
            // then prepend it to the message, otherwise output the standard message
            if (append != null)
                msg = StringHelpers.concatTwoStrings(append, msg);
            // The second-level tag is added to every chunk, so each line can be traced on its own.
            switch (priorityID) {
                case Log.VERBOSE:
                    Log.v(tag, msg);
                    break;
                case Log.DEBUG:
                    Log.d(tag, msg);
                    break;
                case Log.INFO:
                    Log.i(tag, msg);
                    break;
                case Log.ERROR:
                    Log.e(tag, msg);
                    break;
                case Log.WARN:
                    Log.w(tag, msg);
                    break;
                default:
                    // Log.ASSERT and any other value produce no output.
                    break; // just ignore, we're not interested
            }
        }
    }

    /**
     * Debug method to record messages.
     *
     * @param tag    The tag of the log message
     * @param method The log message
     */
    public static void d(String tag, String method) {
        // The enabled check is repeated inside logChunked, so that method is safe to call
        // directly.
        disableOnFirstUse();
        if (enabled) {
            logChunked(tag, null, method, Log.DEBUG);
        }
    }

    /**
     * Debug method to record logs with an additional tag.
     *
     * @param tag1   parent tag
     * @param tag2   second level tag
     * @param method The log message
     */
    public static void d2(String tag1, String tag2, String method) {
        disableOnFirstUse();
        if (enabled) {
            logChunked(tag1, tag2, method, Log.DEBUG);
        }
    }

    public static void e(String tag, String method) {
        disableOnFirstUse();
        if (enabled) {
            logChunked(tag, null, method, Log.ERROR);
        }
    }

    public static void e2(String tag1, String tag2, String method) {
        disableOnFirstUse();
        if (enabled) {
            logChunked(tag1, tag2, method, Log.ERROR);
        }
    }

    public static void i(String tag, String method) {
        disableOnFirstUse();
        if (enabled) {
            logChunked(tag, null, method, Log.INFO);
        }
    }

    /**
     * Reading the flag does not count as a first use and leaves the configuration unchanged.
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Any explicit call, even with false, marks logging as configured.
     */
    public static void setEnabled(boolean enabled) {
        BkLog.enabled = enabled;
        unconfigured = false;
    }

    /**
     * Method for logging verbose data.
     *
     * @param tag     parent tag
     * @param message main text to output in the log
     */
    public static void v(String tag, String message) {
        disableOnFirstUse();
        if (enabled) {
            logChunked(tag, null, message, Log.VERBOSE);
        }
    }

    /**
     * Method for logging warning data.
     *
     * @param tag     parent tag
     * @param message main text to output in the log
     */
    public static void w(String tag, String message) {
        disableOnFirstUse();
        if (enabled) {
            logChunked(tag, null, message, Log.WARN);
        }
    }

    public static void w2(String tag1, String tag2, String method) {
        disableOnFirstUse();
        if (enabled) {
            logChunked(tag1, tag2, method, Log.WARN);
        }
    }

    public static void d(String tag, String format, Object... args) {
        disableOnFirstUse();
        if (enabled) {
            // String.format runs only when logging is enabled, so disabled calls skip formatting
            // costs. A bad format string throws only when enabled.
            logChunked(tag, null, String.format(format, args), Log.DEBUG);
        }
    }

    public static void d2(String tag1, String tag2, String format, Object... args) {
        disableOnFirstUse();
        if (enabled) {
            logChunked(tag1, tag2, String.format(format, args), Log.DEBUG);
        }
    }

    public static void e(String tag, String format, Object... args) {
        disableOnFirstUse();
        if (enabled) {
            logChunked(tag, null, String.format(format, args), Log.ERROR);
        }
    }

    public static void e2(String tag1, String tag2, String format, Object... args) {
        disableOnFirstUse();
        if (enabled) {
            logChunked(tag1, tag2, String.format(format, args), Log.ERROR);
        }
    }

    public static void i(String tag, String format, Object... args) {
        disableOnFirstUse();
        if (enabled) {
            logChunked(tag, null, String.format(format, args), Log.INFO);
        }
    }

    public static void v(String tag, String format, Object... args) {
        disableOnFirstUse();
        if (enabled) {
            logChunked(tag, null, String.format(format, args), Log.VERBOSE);
        }
    }

    public static void w(String tag, String format, Object... args) {
        disableOnFirstUse();
        if (enabled) {
            logChunked(tag, null, String.format(format, args), Log.WARN);
        }
    }

    public static void w2(String tag1, String tag2, String format, Object... args) {
        disableOnFirstUse();
        if (enabled) {
            logChunked(tag1, tag2, String.format(format, args), Log.WARN);
        }
    }

    public static void d(String tag, String errorMessage, Throwable throwable) {
        disableOnFirstUse();
        if (enabled) {
            // Throwable overloads go straight to Log without chunking, so long messages here may
            // be truncated.
            Log.d(tag, errorMessage, throwable);
        }
    }

    public static void e(String tag, String errorMessage, Throwable throwable) {
        disableOnFirstUse();
        if (enabled) {
            Log.e(tag, errorMessage, throwable);
        }
    }

    public static void i(String tag, String errorMessage, Throwable throwable) {
        disableOnFirstUse();
        if (enabled) {
            Log.i(tag, errorMessage, throwable);
        }
    }

    public static void v(String tag, String errorMessage, Throwable throwable) {
        disableOnFirstUse();
        if (enabled) {
            Log.v(tag, errorMessage, throwable);
        }
    }

    public static void w(String tag, String errorMessage, Throwable throwable) {
        disableOnFirstUse();
        if (enabled) {
            Log.w(tag, errorMessage, throwable);
        }
    }
}
