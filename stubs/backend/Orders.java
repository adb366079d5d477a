/*
 * Back-end replacement (stands in for the operator's back-end the app talks to): the order engine.
 * Parking orders are quoted from the zone's tariff for the duration or product asked, confirmed
 * with a payment account, extended (the extension priced as the difference), stopped with a
 * refund of the unused paid time, renewed automatically when asked, and changed (plate,
 * auto-renewal, note). Fines and ePurse top-ups are orders too. Each operation is one Order div of
 * the order entry, numbered 1..n, in the shape the app's parsers read.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class Orders {

    /** One operation of an order: the purchase, an extension, a stop or a renewal. */
    static final class Op {
        int id;
        String kind;
        String status = "created";
        long addedMinutes;
        long freeMinutes;
        long amount;
        long serviceFee;
        String duration;
        Instant endTime;
        final Instant timestamp = Instant.now();
        String txId;
        Accounts.Account paidWith;
        long refund;
        long reductionMinutes;
        long paidReductionMinutes;

        long total() {
            return amount + serviceFee;
        }
    }

    static final class Order {
        int id;
        String kind = "parking";
        String cls = "hourly";
        String customer;
        JsonObject facility;
        JsonObject pos;
        String userType = "1";
        String userTypeLabel;
        String productName;
        String productLabel;
        String space;
        String proposalId;
        Map<String, String> vehicle = new LinkedHashMap<>();
        final List<String[]> vehicleHistory = new ArrayList<>();
        String tz = "UTC";
        String currency = "EUR";
        String platform = "europe";
        Instant start;
        final Instant created = Instant.now();
        final List<Op> ops = new ArrayList<>();
        boolean autoRenewal;
        boolean reservation;
        String note;
        String reminderDelay;
        JsonObject tariff;
        String validationCode;
        final List<String> alerts = new ArrayList<>();
        // fines
        JsonObject fine;
        // top-ups
        Accounts.Account wallet;
        long topUpAmount;

        Op first() {
            return ops.get(0);
        }

        Op last() {
            return ops.get(ops.size() - 1);
        }

        boolean confirmed() {
            return !ops.isEmpty() && "confirmed".equals(first().status);
        }

        Op stopOp() {
            for (Op o : ops) if (o.kind.equals("stop") && o.status.equals("confirmed")) return o;
            return null;
        }

        /** End of the parking time bought and confirmed so far (or the stop time). */
        Instant end() {
            Op stop = stopOp();
            if (stop != null) return stop.endTime;
            Instant e = first().endTime;
            for (Op o : ops) if (!o.kind.equals("stop") && o.status.equals("confirmed")) e = o.endTime;
            return e;
        }

        long paidMinutes() {
            long m = 0;
            for (Op o : ops) if (!o.kind.equals("stop") && (o.status.equals("confirmed") || o == first())) m += o.addedMinutes;
            return m;
        }

        long paidAmount() {
            long a = 0;
            for (Op o : ops) if (o.status.equals("confirmed")) a += o.kind.equals("stop") ? o.amount - o.refund : o.total();
            return a;
        }

        boolean active(Instant now) {
            return confirmed() && stopOp() == null && end().isAfter(now);
        }

        String plate() {
            return vehicle.get("plate");
        }
    }

    final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final Catalog cat;
    private final Accounts acc;
    final List<JsonObject> fines = new ArrayList<>();
    private int nextId = 100;
    private final java.util.Set<String> duplicateWarned = new java.util.HashSet<>();

    Orders(Catalog cat, Accounts acc) {
        this.cat = cat;
        this.acc = acc;
        for (JsonObject f : Catalog.list(cat.data, "fines")) addFine(f);
    }

    /** Adds a fine that the fine search can find (dates relative to now from daysAgo/validityDays). */
    JsonObject addFine(JsonObject f) {
        JsonObject n = f.deepCopy();
        Instant statement = Instant.now().minusSeconds(Catalog.num(f, "daysAgo", 1) * 86400L);
        n.addProperty("statementDateTime", Util.iso(statement));
        n.addProperty("validityDateTime", Util.iso(statement.plusSeconds(Catalog.num(f, "validityDays", 90) * 86400L)));
        if (f.has("reducedDays")) n.addProperty("reducedDateTime", Util.iso(statement.plusSeconds(Catalog.num(f, "reducedDays", 15) * 86400L)));
        n.addProperty("fineId", "F" + (fines.size() + 1));
        fines.add(n);
        return n;
    }

    String url(Order o) {
        return cat.base + "tm/" + cat.tm + "/order/v1/" + o.id + "/";
    }

    private Order newOrder(Accounts.Customer c) {
        Order o = new Order();
        o.id = ++nextId;
        o.customer = c.login;
        return o;
    }

    List<Order> of(Accounts.Customer c) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values()) if (o.customer.equals(c.login)) out.add(o);
        return out;
    }

    Order get(Accounts.Customer c, String id) {
        Order o = null;
        try {
            o = orders.get(Integer.parseInt(id.trim()));
        } catch (Exception ignored) {
        }
        if (o == null || (c != null && !o.customer.equals(c.login))) throw new Util.Fail(404, "Order not found");
        renew(o);
        return o;
    }

    // ---- parking orders ----

    private static String span(Element e, String prop) {
        Element k = find(e, prop);
        if (k == null) return null;
        String s = k.getTextContent().trim();
        return s.isEmpty() ? null : s;
    }

    /** First descendant with the given itemprop. */
    static Element find(Element e, String prop) {
        if (e == null) return null;
        for (Element k : X.kids(e)) {
            if (prop.equals(k.getAttribute("itemprop"))) return k;
            Element f = find(k, prop);
            if (f != null && !"vehicle".equals(k.getAttribute("itemprop"))) return f;
        }
        return null;
    }

    private static Map<String, String> vehicleOf(Element order) {
        Element v = order == null ? null : X.child(order, "vehicle");
        Map<String, String> m = X.props(v);
        if (m.get("plate") != null) m.put("plate", m.get("plate").trim().toUpperCase());
        if (m.get("country") == null && m.get("countryPlate") != null) m.put("country", m.get("countryPlate"));
        if (m.get("country") == null && m.get("country-plate") != null) m.put("country", m.get("country-plate"));
        return m;
    }

    /** The SMS alerts offered with a parking order: a confirmation, a reminder before the end. */
    static final List<String> ALERTS = java.util.Arrays.asList("smsConfirmation", "smsReminder");

    private static final List<String> CLASSES = java.util.Arrays.asList("hourly", "longTerm", "minipark", "varioflex", "startStop", "meter", "arrive");

    Order create(Accounts.Customer c, String xml, boolean force, String startQuery) {
        Document d = X.parse(xml);
        if (d == null) throw new Util.Fail(400, "Invalid order");
        Element pto = X.byType(d, "ParkingTicketOrder");
        if (pto == null) throw new Util.Fail(400, "Invalid order");
        Element posLink = X.byClass(pto, "a", "pos");
        Element pfLink = X.byClass(pto, "a", "parkFacility");
        String posRef = posLink == null ? null : Util.nz(posLink.getAttribute("href"), posLink.getTextContent().trim());
        String pfCode = Catalog.facilityCode(pfLink == null ? null : pfLink.getAttribute("href"));
        if (posRef != null && posRef.contains("parkFacility/v1/")) pfCode = Catalog.facilityCode(posRef);
        String posNumber = Catalog.posNumber(posRef);
        if (posNumber == null) posNumber = X.text(pto, "posNumber");
        if (posNumber == null && posRef != null && posRef.trim().matches("[0-9]+")) posNumber = posRef.trim();
        JsonObject facility = cat.facility(pfCode);
        if (facility == null && posNumber != null) facility = cat.facilityOfPos(posNumber);
        JsonObject pos = cat.pos(facility, posNumber);
        if (pos == null && facility != null && posNumber == null) pos = Catalog.list(facility, "pos").get(0);
        if (facility == null || pos == null) throw new Util.Fail(406, "Invalid machine");

        Order o = newOrder(c);
        o.facility = facility;
        o.pos = pos;
        o.tz = cat.tz(facility);
        o.currency = cat.currency(facility);
        o.platform = cat.platform(facility);
        o.vehicle = vehicleOf(pto);
        // A Hong Kong meter is paid by the meter, not the plate: the app's order there carries no plate.
        boolean byMeter = "HK".equals(Catalog.str(facility, "country", ""));
        if (byMeter && o.plate() == null) o.vehicle.put("plate", "");
        if (o.plate() == null || o.plate().isEmpty() && !byMeter) throw new Util.Fail(406, "Invalid vehicle");
        o.vehicleHistory.add(new String[]{o.plate(), o.vehicle.get("country"), o.vehicle.get("label"), o.vehicle.get("category"), Util.iso(Instant.now())});
        o.userType = Util.nz(X.text(pto, "usertype"), "1");
        if (!cat.hasUserType(pos, o.userType)) throw new Util.Fail(406, "Order creation is not allowed for selected usertype");
        o.userTypeLabel = cat.userTypeLabel(o.userType);
        o.tariff = cat.tariff(pos, o.userType);
        o.space = X.text(pto, "space");
        o.proposalId = X.text(pto, "proposalId");
        String code = X.text(pto, "validationCode");
        JsonObject reduction = code == null || code.isEmpty() ? null : Catalog.code(pos, code);
        if (code != null && !code.isEmpty() && reduction == null) throw new Util.Fail(406, "No matching code found");
        if (reduction != null) o.validationCode = code;
        if (Catalog.bool(pos, "payBySpace")) {
            boolean known = false;
            for (com.google.gson.JsonElement s : pos.getAsJsonArray("spaces")) if (s.getAsString().equals(o.space)) known = true;
            if (!known) throw new Util.Fail(406, "Invalid space");
        }

        String productName = X.text(pto, "productName");
        String duration = X.text(pto, "duration");
        String cls = pto.getAttribute("class");
        if (!CLASSES.contains(cls)) {
            if (productName != null && !productName.isEmpty()) cls = "longTerm";
            else if (Catalog.bool(pos, "startStop") && (duration == null || duration.isEmpty())) cls = "startStop";
            else cls = CLASSES.contains(Catalog.str(pos, "category", "")) ? Catalog.str(pos, "category", "hourly") : "hourly";
        }
        o.cls = cls;

        Instant now = Instant.now();
        Instant start = Util.parseInstant(startQuery);
        if (start == null) start = Util.parseInstant(X.text(pto, "startTime"));
        if (start == null || start.isBefore(now)) start = now;
        o.start = start;
        Instant until = Util.parseInstant(X.text(pto, "endTime"));
        o.reservation = Catalog.bool(facility, "offstreet") && until != null;

        // A one-tap order (minipark, varioflex) for a plate already parked in the zone is refused
        // once with a duplicate warning; the same order sent again is the user's confirmation.
        boolean duplicateConfirmed = false;
        if (!force && (cls.equals("minipark") || cls.equals("varioflex"))) {
            String key = c.login + "|" + o.plate() + "|" + cat.posUrl(facility, pos);
            boolean duplicate = false;
            for (Order other : of(c))
                if (other.kind.equals("parking") && other.active(now) && other.plate().equals(o.plate()) && other.pos == pos)
                    duplicate = true;
            if (duplicate && !duplicateWarned.remove(key)) {
                duplicateWarned.add(key);
                throw new Util.Fail(406, "Duplicate tickets found");
            }
            duplicateConfirmed = duplicate;
        }
        // Refused: a session of the plate at the facility whose time overlaps this one's (a booking's ends at its end time).
        if (!force && !duplicateConfirmed && !o.plate().isEmpty()) {
            for (Order other : of(c))
                if (other.kind.equals("parking") && other.active(start) && (!o.reservation || other.start.isBefore(until))
                        && other.plate().equals(o.plate())
                        && Catalog.str(other.facility, "code", "").equals(Catalog.str(facility, "code", "")))
                    throw new Util.Fail(406, "On going parking session already started for this area");
        }

        Op op = new Op();
        op.id = 1;
        op.kind = "create";
        if (cls.equals("longTerm")) {
            JsonObject product = Catalog.product(o.tariff, productName);
            if (product == null) throw new Util.Fail(406, "Unknown product");
            o.productName = productName;
            o.productLabel = Catalog.str(product, "label", productName);
            op.duration = Catalog.str(product, "duration", "P1D");
            op.endTime = Util.plus(start, op.duration, o.tz);
            op.addedMinutes = Util.minutesBetween(start, op.endTime);
            op.amount = Catalog.num(product, "amount", 0);
        } else if (o.reservation) {
            Instant end = Util.parseInstant(X.text(pto, "endTime"));
            if (!end.isAfter(start)) throw new Util.Fail(406, "Invalid reservation time");
            op.addedMinutes = Util.minutesBetween(start, end);
            op.duration = Util.dur(op.addedMinutes);
            op.endTime = end;
            op.amount = Catalog.price(o.tariff, op.addedMinutes);
        } else if (cls.equals("startStop")) {
            op.addedMinutes = Catalog.maxMinutes(o.tariff);
            op.duration = Util.dur(op.addedMinutes);
            op.endTime = start.plusSeconds(op.addedMinutes * 60);
            op.amount = 0;
        } else {
            if (!Catalog.hourly(o.tariff)) throw new Util.Fail(406, "Order creation is not allowed for selected usertype");
            long minutes = Util.minutes(duration);
            // One-tap minipark and varioflex orders name no duration: they are quoted for the zone's longest stay.
            if (duration == null && (cls.equals("minipark") || cls.equals("varioflex"))) minutes = Catalog.maxMinutes(o.tariff);
            if (minutes <= 0) throw new Util.Fail(406, "Invalid duration");
            if (minutes > Catalog.maxMinutes(o.tariff)) throw new Util.Fail(406, "Maximum duration exceeded");
            op.addedMinutes = minutes;
            op.freeMinutes = Math.min(minutes, Catalog.freeMinutes(o.tariff));
            op.duration = Util.dur(minutes);
            op.endTime = start.plusSeconds(minutes * 60);
            op.amount = Catalog.price(o.tariff, minutes);
        }
        // A redeem code takes its reduction off the parking amount.
        if (reduction != null) op.amount = Math.max(0, op.amount - Catalog.num(reduction, "reduction", 0));
        op.serviceFee = Long.parseLong(Util.nz(Catalog.str(cat.countryOf(facility), "serviceFee", "0"), "0"));
        o.ops.add(op);
        orders.put(o.id, o);
        return o;
    }

    /** Same order again from a bookmark: same zone, user type, vehicle and duration. */
    Order fromBookmark(Accounts.Customer c, JsonObject b, boolean force) {
        JsonObject facility = cat.facility(Catalog.str(b, "parkCode", ""));
        JsonObject pos = cat.pos(facility, Catalog.str(b, "posNumber", ""));
        if (pos == null) throw new Util.Fail(406, "Invalid machine");
        JsonObject v = b.getAsJsonObject("vehicle");
        X t = X.type("ParkingTicketOrder").a("class", Catalog.str(b, "class", "hourly"))
                .span("usertype", Catalog.str(b, "userType", "1")).span("duration", Catalog.str(b, "duration", null))
                .span("productName", Catalog.str(b, "productName", null))
                .link("pos", cat.posUrl(facility, pos), cat.posUrl(facility, pos))
                .add(X.prop("vehicle").span("plate", Catalog.str(v, "plate", "")).span("country", Catalog.str(v, "country", "FR"))
                        .span("label", Catalog.str(v, "label", null)).span("category", Catalog.str(v, "category", null)));
        Order o = create(c, X.el("div").add(X.type("Order").add(t)).doc(), force, null);
        o.reminderDelay = Catalog.str(b, "reminderDelay", null);
        return o;
    }

    private Op pending(Order o) {
        Op last = o.last();
        return last.status.equals("created") ? last : null;
    }

    /** Pays the pending operation (purchase, extension, fine) with a payment account. */
    Order confirm(Accounts.Customer c, Order o, Map<String, String> f) {
        if (o.kind.equals("topUp")) throw new Util.Fail(406, "Use the top-up confirmation");
        Op op = pending(o);
        if (op == null) return o;
        if (op.kind.equals("stop")) return confirmStop(o, op);
        if (!op.kind.equals("create") && o.stopOp() != null) throw new Util.Fail(406, "Order is stopped");
        Accounts.Account a = acc.account(f.get("paymentAccountUid"));
        if (a == null) for (Accounts.Account x : acc.accountsOf(c)) if (x.isDefault && !x.isEPurse()) a = x;
        if (a == null && op.total() > 0) throw new Util.Fail(406, "No payment account");
        long total = o.kind.equals("fine") ? Catalog.num(o.fine, "fineAmount", 0) - Catalog.num(o.fine, "fineDiscountAmount", 0)
                - Catalog.num(o.fine, "fineAlreadyPaidAmount", 0) : op.total();
        if (a != null && a.isEPurse()) {
            String reload = f.get("amountToReload");
            if (reload != null && !reload.isEmpty()) topUpWallet(c, a, Math.round(Double.parseDouble(reload)), null, o.tz);
            if (a.balance < total) throw new Util.Fail(406, "Insufficient balance");
            a.balance -= total;
            a.updated = Instant.now();
            acc.addOperation(a, "parking", total, o.tz, null, String.valueOf(o.id), url(o), o.platform);
        }
        op.paidWith = a;
        op.txId = "TX" + acc.nextId();
        op.status = "confirmed";
        if (op.kind.equals("create") && o.kind.equals("parking")) {
            // The parking time starts when it is paid, unless it was bought in advance.
            Instant now = Instant.now();
            if (o.start.isBefore(now) && !o.reservation) {
                long shift = now.toEpochMilli() - o.start.toEpochMilli();
                o.start = now;
                op.endTime = op.endTime.plusMillis(shift);
            }
        }
        if (Util.yes(f.get("enableAutoRenewal")) && o.cls.equals("longTerm")) o.autoRenewal = true;
        if (f.get("reminderDelay") != null) o.reminderDelay = f.get("reminderDelay");
        // The SMS alerts the customer ticked: the ids of the proposals offered with the order.
        Document alertDoc = f.get("alertProposals") == null ? null : X.parse(f.get("alertProposals"));
        if (alertDoc != null) {
            org.w3c.dom.NodeList lis = alertDoc.getElementsByTagName("li");
            for (int i = 0; i < lis.getLength(); i++) {
                String id = ((Element) lis.item(i)).getAttribute("id");
                if (ALERTS.contains(id) && !o.alerts.contains(id)) o.alerts.add(id);
            }
        }
        if (o.kind.equals("fine")) o.fine.addProperty("paidOrder", o.id);
        return o;
    }

    private void topUpWallet(Accounts.Customer c, Accounts.Account wallet, long amount, Accounts.Account card, String tz) {
        if (card == null) for (Accounts.Account x : acc.accountsOf(c)) if (!x.isEPurse() && (card == null || x.isDefault)) card = x;
        if (card == null) throw new Util.Fail(406, "No payment account");
        wallet.balance += amount;
        wallet.updated = Instant.now();
        acc.addOperation(wallet, "topUp", amount, tz, card, null, null, null);
    }

    Order extend(Order o, String xml) {
        if (!o.kind.equals("parking") || !o.active(Instant.now()) || o.cls.equals("startStop"))
            throw new Util.Fail(406, "Order cannot be extended");
        Document d = X.parse(xml);
        Element root = d == null ? null : d.getDocumentElement();
        String duration = span(root, "duration");
        long added = Util.minutes(duration);
        if (added <= 0) throw new Util.Fail(406, "Invalid duration");
        Op pending = pending(o);
        if (pending != null && pending.kind.equals("extend")) o.ops.remove(pending);
        long already = o.paidMinutes();
        if (!o.cls.equals("longTerm") && already + added > Catalog.maxMinutes(o.tariff))
            throw new Util.Fail(406, "Maximum duration exceeded");
        Op op = new Op();
        op.id = o.ops.size() + 1;
        op.kind = "extend";
        op.addedMinutes = added;
        op.duration = Util.dur(added);
        op.endTime = o.end().plusSeconds(added * 60);
        op.amount = Catalog.price(o.tariff, already + added) - Catalog.price(o.tariff, already);
        o.ops.add(op);
        return o;
    }

    Order stop(Order o) {
        Instant now = Instant.now();
        if (!o.kind.equals("parking") || !o.active(now)) throw new Util.Fail(406, "Order cannot be stopped");
        Op pending = pending(o);
        if (pending != null) o.ops.remove(pending);
        long paid = o.paidMinutes();
        long used = now.isAfter(o.start) ? (now.toEpochMilli() - o.start.toEpochMilli() + 59999) / 60000 : 0;
        Op op = new Op();
        op.id = o.ops.size() + 1;
        op.kind = "stop";
        op.endTime = now;
        op.reductionMinutes = Math.max(0, Util.minutesBetween(now, o.end()));
        if (o.cls.equals("startStop")) {
            op.amount = Catalog.price(o.tariff, used);
            op.addedMinutes = used;
        } else if (!o.cls.equals("longTerm")) {
            long step = Math.max(1, Catalog.num(o.tariff, "stepMinutes", 15));
            long usedRounded = Math.min(paid, ((used + step - 1) / step) * step);
            op.refund = Math.max(0, Catalog.price(o.tariff, paid) - Catalog.price(o.tariff, usedRounded));
            op.paidReductionMinutes = Math.max(0, paid - Math.max(usedRounded, Catalog.freeMinutes(o.tariff)));
        }
        o.ops.add(op);
        return o;
    }

    /** The stop quoted by stop() takes effect when the customer confirms it: the charge or refund is made. */
    private Order confirmStop(Order o, Op op) {
        if (o.stopOp() != null || !o.active(Instant.now())) throw new Util.Fail(406, "Order cannot be stopped");
        if (o.cls.equals("startStop")) {
            op.paidWith = o.first().paidWith;
            op.txId = "TX" + acc.nextId();
            if (op.paidWith != null && op.paidWith.isEPurse()) op.paidWith.balance -= op.amount;
        }
        Accounts.Account paidWith = o.first().paidWith;
        if (op.refund > 0 && paidWith != null && paidWith.isEPurse()) {
            paidWith.balance += op.refund;
            acc.addOperation(paidWith, "parking", -op.refund, o.tz, null, String.valueOf(o.id), url(o), o.platform);
        }
        op.status = "confirmed";
        o.autoRenewal = false;
        return o;
    }

    Order modify(Order o, String xml) {
        Document d = X.parse(xml);
        Element mod = d == null ? null : X.byType(d, "ParkingTicketOrderModification");
        if (mod == null && d != null) mod = d.getDocumentElement();
        String renewal = span(mod, "autoRenewal");
        Element v = find(mod, "vehicle");
        if (v != null) {
            Map<String, String> m = X.props(v);
            if (m.get("plate") != null && !m.get("plate").isEmpty()) {
                o.vehicle = new LinkedHashMap<>(m);
                o.vehicle.put("plate", m.get("plate").trim().toUpperCase());
                if (o.vehicle.get("country") == null) o.vehicle.put("country", m.get("country-plate"));
                o.vehicleHistory.add(new String[]{o.plate(), o.vehicle.get("country"), o.vehicle.get("label"), o.vehicle.get("category"), Util.iso(Instant.now())});
            }
        }
        if (renewal != null) {
            if (!o.cls.equals("longTerm")) throw new Util.Fail(406, "Order is not renewable");
            o.autoRenewal = Boolean.parseBoolean(renewal);
        }
        return o;
    }

    /** Renews a long-term order whose period ended while auto-renewal was on, paying each period. */
    void renew(Order o) {
        Instant now = Instant.now();
        while (o.autoRenewal && o.kind.equals("parking") && o.cls.equals("longTerm") && o.confirmed() && o.stopOp() == null
                && !o.end().isAfter(now)) {
            JsonObject product = Catalog.product(o.tariff, o.productName);
            if (product == null) return;
            Op op = new Op();
            op.id = o.ops.size() + 1;
            op.kind = "extend";
            op.duration = Catalog.str(product, "duration", "P1D");
            op.endTime = Util.plus(o.end(), op.duration, o.tz);
            op.addedMinutes = Util.minutesBetween(o.end(), op.endTime);
            op.amount = Catalog.num(product, "amount", 0);
            op.paidWith = o.first().paidWith;
            if (op.paidWith != null && op.paidWith.isEPurse()) {
                if (op.paidWith.balance < op.amount) {
                    o.autoRenewal = false;
                    return;
                }
                op.paidWith.balance -= op.amount;
            }
            op.txId = "TX" + acc.nextId();
            op.status = "confirmed";
            o.ops.add(op);
        }
    }

    // ---- fines ----

    Order fine(Accounts.Customer c, String xml) {
        Document d = X.parse(xml);
        Element fo = d == null ? null : X.byType(d, "FineOrder");
        if (fo == null) throw new Util.Fail(400, "Invalid fine search");
        String legalId = Util.nz(span(fo, "fineLegalId"), "").replace(" ", "");
        Map<String, String> v = X.props(X.child(fo, "vehicle"));
        String plate = Util.nz(v.get("plate"), "").replace(" ", "").replace("-", "");
        for (JsonObject f : fines) {
            if (!Catalog.str(f, "fineLegalId", "").equals(legalId)) continue;
            if (!Catalog.str(f, "plate", "").replace("-", "").equalsIgnoreCase(plate)) continue;
            if (f.has("paidOrder")) throw new Util.Fail(406, "Fine already paid");
            Order o = newOrder(c);
            o.kind = "fine";
            o.fine = f;
            o.facility = cat.facility(Catalog.str(f, "parkCode", ""));
            o.tz = cat.tz(o.facility);
            o.currency = cat.currency(o.facility);
            o.platform = cat.platform(o.facility);
            o.start = Util.parseInstant(Catalog.str(f, "statementDateTime", null));
            o.vehicle.put("plate", Catalog.str(f, "plate", ""));
            o.vehicle.put("country", Catalog.str(f, "country", "FR"));
            o.vehicle.put("category", "car");
            Op op = new Op();
            op.id = 1;
            op.kind = "create";
            op.amount = Catalog.num(f, "fineAmount", 0) - Catalog.num(f, "fineDiscountAmount", 0) - Catalog.num(f, "fineAlreadyPaidAmount", 0);
            op.endTime = o.start;
            o.ops.add(op);
            orders.put(o.id, o);
            return o;
        }
        throw new Util.Fail(404, "Fine not found");
    }

    // ---- ePurse top-ups (JSON) ----

    JsonObject topUpCreate(Accounts.Customer c, JsonObject req) {
        String recipient = Catalog.str(req, "pos", null);
        JsonObject facility = cat.facility(Catalog.facilityCode(recipient));
        if (facility == null) throw new Util.Fail(406, "Unknown recipient");
        Accounts.Account wallet = acc.ePurse(c, facility, cat, true);
        Order o = newOrder(c);
        o.kind = "topUp";
        o.cls = "topUp";
        o.facility = facility;
        o.wallet = wallet;
        o.tz = cat.tz(facility);
        o.currency = wallet.currency;
        o.platform = cat.platform(facility);
        o.start = Instant.now();
        Op op = new Op();
        op.id = 1;
        op.kind = "create";
        op.endTime = o.start;
        o.ops.add(op);
        orders.put(o.id, o);
        return topUpJson(c, o);
    }

    JsonObject topUpConfirm(Accounts.Customer c, Order o, Map<String, String> q) {
        Op op = o.first();
        if (!op.status.equals("confirmed")) {
            Accounts.Account card = acc.account(q.get("paymentAccountUid"));
            if (card == null || card.isEPurse()) throw new Util.Fail(406, "No payment account");
            long amount = Math.round(Double.parseDouble(Util.nz(q.get("topUpAmount"), "0")));
            if (amount <= 0) throw new Util.Fail(406, "Invalid amount");
            o.topUpAmount = amount;
            op.amount = amount;
            op.paidWith = card;
            op.txId = "TX" + acc.nextId();
            topUpWallet(c, o.wallet, amount, card, o.tz);
            op.status = "confirmed";
        }
        return topUpJson(c, o);
    }

    /** Automatic top-up: when the balance falls under the threshold, reload with the chosen card. */
    void autoTopUp(Accounts.Customer c, Accounts.Account wallet) {
        if (!wallet.autoActive || wallet.balance >= wallet.minThreshold || wallet.autoAmount <= 0) return;
        Accounts.Account card = acc.account(wallet.autoMethod);
        if (card == null || card.isEPurse()) return;
        topUpWallet(c, wallet, wallet.autoAmount, card, cat.tz(cat.facility(Catalog.facilityCode(wallet.recipient))));
    }

    private JsonObject topUpJson(Accounts.Customer c, Order o) {
        Op op = o.first();
        JsonObject r = new JsonObject();
        r.addProperty("id", url(o).replace("https://", "http://"));
        r.addProperty("customer", c.id);
        r.addProperty("platform", o.platform);
        JsonObject resp = new JsonObject();
        resp.addProperty("class", "topUp");
        resp.addProperty("uid", o.wallet.uid);
        resp.addProperty("timezone", o.tz);
        resp.addProperty("timestamp", Util.iso(op.timestamp));
        resp.addProperty("currency", o.currency);
        resp.addProperty("topUpCustomAmountAllowed", true);
        resp.addProperty("topUpAmount", o.topUpAmount);
        resp.addProperty("topUpFee", 0);
        resp.addProperty("totalAmount", o.topUpAmount);
        resp.addProperty("city", Catalog.str(o.facility, "name", ""));
        resp.addProperty("parkFacility", cat.facilityUrl(o.facility));
        JsonObject steps = new JsonObject();
        for (long s : new long[]{1000, 2000, 5000, 10000}) {
            JsonObject fee = new JsonObject();
            fee.addProperty("topUpFee", "0");
            fee.addProperty("topUpFeeTaxAmount", "0");
            steps.add(String.valueOf(s), fee);
        }
        resp.add("topUpSteps", steps);
        JsonArray pms = new JsonArray();
        for (Accounts.Account a : acc.accountsOf(c)) {
            if (a.isEPurse()) continue;
            JsonObject pm = new JsonObject();
            pm.addProperty("type", a.cls);
            pm.addProperty("psp", a.psp);
            pm.addProperty("name", a.pspId);
            pm.addProperty("status", "available");
            pm.addProperty("token", a.token);
            pm.addProperty("uid", a.uid);
            pm.addProperty("default", a.isDefault ? "yes" : "no");
            pm.addProperty("maskedPANNumber", a.maskedPAN);
            pm.addProperty("cardType", a.cardType);
            pm.addProperty("label", a.label);
            pm.addProperty("expiryDate", a.expiryDate);
            pm.add("cardTypeAccepted", acceptedCards(o.facility));
            pms.add(pm);
        }
        // a new card can always pay a top-up: the provider of the country, no token yet
        JsonObject card = new JsonObject();
        card.addProperty("type", "bankingCard");
        card.addProperty("psp", Catalog.str(pspOf(o.facility), "psp", "ogone"));
        card.addProperty("name", Catalog.str(cat.countryOf(o.facility), "defaultPSPReference", ""));
        card.addProperty("status", "missing_token");
        card.addProperty("default", "no");
        card.add("cardTypeAccepted", acceptedCards(o.facility));
        pms.add(card);
        resp.add("paymentMethods", pms);
        resp.addProperty("suggestTokenization", false);
        JsonObject tx = new JsonObject();
        if (op.txId != null) {
            tx.addProperty("id", op.txId);
            tx.addProperty("pspType", op.paidWith.psp);
            tx.addProperty("pspTransactionId", op.txId);
            tx.addProperty("paymentSystem", op.paidWith.pspId);
            tx.addProperty("timestamp", Util.iso(op.timestamp));
            tx.addProperty("amount", String.valueOf(op.amount));
            tx.addProperty("maskedPANNumber", op.paidWith.maskedPAN);
            tx.addProperty("cardType", op.paidWith.cardType);
            tx.addProperty("uid", op.paidWith.uid);
            tx.addProperty("type", op.paidWith.type);
        }
        resp.add("transactions", tx);
        JsonObject topUpOrder = new JsonObject();
        topUpOrder.addProperty("class", "topUp");
        topUpOrder.addProperty("pos", o.wallet.recipient);
        JsonObject ord = new JsonObject();
        ord.addProperty("channel", "android");
        ord.addProperty("status", op.status);
        ord.addProperty("id", "1");
        ord.add("TopUpOrder", topUpOrder);
        ord.add("TopUpOrderResponse", resp);
        ord.add("topUpOrderResponse", resp);
        JsonArray ords = new JsonArray();
        ords.add(ord);
        r.add("orders", ords);
        JsonObject ticket = new JsonObject();
        ticket.addProperty("class", "topUp");
        ticket.addProperty("city", Catalog.str(o.facility, "name", ""));
        ticket.addProperty("topUpAmount", o.topUpAmount);
        ticket.addProperty("totalAmount", o.topUpAmount);
        ticket.addProperty("transientBalance", (double) o.wallet.balance);
        ticket.addProperty("currency", o.currency);
        ticket.addProperty("timezone", o.tz);
        r.add("parkingTicket", ticket);
        return r;
    }

    JsonArray acceptedCards(JsonObject facility) {
        JsonObject psp = pspOf(facility);
        return psp == null ? new JsonArray() : psp.getAsJsonArray("cardTypeAccepted");
    }

    JsonObject pspOf(JsonObject facility) {
        String ref = Catalog.str(cat.countryOf(facility), "defaultPSPReference", "");
        return cat.data.getAsJsonObject("psps").getAsJsonObject(ref);
    }

    // ---- documents ----

    private X paymentMethods(Accounts.Customer c, Order o) {
        boolean ePurse = Catalog.bool(o.facility, "ePurseActive") && Catalog.bool(cat.countryOf(o.facility), "ePurseActive");
        X ul = X.el("ul").a("itemprop", "paymentMethods").a("parkingPaymentModes", ePurse ? "bankingCard,ePurse" : "bankingCard");
        JsonObject psp = pspOf(o.facility);
        String pspRef = Catalog.str(cat.countryOf(o.facility), "defaultPSPReference", "");
        for (Accounts.Account a : acc.accountsOf(c)) {
            if (a.isEPurse()) continue;
            X li = X.el("li").a("class", "bankingCard").a("psp", a.psp).a("id", a.pspId).a("status", "available")
                    .a("uid", a.uid).a("default", a.isDefault ? "yes" : "no")
                    .span("token", a.token).span("expiryDate", a.expiryDate).span("cardType", a.cardType)
                    .span("maskedPANNumber", a.maskedPAN).span("label", a.label).span("type", a.type);
            ul.add(cards(li, psp));
        }
        // a new card can always pay (the summary's "add card"): the provider of the country, no token yet
        ul.add(cards(X.el("li").a("class", "bankingCard").a("psp", Catalog.str(psp, "psp", "ogone")).a("id", pspRef)
                .a("status", "missing_token"), psp));
        if (ePurse) {
            Accounts.Account w = acc.ePurse(c, o.facility, cat, true);
            ul.add(X.el("li").a("class", "ePurse").a("psp", "ePurse").a("id", "ePurse").a("status", "available")
                    .a("uid", w.uid).a("balance", String.valueOf(Math.max(0, w.balance))).a("default", "no")
                    .span("token", w.token).span("label", w.label).span("type", w.type));
        }
        return ul;
    }

    private static X cards(X li, JsonObject psp) {
        X accepted = X.el("ul").a("itemprop", "cardTypeAccepted");
        if (psp != null) for (com.google.gson.JsonElement t : psp.getAsJsonArray("cardTypeAccepted")) accepted.li(t.getAsString());
        X security = X.el("ul").a("itemprop", "cardType").add(X.el("li").a("id", "*").a("occurence", "never").t("none"));
        JsonObject rules = psp == null ? null : psp.getAsJsonObject("paymentSecurity");
        if (rules != null) for (Map.Entry<String, com.google.gson.JsonElement> e : rules.entrySet())
            security.add(X.el("li").a("id", e.getKey()).a("occurence", e.getValue().getAsString()).t("3Dsecure"));
        return li.add(accepted).add(X.el("ul").a("itemprop", "paymentSecurity").add(X.el("li").add(security)));
    }

    /** True when the provider's rules ask 3-D Secure for every payment with this card's type. */
    boolean needs3ds(Order o, Accounts.Account a) {
        JsonObject psp = pspOf(o.facility);
        JsonObject rules = psp == null || a == null || a.isEPurse() ? null : psp.getAsJsonObject("paymentSecurity");
        return rules != null && rules.has(a.cardType) && "eachPayment".equals(rules.get(a.cardType).getAsString())
                && pending(o) != null && o.last().total() > 0;
    }

    private X transaction(Op op, long amount) {
        if (op.txId == null) return null;
        X t = X.el("div").a("itemprop", "transaction").a("itemtype", X.PK + "Transaction").a("id", op.txId);
        Accounts.Account a = op.paidWith;
        if (a != null) t.add(X.el("a").t(a.pspId));
        return t.span("paymentSystem", a == null ? null : a.pspId).span("timestamp", Util.iso(op.timestamp))
                .span("amount", amount).span("maskedPANNumber", a == null ? null : a.maskedPAN)
                .span("cardType", a == null ? null : a.cardType).span("uid", a == null ? null : a.uid)
                .span("type", a == null ? null : a.type);
    }

    private X vehicleDiv(Order o) {
        return X.prop("vehicle").span("plate", o.plate()).span("country", o.vehicle.get("country"))
                .span("countryPlate", o.vehicle.get("country")).span("label", o.vehicle.get("label"))
                .span("category", o.vehicle.get("category")).span("region-plate", o.vehicle.get("region-plate"));
    }

    String entry(Accounts.Customer c, Order o) {
        return entryX(c, o).doc();
    }

    X entryX(Accounts.Customer c, Order o) {
        if (o.kind.equals("fine")) return fineEntry(c, o);
        X div = X.el("div").span("platform", o.platform);
        Instant now = Instant.now();
        String posUrl = cat.posUrl(o.facility, o.pos);
        String city = Catalog.str(o.facility, "name", "");
        long runningMinutes = 0;
        long runningAmount = 0;
        for (Op op : o.ops) {
            X order = X.type("Order").a("id", op.id).a("status", op.status).a("channel", "android");
            if (o.kind.equals("topUp")) {
                order.add(X.type("ParkingTicketResponse").a("class", "hourly").span("timezone", o.tz)
                        .span("timestamp", Util.iso(op.timestamp)).span("totalAmount", op.amount).span("currency", o.currency));
                order.add(transaction(op, op.amount));
                div.add(order);
                continue;
            }
            if (op.kind.equals("create")) {
                runningMinutes = op.addedMinutes;
                runningAmount = op.total();
                X pto = X.type("ParkingTicketOrder").a("class", o.cls).span("city", city)
                        .span("country", Catalog.str(o.facility, "country", null)).span("usertype", o.userType)
                        .span("usertypeLabel", o.userTypeLabel).span("space", o.space).span("productName", o.productName)
                        .span("productLabel", o.productLabel).span("validationCode", o.validationCode).span("posLabel", Catalog.str(o.pos, "label", ""))
                        .span("posNumber", Catalog.str(o.pos, "number", "")).span("proposalId", o.proposalId)
                        .span("startTime", Util.iso(o.start)).span("endTime", Util.iso(op.endTime)).span("duration", op.duration)
                        .link("parkFacility", cat.facilityUrl(o.facility), null).link("pos", posUrl, posUrl)
                        .add(X.prop("geo").meta("latitude", Catalog.dbl(o.pos, "latitude")).meta("longitude", Catalog.dbl(o.pos, "longitude")))
                        .add(vehicleDiv(o));
                order.add(pto);
                X resp = X.type("ParkingTicketResponse").a("class", o.cls).span("proposalId", o.proposalId)
                        .span("timezone", o.tz).span("timestamp", Util.iso(op.timestamp)).span("startTime", Util.iso(o.start))
                        .span("endTime", Util.iso(op.endTime)).span("duration", op.duration)
                        .span("freeDuration", Util.dur(op.freeMinutes)).span("paidDuration", Util.dur(op.addedMinutes - op.freeMinutes))
                        .span("paidAndFreeDuration", Util.dur(op.addedMinutes)).span("totalAmount", op.total())
                        .span("parkingAmount", op.amount).span("serviceFeeAmount", op.serviceFee).span("currency", o.currency)
                        .span("suggestTokenization", false).span("isStoppable", !o.cls.equals("longTerm"))
                        .span("isExtendable", !o.cls.equals("startStop") && !o.reservation).span("isCancellable", false)
                        .span("isRenewable", o.cls.equals("longTerm")).span("autoRenewal", o.autoRenewal)
                        .span("tariffName", o.tariff == null ? null : Catalog.str(o.tariff, "name", null))
                        .span("tariffLabel", o.tariff == null ? null : Catalog.str(o.tariff, "label", null))
                        .span("theme", Catalog.str(o.facility, "theme", null)).span("fpsActive", Catalog.bool(o.facility, "fpsActive"))
                        .span("pedestrianNavigationActive", true).span("ticketID", String.valueOf(o.id));
                resp.add(X.el("ul").a("class", "alertProposals").add(X.el("li").a("class", "SMS")
                        .add(X.el("ul").add(X.el("li").a("class", "confirmation").a("id", ALERTS.get(0)))
                                .add(X.el("li").a("class", "reminder").a("id", ALERTS.get(1))))));
                resp.add(paymentMethods(c, o));
                order.add(resp);
                order.add(transaction(op, op.total()));
            } else if (op.kind.equals("extend")) {
                runningMinutes += op.addedMinutes;
                runningAmount += op.total();
                order.add(X.type("ParkingTicketOrderExtend").span("duration", op.duration)
                        .span("paidDuration", op.duration).span("freeDuration", "PT0S"));
                X resp = X.type("ParkingTicketResponse").a("class", o.cls).span("timezone", o.tz)
                        .span("timestamp", Util.iso(op.timestamp)).span("endTime", Util.iso(op.endTime)).span("duration", op.duration)
                        .span("paidDuration", op.duration).span("freeDuration", "PT0S").span("paidAndFreeDuration", op.duration)
                        .span("currency", o.currency).span("serviceFeeAmount", op.serviceFee).span("totalAmount", op.total())
                        .span("parkingAmount", op.amount).span("newPaidDuration", Util.dur(runningMinutes))
                        .span("newTotalAmount", runningAmount).span("newServiceFeeAmount", 0);
                resp.add(paymentMethods(c, o));
                order.add(resp);
                order.add(transaction(op, op.total()));
            } else {
                order.add(X.type("ParkingTicketOrderStop").span("timestamp", Util.iso(op.timestamp)));
                order.add(X.type("ParkingTicketResponse").a("class", o.cls).span("timestamp", Util.iso(op.endTime))
                        .span("timezone", o.tz).span("endTime", Util.iso(op.endTime))
                        .span("reduction", Util.dur(op.reductionMinutes)).span("paidReduction", Util.dur(op.paidReductionMinutes))
                        .span("parkingRefund", op.refund).span("totalRefund", op.refund).span("currency", o.currency)
                        .span("totalAmount", op.amount));
                if (op.txId != null) order.add(transaction(op, op.amount));
            }
            div.add(order);
        }
        if (o.kind.equals("parking")) {
            div.add(ticket(c, o, now));
            X vh = X.type("VehicleHistory");
            for (String[] v : o.vehicleHistory)
                vh.add(X.prop("vehicle").a("assigned", v[4]).span("plate", v[0]).span("country-plate", v[1])
                        .span("label", v[2]).span("category", v[3]));
            div.add(vh);
        }
        return X.entry(url(o), String.valueOf(o.id), div);
    }

    /** The ParkingTicket summary: the state of the ticket now. */
    private X ticket(Accounts.Customer c, Order o, Instant now) {
        Instant end = o.end();
        Op stop = o.stopOp();
        boolean active = o.active(now);
        long total = o.paidAmount();
        long consumed = now.isAfter(o.start) ? Util.minutesBetween(o.start, now.isBefore(end) ? now : end) : 0;
        boolean bookmarked = false;
        for (JsonObject b : c.bookmarks) if (Catalog.num(b, "orderId", -1) == o.id) bookmarked = true;
        long paidMinutes = stop != null ? Util.minutesBetween(o.start, end) : o.paidMinutes();
        String posUrl = cat.posUrl(o.facility, o.pos);
        X t = X.type("ParkingTicket").a("class", o.cls)
                .span("isVehicleEditable", active).span("startTime", Util.iso(o.start)).span("duration", Util.dur(paidMinutes))
                .span("parkingAmount", total).span("endTime", Util.iso(end)).span("currency", o.currency)
                .span("totalAmount", total).span("isExtendable", active && !o.cls.equals("startStop") && !o.reservation)
                .span("isStoppable", active && !o.cls.equals("longTerm")).span("timezone", o.tz);
        if (active) t.span("remainingTime", Util.dur(Util.minutesBetween(now, end)));
        t.span("consumedTime", Util.dur(consumed)).span("consumedAmount", Catalog.price(o.tariff, Math.min(consumed, paidMinutes)))
                .span("city", Catalog.str(o.facility, "name", "")).span("vehiclePlate", o.plate())
                .span("vehicleLabel", o.vehicle.get("label")).span("vehicleCategory", o.vehicle.get("category"))
                .span("freeDuration", Util.dur(o.first().freeMinutes)).span("paidAndFreeDuration", Util.dur(paidMinutes))
                .span("pos", posUrl).span("pndLabel", Catalog.str(o.pos, "label", "")).span("pndNumber", Catalog.str(o.pos, "number", ""))
                .span("posLabel", Catalog.str(o.pos, "label", "")).span("posNumber", Catalog.str(o.pos, "number", ""))
                .span("usertype", o.userType).span("isRenewable", o.cls.equals("longTerm")).span("autoRenewal", o.autoRenewal)
                .span("theme", Catalog.str(o.facility, "theme", null)).span("space", o.space)
                .span("hidePos", false).span("isBookmarked", bookmarked).span("note", o.note)
                .span("fpsActive", Catalog.bool(o.facility, "fpsActive"))
                .link("pos", posUrl, posUrl);
        return t;
    }

    private X fineEntry(Accounts.Customer c, Order o) {
        JsonObject f = o.fine;
        Op op = o.first();
        long total = op.amount;
        X fv = X.type("Vehicle").span("plate", o.plate()).span("country", o.vehicle.get("country")).span("category", "car");
        X resp = X.type("FineResponse");
        for (String k : new String[]{"fineLegalId", "fineId"}) resp.span(k, Catalog.str(f, k, ""));
        resp.span("city", Catalog.str(o.facility, "name", "")).span("timezone", o.tz).span("timestamp", Util.iso(op.timestamp))
                .span("statementStreetAddress", Catalog.str(f, "statementStreetAddress", ""))
                .span("statementDateTime", Catalog.str(f, "statementDateTime", "")).span("validityDateTime", Catalog.str(f, "validityDateTime", ""))
                .span("reducedDateTime", Catalog.str(f, "reducedDateTime", null))
                .span("fineAmount", Catalog.num(f, "fineAmount", 0)).span("fineDiscountAmount", Catalog.num(f, "fineDiscountAmount", 0))
                .span("fineAlreadyPaidAmount", Catalog.num(f, "fineAlreadyPaidAmount", 0)).span("totalAmount", total)
                .span("currency", o.currency).span("suggestTokenization", false)
                .link("parkFacility", cat.facilityUrl(o.facility), null).add(fv);
        Order pseudo = o;
        resp.add(paymentMethodsFine(c, pseudo));
        X order = X.type("Order").a("id", 1).a("status", op.status).a("channel", "android").add(resp).add(transactionFine(op, total));
        X div = X.el("div").span("platform", o.platform).add(order);
        if (op.status.equals("confirmed")) {
            div.add(X.type("Fine").span("fineLegalId", Catalog.str(f, "fineLegalId", "")).span("city", Catalog.str(o.facility, "name", ""))
                    .span("statementStreetAddress", Catalog.str(f, "statementStreetAddress", ""))
                    .span("fineAmount", Catalog.num(f, "fineAmount", 0)).span("totalAmount", total)
                    .span("paymentDateTime", Util.iso(op.timestamp)).span("timezone", o.tz).span("currency", o.currency)
                    .span("note", o.note).add(X.type("Vehicle").span("plate", o.plate()).span("country", o.vehicle.get("country"))));
        }
        return X.entry(url(o), String.valueOf(o.id), div);
    }

    private X paymentMethodsFine(Accounts.Customer c, Order o) {
        X ul = paymentMethods(c, o);
        return ul;
    }

    private X transactionFine(Op op, long amount) {
        X t = transaction(op, amount);
        if (t != null) t.a("itemtype", X.PK + "Transaction");
        return t;
    }

    String feed(Accounts.Customer c, List<Order> list) {
        X feed = X.el("feed");
        for (Order o : list) feed.add(entryX(c, o));
        return feed.doc();
    }

    // ---- history (Solr-like) ----

    List<Order> history(Accounts.Customer c, Map<String, String> q) {
        List<Order> out = new ArrayList<>();
        Instant from = Util.parseInstant(q.get("startTimeFrom"));
        Instant to = Util.parseInstant(q.get("startTimeTo"));
        String idFilter = q.get("id");
        String kind = q.get("kind");
        for (Order o : of(c)) {
            renew(o);
            if (!o.confirmed() || o.kind.equals("topUp")) continue;
            if (idFilter != null) {
                String id = idFilter.replace("*", "").replace("/", "");
                if (!String.valueOf(o.id).equals(id)) continue;
            } else {
                if (from != null && o.start.isBefore(from)) continue;
                if (to != null && o.start.isAfter(to)) continue;
            }
            if (q.get("plate") != null && !q.get("plate").equalsIgnoreCase(o.plate())) continue;
            if (q.get("city") != null && !q.get("city").equalsIgnoreCase(Catalog.str(o.facility, "name", ""))) continue;
            if (q.get("paymentAccountUid") != null) {
                boolean used = false;
                for (Op op : o.ops) if (op.paidWith != null && op.paidWith.uid.equals(q.get("paymentAccountUid"))) used = true;
                if (!used) continue;
            }
            if (kind != null) {
                if (kind.equals("fine") && !o.kind.equals("fine")) continue;
                if (!kind.equals("fine") && o.kind.equals("fine")) continue;
                if (kind.equals("meter")) continue;
            }
            out.add(o);
        }
        out.sort((a, b) -> b.start.compareTo(a.start));
        return out;
    }

    String historyXml(Accounts.Customer c, Map<String, String> q) {
        List<Order> all = history(c, q);
        int start = parseInt(q.get("start"), 0);
        int rows = parseInt(q.get("rows"), 10);
        X result = X.el("result").a("name", "response").a("numFound", all.size()).a("start", start);
        for (int i = start; i < Math.min(all.size(), start + rows); i++) {
            Order o = all.get(i);
            X doc = X.el("doc");
            doc.add(X.el("str").a("name", "id").t(url(o)));
            doc.add(X.el("str").a("name", "ticketType").t(o.kind.equals("fine") ? "hourly" : o.cls));
            doc.add(X.el("str").a("name", "platform").t(o.platform));
            doc.add(X.el("int").a("name", "amount").t(o.kind.equals("fine") ? o.first().amount : o.paidAmount()));
            doc.add(X.el("str").a("name", "city").t(Catalog.str(o.facility, "name", "")));
            doc.add(X.el("str").a("name", "currency").t(o.currency));
            doc.add(X.el("str").a("name", "timezone").t(o.tz));
            doc.add(X.el("date").a("name", "startTime").t(Util.iso(o.start)));
            doc.add(X.el("str").a("name", "kind").t(o.kind.equals("fine") ? "fine" : "parking"));
            if (o.kind.equals("fine")) {
                doc.add(X.el("str").a("name", "paymentDateTime").t(Util.iso(o.first().timestamp)));
                doc.add(X.el("str").a("name", "fineLegalId").t(Catalog.str(o.fine, "fineLegalId", "")));
            } else {
                doc.add(X.el("str").a("name", "duration").t(Util.dur(Util.minutesBetween(o.start, o.end()))));
                doc.add(X.el("date").a("name", "endTime").t(Util.iso(o.end())));
                doc.add(X.el("str").a("name", "pndLabel").t(Catalog.str(o.pos, "label", "")));
                doc.add(X.el("int").a("name", "pndNumber").t(Catalog.str(o.pos, "number", "")));
                doc.add(X.el("str").a("name", "usertype").t(o.userType));
                doc.add(X.el("str").a("name", "usertypeLabel").t(o.userTypeLabel));
                doc.add(X.el("str").a("name", "hidePos").t("false"));
            }
            doc.add(X.el("arr").a("name", "vehiclePlate").add(X.el("str").t(o.plate())));
            doc.add(X.el("arr").a("name", "vehicleLabel").add(X.el("str").t(Util.nz(o.vehicle.get("label"), ""))));
            doc.add(X.el("arr").a("name", "vehicleCategory").add(X.el("str").t(Util.nz(o.vehicle.get("category"), "car"))));
            result.add(doc);
        }
        return X.el("response").add(result).doc();
    }

    static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** Text lines of a ticket receipt (for the PDF). */
    List<String> receipt(Order o) {
        List<String> l = new ArrayList<>();
        if (o.kind.equals("fine")) {
            boolean paid = o.confirmed();
            l.add((paid ? "Fine receipt" : "Fine notice") + " - order " + o.id);
            l.add("Fine " + Catalog.str(o.fine, "fineLegalId", "") + " - " + Catalog.str(o.facility, "name", ""));
            l.add("Vehicle: " + o.plate());
            l.add((paid ? "Amount paid: " : "Amount due: ") + money(o.first().amount, o.currency));
            if (paid) l.add("Paid on: " + Util.iso(o.first().timestamp));
            return l;
        }
        l.add("Parking receipt - order " + o.id);
        l.add("Zone: " + Catalog.str(o.pos, "number", "") + " " + Catalog.str(o.pos, "label", "") + ", " + Catalog.str(o.facility, "name", ""));
        l.add("Vehicle: " + o.plate());
        l.add("Start: " + Util.iso(o.start) + "   End: " + Util.iso(o.end()));
        for (Op op : o.ops) {
            if (!op.status.equals("confirmed")) continue;
            if (op.kind.equals("stop")) l.add("Stopped " + Util.iso(op.endTime) + ", refund " + money(op.refund, o.currency));
            else l.add((op.kind.equals("create") ? "Purchase " : "Extension ") + op.duration + ": " + money(op.total(), o.currency)
                    + (op.paidWith != null ? " (" + Util.nz(op.paidWith.maskedPAN, op.paidWith.label) + ")" : ""));
        }
        l.add("Total: " + money(o.paidAmount(), o.currency));
        return l;
    }

    static String money(long cents, String currency) {
        return String.format(java.util.Locale.ROOT, "%d.%02d %s", cents / 100, Math.abs(cents % 100), currency);
    }
}
