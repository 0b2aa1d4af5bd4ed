// Stand-in for the app's own backend and identity server (the real ones cannot be had): it serves
// on loopback only (127.0.0.1), keeps all state in memory over a seed file (classpath resource
// /backend/seed.json), and makes no network calls of its own. One server answers both the API
// paths (/v2/...) and the identity paths (/connect/..., /api/usermanagement/...).
package backend;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import static backend.Http.*;

public final class BackendServer {
    /** A 1x1 PNG, answered for every /images/... URL the seed uses. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    interface Handler { Res handle(Req r); }

    /** Pattern segments are lower-case; "*" matches one segment and is captured as a parameter. */
    private record Route(String method, String[] segs, boolean open, Handler handler) {
        List<String> match(List<String> path) {
            if (path.size() != segs.length) return null;
            List<String> params = new ArrayList<>();
            for (int i = 0; i < segs.length; i++)
                if (segs[i].equals("*")) params.add(path.get(i));
                else if (!segs[i].equals(path.get(i).toLowerCase(Locale.ROOT))) return null;
            return params;
        }

        long wildcards() { return Arrays.stream(segs).filter("*"::equals).count(); }
    }

    private final State state = new State();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });

    private BackendServer(int port) throws IOException {
        state.load();
        registerRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 64);
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Binds 127.0.0.1 (port 0 picks a free port), loads the seed and starts serving. */
    public static BackendServer start(int port) {
        try { return new BackendServer(port); }
        catch (IOException e) { throw new UncheckedIOException("Cannot start the backend stand-in on port " + port, e); }
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    /** Reloads the seed: users, catalog, tokens, codes and applications all go back to the start. */
    public void reset() { synchronized (state) { state.load(); } }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** A copy of what the server holds for the user with this email, or null (for checks from outside). */
    public com.google.gson.JsonObject user(String email) {
        synchronized (state) {
            com.google.gson.JsonObject user = state.userByEmail(email);
            return user == null ? null : user.deepCopy();
        }
    }

    /** Optional first argument: the port (default 0, a free one). Prints the base URL, serves until killed. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    private void on(String method, String pattern, boolean open, Handler h) {
        routes.add(new Route(method, pattern.toLowerCase(Locale.ROOT).split("/"), open, h));
    }

    private void get(String p, Handler h) { on("GET", p, false, h); }
    private void post(String p, Handler h) { on("POST", p, false, h); }

    private void registerRoutes() {
        Identity id = new Identity(state);
        Api a = new Api(state);
        CommonApi c = new CommonApi(state);
        // Identity server and static helpers: no token.
        on("GET", "connect/authorize", true, id::authorize);
        on("POST", "connect/authorize", true, id::authorize);
        on("POST", "connect/token", true, id::token);
        on("POST", "connect/revocation", true, id::revoke);
        on("GET", "connect/endsession", true, id::endSession);
        on("POST", "api/usermanagement/native/base/password/reset", true, id::resetPassword);
        on("GET", "images/*", true, r -> new Res(200, PNG, "image/png"));
        // Public API paths, used before sign-in.
        on("GET", "v2/environment/version/loyaltyClientSide", true, c::environment);
        on("POST", "v2/kwikrewards/register", true, c::register);
        on("POST", "v2/kwikrewards/register/validatecard", true, r -> c.validateCard(r, false));
        on("POST", "v2/kwikrewards/register/validatecard/fleet", true, r -> c.validateCard(r, true));
        on("GET", "v2/stores/nearby", true, c::nearby);
        on("GET", "v2/stores/attributes", true, c::amenities);
        on("GET", "v2/location/store/information/*", true, c::store);
        on("GET", "places/autocomplete", true, c::placeSearch);
        on("GET", "places/details/*", true, c::place);
        // Client.java
        get("v2/kwikrewards/videoAd/isAvailable", a::adAvailable);
        get("v2/kwikrewards/videoAd/base", a::adEarned);
        get("v2/kwikcard/payment", a::getPayment);
        get("v2/kwikcard/payment/*", a::getPaymentDetails);
        get("v2/kwikcard/verifyrouting/*/*", a::verifyRouting);
        post("v2/kwikcard/payment", a::linkPayment);
        get("v2/kwikrewards/rewards", a::rewards);
        on("PATCH", "v2/kwikrewards/rewards", false, a::setReward);
        get("v2/kwikrewards/basefuelrewards", a::fuelTransactions);
        get("v2/kwikrewards/offers", a::coupons);
        on("PATCH", "v2/kwikrewards/offers/*", false, a::saveCoupon);
        get("v2/KwikRewards/Offers/Games/base", a::games);
        get("v2/KwikRewards/Offers/Games/*/terms/base", a::gameTerms);
        post("v2/KwikRewards/Offers/Games/*/termsconditions/base", a::acceptTerms);
        get("v2/KwikRewards/Offers/Games/*/points/base", a::gameDetails);
        post("v2/KwikRewards/Offers/Games/*/visitExchange/base", a::exchange);
        post("v2/KwikRewards/Offers/Games/*/redeem/base", a::redeem);
        get("v2/KwikRewards/Offers/Games/*/sweepstakes/base", a::sweepstakesGameDetails);
        post("v2/KwikRewards/Offers/Games/*/sweepstakes/*/entries/base", a::enterGameSweepstake);
        get("v2/KwikRewards/Offers/Games/*/vouchers/base", a::voucherExchange);
        post("v2/KwikRewards/Offers/Games/*/vouchers/base", a::exchangeVouchers);
        get("v2/KwikRewards/Offers/Games/*/vouchers/list/base", a::vouchers);
        post("v2/KwikRewards/Offers/Games/*/vouchers/*/used/base", a::markVoucherUsed);
        get("v2/kwikrewards/contests", a::contests);
        post("v2/kwikrewards/contest", a::enterContest);
        get("v2/kwikrewards/shopping/base", a::inventory);
        post("v2/kwikrewards/shopping/offer/base", a::addOffer);
        get("v2/kwikrewards/cards", a::loyaltyCards);
        get("v2/kwikrewards/punchcards", a::punchCards);
        get("v2/kwikcard/accounts", a::kwikCardAccounts);
        get("v2/account/user", a::user);
        on("PATCH", "v2/account/user", false, a::updateUser);
        get("v2/account/user/fleet", a::fleetUser);
        post("v2/account/user/activate", a::activate);
        post("v2/Notification/ContactUs/base", a::contactUs);
        // CommonClient.java, besides the public paths above
        post("v2/kwikrewards/cards", c::linkLoyaltyCard);
        post("v2/kwikcard/RunCreditCheck", c::creditCheck);
        get("v2/kwikcard/accounts/*", c::overview);
        get("v2/kwikcard/accounts/*/transactions/export", c::accountTransactions);
        get("v2/kwikcard/accounts/*/paymentmethods", c::paymentMethods);
        post("v2/kwikcard/accounts/*/payments", c::schedulePayment);
        get("v2/kwikcard/accounts/*/recurringpayment", c::recurring);
        on("PUT", "v2/kwikcard/accounts/*/recurringpayment", false, c::saveRecurring);
        on("DELETE", "v2/kwikcard/accounts/*/recurringpayment", false, c::cancelRecurring);
        get("v2/kwikcard/accounts/*/cards", c::accountCards);
        post("v2/kwikcard/registercredit", r -> c.apply(r, "CREDIT"));
        post("v2/kwikcard/registerdebit/verification", r -> c.apply(r, "DEBIT"));
        post("v2/kwikcard/verification/resendpin/*", c::resendPin);
        post("v2/kwikcard/verificationexam/*", c::verificationExam);
        on("PUT", "v2/account/user/password", false, c::updatePassword);
        get("v2/Notification/EnrolledNotificationsPreferences", c::preferences);
        post("v2/Notification/EnrolledNotificationsPreferences", c::updatePreference);
        post("v2/SalesForce/EventType", c::salesforceEvent);
        get("v2/kwikrewards/visitrewards", c::visitRewards);
        // The device-session service the application screens' client posts to.
        on("POST", "api/v2.0/session", true, c::deviceSession);
        on("POST", "api/v2.0/session/*/detail", true, c::deviceSessionDetail);
        routes.sort(Comparator.comparingLong(Route::wildcards));  // literal segments win over parameters
    }

    private Res dispatch(Req r) {
        for (Route route : routes) {
            List<String> params = route.method.equals(r.method) ? route.match(r.segs) : null;
            if (params == null) continue;
            r.params = params;
            synchronized (state) {
                if (!route.open) r.user = state.authenticate(r.headers.getFirst("Authorization"));
                if (r.user != null && !State.hasRewardsAccount(r.user))
                    throw new ApiError(422, "NoRewardsAccount", "This sign-in has no rewards account yet.");
                return route.handler.handle(r);
            }
        }
        throw ApiError.notFound("No such path: /" + r.path);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String base = baseUrl();
        Res res;
        try {
            Req r = new Req(ex, base);
            base = r.base;
            res = dispatch(r);
        } catch (ApiError e) {
            res = e.toRes();
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = new ApiError(500, "ServerError", "Internal error: " + e).toRes();
        }
        byte[] body = res.body();
        String text = res.type() == null || res.type().startsWith("image/") ? "" : new String(body, StandardCharsets.UTF_8);
        if (text.contains("{{baseUrl}}")) body = text.replace("{{baseUrl}}", base).getBytes(StandardCharsets.UTF_8);  // the host the client used
        res.headers().forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        if (res.type() != null) ex.getResponseHeaders().set("Content-Type", res.type());
        ex.sendResponseHeaders(res.status(), body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        ex.close();
    }
}
