// Stand-in for the app's own backend and identity server (the real ones cannot be had): it serves
// on loopback only, keeps all state in memory over a seed file, and makes no network calls.
// This file answers com.pk.data.api.CommonClient: environment, registration and card checks,
// stores, KwikCard accounts and payments, the PLUS application and identity check, password,
// notification preferences, Salesforce events and the visit-rewards catalog.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Api.*;
import static backend.Http.ApiError;
import static backend.Http.Req;
import static backend.Http.Res;
import static backend.Http.ok;
import static backend.State.*;

final class CommonApi {
    static final String[] OVERVIEW = {"nextDueDate", "accountType", "creditLimit", "currentBalance", "creditDescription",
            "nextPaymentAmount", "payType", "dueNote", "history", "lastStatementDate", "lastStatementBalance"};
    static final String[] METHOD = {"id", "bankName", "accountLast4", "accountType", "nickName"};
    static final String[] RECURRING = {"status", "whenToPay", "paymentOption", "paymentId", "nickName", "isActive",
            "billingType", "bankAccountId"};
    static final String[] ACCOUNT_CARD = {"id", "userName", "status"};
    static final String[] TXN = {"gallons", "odometerNumber", "jobNumber", "driverNumber", "cardType", "productAbbreviation",
            "accountNumber", "instoreTotal", "cardDescriptionOne", "storeNumber", "cardNumber", "adjustmentDescription",
            "productNumber", "transactionUpdateDate", "transactionTime", "cardDescriptionTwo", "voucherNumber", "poNumber",
            "fuelAmount", "transactionTotal", "transactionNumber", "type", "vehicleNumber", "storeName", "storeCity",
            "cashAdvanceAmount", "storeZip", "pricePerGallon", "transactionDate", "storeState"};
    static final String[] STORE = {"carWash", "diesel", "fuel", "fuelingPositions", "gas", "hasCarryOut", "hasCurbside",
            "hasDelivery", "hours", "id", "latitude", "longitude", "name", "address", "numberOfHoses", "open24Hours", "order",
            "phone", "properties", "showers", "sideDiesel", "storeNumber", "truckAir", "truckScales"};
    static final String[] AMENITY = {"name", "categoryName", "id"};
    static final String[] PREFERENCE = {"id", "name", "text", "status", "type"};
    static final String[] QUESTION = {"id", "question", "choices"};
    static final String BASE = "KWIK-REWARDS", FLEET = "KWIK-REWARDS-FLEET";

    private final State s;

    CommonApi(State s) {
        this.s = s;
    }

    Res environment(Req r) {
        return ok(pick(s.root.getAsJsonObject("environment"), "android", "ios"));
    }

    // ---- registration and card checks ----

    private JsonObject cardOwner(String cardNumber) {
        for (JsonElement e : s.users())
            if (find(arr(e.getAsJsonObject(), "loyaltyCards"), "cardNumber", cardNumber) != null) return e.getAsJsonObject();
        return null;
    }

    /** Creates an account with that email and password, a profile, and a new (or the given, unowned) card. */
    Res register(Req r) {
        JsonObject b = r.json();
        ApiError v = ApiError.validation();
        String email = str(b, "email"), password = str(b, "password"), card = str(b, "cardNumber");
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) v.fail("email", "A valid email address is required.");
        else if (s.userByEmail(email) != null) v.fail("email", "An account already exists for " + email.trim() + ".");
        if (password == null || password.length() < 8) v.fail("password", "The password must be at least 8 characters.");
        JsonObject issued = null;
        if (card != null && !card.isBlank()) {
            issued = find(s.catalog().getAsJsonArray("loyaltyCards"), "cardNumber", card);
            if (issued == null) v.fail("cardNumber", "Card " + card + " is not a known rewards card.");
            else if (cardOwner(card) != null) v.fail("cardNumber", "Card " + card + " is already registered to another account.");
        }
        v.throwIfAny();
        boolean fleet = "fleet".equalsIgnoreCase(str(b, "loyaltyType")) || str(b, "dotNumber") != null || str(b, "companyName") != null;
        if (issued == null) {
            issued = new JsonObject();
            issued.addProperty("cardNumber", String.valueOf(s.next("nextCardNumber")));
            issued.addProperty("type", fleet ? FLEET : BASE);
            s.catalog().getAsJsonArray("loyaltyCards").add(issued);
        }
        String accountId = String.valueOf(s.next("nextAccountId")), now = nowText(0);
        JsonObject p = pick(b, "firstName", "lastName", "middleInitial", "salutation", "dateOfBirth", "phone");
        p.addProperty("accountId", accountId);
        p.addProperty("username", email.trim());
        p.add("address", pick(b, Api.ADDRESS));
        JsonObject pref = pick(b, "driverType", "companyName", "dotNumber");
        if (str(b, "dotNumber") != null) pref.addProperty("dotNumber", str(b, "dotNumber"));
        p.add("preference", pref);
        JsonArray enrollments = new JsonArray();
        for (String name : fleet ? new String[]{BASE, FLEET} : new String[]{BASE}) {
            JsonObject en = new JsonObject();
            en.addProperty("name", name);
            en.addProperty("startDate", now);
            enrollments.add(en);
        }
        p.add("enrollments", enrollments);
        JsonObject u = s.root.getAsJsonObject("newUser").deepCopy();
        u.addProperty("email", email.trim());
        u.addProperty("password", password);
        u.add("profile", p);
        JsonObject lc = new JsonObject();
        lc.addProperty("cardNumber", str(issued, "cardNumber"));
        lc.addProperty("id", "LC-" + s.next("nextLoyaltyCardId"));
        arr(u, "loyaltyCards").add(lc);
        Integer rewardId = intField(b, "visitPunchcardRewardId");
        if (rewardId != null && find(s.catalog().getAsJsonArray("visitRewards"), "id", String.valueOf(rewardId)) != null)
            u.addProperty("visitRewardId", String.valueOf(rewardId));
        Boolean emailOpt = boolField(b, "emailMarketingOptIn"), textOpt = boolField(b, "textMarketingOptIn");
        Boolean alcohol = boolField(b, "allowAlcoholMarketing"), tobacco = boolField(b, "allowTobaccoMarketing");
        for (JsonElement e : arr(u, "preferences")) {
            JsonObject pref = e.getAsJsonObject();
            String type = String.valueOf(str(pref, "type"));
            if (type.equals("EMAIL") && emailOpt != null) pref.addProperty("status", emailOpt);
            if (type.equals("SMS") && textOpt != null) pref.addProperty("status", textOpt);
            if (type.equals("AGE_RESTRICTED")) pref.addProperty("status", Boolean.TRUE.equals(alcohol) || Boolean.TRUE.equals(tobacco));
        }
        s.users().add(u);
        JsonObject o = new JsonObject();
        o.addProperty("id", accountId);
        o.addProperty("cardNumber", str(issued, "cardNumber"));
        return ok(o);
    }

    /** A card is valid when it has been issued (fleet path: issued as a Fleet card). */
    Res validateCard(Req r, boolean fleetOnly) {
        String number = str(r.json(), "cardNumber");
        if (number == null || number.isBlank()) throw ApiError.invalid("cardNumber", "cardNumber is required.");
        JsonObject card = find(s.catalog().getAsJsonArray("loyaltyCards"), "cardNumber", number);
        boolean valid = card != null && (!fleetOnly || FLEET.equals(str(card, "type")));
        JsonObject owner = card == null ? null : cardOwner(number);
        JsonElement link = owner == null ? null : owner.get("paymentCard");
        JsonObject o = new JsonObject();
        o.addProperty("isValid", valid);
        o.addProperty("type", card == null ? null : str(card, "type"));
        o.addProperty(" isKwikCardRelated", link != null && !link.isJsonNull());
        return ok(o);
    }

    /** Links an issued, unowned loyalty card to the signed-in account. */
    Res linkLoyaltyCard(Req r) {
        String number = str(r.json(), "cardNumber");
        if (number == null || number.isBlank()) throw ApiError.invalid("cardNumber", "cardNumber is required.");
        JsonObject card = find(s.catalog().getAsJsonArray("loyaltyCards"), "cardNumber", number);
        if (card == null) throw ApiError.invalid("cardNumber", "Card " + number + " is not a known rewards card.");
        JsonObject owner = cardOwner(number);
        if (owner == r.user) throw ApiError.invalid("cardNumber", "This card is already linked to your account.");
        if (owner != null) throw ApiError.invalid("cardNumber", "This card is registered to another account.");
        JsonObject lc = new JsonObject();
        lc.addProperty("cardNumber", str(card, "cardNumber"));
        lc.addProperty("id", "LC-" + s.next("nextLoyaltyCardId"));
        arr(r.user, "loyaltyCards").add(lc);
        return ok(pick(lc, CARD));
    }

    // ---- stores ----

    Res store(Req r) {
        JsonObject st = find(s.catalog().getAsJsonArray("stores"), "id", r.param(0));
        if (st == null) throw ApiError.notFound("No store " + r.param(0) + ".");
        return ok(pick(st, STORE));
    }

    private static double queryNumber(Req r, String k, boolean required) {
        String v = r.q(k);
        if (v == null || v.isBlank()) {
            if (required) throw ApiError.invalid(k, k + " is required.");
            return Double.NaN;
        }
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw ApiError.invalid(k, k + " must be a number.");
        }
    }

    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Filters by maxDistance (miles) and every requested amenity, sorts by distance, applies limit; total counts all matches. */
    Res nearby(Req r) {
        double lat = queryNumber(r, "latitude", true), lon = queryNumber(r, "longitude", true);
        double max = queryNumber(r, "maxDistance", false), limit = queryNumber(r, "limit", false);
        if (!Double.isNaN(limit) && limit < 1) throw ApiError.invalid("limit", "limit must be at least 1.");
        Set<String> wanted = new HashSet<>();
        JsonArray attributes = s.catalog().getAsJsonObject("amenities").getAsJsonArray("attributes");
        for (String raw : r.qAll("amenities"))
            for (String id : raw.split(",")) {
                if (id.isBlank()) continue;
                JsonObject a = find(attributes, "id", id);
                if (a == null) throw ApiError.invalid("amenities", "Unknown amenity id " + id + ".");
                wanted.add(str(a, "name").toLowerCase());
            }
        List<Map.Entry<Double, JsonObject>> hits = new ArrayList<>();
        for (JsonElement e : s.catalog().getAsJsonArray("stores")) {
            JsonObject st = e.getAsJsonObject();
            double d = miles(lat, lon, dbl(st, "latitude"), dbl(st, "longitude"));
            if (!Double.isNaN(max) && d > max) continue;
            Set<String> has = new HashSet<>();
            for (JsonElement pe : arr(st, "properties"))
                if (bool(pe.getAsJsonObject(), "hasProperty")) {
                    has.add(String.valueOf(str(pe.getAsJsonObject(), "displayName")).toLowerCase());
                    has.add(String.valueOf(str(pe.getAsJsonObject(), "name")).toLowerCase());
                }
            if (has.containsAll(wanted)) hits.add(Map.entry(d, st));
        }
        hits.sort(Comparator.comparingDouble(Map.Entry::getKey));
        JsonArray stores = new JsonArray();
        for (int i = 0; i < hits.size() && (Double.isNaN(limit) || i < limit); i++) stores.add(pick(hits.get(i).getValue(), STORE));
        JsonObject o = new JsonObject();
        o.addProperty("total", hits.size());
        o.add("stores", stores);
        return ok(o);
    }

    Res amenities(Req r) {
        JsonObject a = s.catalog().getAsJsonObject("amenities");
        JsonObject o = new JsonObject();
        o.add("attributes", pickAll(a.getAsJsonArray("attributes"), AMENITY));
        o.add("order", pickAll(a.getAsJsonArray("order"), AMENITY));
        return ok(o);
    }

    // ---- KwikCard accounts ----

    static JsonObject accountJson(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(a, "id"));
        o.add("cards", pickAll(arr(a, "cards"), ACCOUNT_CARD));
        o.add("overview", pick(obj(a, "overview"), OVERVIEW));
        JsonElement rp = a.get("recurringPayment");
        o.add("recurringPayment", rp == null || rp.isJsonNull() ? JsonNull.INSTANCE : pick(rp.getAsJsonObject(), RECURRING));
        o.add("transactions", transactions(a));
        o.add("paymentMethods", pickAll(arr(a, "paymentMethods"), METHOD));
        return o;
    }

    private static JsonObject transactions(JsonObject a) {
        JsonArray list = pickAll(arr(a, "transactions"), TXN);
        JsonObject o = new JsonObject();
        o.addProperty("transactionCount", list.size());
        o.add("transactions", list);
        return o;
    }

    private static JsonObject account(Req r) {
        JsonObject a = find(arr(r.user, "kwikCardAccounts"), "id", r.param(0));
        if (a == null) throw ApiError.notFound("No KwikCard account " + r.param(0) + " on this login.");
        return a;
    }

    Res overview(Req r) {
        return ok(pick(obj(account(r), "overview"), OVERVIEW));
    }

    Res accountTransactions(Req r) {
        return ok(transactions(account(r)));
    }

    Res paymentMethods(Req r) {
        JsonObject o = new JsonObject();
        o.add("methods", pickAll(arr(account(r), "paymentMethods"), METHOD));
        return ok(o);
    }

    Res accountCards(Req r) {
        JsonObject o = new JsonObject();
        o.add("cards", pickAll(arr(account(r), "cards"), ACCOUNT_CARD));
        return ok(o);
    }

    /** Records a one-time payment; one due today or earlier is applied to the balance at once. */
    Res schedulePayment(Req r) {
        JsonObject a = account(r), b = r.json();
        ApiError v = ApiError.validation();
        String methodId = required(b, "paymentId", v), payOn = required(b, "payOnDate", v);
        double amount = dbl(b, "amount");
        if (amount <= 0) v.fail("amount", "amount must be more than 0.");
        if (methodId != null && find(arr(a, "paymentMethods"), "id", methodId) == null)
            v.fail("paymentId", "paymentId is not a payment method of this account.");
        LocalDateTime when = parseTime(payOn);
        if (payOn != null && when == null) v.fail("payOnDate", "payOnDate must be a date like 2024-05-31.");
        else if (when != null && when.toLocalDate().isBefore(LocalDate.now())) v.fail("payOnDate", "payOnDate cannot be in the past.");
        v.throwIfAny();
        String confirmation = "PC" + s.next("nextConfirmation");
        JsonObject rec = pick(b, "paymentId", "payOnDate", "amount");
        rec.addProperty("confirmation", confirmation);
        rec.addProperty("createdAt", nowText(0));
        arr(a, "payments").add(rec);
        if (!when.toLocalDate().isAfter(LocalDate.now())) {
            JsonObject ov = obj(a, "overview");
            ov.addProperty("currentBalance", Math.max(0, Math.round((dbl(ov, "currentBalance") - amount) * 100) / 100.0));
            ov.addProperty("nextPaymentAmount", Math.max(0, Math.round((dbl(ov, "nextPaymentAmount") - amount) * 100) / 100.0));
        }
        JsonObject o = new JsonObject();
        o.addProperty("confirmation", confirmation);
        return ok(o);
    }

    Res recurring(Req r) {
        JsonElement rp = account(r).get("recurringPayment");
        if (rp == null || rp.isJsonNull()) throw ApiError.notFound("No recurring payment is set up for this account.");
        return ok(pick(rp.getAsJsonObject(), RECURRING));
    }

    Res saveRecurring(Req r) {
        JsonObject a = account(r), b = r.json();
        ApiError v = ApiError.validation();
        String methodId = required(b, "paymentId", v);
        required(b, "whenToPay", v);
        required(b, "paymentOption", v);
        JsonObject method = methodId == null ? null : find(arr(a, "paymentMethods"), "id", methodId);
        if (methodId != null && method == null) v.fail("paymentId", "paymentId is not a payment method of this account.");
        v.throwIfAny();
        JsonObject rp = new JsonObject();
        rp.addProperty("status", "ACTIVE");
        rp.addProperty("whenToPay", str(b, "whenToPay"));
        rp.addProperty("paymentOption", str(b, "paymentOption"));
        rp.addProperty("paymentId", str(method, "id"));
        rp.addProperty("nickName", str(method, "nickName"));
        rp.addProperty("isActive", true);
        rp.addProperty("billingType", "ACH");
        rp.addProperty("bankAccountId", str(method, "id"));
        a.add("recurringPayment", rp);
        return ok(success(true));
    }

    Res cancelRecurring(Req r) {
        JsonObject a = account(r);
        JsonElement rp = a.get("recurringPayment");
        if (rp == null || rp.isJsonNull()) throw ApiError.notFound("No recurring payment is set up for this account.");
        a.add("recurringPayment", JsonNull.INSTANCE);
        return ok(success(true));
    }

    // ---- PLUS application and identity verification ----

    private JsonObject verification() {
        return s.catalog().getAsJsonObject("verification");
    }

    private JsonObject application(Req r, String id) {
        JsonObject app = id == null ? null : s.applications.get(id);
        if (app == null || !str(app, "accountId").equals(accountId(r.user)))
            throw ApiError.notFound("No application " + id + " for this account.");
        return app;
    }

    /** ApplicantVerificationResponse for the application's current stage. */
    private JsonObject verificationResponse(Req r, JsonObject app) {
        JsonArray questions = new JsonArray();
        if ("pending".equals(str(app, "status"))) {
            switch (String.valueOf(str(app, "stage"))) {
                case "choice" -> questions.add(pick(verification().getAsJsonObject("choiceQuestion"), QUESTION));
                case "pin" -> questions.add(pick(verification().getAsJsonObject("pinQuestion"), QUESTION));
                case "exam" -> questions.addAll(pickAll(verification().getAsJsonArray("examQuestions"), QUESTION));
                default -> {
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("applicationId", str(app, "applicationId"));
        o.addProperty("status", str(app, "status"));
        o.add("questions", questions);
        JsonArray links = new JsonArray();
        JsonObject link = new JsonObject();
        link.addProperty("href", r.base + "v2/kwikcard/verificationexam/" + str(app, "applicationId"));
        links.add(link);
        o.add("links", links);
        return o;
    }

    /** POST registercredit / registerdebit/verification: checks the applicant and opens a pending application. */
    Res apply(Req r, String type) {
        JsonObject b = r.json();
        ApiError v = ApiError.validation();
        JsonElement ae = b.get("applicant");
        JsonObject applicant = ae != null && ae.isJsonObject() ? ae.getAsJsonObject() : new JsonObject();
        for (String k : new String[]{"firstname", "lastname", "streetAddress", "city", "stateOrProvince", "zip5", "birthDate", "ssn1", "ssn2", "ssn3"}) {
            String x = str(applicant, k);
            if (x == null || x.isBlank()) v.fail("applicant." + k, "applicant." + k + " is required.");
        }
        String routing = str(b, "bankRoutingNumber");
        if (type.equals("DEBIT")) {
            if (routing == null || s.catalog().getAsJsonObject("banks").get(routing) == null)
                v.fail("bankRoutingNumber", "bankRoutingNumber is not a known routing number.");
            String acct = str(b, "bankAccountNumber");
            if (acct == null || !acct.matches("\\d{4,17}")) v.fail("bankAccountNumber", "bankAccountNumber must be 4 to 17 digits.");
        }
        v.throwIfAny();
        JsonObject app = new JsonObject();
        String id = "APP-" + s.next("nextApplicationId");
        app.addProperty("applicationId", id);
        app.addProperty("accountId", accountId(r.user));
        app.addProperty("type", type);
        app.addProperty("status", "pending");
        app.addProperty("stage", "choice");
        app.addProperty("pinAttempts", 0);
        app.add("request", b.deepCopy());
        s.applications.put(id, app);
        return ok(verificationResponse(r, app));
    }

    Res resendPin(Req r) {
        JsonObject app = application(r, r.param(0));
        if (!"pending".equals(str(app, "status"))) throw ApiError.bad("This application is no longer pending.");
        app.addProperty("stage", "pin");
        return ok(verificationResponse(r, app));
    }

    /**
     * Answers: IDM_Choice "PIN" or "EXAM" picks the method; IDM_PINVERIFY must equal the seeded PIN
     * (three tries); exam answers must all match. "pass" ends it (a DEBIT account is opened at once,
     * a CREDIT one after RunCreditCheck); "fail" ends it too.
     */
    Res verificationExam(Req r) {
        JsonObject app = application(r, r.param(0));
        if (!"pending".equals(str(app, "status"))) throw ApiError.bad("This application is no longer pending.");
        java.util.Map<String, String> answers = new java.util.HashMap<>();
        for (JsonElement e : arr(r.json(), "responses"))
            answers.put(String.valueOf(str(e.getAsJsonObject(), "id")), str(e.getAsJsonObject(), "answer"));
        JsonObject ver = verification();
        switch (String.valueOf(str(app, "stage"))) {
            case "choice" -> {
                String choice = answers.get("IDM_Choice");
                if ("PIN".equalsIgnoreCase(choice)) app.addProperty("stage", "pin");
                else if ("EXAM".equalsIgnoreCase(choice)) app.addProperty("stage", "exam");
                else throw ApiError.invalid("IDM_Choice", "Choose PIN or EXAM.");
            }
            case "pin" -> {
                String pin = answers.get("IDM_PINVERIFY");
                if (pin == null) throw ApiError.invalid("IDM_PINVERIFY", "The PIN is required.");
                if (pin.equals(str(ver, "pin"))) pass(app);
                else {
                    int tries = num(app, "pinAttempts") + 1;
                    app.addProperty("pinAttempts", tries);
                    if (tries >= 3) app.addProperty("status", "fail");
                }
            }
            case "exam" -> {
                boolean allRight = true;
                for (JsonElement q : ver.getAsJsonArray("examQuestions")) {
                    JsonObject qo = q.getAsJsonObject();
                    allRight &= str(qo, "answer").equals(answers.get(str(qo, "id")));
                }
                if (allRight) pass(app);
                else app.addProperty("status", "fail");
            }
            default -> throw ApiError.bad("This application is not awaiting answers.");
        }
        return ok(verificationResponse(r, app));
    }

    private void pass(JsonObject app) {
        app.addProperty("status", "pass");
        app.addProperty("stage", "done");
        if ("DEBIT".equals(str(app, "type"))) openAccount(app);
    }

    Res creditCheck(Req r) {
        JsonObject app = application(r, str(r.json(), "ApplicantId"));
        if (!"CREDIT".equals(str(app, "type"))) throw ApiError.invalid("ApplicantId", "Not a credit application.");
        if (!"pass".equals(str(app, "status"))) throw ApiError.invalid("ApplicantId", "Identity verification has not passed.");
        if (!bool(app, "accountOpened")) openAccount(app);
        JsonObject o = new JsonObject();
        o.addProperty("completed", true);
        return ok(o);
    }

    /** Adds a KwikCard account built from the seeded template for the application's type. */
    private void openAccount(JsonObject app) {
        JsonObject user = s.userById(str(app, "accountId"));
        if (user == null) return;
        String type = str(app, "type");
        JsonObject acct = s.catalog().getAsJsonObject("plusAccountTemplates").getAsJsonObject(type).deepCopy();
        String id = "KC-" + s.next("nextKwikCardAccount");
        acct.addProperty("id", id);
        JsonObject p = user.getAsJsonObject("profile"), req = app.getAsJsonObject("request");
        JsonObject card = new JsonObject();
        card.addProperty("id", id + "-1");
        card.addProperty("userName", str(p, "firstName") + " " + str(p, "lastName"));
        card.addProperty("status", "ACTIVE");
        arr(acct, "cards").add(card);
        if (type.equals("DEBIT")) {
            JsonObject bank = s.catalog().getAsJsonObject("banks").getAsJsonObject(str(req, "bankRoutingNumber"));
            String number = str(req, "bankAccountNumber");
            JsonObject m = new JsonObject();
            m.addProperty("id", "PM-" + s.next("nextPaymentMethod"));
            m.addProperty("bankName", str(bank, "BankName"));
            m.addProperty("accountLast4", number.substring(number.length() - 4));
            m.addProperty("accountType", str(req, "bankingAccountType"));
            m.addProperty("nickName", str(bank, "BankName") + " " + number.substring(number.length() - 4));
            arr(acct, "paymentMethods").add(m);
        }
        arr(user, "kwikCardAccounts").add(acct);
        app.addProperty("accountOpened", true);
        app.addProperty("kwikCardAccountId", id);
    }

    // ---- password, preferences, events, visit rewards ----

    Res updatePassword(Req r) {
        JsonObject b = r.json();
        String current = str(b, "Password"), next = str(b, "NewPassword"), verify = str(b, "NewPasswordVerify");
        ApiError v = ApiError.validation();
        if (current == null || !current.equals(str(r.user, "password"))) v.fail("Password", "The current password is incorrect.");
        if (next == null || next.length() < 8) v.fail("NewPassword", "The new password must be at least 8 characters.");
        else if (next.equals(current)) v.fail("NewPassword", "The new password must differ from the current one.");
        if (next != null && !next.equals(verify)) v.fail("NewPasswordVerify", "The new passwords do not match.");
        v.throwIfAny();
        r.user.addProperty("password", next);
        return ok(success(true));
    }

    Res preferences(Req r) {
        return ok(pickAll(arr(r.user, "preferences"), PREFERENCE));
    }

    /** Replaces the stored preference with the same id; keys the body leaves null keep their value. */
    Res updatePreference(Req r) {
        JsonObject b = r.json();
        Integer id = intField(b, "id");
        if (id == null) throw ApiError.invalid("id", "id is required.");
        JsonArray prefs = arr(r.user, "preferences");
        JsonObject old = find(prefs, "id", String.valueOf(id));
        if (old == null) throw ApiError.notFound("No preference " + id + ".");
        String type = str(b, "type");
        if (type != null && !List.of("HEADER", "SMS", "EMAIL", "PUSH", "AGE_RESTRICTED").contains(type))
            throw ApiError.invalid("type", "Unknown preference type " + type + ".");
        for (String k : PREFERENCE) {
            JsonElement e = b.get(k);
            if (e != null && !e.isJsonNull()) old.add(k, e.deepCopy());
        }
        return Http.empty();
    }

    Res salesforceEvent(Req r) {
        JsonObject b = r.json();
        if (str(b, "AppEventName") == null || str(b, "AppEventName").isBlank())
            throw ApiError.invalid("AppEventName", "AppEventName is required.");
        JsonObject copy = pick(b, "AppEventName", "AppID");
        copy.addProperty("receivedAt", nowText(0));
        arr(r.user, "salesforceEvents").add(copy);
        return Http.empty();
    }

    Res visitRewards(Req r) {
        JsonObject o = new JsonObject();
        o.add("rewards", pickAll(s.catalog().getAsJsonArray("visitRewards"), "id", "title", "description", "image", "imageFormat"));
        return ok(o);
    }
}
