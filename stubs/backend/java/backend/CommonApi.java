// Stand-in for the app's own backend and identity server (the real ones cannot be had): it serves
// on loopback only, keeps all state in memory over a seed file, and makes no network calls.
// This file answers com.pk.data.api.CommonClient: environment, registration and card checks,
// stores, store card accounts and payments, the PLUS application with its PIN check, password,
// notification preferences, Salesforce events and the visit-rewards catalog.
package backend;

import com.google.gson.*;
import java.time.*;
import java.util.*;
import static backend.Api.*;
import static backend.Http.*;
import static backend.State.*;

final class CommonApi {
    static final String[] OVERVIEW = keys("nextDueDate accountType creditLimit currentBalance creditDescription nextPaymentAmount"
            + " payType dueNote history lastStatementDate lastStatementBalance");
    static final String[] METHOD = keys("id bankName accountLast4 accountType nickName");
    static final String[] RECURRING = keys("status whenToPay paymentOption paymentId nickName isActive billingType bankAccountId");
    static final String[] ACCOUNT_CARD = keys("id userName status");
    static final String[] TXN = keys("gallons odometerNumber jobNumber driverNumber cardType productAbbreviation accountNumber"
            + " instoreTotal cardDescriptionOne storeNumber cardNumber adjustmentDescription productNumber transactionUpdateDate"
            + " transactionTime cardDescriptionTwo voucherNumber poNumber fuelAmount transactionTotal transactionNumber type"
            + " vehicleNumber storeName storeCity cashAdvanceAmount storeZip pricePerGallon transactionDate storeState");
    static final String[] STORE = keys("carWash diesel fuel fuelingPositions gas hasCarryOut hasCurbside hasDelivery hours id latitude"
            + " longitude name address numberOfHoses open24Hours order phone properties showers sideDiesel storeNumber truckAir truckScales amenities");
    static final String[] AMENITY = keys("name categoryName id");
    static final String[] PREFERENCE = keys("id name text status type");
    static final String BASE = "KWIK-REWARDS", FLEET = "KWIK-REWARDS-FLEET";

    private final State s;

    CommonApi(State s) { this.s = s; }

    Res environment(Req r) { return ok(pick(s.root.getAsJsonObject("environment"), "android", "ios")); }

    // ---- registration and loyalty cards ----

    private JsonObject cardOwner(String cardNumber) {
        for (JsonElement e : s.users())
            if (find(arr(e.getAsJsonObject(), "loyaltyCards"), "cardNumber", cardNumber) != null) return e.getAsJsonObject();
        return null;
    }

    private JsonObject addLoyaltyCard(JsonObject u, String number) {
        JsonObject lc = jo("cardNumber", number, "id", "LC-" + s.next("nextLoyaltyCardId"));
        arr(u, "loyaltyCards").add(lc);
        return lc;
    }

    /** The sign-in without a rewards account that a registration joins: the request's session's, or the one with that email and password. */
    private JsonObject signInWithoutRewards(Req r, String email, String password) {
        String auth = r.headers.getFirst("Authorization");
        JsonObject u = auth != null ? s.authenticate(auth) : s.userByEmail(email);
        return u != null && !hasRewardsAccount(u) && (auth != null || str(u, "password").equals(password)) ? u : null;
    }

    /**
     * Creates an account with that email and password, a profile, and the given (issued, unowned) or a new card;
     * for a sign-in without a rewards account, the account is that sign-in's.
     */
    Res register(Req r) {
        JsonObject b = r.json();
        ApiError v = ApiError.validation();
        String email = str(b, "email"), password = str(b, "password"), card = str(b, "cardNumber");
        JsonObject signIn = signInWithoutRewards(r, email, password);
        if (signIn != null) { email = str(signIn, "email"); password = str(signIn, "password"); }
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) v.fail("email", "A valid email address is required.");
        else if (signIn == null && s.userByEmail(email) != null) v.fail("email", "An account already exists for " + email.trim() + ".");
        if (password == null || password.length() < 8) v.fail("password", "The password must be at least 8 characters.");
        boolean hasCard = !blank(card);
        JsonObject issued = hasCard ? find(s.cat("loyaltyCards"), "cardNumber", card) : null;
        if (hasCard && issued == null) v.fail("cardNumber", "Card " + card + " is not a known rewards card.");
        else if (hasCard && cardOwner(card) != null) v.fail("cardNumber", "Card " + card + " is already registered to another account.");
        v.throwIfAny();
        boolean fleet = "fleet".equalsIgnoreCase(str(b, "loyaltyType")) || str(b, "dotNumber") != null || str(b, "companyName") != null;
        if (issued == null)  // a new card is issued
            s.cat("loyaltyCards").add(issued = jo("cardNumber", String.valueOf(s.next("nextCardNumber")), "type", fleet ? FLEET : BASE));
        String accountId = signIn != null ? State.accountId(signIn) : String.valueOf(s.next("nextAccountId"));
        JsonObject p = pick(b, "firstName", "lastName", "middleInitial", "salutation", "dateOfBirth", "phone");
        p.addProperty("accountId", accountId);
        p.addProperty("username", email.trim());
        p.add("address", pick(b, ADDRESS));
        p.add("preference", jo("driverType", str(b, "driverType"), "companyName", str(b, "companyName"), "dotNumber", str(b, "dotNumber")));
        arr(p, "enrollments").add(jo("name", BASE, "startDate", nowText(0)));
        if (fleet) arr(p, "enrollments").add(jo("name", FLEET, "startDate", nowText(0)));
        JsonObject u = s.root.getAsJsonObject("newUser").deepCopy();
        u.addProperty("email", email.trim());
        u.addProperty("password", password);
        u.add("profile", p);
        addLoyaltyCard(u, str(issued, "cardNumber"));
        Integer rewardId = intField(b, "visitPunchcardRewardId");
        if (rewardId != null && find(s.cat("visitRewards"), "id", rewardId.toString()) != null)
            u.addProperty("visitRewardId", rewardId.toString());
        for (JsonElement e : arr(u, "preferences")) {  // the marketing opt-ins set the matching notification preferences
            JsonObject pref = e.getAsJsonObject();
            switch (String.valueOf(str(pref, "type"))) {
                case "EMAIL" -> pref.addProperty("status", bool(b, "emailMarketingOptIn"));
                case "SMS" -> pref.addProperty("status", bool(b, "textMarketingOptIn"));
                case "AGE_RESTRICTED" -> pref.addProperty("status", bool(b, "allowAlcoholMarketing") || bool(b, "allowTobaccoMarketing"));
                default -> { }
            }
        }
        if (signIn != null) s.users().remove(signIn);
        s.users().add(u);
        return ok(jo("id", accountId, "cardNumber", str(issued, "cardNumber")));
    }

    /** Valid when the card was issued (the fleet path: issued as a Fleet card). */
    Res validateCard(Req r, boolean fleetOnly) {
        String number = needStr(r.json(), "cardNumber");
        JsonObject card = find(s.cat("loyaltyCards"), "cardNumber", number), owner = card == null ? null : cardOwner(number);
        return ok(jo("isValid", card != null && (!fleetOnly || FLEET.equals(str(card, "type"))), "type", str(card, "type"),
                "isKwikCardRelated", owner != null && objOrNull(owner, "paymentCard") != null));
    }

    /** Links an issued loyalty card that nobody owns yet. */
    Res linkLoyaltyCard(Req r) {
        String number = needStr(r.json(), "cardNumber");
        JsonObject card = find(s.cat("loyaltyCards"), "cardNumber", number), owner = cardOwner(number);
        if (card == null) throw ApiError.invalid("cardNumber", "Card " + number + " is not a known rewards card.");
        if (owner != null)
            throw ApiError.invalid("cardNumber", owner == r.user ? "This card is already linked to your account." : "This card is registered to another account.");
        return ok(addLoyaltyCard(r.user, str(card, "cardNumber")).deepCopy());
    }

    // ---- stores ----

    Res store(Req r) { return ok(pick(found(find(s.cat("stores"), "id", r.param(0)), "store " + r.param(0)), STORE)); }

    private static double number(Req r, String k, boolean required) {
        if (blank(r.q(k)) && required) throw ApiError.invalid(k, k + " is required.");
        try { return blank(r.q(k)) ? Double.NaN : Double.parseDouble(r.q(k)); }
        catch (NumberFormatException e) { throw ApiError.invalid(k, k + " must be a number."); }
    }

    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /**
     * Stores within maxDistance miles (when given) that have every amenity id (the amenity's name matched to a store
     * property with hasProperty), nearest first, at most limit; total counts all matches.
     */
    Res nearby(Req r) {
        double lat = number(r, "latitude", true), lon = number(r, "longitude", true);
        double max = number(r, "maxDistance", false), limit = number(r, "limit", false);
        if (limit < 1) throw ApiError.invalid("limit", "limit must be at least 1.");
        Set<String> wanted = new HashSet<>();
        for (String raw : r.qAll("amenities"))
            for (String id : raw.split(","))
                if (!id.isBlank()) {
                    JsonObject a = find(s.catalog().getAsJsonObject("amenities").getAsJsonArray("attributes"), "id", id);
                    if (a == null) throw ApiError.invalid("amenities", "Unknown amenity id " + id + ".");
                    wanted.add(str(a, "name").toLowerCase());
                }
        List<Map.Entry<Double, JsonObject>> hits = new ArrayList<>();
        for (JsonElement e : s.cat("stores")) {
            JsonObject st = e.getAsJsonObject();
            double d = miles(lat, lon, dbl(st, "latitude"), dbl(st, "longitude"));
            Set<String> has = new HashSet<>();
            for (JsonElement pe : arr(st, "properties"))
                if (bool(pe.getAsJsonObject(), "hasProperty"))
                    for (String k : keys("displayName name")) has.add(String.valueOf(str(pe.getAsJsonObject(), k)).toLowerCase());
            if ((Double.isNaN(max) || d <= max) && has.containsAll(wanted)) hits.add(Map.entry(d, st));
        }
        hits.sort(Map.Entry.comparingByKey());
        JsonArray stores = new JsonArray();
        for (int i = 0; i < hits.size() && (Double.isNaN(limit) || i < limit); i++) stores.add(pick(hits.get(i).getValue(), STORE));
        return ok(jo("total", hits.size(), "stores", stores));
    }

    // ---- places (the stand-in Places client asks here) ----

    /** Up to five places and stores whose name or address starts a word with the input, places first. */
    Res placeSearch(Req r) {
        String in = r.q("input") == null ? "" : r.q("input").trim().toLowerCase();
        JsonArray out = new JsonArray();
        for (JsonElement e : s.cat("places")) {
            JsonObject p = e.getAsJsonObject();
            if (matches(in, str(p, "name"), str(p, "address"))) out.add(jo("placeId", str(p, "placeId"), "primaryText", str(p, "name"), "secondaryText", str(p, "address")));
        }
        for (JsonElement e : s.cat("stores")) {
            JsonObject st = e.getAsJsonObject(), a = obj(st, "address");
            String where = str(a, "address1") + ", " + str(a, "city") + ", " + str(a, "state");
            if (matches(in, str(st, "name"), where)) out.add(jo("placeId", "store-" + str(st, "id"), "primaryText", str(st, "name"), "secondaryText", where));
        }
        while (out.size() > 5) out.remove(out.size() - 1);
        return ok(jo("predictions", out));
    }

    private static boolean matches(String input, String... texts) {
        if (input.isEmpty()) return false;
        for (String t : texts)
            if (t != null && (" " + t.toLowerCase()).replace(",", " ").contains(" " + input)) return true;
        return false;
    }

    Res place(Req r) {
        String id = r.param(0);
        if (id.startsWith("store-")) {
            JsonObject st = found(find(s.cat("stores"), "id", id.substring(6)), "place " + id), a = obj(st, "address");
            return ok(jo("placeId", id, "name", str(st, "name"), "address", str(a, "address1") + ", " + str(a, "city") + ", " + str(a, "state"),
                    "latitude", dbl(st, "latitude"), "longitude", dbl(st, "longitude")));
        }
        return ok(found(find(s.cat("places"), "placeId", id), "place " + id).deepCopy());
    }

    Res amenities(Req r) {
        JsonObject a = s.catalog().getAsJsonObject("amenities");
        return ok(jo("attributes", pickAll(a.getAsJsonArray("attributes"), AMENITY), "order", pickAll(a.getAsJsonArray("order"), AMENITY)));
    }

    // ---- store card accounts ----

    static JsonObject accountJson(JsonObject a) {
        JsonObject rp = objOrNull(a, "recurringPayment");
        return jo("id", str(a, "id"), "cards", pickAll(arr(a, "cards"), ACCOUNT_CARD), "overview", pick(obj(a, "overview"), OVERVIEW),
                "recurringPayment", rp == null ? null : pick(rp, RECURRING), "transactions", transactions(a),
                "paymentMethods", pickAll(arr(a, "paymentMethods"), METHOD));
    }

    private static JsonObject transactions(JsonObject a) {
        JsonArray list = pickAll(arr(a, "transactions"), TXN);
        return jo("transactionCount", list.size(), "transactions", list);
    }

    private static JsonObject account(Req r) {
        return found(find(arr(r.user, "kwikCardAccounts"), "id", r.param(0)), "store card account " + r.param(0) + " on this login");
    }

    Res overview(Req r) { return ok(pick(obj(account(r), "overview"), OVERVIEW)); }
    Res accountTransactions(Req r) { return ok(transactions(account(r))); }
    Res paymentMethods(Req r) { return ok(jo("methods", pickAll(arr(account(r), "paymentMethods"), METHOD))); }
    Res accountCards(Req r) { return ok(jo("cards", pickAll(arr(account(r), "cards"), ACCOUNT_CARD))); }

    private static JsonObject method(JsonObject account, String id, ApiError v) {
        JsonObject m = find(arr(account, "paymentMethods"), "id", id);
        if (id != null && m == null) v.fail("paymentId", "paymentId is not a payment method of this account.");
        return m;
    }

    /** Records a one-time payment and answers its confirmation number; one due today lowers the balance at once. */
    Res schedulePayment(Req r) {
        JsonObject a = account(r), b = r.json(), ov = obj(a, "overview");
        ApiError v = ApiError.validation();
        method(a, required(b, "paymentId", v), v);
        String payOn = required(b, "payOnDate", v);
        double amount = dbl(b, "amount");
        if (amount <= 0) v.fail("amount", "amount must be more than 0.");
        LocalDateTime when = parseTime(payOn);
        if (payOn != null && when == null) v.fail("payOnDate", "payOnDate must be a date like 2024-05-31.");
        else if (when != null && when.toLocalDate().isBefore(LocalDate.now())) v.fail("payOnDate", "payOnDate cannot be in the past.");
        v.throwIfAny();
        String confirmation = "PC" + s.next("nextConfirmation");
        JsonObject rec = pick(b, "paymentId", "payOnDate", "amount");
        rec.addProperty("confirmation", confirmation);
        keep(a, "payments", rec);
        if (!when.toLocalDate().isAfter(LocalDate.now()))
            for (String k : keys("currentBalance nextPaymentAmount"))
                ov.addProperty(k, Math.max(0, Math.round((dbl(ov, k) - amount) * 100) / 100.0));
        return ok(jo("confirmation", confirmation));
    }

    Res recurring(Req r) { return ok(pick(found(objOrNull(account(r), "recurringPayment"), "recurring payment for this account"), RECURRING)); }

    Res saveRecurring(Req r) {
        JsonObject a = account(r), b = r.json();
        ApiError v = ApiError.validation();
        JsonObject m = method(a, required(b, "paymentId", v), v);
        String when = required(b, "whenToPay", v), option = required(b, "paymentOption", v);
        v.throwIfAny();
        a.add("recurringPayment", jo("status", "ACTIVE", "whenToPay", when, "paymentOption", option, "paymentId", str(m, "id"),
                "nickName", str(m, "nickName"), "isActive", true, "billingType", "ACH", "bankAccountId", str(m, "id")));
        return ok(success(true));
    }

    Res cancelRecurring(Req r) {
        JsonObject a = account(r);
        found(objOrNull(a, "recurringPayment"), "recurring payment for this account");
        a.add("recurringPayment", JsonNull.INSTANCE);
        return ok(success(true));
    }

    // ---- PLUS application: pending until the texted PIN (seeded) is answered; 3 wrong PINs fail it ----

    private JsonObject application(Req r, String id) {
        JsonObject app = id == null ? null : s.applications.get(id);
        return found(app == null || !str(app, "accountId").equals(accountId(r.user)) ? null : app, "application " + id + " for this account");
    }

    /** ApplicantVerificationResponse: "pending" with the PIN question, then "pass" or "fail". */
    private Res answer(Req r, JsonObject app) {
        JsonArray questions = new JsonArray(), links = new JsonArray();
        JsonObject pinQuestion = s.catalog().getAsJsonObject("verification").getAsJsonObject("pinQuestion");
        if ("pending".equals(str(app, "status"))) questions.add(pick(pinQuestion, keys("id question choices")));
        links.add(jo("href", r.base + "v2/kwikcard/verificationexam/" + str(app, "applicationId")));
        return ok(jo("applicationId", str(app, "applicationId"), "status", str(app, "status"), "questions", questions, "links", links));
    }

    /** registercredit / registerdebit/verification: checks the applicant (and the bank, for debit). */
    Res apply(Req r, String type) {
        JsonObject b = r.json(), applicant = objOrNull(b, "applicant");
        ApiError v = ApiError.validation();
        for (String k : keys("firstname lastname streetAddress city stateOrProvince zip5 birthDate ssn1 ssn2 ssn3"))
            if (blank(str(applicant, k))) v.fail("applicant." + k, "applicant." + k + " is required.");
        if (type.equals("DEBIT") && objOrNull(s.catalog().getAsJsonObject("banks"), String.valueOf(str(b, "bankRoutingNumber"))) == null)
            v.fail("bankRoutingNumber", "bankRoutingNumber is not a known routing number.");
        if (type.equals("DEBIT") && !String.valueOf(str(b, "bankAccountNumber")).matches("\\d{4,17}"))
            v.fail("bankAccountNumber", "bankAccountNumber must be 4 to 17 digits.");
        v.throwIfAny();
        String id = "APP-" + s.next("nextApplicationId");
        JsonObject app = jo("applicationId", id, "accountId", accountId(r.user), "type", type, "status", "pending", "pinAttempts", 0,
                "request", b.deepCopy());
        s.applications.put(id, app);
        return answer(r, app);
    }

    Res resendPin(Req r) {
        JsonObject app = application(r, r.param(0));
        if (!"pending".equals(str(app, "status"))) throw ApiError.bad("This application is no longer pending.");
        inc(app, "pinsSent", 1);
        return answer(r, app);
    }

    Res verificationExam(Req r) {
        JsonObject app = application(r, r.param(0));
        if (!"pending".equals(str(app, "status"))) throw ApiError.bad("This application is no longer pending.");
        String pin = null;
        for (JsonElement e : arr(r.json(), "responses"))
            if ("IDM_PINVERIFY".equals(str(e.getAsJsonObject(), "id"))) pin = str(e.getAsJsonObject(), "answer");
        if (pin == null) throw ApiError.invalid("IDM_PINVERIFY", "The PIN (response IDM_PINVERIFY) is required.");
        if (pin.equals(str(s.catalog().getAsJsonObject("verification"), "pin"))) app.addProperty("status", "pass");
        else if (inc(app, "pinAttempts", 1) >= 3) app.addProperty("status", "fail");
        return answer(r, app);
    }

    /** After a passed credit application; a check of the applicant's own PLUS application. */
    Res creditCheck(Req r) {
        JsonObject app = application(r, str(r.json(), "ApplicantId"));
        if (!"CREDIT".equals(str(app, "type"))) throw ApiError.invalid("ApplicantId", "Not a credit application.");
        if (!"pass".equals(str(app, "status"))) throw ApiError.invalid("ApplicantId", "Identity verification has not passed.");
        app.addProperty("creditChecked", true);
        return ok(jo("completed", true));
    }

    // ---- password, preferences, events, visit rewards ----

    Res updatePassword(Req r) {
        JsonObject b = r.json();
        String current = str(b, "Password"), next = str(b, "NewPassword");
        ApiError v = ApiError.validation();
        if (current == null || !current.equals(str(r.user, "password"))) v.fail("Password", "The current password is incorrect.");
        if (next == null || next.length() < 8) v.fail("NewPassword", "The new password must be at least 8 characters.");
        else if (next.equals(current)) v.fail("NewPassword", "The new password must differ from the current one.");
        if (next != null && !next.equals(str(b, "NewPasswordVerify"))) v.fail("NewPasswordVerify", "The new passwords do not match.");
        v.throwIfAny();
        r.user.addProperty("password", next);
        return ok(success(true));
    }

    Res preferences(Req r) { return ok(pickAll(arr(r.user, "preferences"), PREFERENCE)); }

    /** Replaces the stored preference with the body's id; keys the body leaves null keep their value. */
    Res updatePreference(Req r) {
        JsonObject b = r.json();
        int id = need(b, "id", Integer.MIN_VALUE);
        JsonObject old = found(find(arr(r.user, "preferences"), "id", String.valueOf(id)), "preference " + id);
        if (str(b, "type") != null && !List.of(keys("HEADER SMS EMAIL PUSH AGE_RESTRICTED")).contains(str(b, "type")))
            throw ApiError.invalid("type", "Unknown preference type " + str(b, "type") + ".");
        for (String k : PREFERENCE) if (b.get(k) != null && !b.get(k).isJsonNull()) old.add(k, b.get(k).deepCopy());
        return empty();
    }

    Res salesforceEvent(Req r) {
        JsonObject b = r.json();
        needStr(b, "AppEventName");
        keep(r.user, "salesforceEvents", pick(b, "AppEventName", "AppID"));
        return empty();
    }

    Res visitRewards(Req r) { return ok(jo("rewards", pickAll(s.cat("visitRewards"), keys("id title description image imageFormat")))); }

    // ---- device sessions: a session of the device's details, and details added to it later ----

    Res deviceSession(Req r) {
        JsonObject b = r.json();
        if (r.headers.getFirst("Authorization") == null) throw ApiError.invalid("Authorization", "The public key is required.");
        String id = UUID.randomUUID().toString();
        s.deviceSessions.put(id, jo("SessionType", str(b, "SessionType"), "Details", arr(b, "Details").deepCopy(), "Devices", arr(b, "Devices").deepCopy()));
        return ok(jo("SessionId", id));
    }

    Res deviceSessionDetail(Req r) {
        JsonObject session = found(s.deviceSessions.get(r.param(0)), "device session " + r.param(0));
        session.getAsJsonArray("Details").add(r.json().deepCopy());
        return ok(jo("SessionId", r.param(0)));
    }
}
