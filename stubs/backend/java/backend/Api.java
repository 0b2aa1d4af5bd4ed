// Stand-in for the app's own backend and identity server (the real ones cannot be had): it serves
// on loopback only, keeps all state in memory over a seed file, and makes no network calls.
// This file answers the loyalty API of com.pk.data.api.Client (rewards, coupons, games,
// contests, shopping, cards, KwikCard payment link, account). Every method runs with the State
// lock held and reads or changes the signed-in user's JSON (Req.user).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.Http.ApiError;
import static backend.Http.Req;
import static backend.Http.Res;
import static backend.Http.ok;
import static backend.State.*;

final class Api {
    static final String[] COUPON = {"id", "title", "description", "expiration", "image", "imageFormat", "isSaved",
            "isKwikTripGame", "isVendorGame", "isScratchOff", "hasBalance", "storedValuePointBalance"};
    static final String[] GAME = {"gameType", "id", "accentColor", "bannerImage", "moreImage", "logoImage", "name",
            "description", "hasTickets", "hasEnded"};
    static final String[] BONUS = {"isRedeemPending", "count", "expirationCount", "nextBonusExpirationDate",
            "visitToTicketRatio", "visitToTicketDescription", "visitToTicketExchange", "redeemedTodayForVisitsCount",
            "maxVisitToTicketCount", "textColor", "ticketImage", "ticketImageStack", "scratchImage", "sections", "name", "description"};
    static final String[] FREE = {"count", "textColor", "ticketImage", "ticketImageStack", "scratchImage", "sections", "name", "description"};
    static final String[] SECTION = {"image", "text", "type", "displayOrder", "isChecked", "isActive"};
    static final String[] PRIZE = {"gameDescription", "description", "image", "prizeImage", "offerID", "prizeCount",
            "prizeType", "nonWinningPrizeImages", "ticketFoilImage", "title"};
    static final String[] CONTEST = {"id", "title", "description", "startDate", "endDate", "image", "currentBalance", "canUpdate"};
    static final String[] OFFER = {"id", "image", "title", "description", "redemptionExpiration", "optInExpiration",
            "currentEntryBalance", "pointsCostPerEntry"};
    static final String[] CARD = {"cardNumber", "id"};
    static final String[] PUNCH = {"id", "title", "description", "fullDetails", "image", "imageFormat", "index",
            "expirationDate", "pointRewardThreshold", "currentPoints"};
    static final String[] FUEL = {"id", "expirationDate", "earnedDate", "points"};
    static final String[] USER = {"accountId", "username", "firstName", "lastName", "middleInitial", "salutation",
            "dateOfBirth", "phone"};
    static final String[] ADDRESS = {"address1", "address2", "city", "state", "zip"};

    private final State s;

    Api(State s) {
        this.s = s;
    }

    // ---- shared helpers (also used by CommonApi) ----

    static Integer intField(JsonObject b, String k) {
        JsonElement e = b.get(k);
        if (e == null || e.isJsonNull()) return null;
        try {
            return e.getAsInt();
        } catch (RuntimeException x) {
            throw ApiError.invalid(k, k + " must be a whole number.");
        }
    }

    static Boolean boolField(JsonObject b, String k) {
        JsonElement e = b.get(k);
        if (e == null || e.isJsonNull()) return null;
        if (!e.isJsonPrimitive()) throw ApiError.invalid(k, k + " must be true or false.");
        return e.getAsBoolean();
    }

    static String required(JsonObject b, String k, ApiError v) {
        String x = str(b, k);
        if (x == null || x.isBlank()) v.fail(k, k + " is required.");
        return x;
    }

    static int points(JsonObject u) {
        return num(u, "visitPoints");
    }

    static void spend(JsonObject u, int cost, String entity) {
        int have = points(u);
        if (cost > have)
            throw ApiError.invalid(entity, "Not enough visit points: " + cost + " needed, " + have + " available.");
        u.addProperty("visitPoints", have - cost);
    }

    static boolean after(String time, LocalDateTime now) {
        LocalDateTime t = parseTime(time);
        return t != null && t.isAfter(now);
    }

    static JsonObject success(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("wasSuccessful", ok);
        return o;
    }

    /** User JSON with exactly the keys of com.pk.data.model.User (address, preference, enrollments nested). */
    static JsonObject userJson(JsonObject u) {
        JsonObject p = u.getAsJsonObject("profile");
        JsonObject o = pick(p, USER);
        JsonElement a = p.get("address");
        o.add("address", a == null || a.isJsonNull() ? JsonNull.INSTANCE : pick(a.getAsJsonObject(), ADDRESS));
        JsonElement pr = p.get("preference");
        o.add("preference", pr == null || pr.isJsonNull() ? JsonNull.INSTANCE : pick(pr.getAsJsonObject(), "driverType", "companyName", "dotNumber"));
        o.add("enrollments", pickAll(arr(p, "enrollments"), "name", "startDate"));
        return o;
    }

    static boolean hasEnrollment(JsonObject u, String name) {
        return find(arr(u.getAsJsonObject("profile"), "enrollments"), "name", name) != null;
    }

    // ---- video ads ----

    Res adAvailable(Req r) {
        JsonObject ad = obj(r.user, "videoAd");
        String next = str(ad, "nextView");
        boolean can = !after(next, LocalDateTime.now());
        JsonObject o = new JsonObject();
        o.addProperty("canUpdate", can);
        o.addProperty("nextView", can ? nowText(0) : next);
        return ok(o);
    }

    /** Awards the next amount of the seeded reward cycle, once per 24 hours. */
    Res adEarned(Req r) {
        JsonObject ad = obj(r.user, "videoAd");
        int visits = 0;
        if (!after(str(ad, "nextView"), LocalDateTime.now())) {
            JsonArray cycle = arr(ad, "rewardCycle");
            int i = num(ad, "index");
            visits = cycle.size() == 0 ? 0 : cycle.get(i % cycle.size()).getAsInt();
            ad.addProperty("index", i + 1);
            ad.addProperty("nextView", nowText(1));
            r.user.addProperty("visitPoints", points(r.user) + visits);
        }
        JsonObject o = new JsonObject();
        o.addProperty("numberOfVisits", (double) visits);
        return ok(o);
    }

    // ---- KwikCard payment link ----

    private String loyaltyNumber(JsonObject u) {
        JsonArray cards = arr(u, "loyaltyCards");
        return cards.size() > 0 ? str(cards.get(0).getAsJsonObject(), "cardNumber") : null;
    }

    private JsonObject linkedKwikCard(JsonObject u) {
        JsonElement link = u.get("paymentCard");
        if (link == null || link.isJsonNull()) return null;
        return find(s.catalog().getAsJsonArray("kwikCards"), "kwikCardNumber", str(link.getAsJsonObject(), "kwikCardNumber"));
    }

    private static JsonObject paymentResponse(String loyaltyNumber, int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("loyaltyNumber", loyaltyNumber);
        o.addProperty("errorcode", code);
        o.addProperty("errorMessage", message);
        return o;
    }

    Res getPayment(Req r) {
        JsonObject card = linkedKwikCard(r.user);
        if (card == null) return ok(paymentResponse(null, 404, "No KwikCard payment card is linked to this account."));
        String ln = loyaltyNumber(r.user);
        return ok(paymentResponse(ln != null ? ln : str(card, "kwikCardNumber"), 0, null));
    }

    Res getPaymentDetails(Req r) {
        JsonObject card = linkedKwikCard(r.user);
        String ln = loyaltyNumber(r.user);
        if (ln == null && card != null) ln = str(card, "kwikCardNumber");
        if (card == null || !r.param(0).equals(ln))
            throw ApiError.notFound("No payment card is linked to loyalty number " + r.param(0) + ".");
        JsonObject o = new JsonObject();
        o.addProperty("loyaltyNumber", ln);
        o.addProperty("barCode", str(card, "barCode"));
        o.addProperty("accountNumber", str(card, "accountNumber"));
        o.addProperty("errorCode", 0);
        o.add("errorMessage", JsonNull.INSTANCE);
        return ok(o);
    }

    /** A wrong number or PIN is answered 200 with a non-zero errorcode, as PaymentResponse allows. */
    Res linkPayment(Req r) {
        JsonObject b = r.json();
        ApiError v = ApiError.validation();
        String number = required(b, "kwikCardNumber", v), pin = required(b, "pin", v);
        v.throwIfAny();
        JsonObject card = find(s.catalog().getAsJsonArray("kwikCards"), "kwikCardNumber", number);
        if (card == null || !pin.equals(str(card, "pin")))
            return ok(paymentResponse(null, 1, "The KwikCard number or PIN is incorrect."));
        for (JsonElement e : s.users()) {
            JsonObject other = e.getAsJsonObject();
            if (other != r.user && linkedKwikCard(other) == card)
                return ok(paymentResponse(null, 2, "This KwikCard is already linked to another account."));
        }
        JsonObject link = new JsonObject();
        link.addProperty("kwikCardNumber", str(card, "kwikCardNumber"));
        r.user.add("paymentCard", link);
        String ln = loyaltyNumber(r.user);
        return ok(paymentResponse(ln != null ? ln : number, 0, null));
    }

    Res verifyRouting(Req r) {
        String routing = r.param(0), type = r.param(1).toLowerCase();
        if (!routing.matches("\\d{9}")) throw ApiError.invalid("routingNumber", "A routing number has 9 digits.");
        if (!type.equals("debit") && !type.equals("credit")) throw ApiError.invalid("cardType", "cardType must be debit or credit.");
        JsonElement bank = s.catalog().getAsJsonObject("banks").get(routing);
        if (bank == null) throw ApiError.notFound("No bank is known for routing number " + routing + ".");
        return ok(pick(bank.getAsJsonObject(), "BankName", "BankZip"));
    }

    // ---- rewards ----

    static int fuelRewards(JsonObject u) {
        LocalDateTime now = LocalDateTime.now();
        int sum = 0;
        for (JsonElement e : arr(u, "fuelTransactions"))
            if (after(str(e.getAsJsonObject(), "expirationDate"), now)) sum += num(e.getAsJsonObject(), "points");
        return sum;
    }

    Res rewards(Req r) {
        JsonObject u = r.user;
        JsonObject reward = find(s.catalog().getAsJsonArray("visitRewards"), "id", str(u, "visitRewardId"));
        JsonObject base = new JsonObject();
        base.addProperty("fuelRewards", fuelRewards(u));
        base.addProperty("kwikCardDiscount", num(u, "kwikCardDiscount"));
        JsonObject visit = new JsonObject();
        visit.addProperty("currentPoints", points(u));
        visit.addProperty("pointRewardThreshold", reward == null ? 0 : num(reward, "pointRewardThreshold"));
        visit.addProperty("rewardDescription", reward == null ? "" : str(reward, "description"));
        visit.addProperty("rewardId", reward == null ? "" : str(reward, "id"));
        visit.addProperty("rewardTitle", reward == null ? "" : str(reward, "title"));
        JsonObject o = new JsonObject();
        o.add("baseRewards", base);
        o.add("visitRewards", visit);
        return ok(o);
    }

    Res setReward(Req r) {
        String id = str(r.json(), "visitRewardId");
        JsonObject reward = find(s.catalog().getAsJsonArray("visitRewards"), "id", id);
        if (reward == null) throw ApiError.invalid("visitRewardId", "Unknown visit reward: " + id);
        r.user.addProperty("visitRewardId", str(reward, "id"));
        return rewards(r);
    }

    Res fuelTransactions(Req r) {
        LocalDate from = dateQuery(r, "beginDate"), to = dateQuery(r, "endDate");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(r.user, "fuelTransactions")) {
            LocalDateTime earned = parseTime(str(e.getAsJsonObject(), "earnedDate"));
            if (earned == null) continue;
            if (from != null && earned.toLocalDate().isBefore(from)) continue;
            if (to != null && earned.toLocalDate().isAfter(to)) continue;
            list.add(pick(e.getAsJsonObject(), FUEL));
        }
        list.sort(Comparator.comparing((JsonObject o) -> str(o, "earnedDate")).reversed());
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        JsonObject o = new JsonObject();
        o.add("transactions", a);
        return ok(o);
    }

    private static LocalDate dateQuery(Req r, String k) {
        String v = r.q(k);
        if (v == null || v.isBlank()) return null;
        LocalDateTime t = parseTime(v);
        if (t == null) throw ApiError.invalid(k, k + " must be a date like 2024-05-31.");
        return t.toLocalDate();
    }

    // ---- coupons ----

    Res coupons(Req r) {
        LocalDateTime now = LocalDateTime.now();
        JsonArray a = new JsonArray();
        for (JsonElement e : arr(r.user, "coupons")) {
            String exp = str(e.getAsJsonObject(), "expiration");
            if (exp == null || after(exp, now)) a.add(pick(e.getAsJsonObject(), COUPON));
        }
        JsonObject o = new JsonObject();
        o.add("offers", a);
        return ok(o);
    }

    Res saveCoupon(Req r) {
        JsonObject c = find(arr(r.user, "coupons"), "id", r.param(0));
        if (c == null) throw ApiError.notFound("No offer " + r.param(0) + " for this account.");
        Boolean saved = boolField(r.json(), "saved");
        if (saved == null) throw ApiError.invalid("saved", "saved is required.");
        c.addProperty("isSaved", saved);
        return ok(pick(c, COUPON));
    }

    // ---- games ----

    private JsonObject game(String id) {
        for (JsonElement e : s.catalog().getAsJsonArray("games"))
            if (str(e.getAsJsonObject().getAsJsonObject("game"), "id").equals(id.trim())) return e.getAsJsonObject();
        throw ApiError.notFound("No game " + id + ".");
    }

    /** The user's state for a game, created from the game's initialState; the daily exchange count resets each day. */
    private static JsonObject gameState(JsonObject u, JsonObject game) {
        JsonObject all = obj(u, "games");
        String id = str(game.getAsJsonObject("game"), "id");
        JsonElement st = all.get(id);
        if (st == null || !st.isJsonObject()) {
            st = game.getAsJsonObject("initialState").deepCopy();
            all.add(id, st);
        }
        JsonObject o = st.getAsJsonObject();
        String today = LocalDate.now().toString();
        if (!today.equals(str(o, "redeemedTodayDate"))) {
            o.addProperty("redeemedTodayDate", today);
            o.addProperty("redeemedTodayForVisitsCount", 0);
        }
        return o;
    }

    Res games(Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement e : s.catalog().getAsJsonArray("games")) {
            JsonObject st = gameState(r.user, e.getAsJsonObject());
            JsonObject g = pick(e.getAsJsonObject().getAsJsonObject("game"), GAME);
            g.addProperty("hasTickets", num(st, "freeTickets") > 0 || num(st, "bonusTickets") > 0);
            a.add(g);
        }
        return ok(a);
    }

    Res gameTerms(Req r) {
        JsonObject game = game(r.param(0));
        boolean accepted = bool(gameState(r.user, game), "hasAcceptedTerms");
        JsonObject o = new JsonObject();
        o.addProperty("offerID", num(game.getAsJsonObject("game"), "id"));
        o.addProperty("rulesLink", str(game, "rulesLink"));
        JsonArray sections = pickAll(game.getAsJsonArray("sections"), SECTION);
        for (JsonElement e : sections)
            if ("checkbox".equals(str(e.getAsJsonObject(), "type"))) e.getAsJsonObject().addProperty("isChecked", accepted);
        o.add("sections", sections);
        o.addProperty("termsIsAccepted", accepted);
        return ok(o);
    }

    Res acceptTerms(Req r) {
        JsonObject game = game(r.param(0));
        Boolean accepted = boolField(r.json(), "Accepted");
        if (accepted == null) throw ApiError.invalid("Accepted", "Accepted is required.");
        gameState(r.user, game).addProperty("hasAcceptedTerms", accepted);
        return ok(new JsonPrimitive(accepted));
    }

    Res gameDetails(Req r) {
        return ok(details(r.user, game(r.param(0))));
    }

    private static JsonObject details(JsonObject u, JsonObject game) {
        JsonObject st = gameState(u, game);
        JsonObject bonus = game.getAsJsonObject("bonusTicket").deepCopy();
        bonus.addProperty("isRedeemPending", false);
        bonus.addProperty("count", num(st, "bonusTickets"));
        bonus.addProperty("expirationCount", num(st, "expirationCount"));
        String nextExp = str(st, "nextBonusExpirationDate");
        bonus.addProperty("nextBonusExpirationDate", nextExp == null ? "" : nextExp);
        bonus.addProperty("redeemedTodayForVisitsCount", num(st, "redeemedTodayForVisitsCount"));
        JsonObject free = game.getAsJsonObject("freeTicket").deepCopy();
        free.addProperty("count", num(st, "freeTickets"));
        JsonObject grand = pick(game.getAsJsonObject("grandPrize"), "bannerImage", "description");
        grand.addProperty("totalNumberGrandPrizeEntries", num(st, "grandPrizeEntries"));
        JsonObject o = new JsonObject();
        o.add("bonusTicket", pick(bonus, BONUS));
        o.add("freeTicket", pick(free, FREE));
        o.add("grandPrize", grand);
        o.addProperty("hasAcceptedTerms", bool(st, "hasAcceptedTerms"));
        o.addProperty("id", num(game.getAsJsonObject("game"), "id"));
        o.addProperty("name", str(game.getAsJsonObject("game"), "name"));
        return o;
    }

    private static void playable(JsonObject game, JsonObject st) {
        if (bool(game.getAsJsonObject("game"), "hasEnded")) throw ApiError.bad("This game has ended.");
        if (!bool(st, "hasAcceptedTerms"))
            throw ApiError.invalid("termsIsAccepted", "Accept the game's terms before playing.");
    }

    /** Trades visit points for bonus tickets: n * visitToTicketRatio points, at most maxVisitToTicketCount a day. */
    Res exchange(Req r) {
        JsonObject game = game(r.param(0));
        JsonObject st = gameState(r.user, game);
        playable(game, st);
        Integer n = intField(r.json(), "BonusTicketCount");
        if (n == null || n < 1) throw ApiError.invalid("BonusTicketCount", "BonusTicketCount must be at least 1.");
        JsonObject bonus = game.getAsJsonObject("bonusTicket");
        int max = num(bonus, "maxVisitToTicketCount"), today = num(st, "redeemedTodayForVisitsCount");
        if (today + n > max)
            throw ApiError.invalid("BonusTicketCount", "At most " + max + " tickets can be exchanged a day; "
                    + (max - today) + " left today.");
        spend(r.user, n * num(bonus, "visitToTicketRatio"), "BonusTicketCount");
        st.addProperty("bonusTickets", num(st, "bonusTickets") + n);
        st.addProperty("redeemedTodayForVisitsCount", today + n);
        return Http.empty();
    }

    /** Redeems free and/or bonus tickets; each ticket wins the next prize of the game's list (round-robin). */
    Res redeem(Req r) {
        JsonObject game = game(r.param(0));
        JsonObject st = gameState(r.user, game);
        playable(game, st);
        JsonObject b = r.json();
        Integer free = intField(b, "FreeTicketCount"), bonus = intField(b, "BonusTicketCount");
        int f = free == null ? 0 : free, bn = bonus == null ? 0 : bonus;
        if (f < 0 || bn < 0 || f + bn == 0)
            throw ApiError.invalid("FreeTicketCount", "Redeem at least one free or bonus ticket.");
        if (f > num(st, "freeTickets")) throw ApiError.invalid("FreeTicketCount", "No free tickets left.");
        if (bn > num(st, "bonusTickets")) throw ApiError.invalid("BonusTicketCount", "No bonus tickets left.");
        st.addProperty("freeTickets", num(st, "freeTickets") - f);
        st.addProperty("bonusTickets", num(st, "bonusTickets") - bn);
        JsonArray prizes = game.getAsJsonArray("prizes"), won = new JsonArray();
        for (int i = 0; i < f + bn && prizes.size() > 0; i++) {
            int idx = num(st, "prizeIndex");
            st.addProperty("prizeIndex", idx + 1);
            JsonObject prize = pick(prizes.get(idx % prizes.size()).getAsJsonObject(), PRIZE);
            award(r.user, st, prize);
            won.add(prize);
        }
        JsonObject g = game.getAsJsonObject("game");
        JsonObject o = new JsonObject();
        o.addProperty("gameName", str(g, "name"));
        o.addProperty("gameType", str(g, "gameType"));
        o.addProperty("logoImage", str(g, "logoImage"));
        o.add("prizes", won);
        return ok(o);
    }

    private void award(JsonObject u, JsonObject st, JsonObject prize) {
        int count = num(prize, "prizeCount");
        switch (String.valueOf(str(prize, "prizeType"))) {
            case "grandPrizeEntry" -> st.addProperty("grandPrizeEntries", num(st, "grandPrizeEntries") + count);
            case "bonusVisit" -> u.addProperty("visitPoints", points(u) + count);
            case "coupon" -> {
                String id = str(prize, "offerID");
                JsonObject c = find(s.catalog().getAsJsonArray("coupons"), "id", id);
                if (c != null && find(arr(u, "coupons"), "id", id) == null) arr(u, "coupons").add(c.deepCopy());
            }
            default -> {
            }
        }
    }

    // ---- contests ----

    private static boolean active(JsonObject c, LocalDateTime now) {
        LocalDateTime start = parseTime(str(c, "startDate")), end = parseTime(str(c, "endDate"));
        return (start == null || !start.isAfter(now)) && (end == null || end.isAfter(now));
    }

    Res contests(Req r) {
        LocalDateTime now = LocalDateTime.now();
        JsonObject entries = obj(r.user, "contestEntries");
        JsonArray a = new JsonArray();
        boolean any = false;
        for (JsonElement e : s.catalog().getAsJsonArray("contests")) {
            JsonObject c = pick(e.getAsJsonObject(), CONTEST);
            boolean act = active(e.getAsJsonObject(), now);
            any |= act;
            c.addProperty("currentBalance", num(entries, str(c, "id")));
            c.addProperty("canUpdate", act);
            a.add(c);
        }
        JsonObject o = new JsonObject();
        o.add("contests", a);
        o.addProperty("availableToUpdate", any);
        return ok(o);
    }

    /** Spends visitPoints of the user's visit points on entries into the contest. */
    Res enterContest(Req r) {
        JsonObject b = r.json();
        Integer id = intField(b, "contestID"), pts = intField(b, "visitPoints");
        if (id == null) throw ApiError.invalid("contestID", "contestID is required.");
        if (pts == null || pts < 1) throw ApiError.invalid("visitPoints", "visitPoints must be at least 1.");
        JsonObject contest = find(s.catalog().getAsJsonArray("contests"), "id", String.valueOf(id));
        if (contest == null) throw ApiError.notFound("No contest " + id + ".");
        if (!active(contest, LocalDateTime.now())) throw ApiError.invalid("contestID", "This contest is not open for entries.");
        spend(r.user, pts, "visitPoints");
        JsonObject entries = obj(r.user, "contestEntries");
        int balance = num(entries, String.valueOf(id)) + pts;
        entries.addProperty(String.valueOf(id), balance);
        JsonObject o = new JsonObject();
        o.addProperty("successful", true);
        o.addProperty("message", "You entered " + pts + " visit points into \"" + str(contest, "title")
                + "\". You now have " + balance + " entries.");
        return ok(o);
    }

    // ---- shopping ----

    Res inventory(Req r) {
        LocalDateTime now = LocalDateTime.now();
        JsonObject entries = obj(r.user, "shoppingEntries");
        JsonArray inStore = new JsonArray(), partner = new JsonArray(), expired = new JsonArray();
        for (JsonElement e : s.catalog().getAsJsonArray("shoppingOffers")) {
            JsonObject src = e.getAsJsonObject();
            JsonObject o = pick(src, OFFER);
            int balance = num(entries, str(src, "id"));
            o.addProperty("currentEntryBalance", balance);
            boolean open = str(src, "optInExpiration") == null || after(str(src, "optInExpiration"), now);
            if ("partner".equals(str(src, "kind"))) {
                if (open) partner.add(o);
            } else if (open) inStore.add(o);
            else if (balance > 0 && after(str(src, "redemptionExpiration"), now)) expired.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("availableToUpdate", true);
        o.add("inStoreOffers", inStore);
        o.add("partnerOffers", partner);
        o.add("offerExpiredInStoreOffersWithPoints", expired);
        return ok(o);
    }

    /** Spends quantity * pointsCostPerEntry visit points and adds quantity entries to the offer. */
    Res addOffer(Req r) {
        JsonObject b = r.json();
        Integer id = intField(b, "offerId"), qty = intField(b, "quantity");
        if (id == null) throw ApiError.invalid("offerId", "offerId is required.");
        if (qty == null || qty < 1) throw ApiError.invalid("quantity", "quantity must be at least 1.");
        JsonObject offer = find(s.catalog().getAsJsonArray("shoppingOffers"), "id", String.valueOf(id));
        if (offer == null) throw ApiError.notFound("No shopping offer " + id + ".");
        String optIn = str(offer, "optInExpiration");
        if (optIn != null && !after(optIn, LocalDateTime.now()))
            throw ApiError.invalid("offerId", "This offer no longer takes entries.");
        if ("partner".equals(str(offer, "kind"))) {
            ApiError v = ApiError.validation();
            for (String k : new String[]{"firstName", "lastName", "email", "addressOne", "city", "state"}) required(b, k, v);
            v.throwIfAny();
        }
        spend(r.user, qty * num(offer, "pointsCostPerEntry"), "quantity");
        JsonObject entries = obj(r.user, "shoppingEntries");
        int balance = num(entries, String.valueOf(id)) + qty;
        entries.addProperty(String.valueOf(id), balance);
        JsonObject o = pick(offer, OFFER);
        o.addProperty("currentEntryBalance", balance);
        return ok(o);
    }

    // ---- cards, punch cards, KwikCard accounts, account ----

    Res loyaltyCards(Req r) {
        JsonObject o = new JsonObject();
        o.add("cards", pickAll(arr(r.user, "loyaltyCards"), CARD));
        return ok(o);
    }

    Res punchCards(Req r) {
        JsonObject o = new JsonObject();
        o.add("punchCards", pickAll(arr(r.user, "punchCards"), PUNCH));
        return ok(o);
    }

    Res kwikCardAccounts(Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement e : arr(r.user, "kwikCardAccounts")) a.add(CommonApi.accountJson(e.getAsJsonObject()));
        JsonObject o = new JsonObject();
        o.add("accounts", a);
        return ok(o);
    }

    Res user(Req r) {
        return ok(userJson(r.user));
    }

    /** Applies the non-null fields of UserUpdateRequest and answers the updated User. */
    Res updateUser(Req r) {
        JsonObject b = r.json(), p = r.user.getAsJsonObject("profile");
        if (str(b, "dotNumber") != null && !str(b, "dotNumber").matches("\\d{1,12}"))
            throw ApiError.invalid("dotNumber", "dotNumber must be a number.");
        JsonElement ae = p.get("address");
        JsonObject address = ae == null || ae.isJsonNull() ? new JsonObject() : ae.getAsJsonObject();
        for (String k : ADDRESS) if (str(b, k) != null) address.addProperty(k, str(b, k));
        p.add("address", pick(address, ADDRESS));
        if (str(b, "phone") != null) p.addProperty("phone", str(b, "phone"));
        if (str(b, "phoneType") != null) r.user.addProperty("phoneType", str(b, "phoneType"));
        for (String k : new String[]{"companyName", "driverType", "dotNumber"})
            if (str(b, k) != null) {
                JsonElement pe = p.get("preference");
                JsonObject pref = pe == null || pe.isJsonNull() ? pick(null, "driverType", "companyName", "dotNumber") : pe.getAsJsonObject();
                pref.addProperty(k, str(b, k));
                p.add("preference", pref);
            }
        Boolean sms = boolField(b, "IsSmsOptIn");
        if (sms != null)
            for (JsonElement e : arr(r.user, "preferences"))
                if ("SMS".equals(str(e.getAsJsonObject(), "type"))) e.getAsJsonObject().addProperty("status", sms);
        return ok(userJson(r.user));
    }

    Res fleetUser(Req r) {
        if (!hasEnrollment(r.user, "KWIK-REWARDS-FLEET")) throw ApiError.notFound("This account has no Fleet profile.");
        return ok(userJson(r.user));
    }

    /** Resend of the activation email: succeeds when "Auth" names an existing account. */
    Res activate(Req r) {
        String login = str(r.json(), "Auth");
        if (login == null || login.isBlank()) throw ApiError.invalid("Auth", "Auth (the email) is required.");
        return ok(success(s.userByEmail(login) != null));
    }

    Res contactUs(Req r) {
        JsonObject b = r.json();
        ApiError v = ApiError.validation();
        required(b, "message", v);
        required(b, "category", v);
        String email = str(b, "email");
        if (email != null && !email.isBlank() && !email.contains("@")) v.fail("email", "email is not a valid address.");
        v.throwIfAny();
        JsonObject copy = b.deepCopy();
        copy.addProperty("receivedAt", nowText(0));
        arr(r.user, "feedback").add(copy);
        return ok(success(true));
    }
}
