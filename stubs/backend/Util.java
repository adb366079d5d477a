/*
 * Back-end replacement (stands in for the operator's back-end the app talks to): small helpers for
 * dates (UTC "yyyy-MM-dd'T'HH:mm:ss'Z'"), ISO-8601 durations, form/query decoding and the
 * "{SSHA256}" password form the app writes (base64 of sha256(utf8(password) + salt) + salt).
 */
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Util {
    private Util() {
    }

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneId.of("UTC"));

    static String iso(Instant i) {
        return i == null ? null : ISO.format(i);
    }

    static Instant parseInstant(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        s = s.trim();
        try {
            return Instant.parse(s);
        } catch (Exception ignored) {
        }
        try {
            return java.time.OffsetDateTime.parse(s).toInstant();
        } catch (Exception ignored) {
        }
        try {
            return java.time.LocalDateTime.parse(s).atZone(ZoneId.of("UTC")).toInstant();
        } catch (Exception ignored) {
        }
        return null;
    }

    private static final Pattern DURATION = Pattern.compile(
            "^P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)(?:[.,]\\d+)?S)?)?$");

    /** {years, months, weeks, days, hours, minutes, seconds} or null. */
    static long[] durationParts(String d) {
        if (d == null) return null;
        Matcher m = DURATION.matcher(d.trim());
        if (!m.matches()) return null;
        long[] p = new long[7];
        for (int i = 0; i < 7; i++) p[i] = m.group(i + 1) == null ? 0 : Long.parseLong(m.group(i + 1));
        return p;
    }

    /** Minutes of a duration, months counted as 30 days and years as 365 (for comparisons only). */
    static long minutes(String d) {
        long[] p = durationParts(d);
        if (p == null) return -1;
        return ((p[0] * 365 + p[1] * 30 + p[2] * 7 + p[3]) * 24 + p[4]) * 60 + p[5] + p[6] / 60;
    }

    /** Adds a duration to an instant in a zone, calendar-wise for years, months and days. */
    static Instant plus(Instant start, String d, String zone) {
        long[] p = durationParts(d);
        if (p == null) return start;
        ZonedDateTime z = start.atZone(zone(zone));
        z = z.plusYears(p[0]).plusMonths(p[1]).plusWeeks(p[2]).plusDays(p[3]).plusHours(p[4]).plusMinutes(p[5]).plusSeconds(p[6]);
        return z.toInstant();
    }

    static ZoneId zone(String z) {
        try {
            return ZoneId.of(z);
        } catch (Exception e) {
            return ZoneId.of("UTC");
        }
    }

    /** ISO duration of a number of minutes: PT0S, PT45M, PT2H30M, P1DT2H. */
    static String dur(long minutes) {
        if (minutes <= 0) return "PT0S";
        long days = minutes / 1440, hours = (minutes % 1440) / 60, mins = minutes % 60;
        StringBuilder sb = new StringBuilder("P");
        if (days > 0) sb.append(days).append('D');
        if (hours > 0 || mins > 0) {
            sb.append('T');
            if (hours > 0) sb.append(hours).append('H');
            if (mins > 0) sb.append(mins).append('M');
        }
        return sb.toString();
    }

    static long minutesBetween(Instant a, Instant b) {
        return (b.toEpochMilli() - a.toEpochMilli()) / 60000;
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                m.put(k, v);
            }
        }
        return m;
    }

    static boolean yes(String s) {
        return s != null && (s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("true"));
    }

    // ---- the password form the app writes and checks ----

    static String ssha256(String password) {
        byte[] salt = new byte[8];
        new SecureRandom().nextBytes(salt);
        return ssha256(password, salt);
    }

    static String ssha256(String password, byte[] salt) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(password.getBytes(StandardCharsets.UTF_8));
            md.update(salt);
            byte[] hash = md.digest();
            byte[] all = Arrays.copyOf(hash, hash.length + salt.length);
            System.arraycopy(salt, 0, all, hash.length, salt.length);
            return "{SSHA256}" + Base64.getEncoder().encodeToString(all);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Checks a plaintext password against a stored "{SSHA256}..." (or "{SHA}...") value. */
    static boolean checkPassword(String password, String stored) {
        if (password == null || stored == null) return false;
        try {
            if (stored.startsWith("{SSHA256}")) {
                byte[] all = Base64.getDecoder().decode(stored.substring(9));
                if (all.length < 9) return false;
                byte[] salt = Arrays.copyOfRange(all, all.length - 8, all.length);
                return MessageDigest.isEqual(ssha256(password, salt).getBytes(StandardCharsets.UTF_8), stored.getBytes(StandardCharsets.UTF_8));
            }
            if (stored.startsWith("{SHA}")) {
                byte[] h = MessageDigest.getInstance("SHA-1").digest(password.getBytes(StandardCharsets.UTF_8));
                return stored.equals("{SHA}" + Base64.getEncoder().encodeToString(h));
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** A refusal answered with an HTTP status and a message (as <error> or JSON, by the Accept header). */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static String nz(String s, String def) {
        return s == null || s.isEmpty() ? def : s;
    }
}
