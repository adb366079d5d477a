/*
 * Back-end replacement (stands in for the operator's back-end the app talks to): the data the
 * server ships (zones.json: countries, payment providers, user types, tariffs, park facilities and
 * their zones and street segments, fines, translations), the tariff arithmetic (price of a duration,
 * steps, products), and the zone documents: PoS entry, catalog, user types, tariff steps, map
 * searches and the streets' parking levels.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Catalog {
    final JsonObject data;
    final String tm;
    String base = "https://localhost:8443/";

    Catalog(JsonObject data) {
        this.data = data;
        this.tm = str(data, "trademark", "whooshstore.com");
    }

    /** Loads the data file; its "https://localhost:8443/" addresses are rewritten to the server's base. */
    static Catalog load(String file, String base) {
        try (InputStream in = open(file)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) out.write(b, 0, n);
            String text = new String(out.toByteArray(), StandardCharsets.UTF_8).replace("https://localhost:8443/", base);
            Catalog c = new Catalog(new JsonParser().parse(text).getAsJsonObject());
            c.base = base;
            return c;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load /backend/" + file, e);
        }
    }

    private static InputStream open(String file) throws java.io.IOException {
        InputStream in = Catalog.class.getResourceAsStream("/backend/" + file);
        if (in != null) return in;
        return Files.newInputStream(Paths.get("stubs", "backend", file));
    }

    // ---- plain JSON access ----

    static String str(JsonObject o, String k, String def) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    static long num(JsonObject o, String k, long def) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsLong();
    }

    static double dbl(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsJsonObject());
        return out;
    }

    // ---- lookups ----

    List<JsonObject> countries() {
        return list(data, "countries");
    }

    JsonObject country(String id) {
        for (JsonObject c : countries()) if (str(c, "id", "").equalsIgnoreCase(id)) return c;
        return null;
    }

    List<JsonObject> facilities() {
        return list(data, "parkFacilities");
    }

    JsonObject facility(String code) {
        if (code == null) return null;
        for (JsonObject f : facilities()) if (str(f, "code", "").equals(code.trim())) return f;
        return null;
    }

    JsonObject pos(JsonObject facility, String number) {
        if (facility == null || number == null) return null;
        for (JsonObject p : list(facility, "pos")) if (str(p, "number", "").equals(number.trim())) return p;
        return null;
    }

    /** The facility holding a zone number (first match over all facilities). */
    JsonObject facilityOfPos(String number) {
        for (JsonObject f : facilities()) if (pos(f, number) != null) return f;
        return null;
    }

    JsonObject countryOf(JsonObject facility) {
        JsonObject c = country(str(facility, "country", ""));
        return c != null ? c : countries().get(0);
    }

    String currency(JsonObject facility) {
        return str(countryOf(facility), "currency", "EUR");
    }

    String platform(JsonObject facility) {
        return str(countryOf(facility), "platform", "europe");
    }

    String tz(JsonObject facility) {
        return str(facility, "timezone", "UTC");
    }

    JsonObject userType(String id) {
        JsonObject u = data.getAsJsonObject("userTypes");
        return u == null || !u.has(id) ? null : u.getAsJsonObject(id);
    }

    String userTypeLabel(String id) {
        return str(userType(id), "label", id);
    }

    /** The tariff a user type has at a zone (the zone's "1" entry when the user type has none of its own). */
    JsonObject tariff(JsonObject pos, String userType) {
        JsonObject map = pos == null ? null : pos.getAsJsonObject("tariffs");
        if (map == null) return null;
        String name = map.has(userType == null ? "1" : userType) ? map.get(userType == null ? "1" : userType).getAsString() : null;
        if (name == null) return null;
        JsonObject t = data.getAsJsonObject("tariffs").getAsJsonObject(name);
        if (t != null && !t.has("name")) t.addProperty("name", name);
        return t;
    }

    boolean hasUserType(JsonObject pos, String userType) {
        JsonObject map = pos == null ? null : pos.getAsJsonObject("tariffs");
        return map != null && map.has(userType);
    }

    String posUrl(JsonObject facility, JsonObject pos) {
        return base + "tm/" + tm + "/parkFacility/v1/" + str(facility, "code", "") + "/PoS/v1/" + str(pos, "number", "") + "/";
    }

    String facilityUrl(JsonObject facility) {
        return base + "tm/" + tm + "/parkFacility/v1/" + str(facility, "code", "") + "/";
    }

    /** Park code from a URL ".../parkFacility/v1/{code}/..." or a bare code. */
    static String facilityCode(String ref) {
        if (ref == null) return null;
        int i = ref.indexOf("parkFacility/v1/");
        if (i < 0) return ref.trim().replace("/", "");
        String rest = ref.substring(i + "parkFacility/v1/".length());
        int j = rest.indexOf('/');
        return j < 0 ? rest : rest.substring(0, j);
    }

    /** Zone number from a URL ".../PoS/v1/{number}/" or null. */
    static String posNumber(String ref) {
        if (ref == null) return null;
        int i = ref.indexOf("PoS/v1/");
        if (i < 0) return null;
        String rest = ref.substring(i + "PoS/v1/".length());
        int j = rest.indexOf('/');
        return j < 0 ? rest : rest.substring(0, j);
    }

    // ---- tariff arithmetic ----

    /** Price in cents of a parking time of the given minutes (the free minutes are not charged). */
    static long price(JsonObject tariff, long minutes) {
        long paid = Math.max(0, minutes - num(tariff, "freeMinutes", 0));
        List<JsonObject> rates = list(tariff, "rates");
        double cents = 0;
        for (int i = 0; i < rates.size(); i++) {
            long from = num(rates.get(i), "fromMinute", 0);
            long to = i + 1 < rates.size() ? num(rates.get(i + 1), "fromMinute", Long.MAX_VALUE) : Long.MAX_VALUE;
            long inBand = Math.max(0, Math.min(paid, to) - from);
            cents += inBand * num(rates.get(i), "centsPerHour", 0) / 60.0;
        }
        return Math.round(cents);
    }

    static long freeMinutes(JsonObject tariff) {
        return num(tariff, "freeMinutes", 0);
    }

    static long maxMinutes(JsonObject tariff) {
        return num(tariff, "maxMinutes", 240);
    }

    static boolean hourly(JsonObject tariff) {
        return tariff != null && !list(tariff, "rates").isEmpty();
    }

    /** The zone's redeem code of that name (its reduction in cents), or null. */
    static JsonObject code(JsonObject pos, String code) {
        for (JsonObject c : list(pos, "codes")) if (str(c, "code", "").equalsIgnoreCase(code)) return c;
        return null;
    }

    static JsonObject product(JsonObject tariff, String name) {
        for (JsonObject p : list(tariff, "products")) if (str(p, "name", "").equals(name)) return p;
        return null;
    }

    /**
     * The tariff steps document. From a fresh start the steps are the total times; for an
     * extension (alreadyMinutes > 0) they are the added times, priced as the difference.
     */
    String tariffSteps(JsonObject facility, JsonObject tariff, Instant start, long alreadyMinutes) {
        String zone = tz(facility);
        X div = X.el("div").span("timezone", zone).span("startTime", Util.iso(start))
                .span("currency", currency(facility))
                .span("fpsActive", bool(facility, "fpsActive")).span("fpsAmount", num(facility, "fpsAmount", 0));
        X ul = X.el("ul");
        long step = Math.max(1, num(tariff, "stepMinutes", 15));
        long free = freeMinutes(tariff);
        long basePrice = price(tariff, alreadyMinutes);
        for (long total = alreadyMinutes + step; total <= maxMinutes(tariff); total += step) {
            long added = total - alreadyMinutes;
            long freeNow = alreadyMinutes == 0 ? Math.min(free, added) : 0;
            ul.add(X.el("li").span("duration", Util.dur(added)).span("paidDuration", Util.dur(added - freeNow))
                    .span("freeDuration", Util.dur(freeNow)).span("paidAndFreeDuration", Util.dur(added))
                    .span("amount", price(tariff, total) - basePrice)
                    .span("endtime", Util.iso(start.plusSeconds(added * 60))));
        }
        div.add(ul);
        return X.entry(base + "tariff_steps", "tariff_steps", div).doc();
    }

    String catalog(JsonObject facility, JsonObject pos, String userType, Instant start) {
        JsonObject tariff = tariff(pos, userType);
        String zone = tz(facility);
        String currency = currency(facility);
        X div = X.el("div").span("hourlyAvailable", hourly(tariff) && pos != null).span("timezone", zone)
                .span("currency", currency).span("fpsActive", bool(facility, "fpsActive"))
                .span("fpsAmount", num(facility, "fpsAmount", 0));
        boolean hasProducts = tariff != null && !list(tariff, "products").isEmpty();
        div.add(X.el("span").a("itemprop", "payByAdvanceActive").a("orderClass", hasProducts ? "longTerm" : "hourly").t(hasProducts));
        if (hasProducts) div.span("payByAdvanceMaxTime", "P30D");
        div.span("codesServiceActive", pos != null && !list(pos, "codes").isEmpty());
        X ul = X.el("ul");
        if (tariff != null) {
            for (JsonObject p : list(tariff, "products")) {
                Instant end = Util.plus(start, str(p, "duration", "P1D"), zone);
                ul.add(X.el("li").a("productName", str(p, "name", "")).span("productLabel", str(p, "label", ""))
                        .span("timezone", zone).span("duration", str(p, "duration", "P1D"))
                        .span("amount", num(p, "amount", 0)).span("currency", currency)
                        .span("startTime", Util.iso(start)).span("endTime", Util.iso(end)));
            }
        }
        div.add(ul);
        return X.entry(posUrl(facility, pos) + "catalog/v1/", "catalog", div).doc();
    }

    String userTypes(JsonObject facility, JsonObject pos, String category) {
        X div = X.el("div").span("startTime", Util.iso(Instant.now())).span("currency", currency(facility))
                .span("fpsActive", bool(facility, "fpsActive")).span("fpsAmount", num(facility, "fpsAmount", 0));
        X ul = X.el("ul");
        JsonObject map = pos.getAsJsonObject("tariffs");
        for (Map.Entry<String, JsonElement> e : map.entrySet()) {
            JsonObject u = userType(e.getKey());
            String vc = str(u, "vehicleCategory", "car");
            if (category != null && !category.isEmpty() && !vc.equalsIgnoreCase(category)) continue;
            ul.add(X.el("li").a("usertype", e.getKey()).a("noOrderAllowed", "false")
                    .a("requestDetails", String.valueOf(bool(u, "requestDetails")))
                    .a("wordingKeyPrefix", str(u, "wordingKeyPrefix", null)).a("vehicleCategory", vc)
                    .t(str(u, "label", e.getKey())));
        }
        div.add(ul);
        return X.entry(posUrl(facility, pos) + "user_types/", "user_types", div).doc();
    }

    String posEntry(JsonObject facility, JsonObject pos) {
        X content = X.el("div").span("color", str(pos, "color", "#1976D2"))
                .span("imperialUnits", bool(facility, "imperialUnits"))
                .span("payBySpace", bool(pos, "payBySpace")).span("startStop", bool(pos, "startStop"))
                .span("zoneNumber", str(pos, "number", "")).span("alternateName", str(pos, "alternateName", null));
        X place = X.type("http://schema.org/Place").span("platform", platform(facility))
                .add(X.prop("geo").meta("latitude", dbl(pos, "latitude")).meta("longitude", dbl(pos, "longitude")));
        content.add(place);
        X entry = X.el("entry").add(X.el("id").t(posUrl(facility, pos))).add(X.el("title").t(str(pos, "label", "")))
                .add(X.el("category").a("term", str(pos, "category", "hourly")))
                .add(X.el("content").a("type", "xhtml").add(content));
        return entry.doc();
    }

    // ---- map searches (JSON) ----

    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    JsonObject posJson(JsonObject facility, JsonObject pos) {
        JsonObject o = new JsonObject();
        o.addProperty("id", posUrl(facility, pos));
        o.addProperty("label", str(pos, "label", ""));
        o.addProperty("posNumber", num(pos, "number", 0));
        o.addProperty("category", str(pos, "category", "hourly"));
        o.addProperty("color", str(pos, "color", "#1976D2"));
        o.addProperty("latitude", dbl(pos, "latitude"));
        o.addProperty("longitude", dbl(pos, "longitude"));
        o.addProperty("imperialUnits", bool(facility, "imperialUnits"));
        o.addProperty("payBySpace", bool(pos, "payBySpace"));
        o.addProperty("startStop", bool(pos, "startStop"));
        o.addProperty("zoneNumber", str(pos, "number", ""));
        o.addProperty("platform", platform(facility));
        o.addProperty("details", "");
        o.addProperty("alternateName", str(pos, "alternateName", null));
        o.addProperty("city", str(facility, "name", ""));
        return o;
    }

    /** Zones within the distance (metres) of a point, nearest first: {facility, pos}. */
    List<JsonObject[]> near(double lat, double lon, double distance) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonObject f : facilities())
            for (JsonObject p : list(f, "pos"))
                if (distance(lat, lon, dbl(p, "latitude"), dbl(p, "longitude")) <= distance) out.add(new JsonObject[]{f, p});
        out.sort((a, b) -> Double.compare(distance(lat, lon, dbl(a[1], "latitude"), dbl(a[1], "longitude")),
                distance(lat, lon, dbl(b[1], "latitude"), dbl(b[1], "longitude"))));
        return out;
    }

    JsonObject groupsAndPoses(double lat, double lon, double distance) {
        JsonArray poses = new JsonArray();
        for (JsonObject[] fp : near(lat, lon, distance)) poses.add(posJson(fp[0], fp[1]));
        JsonObject o = new JsonObject();
        o.add("pndGroup", new JsonArray());
        o.add("pos", poses);
        return o;
    }

    JsonObject searchPos(double lat, double lon, double distance) {
        JsonArray docs = new JsonArray();
        for (JsonObject[] fp : near(lat, lon, distance)) {
            JsonObject f = fp[0], p = fp[1];
            JsonObject d = posJson(f, p);
            d.remove("details");
            d.remove("city");
            d.remove("latitude");
            d.remove("longitude");
            d.addProperty("source", "zones");
            d.addProperty("version", "1");
            d.addProperty("updated", Util.iso(Instant.now()));
            d.addProperty("location", dbl(p, "latitude") + "," + dbl(p, "longitude"));
            d.addProperty("trademark", tm);
            d.addProperty("country", str(f, "country", ""));
            d.addProperty("timezone", tz(f));
            d.addProperty("parkCode", num(f, "code", 0));
            d.addProperty("enabled", true);
            d.addProperty("kind", "pos");
            d.addProperty("location_0_coordinate", dbl(p, "latitude"));
            d.addProperty("location_1_coordinate", dbl(p, "longitude"));
            JsonObject t = tariff(p, "1");
            d.addProperty("tariff", t == null ? "" : str(t, "name", ""));
            d.addProperty("tariffDetails", t == null ? "" : str(t, "label", ""));
            docs.add(d);
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("numFound", docs.size());
        resp.add("docs", docs);
        JsonObject o = new JsonObject();
        o.add("response", resp);
        return o;
    }

    /** The street segments with a point within the bounds, each with its level p at the time (the facility's hour). */
    JsonArray segments(double minLat, double maxLat, double minLon, double maxLon, Instant time) {
        JsonArray out = new JsonArray();
        for (JsonObject f : facilities()) {
            int hour = time.atZone(java.time.ZoneId.of(tz(f))).getHour();
            for (JsonObject s : list(f, "segments")) {
                JsonArray lats = s.getAsJsonArray("lats"), lons = s.getAsJsonArray("lons");
                boolean in = false;
                for (int i = 0; i < lats.size(); i++) {
                    double lat = lats.get(i).getAsDouble(), lon = lons.get(i).getAsDouble();
                    in |= lat >= minLat && lat <= maxLat && lon >= minLon && lon <= maxLon;
                }
                if (!in) continue;
                long p = 0;
                for (JsonObject l : list(s, "levels")) if (num(l, "fromHour", 0) <= hour) p = num(l, "p", 0);
                JsonObject o = new JsonObject();
                o.addProperty("p", p);
                o.add("lats", lats);
                o.add("lons", lons);
                out.add(o);
            }
        }
        return out;
    }

    JsonArray facilitiesJson(boolean fpsOnly) {
        JsonArray a = new JsonArray();
        for (JsonObject f : facilities()) {
            if (fpsOnly && !bool(f, "fpsActive")) continue;
            JsonObject o = new JsonObject();
            // the zone search list names a facility by its address, as its zones' ids begin with it
            o.addProperty("id", fpsOnly ? str(f, "code", "") : facilityUrl(f));
            o.addProperty("name", str(f, "name", ""));
            if (fpsOnly) {
                o.addProperty("finePrefixId", str(f, "finePrefixId", null));
                o.addProperty("fpsPaymentExternalLink", str(f, "fpsPaymentExternalLink", null));
            } else {
                o.addProperty("theme", str(f, "theme", null));
                o.addProperty("country", str(f, "country", ""));
                o.addProperty("timezone", tz(f));
                o.addProperty("latitude", dbl(f, "latitude"));
                o.addProperty("longitude", dbl(f, "longitude"));
                o.addProperty("radius", dbl(f, "radius") / 1000); // the data's metres in the kilometres the app reads
            }
            a.add(o);
        }
        return a;
    }
}
