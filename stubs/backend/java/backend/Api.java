// Stand-in for the app's own backend and identity server (the real ones cannot be had): it serves
// on loopback only, keeps all state in memory over a seed file, and makes no network calls.
// This file answers com.pk.data.api.Client: video ads, KwikCard payment link, rewards, coupons,
// games, contests, shopping, loyalty and punch cards, store card accounts, the account. Every method
// runs with the State lock held and reads or changes the signed-in user's JSON (Req.user).
package backend;

import com.google.gson.*;
import java.time.*;
import java.util.*;
import static backend.Http.*;
import static backend.State.*;

final class Api {
    static final String[] COUPON = keys("id title description expiration image imageFormat isSaved isKwikTripGame isVendorGame"
            + " isScratchOff hasBalance storedValuePointBalance");
    static final String[] GAME = keys("gameType id accentColor bannerImage moreImage logoImage name description hasTickets hasEnded");
    static final String[] BONUS = keys("isRedeemPending count expirationCount nextBonusExpirationDate visitToTicketRatio"
            + " visitToTicketDescription visitToTicketExchange redeemedTodayForVisitsCount maxVisitToTicketCount textColor ticketImage"
            + " ticketImageStack scratchImage sections name description");
    static final String[] FREE = keys("count textColor ticketImage ticketImageStack scratchImage sections name description");
    static final String[] SECTION = keys("image text type displayOrder isChecked isActive");
    static final String[] PRIZE = keys("gameDescription description image prizeImage offerID prizeCount prizeType nonWinningPrizeImages"
            + " ticketFoilImage title");
    static final String[] CONTEST = keys("id title description startDate endDate image currentBalance canUpdate");
    static final String[] OFFER = keys("id image title description redemptionExpiration optInExpiration currentEntryBalance pointsCostPerEntry");
    static final String[] PUNCH = keys("id title description fullDetails image imageFormat index expirationDate pointRewardThreshold"
            + " currentPoints");
    static final String[] USER = keys("accountId username firstName lastName middleInitial salutation dateOfBirth phone");
    static final String[] ADDRESS = keys("address1 address2 city state zip");
    static final String[] FLEET_PREF = keys("driverType companyName dotNumber");

    private final State s;

    Api(State s) { this.s = s; }

    // ---- helpers shared with CommonApi ----

    static int points(JsonObject u) { return num(u, "visitPoints"); }

    static void spend(JsonObject u, int cost, String entity) {
        if (cost > points(u)) throw ApiError.invalid(entity, "Not enough visit points: " + cost + " needed, " + points(u) + " available.");
        inc(u, "visitPoints", -cost);
    }

    static JsonObject success(boolean ok) { return jo("wasSuccessful", ok); }

    /** com.pk.data.model.User with address, preference and enrollments. */
    static JsonObject userJson(JsonObject u) {
        JsonObject p = u.getAsJsonObject("profile"), a = objOrNull(p, "address"), pref = objOrNull(p, "preference");
        return with(pick(p, USER), "address", a == null ? null : pick(a, ADDRESS), "preference", pref == null ? null : pick(pref, FLEET_PREF),
                "enrollments", pickAll(arr(p, "enrollments"), "name", "startDate"));
    }

    // ---- video ads: the seeded reward cycle, one view per 24 hours ----

    Res adAvailable(Req r) {
        String next = str(obj(r.user, "videoAd"), "nextView");
        return ok(after(next, LocalDateTime.now()) ? jo("canUpdate", false, "nextView", next) : jo("canUpdate", true, "nextView", nowText(0)));
    }

    Res adEarned(Req r) {
        JsonObject ad = obj(r.user, "videoAd");
        int visits = 0;
        if (!after(str(ad, "nextView"), LocalDateTime.now())) {
            JsonArray cycle = arr(ad, "rewardCycle");
            int i = num(ad, "index");
            visits = cycle.isEmpty() ? 0 : cycle.get(i % cycle.size()).getAsInt();
            ad.addProperty("index", i + 1);
            ad.addProperty("nextView", nowText(1));
            inc(r.user, "visitPoints", visits);
        }
        return ok(jo("numberOfVisits", (double) visits));
    }

    // ---- KwikCard payment card link ----

    private static String loyaltyNumber(JsonObject u, JsonObject kwikCard) {
        JsonArray cards = arr(u, "loyaltyCards");
        return !cards.isEmpty() ? str(cards.get(0).getAsJsonObject(), "cardNumber") : kwikCard == null ? null : str(kwikCard, "kwikCardNumber");
    }

    private JsonObject linkedKwikCard(JsonObject u) {
        JsonObject link = objOrNull(u, "paymentCard");
        return link == null ? null : find(s.cat("kwikCards"), "kwikCardNumber", str(link, "kwikCardNumber"));
    }

    private static JsonObject paymentResponse(String loyaltyNumber, int code, String message) {
        return jo("loyaltyNumber", loyaltyNumber, "errorcode", code, "errorMessage", message);
    }

    /** Every rewards account has a payment account under its loyalty number; the errorcode tells whether a card is linked. */
    Res getPayment(Req r) {
        JsonObject card = linkedKwikCard(r.user);
        return ok(card == null ? paymentResponse(loyaltyNumber(r.user, null), 404, "No payment card is linked to this account.")
                : paymentResponse(loyaltyNumber(r.user, card), 0, null));
    }

    Res getPaymentDetails(Req r) {
        JsonObject card = linkedKwikCard(r.user);
        if (!r.param(0).equals(loyaltyNumber(r.user, card)))
            throw ApiError.notFound("No payment account has loyalty number " + r.param(0) + ".");
        return ok(jo("loyaltyNumber", r.param(0), "barCode", card == null ? null : str(card, "barCode"),
                "accountNumber", card == null ? null : str(card, "accountNumber"), "errorCode", card == null ? 404 : 0, "errorMessage", null));
    }

    /** A wrong number/PIN or a card linked elsewhere is a 200 PaymentResponse with a non-zero errorcode. */
    Res linkPayment(Req r) {
        JsonObject b = r.json();
        ApiError v = ApiError.validation();
        String number = required(b, "kwikCardNumber", v), pin = required(b, "pin", v);
        v.throwIfAny();
        JsonObject card = find(s.cat("kwikCards"), "kwikCardNumber", number);
        if (card == null || !pin.equals(str(card, "pin"))) return ok(paymentResponse(null, 1, "The KwikCard number or PIN is incorrect."));
        for (JsonElement e : s.users())
            if (e != r.user && linkedKwikCard(e.getAsJsonObject()) == card)
                return ok(paymentResponse(null, 2, "This KwikCard is already linked to another account."));
        r.user.add("paymentCard", jo("kwikCardNumber", str(card, "kwikCardNumber")));
        return ok(paymentResponse(loyaltyNumber(r.user, card), 0, null));
    }

    Res verifyRouting(Req r) {
        String routing = r.param(0), type = r.param(1).toLowerCase();
        if (!routing.matches("\\d{9}")) throw ApiError.invalid("routingNumber", "A routing number has 9 digits.");
        if (!type.equals("debit") && !type.equals("credit")) throw ApiError.invalid("cardType", "cardType must be debit or credit.");
        JsonObject bank = found(objOrNull(s.catalog().getAsJsonObject("banks"), routing), "bank with routing number " + routing);
        return ok(pick(bank, "BankName", "BankZip"));
    }

    // ---- rewards ----

    Res rewards(Req r) {
        JsonObject u = r.user, reward = find(s.cat("visitRewards"), "id", str(u, "visitRewardId"));
        int fuel = 0;  // base fuel rewards: the points of the fuel transactions that have not expired
        for (JsonElement e : arr(u, "fuelTransactions"))
            if (after(str(e.getAsJsonObject(), "expirationDate"), LocalDateTime.now())) fuel += num(e.getAsJsonObject(), "points");
        return ok(jo("baseRewards", jo("fuelRewards", fuel, "kwikCardDiscount", num(u, "kwikCardDiscount")),
                "visitRewards", jo("currentPoints", points(u), "pointRewardThreshold", num(reward, "pointRewardThreshold"),
                        "rewardDescription", reward == null ? "" : str(reward, "description"),
                        "rewardId", reward == null ? "" : str(reward, "id"), "rewardTitle", reward == null ? "" : str(reward, "title"))));
    }

    Res setReward(Req r) {
        String id = str(r.json(), "visitRewardId");
        if (find(s.cat("visitRewards"), "id", id) == null) throw ApiError.invalid("visitRewardId", "Unknown visit reward: " + id);
        r.user.addProperty("visitRewardId", id.trim());
        return rewards(r);
    }

    /** Fuel transactions earned between beginDate and endDate (inclusive, either optional), newest first. */
    Res fuelTransactions(Req r) {
        LocalDate from = dateQuery(r, "beginDate"), to = dateQuery(r, "endDate");
        JsonArray a = new JsonArray();
        arr(r.user, "fuelTransactions").asList().stream().map(e -> pick(e.getAsJsonObject(), "id", "expirationDate", "earnedDate", "points"))
                .filter(t -> parseTime(str(t, "earnedDate")) != null)
                .filter(t -> from == null || !parseTime(str(t, "earnedDate")).toLocalDate().isBefore(from))
                .filter(t -> to == null || !parseTime(str(t, "earnedDate")).toLocalDate().isAfter(to))
                .sorted(Comparator.comparing((JsonObject t) -> str(t, "earnedDate")).reversed()).forEach(a::add);
        return ok(jo("transactions", a));
    }

    private static LocalDate dateQuery(Req r, String k) {
        if (blank(r.q(k))) return null;
        if (parseTime(r.q(k)) == null) throw ApiError.invalid(k, k + " must be a date like 2024-05-31.");
        return parseTime(r.q(k)).toLocalDate();
    }

    // ---- coupons ----

    /** The user's offers that have not expired. */
    Res coupons(Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement e : arr(r.user, "coupons")) {
            String exp = str(e.getAsJsonObject(), "expiration");
            if (exp == null || after(exp, LocalDateTime.now())) a.add(pick(e.getAsJsonObject(), COUPON));
        }
        return ok(jo("offers", a));
    }

    Res saveCoupon(Req r) {
        JsonObject c = found(find(arr(r.user, "coupons"), "id", r.param(0)), "offer " + r.param(0) + " for this account");
        c.addProperty("isSaved", needBool(r.json(), "saved"));
        return ok(pick(c, COUPON));
    }

    // ---- games (Scratch_Off, Pull_Tab) ----

    private JsonObject game(String id) {
        for (JsonElement e : s.cat("games"))
            if (str(e.getAsJsonObject().getAsJsonObject("game"), "id").equals(id.trim())) return e.getAsJsonObject();
        throw ApiError.notFound("No game " + id + ".");
    }

    /** The user's state for a game (from its initialState at first use); the daily exchange count resets each day. */
    private static JsonObject gameState(JsonObject u, JsonObject game) {
        JsonObject all = obj(u, "games");
        String id = str(game.getAsJsonObject("game"), "id");
        if (objOrNull(all, id) == null) all.add(id, game.getAsJsonObject("initialState").deepCopy());
        JsonObject st = all.getAsJsonObject(id);
        if (!LocalDate.now().toString().equals(str(st, "redeemedTodayDate"))) {
            st.addProperty("redeemedTodayDate", LocalDate.now().toString());
            st.addProperty("redeemedTodayForVisitsCount", 0);
        }
        return st;
    }

    Res games(Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement e : s.cat("games")) {
            JsonObject st = gameState(r.user, e.getAsJsonObject());
            boolean tickets = num(st, "freeTickets") > 0 || num(st, "bonusTickets") > 0;
            a.add(with(pick(e.getAsJsonObject().getAsJsonObject("game"), GAME), "hasTickets", tickets));
        }
        return ok(a);
    }

    Res gameTerms(Req r) {
        JsonObject game = game(r.param(0));
        boolean accepted = bool(gameState(r.user, game), "hasAcceptedTerms");
        JsonArray sections = pickAll(game.getAsJsonArray("sections"), SECTION);
        for (JsonElement e : sections)
            if ("checkbox".equals(str(e.getAsJsonObject(), "type"))) e.getAsJsonObject().addProperty("isChecked", accepted);
        return ok(jo("offerID", num(game.getAsJsonObject("game"), "id"), "rulesLink", str(game, "rulesLink"),
                "sections", sections, "termsIsAccepted", accepted));
    }

    Res acceptTerms(Req r) {
        JsonObject game = game(r.param(0));
        boolean accepted = needBool(r.json(), "Accepted");
        gameState(r.user, game).addProperty("hasAcceptedTerms", accepted);
        return ok(new JsonPrimitive(accepted));
    }

    Res gameDetails(Req r) {
        JsonObject game = game(r.param(0)), st = gameState(r.user, game), g = game.getAsJsonObject("game");
        JsonObject bonus = with(game.getAsJsonObject("bonusTicket").deepCopy(), "isRedeemPending", false, "count", num(st, "bonusTickets"),
                "expirationCount", num(st, "expirationCount"),
                "nextBonusExpirationDate", Objects.toString(str(st, "nextBonusExpirationDate"), ""),
                "redeemedTodayForVisitsCount", num(st, "redeemedTodayForVisitsCount"));
        JsonObject free = with(game.getAsJsonObject("freeTicket").deepCopy(), "count", num(st, "freeTickets"));
        JsonObject grand = with(pick(game.getAsJsonObject("grandPrize"), "bannerImage", "description"),
                "totalNumberGrandPrizeEntries", num(st, "grandPrizeEntries"));
        return ok(jo("bonusTicket", pick(bonus, BONUS), "freeTicket", pick(free, FREE), "grandPrize", grand,
                "hasAcceptedTerms", bool(st, "hasAcceptedTerms"), "id", num(g, "id"), "name", str(g, "name")));
    }

    private static void playable(JsonObject game, JsonObject st) {
        if (bool(game.getAsJsonObject("game"), "hasEnded")) throw ApiError.bad("This game has ended.");
        if (!bool(st, "hasAcceptedTerms")) throw ApiError.invalid("termsIsAccepted", "Accept the game's terms before playing.");
    }

    /** Trades n * visitToTicketRatio visit points for n bonus tickets, at most maxVisitToTicketCount a day. */
    Res exchange(Req r) {
        JsonObject game = game(r.param(0)), st = gameState(r.user, game), bonus = game.getAsJsonObject("bonusTicket");
        playable(game, st);
        int n = need(r.json(), "BonusTicketCount", 1), max = num(bonus, "maxVisitToTicketCount"), today = num(st, "redeemedTodayForVisitsCount");
        if (today + n > max)
            throw ApiError.invalid("BonusTicketCount", "At most " + max + " tickets can be exchanged a day; " + (max - today) + " left today.");
        spend(r.user, n * num(bonus, "visitToTicketRatio"), "BonusTicketCount");
        inc(st, "bonusTickets", n);
        inc(st, "redeemedTodayForVisitsCount", n);
        return empty();
    }

    /** Redeems free and/or bonus tickets; each ticket wins the game's next seeded prize (round-robin). */
    Res redeem(Req r) {
        JsonObject game = game(r.param(0)), st = gameState(r.user, game), g = game.getAsJsonObject("game"), b = r.json();
        playable(game, st);
        Integer free = intField(b, "FreeTicketCount"), bonus = intField(b, "BonusTicketCount");
        int f = free == null ? 0 : free, bn = bonus == null ? 0 : bonus;
        if (f < 0 || bn < 0 || f + bn == 0) throw ApiError.invalid("FreeTicketCount", "Redeem at least one free or bonus ticket.");
        if (f > num(st, "freeTickets")) throw ApiError.invalid("FreeTicketCount", "No free tickets left.");
        if (bn > num(st, "bonusTickets")) throw ApiError.invalid("BonusTicketCount", "No bonus tickets left.");
        inc(st, "freeTickets", -f);
        inc(st, "bonusTickets", -bn);
        JsonArray prizes = game.getAsJsonArray("prizes"), won = new JsonArray();
        for (int i = 0; i < f + bn && !prizes.isEmpty(); i++) {
            JsonObject prize = pick(prizes.get((inc(st, "prizeIndex", 1) - 1) % prizes.size()).getAsJsonObject(), PRIZE);
            award(r.user, st, prize);
            won.add(prize);
        }
        return ok(jo("gameName", str(g, "name"), "gameType", str(g, "gameType"), "logoImage", str(g, "logoImage"), "prizes", won));
    }

    private void award(JsonObject u, JsonObject st, JsonObject prize) {
        int count = num(prize, "prizeCount");
        switch (String.valueOf(str(prize, "prizeType"))) {
            case "grandPrizeEntry" -> inc(st, "grandPrizeEntries", count);
            case "bonusVisit" -> inc(u, "visitPoints", count);
            case "coupon" -> {  // the catalog coupon with the prize's offerID joins the user's offers
                JsonObject c = find(s.cat("coupons"), "id", str(prize, "offerID"));
                if (c != null && find(arr(u, "coupons"), "id", str(c, "id")) == null) arr(u, "coupons").add(c.deepCopy());
            }
            default -> { }
        }
    }

    // ---- sweepstakes games: points spent on sweepstake entries, or exchanged for ticket vouchers ----

    static final int VOUCHER_COST = 200;

    private static JsonObject sweepstakeOf(JsonObject game, JsonObject st, String id) {
        for (JsonElement e : game.getAsJsonArray("sweepstakes"))
            if (str(e.getAsJsonObject(), "id").equals(id.trim())) return e.getAsJsonObject();
        throw ApiError.notFound("No sweepstake " + id + ".");
    }

    Res sweepstakesGameDetails(Req r) {
        JsonObject game = game(r.param(0)), st = gameState(r.user, game), g = game.getAsJsonObject("game");
        JsonArray list = new JsonArray();  // a scratch-off or pull-tab game has no sweepstakes
        for (JsonElement e : game.has("sweepstakes") ? game.getAsJsonArray("sweepstakes") : new JsonArray()) {
            JsonObject sw = e.getAsJsonObject().deepCopy();
            sw.addProperty("currentBalance", num(obj(st, "entries"), str(sw, "id")));
            list.add(sw);
        }
        return ok(jo("name", str(g, "name"), "description", str(g, "description"), "points", num(st, "points"),
                "pointsName", str(game, "pointsName"), "isExchangePending", false,
                "maxVisitToTicketCount", num(game, "maxVisitToTicketCount"), "sweepstakes", list,
                "hasVouchers", bool(game, "hasVouchers")));
    }

    /** Spends entryCount of the game's points on entries into one of its sweepstakes. */
    Res enterGameSweepstake(Req r) {
        JsonObject game = game(r.param(0)), st = gameState(r.user, game);
        String id = str(sweepstakeOf(game, st, r.param(1)), "id");
        int n = need(r.json(), "entryCount", 1);
        if (n > num(st, "points"))
            throw ApiError.invalid("entryCount", "Not enough points: " + n + " needed, " + num(st, "points") + " available.");
        inc(st, "points", -n);
        inc(obj(st, "entries"), id, n);
        return empty();
    }

    Res voucherExchange(Req r) {
        JsonObject game = game(r.param(0)), st = gameState(r.user, game), g = game.getAsJsonObject("game");
        return ok(jo("name", str(g, "name"), "image", str(g, "bannerImage"), "pointName", str(game, "pointsName"),
                "isRedeemPending", false, "currentEntries", num(st, "redeemedTodayForVisitsCount"),
                "max", num(game, "maxVisitToTicketCount"), "vouchers", arr(st, "vouchers")));
    }

    /** Exchanges VOUCHER_COST points a voucher for voucherCount ticket vouchers, at most maxVisitToTicketCount a day. */
    Res exchangeVouchers(Req r) {
        JsonObject game = game(r.param(0)), st = gameState(r.user, game);
        if (!bool(game, "hasVouchers")) throw ApiError.bad("This game has no ticket vouchers.");
        int n = need(r.json(), "voucherCount", 1), max = num(game, "maxVisitToTicketCount"), today = num(st, "redeemedTodayForVisitsCount");
        if (today + n > max)
            throw ApiError.invalid("voucherCount", "At most " + max + " vouchers can be redeemed a day; " + (max - today) + " left today.");
        if (n * VOUCHER_COST > num(st, "points"))
            throw ApiError.invalid("voucherCount", "Not enough points: " + n * VOUCHER_COST + " needed, " + num(st, "points") + " available.");
        inc(st, "points", -n * VOUCHER_COST);
        inc(st, "redeemedTodayForVisitsCount", n);
        for (int i = 0; i < n; i++) {
            long id = s.next("nextConfirmation");
            arr(st, "vouchers").add(jo("voucherId", id, "code", "TV" + id, "isRedeemed", false,
                    "redeemedDate", java.time.Instant.now().toString(), "redeemedByAccountId", State.accountId(r.user),
                    "description", str(game, "voucherDescription"), "offerId", num(game.getAsJsonObject("game"), "id"),
                    "isUsed", false, "usedDate", null));
        }
        return empty();
    }

    /** The player's ticket vouchers of a game. */
    Res vouchers(Req r) {
        return ok(arr(gameState(r.user, game(r.param(0))), "vouchers"));
    }

    /** Marks one of the player's vouchers as used (isRedeemed true) or back as unused. */
    Res markVoucherUsed(Req r) {
        JsonObject st = gameState(r.user, game(r.param(0)));
        JsonObject v = found(find(arr(st, "vouchers"), "voucherId", r.param(1)), "voucher " + r.param(1));
        boolean used = needBool(r.json(), "isRedeemed");
        v.addProperty("isUsed", used);
        v.add("usedDate", used ? new JsonPrimitive(java.time.LocalDate.now().toString()) : com.google.gson.JsonNull.INSTANCE);
        return ok(v);
    }

    // ---- contests (sweepstakes) ----

    private static boolean open(JsonObject c) {
        LocalDateTime now = LocalDateTime.now(), start = parseTime(str(c, "startDate"));
        return (start == null || !start.isAfter(now)) && (str(c, "endDate") == null || after(str(c, "endDate"), now));
    }

    Res contests(Req r) {
        JsonArray a = new JsonArray();
        boolean any = false;
        for (JsonElement e : s.cat("contests")) {
            boolean open = open(e.getAsJsonObject());
            any |= open;
            int entries = num(obj(r.user, "contestEntries"), str(e.getAsJsonObject(), "id"));
            a.add(with(pick(e.getAsJsonObject(), CONTEST), "currentBalance", entries, "canUpdate", open));
        }
        return ok(jo("contests", a, "availableToUpdate", any));
    }

    /** Spends visitPoints of the user's visit points; each becomes an entry (the contest's currentBalance). */
    Res enterContest(Req r) {
        JsonObject b = r.json();
        int id = need(b, "contestID", 0), pts = need(b, "visitPoints", 1);
        JsonObject contest = found(find(s.cat("contests"), "id", String.valueOf(id)), "contest " + id);
        if (!open(contest)) throw ApiError.invalid("contestID", "This contest is not open for entries.");
        spend(r.user, pts, "visitPoints");
        int balance = inc(obj(r.user, "contestEntries"), String.valueOf(id), pts);
        return ok(jo("successful", true, "message", "You entered " + pts + " visit points into \"" + str(contest, "title")
                + "\". You now have " + balance + " entries."));
    }

    // ---- shopping offers ----

    /** In-store offers still taking entries, partner offers, and closed in-store offers the user holds entries in. */
    Res inventory(Req r) {
        JsonArray inStore = new JsonArray(), partner = new JsonArray(), expired = new JsonArray();
        for (JsonElement e : s.cat("shoppingOffers")) {
            JsonObject src = e.getAsJsonObject();
            int balance = num(obj(r.user, "shoppingEntries"), str(src, "id"));
            JsonObject o = with(pick(src, OFFER), "currentEntryBalance", balance);
            boolean open = str(src, "optInExpiration") == null || after(str(src, "optInExpiration"), LocalDateTime.now());
            if ("partner".equals(str(src, "kind"))) {
                if (open) partner.add(o);
            } else if (open) inStore.add(o);
            else if (balance > 0 && after(str(src, "redemptionExpiration"), LocalDateTime.now())) expired.add(o);
        }
        return ok(jo("availableToUpdate", true, "inStoreOffers", inStore, "partnerOffers", partner,
                "offerExpiredInStoreOffersWithPoints", expired));
    }

    /** Spends quantity * pointsCostPerEntry visit points and adds quantity entries; partner offers need the contact fields and are redeemed once. */
    Res addOffer(Req r) {
        JsonObject b = r.json();
        int id = need(b, "offerId", 0), qty = need(b, "quantity", 1);
        JsonObject offer = found(find(s.cat("shoppingOffers"), "id", String.valueOf(id)), "shopping offer " + id);
        if (str(offer, "optInExpiration") != null && !after(str(offer, "optInExpiration"), LocalDateTime.now()))
            throw ApiError.invalid("offerId", "This offer no longer takes entries.");
        if ("partner".equals(str(offer, "kind"))) {
            if (num(obj(r.user, "shoppingEntries"), String.valueOf(id)) > 0)
                throw ApiError.invalid("offerId", "This partner offer was already redeemed.");
            ApiError v = ApiError.validation();
            for (String k : keys("firstName lastName email addressOne city state")) required(b, k, v);
            v.throwIfAny();
        }
        spend(r.user, qty * num(offer, "pointsCostPerEntry"), "quantity");
        return ok(with(pick(offer, OFFER), "currentEntryBalance", inc(obj(r.user, "shoppingEntries"), String.valueOf(id), qty)));
    }

    // ---- cards, punch cards, store card accounts, the account ----

    Res loyaltyCards(Req r) { return ok(jo("cards", pickAll(arr(r.user, "loyaltyCards"), "cardNumber", "id"))); }
    Res punchCards(Req r) { return ok(jo("punchCards", pickAll(arr(r.user, "punchCards"), PUNCH))); }

    Res kwikCardAccounts(Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement e : arr(r.user, "kwikCardAccounts")) a.add(CommonApi.accountJson(e.getAsJsonObject()));
        return ok(jo("accounts", a));
    }

    Res user(Req r) { return ok(userJson(r.user)); }

    /** Applies the non-null fields of UserUpdateRequest; IsSmsOptIn sets every SMS preference. */
    Res updateUser(Req r) {
        JsonObject b = r.json(), p = r.user.getAsJsonObject("profile");
        if (str(b, "dotNumber") != null && !str(b, "dotNumber").matches("\\d{1,12}"))
            throw ApiError.invalid("dotNumber", "dotNumber must be a number.");
        JsonObject address = pick(objOrNull(p, "address"), ADDRESS), pref = pick(objOrNull(p, "preference"), FLEET_PREF);
        if (copyGiven(b, address, ADDRESS) || objOrNull(p, "address") != null) p.add("address", address);
        if (copyGiven(b, pref, FLEET_PREF)) p.add("preference", pref);
        if (str(b, "phone") != null) p.addProperty("phone", str(b, "phone"));
        if (str(b, "phoneType") != null) r.user.addProperty("phoneType", str(b, "phoneType"));
        Boolean sms = boolField(b, "IsSmsOptIn");
        if (sms != null)
            for (JsonElement e : arr(r.user, "preferences"))
                if ("SMS".equals(str(e.getAsJsonObject(), "type"))) e.getAsJsonObject().addProperty("status", sms);
        return ok(userJson(r.user));
    }

    /** Copies the keys the body gives (non-null) into o; true when there was any. */
    private static boolean copyGiven(JsonObject b, JsonObject o, String[] keys) {
        boolean any = false;
        for (String k : keys) if (str(b, k) != null) { o.addProperty(k, str(b, k)); any = true; }
        return any;
    }

    Res fleetUser(Req r) {
        if (find(arr(r.user.getAsJsonObject("profile"), "enrollments"), "name", "KWIK-REWARDS-FLEET") == null)
            throw ApiError.notFound("This account has no Fleet profile.");
        return ok(userJson(r.user));
    }

    /** Resends the activation email: succeeds when "Auth" names an existing account. */
    Res activate(Req r) {
        return ok(success(s.userByEmail(needStr(r.json(), "Auth")) != null));
    }

    Res contactUs(Req r) {
        JsonObject b = r.json();
        ApiError v = ApiError.validation();
        required(b, "message", v);
        required(b, "category", v);
        if (!blank(str(b, "email")) && !str(b, "email").contains("@")) v.fail("email", "email is not a valid address.");
        v.throwIfAny();
        keep(r.user, "feedback", b);
        return ok(success(true));
    }
}
