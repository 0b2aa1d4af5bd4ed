// Stand-in for the app's own backend and identity server (the real ones cannot be had): it serves
// on loopback only, keeps all state in memory over a seed file, and makes no network calls.
// This file holds that state: the seed (classpath resource /backend/seed.json), issued tokens,
// codes and PLUS applications, plus lookup and date helpers. Callers synchronize on the State.
package backend;

import com.google.gson.*;
import java.io.*;
import java.nio.charset.*;
import java.security.*;
import java.time.*;
import java.time.format.*;
import java.time.temporal.*;
import java.util.*;
import java.util.regex.*;

final class State {
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    /** Seed strings "${now}", "${now+30d}", "${date-3d}" become dates relative to load time. */
    private static final Pattern DATE_TOKEN = Pattern.compile("^\\$\\{(now|date)(?:([+-]\\d+)d)?}$");
    private static final SecureRandom RANDOM = new SecureRandom();

    record Code(String accountId, String clientId, String redirectUri, String challenge, String method, long expiresAt) { }
    record Access(String accountId, String clientId, String refreshToken, long expiresAt) { }
    record Refresh(String accountId, String clientId) { }

    JsonObject root;
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, Access> access = new HashMap<>();
    final Map<String, Refresh> refresh = new HashMap<>();
    final Map<String, JsonObject> applications = new HashMap<>();
    final Map<String, JsonObject> deviceSessions = new HashMap<>();  // device-session service: id -> session

    /** (Re)loads the seed and forgets every token, code and application. */
    synchronized void load() {
        try (InputStream in = State.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IllegalStateException("Classpath resource /backend/seed.json is missing");
            LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
            root = resolve(JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)), now).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read /backend/seed.json", e);
        }
        for (Map<?, ?> m : List.of(codes, access, refresh, applications, deviceSessions)) m.clear();
    }

    private static JsonElement resolve(JsonElement e, LocalDateTime now) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(resolve(en.getValue(), now));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i), now));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = DATE_TOKEN.matcher(e.getAsString());
            if (m.matches()) {
                LocalDateTime t = now.plusDays(m.group(2) == null ? 0 : Long.parseLong(m.group(2)));
                return new JsonPrimitive(m.group(1).equals("now") ? DATE_TIME.format(t) : t.toLocalDate().toString());
            }
        }
        return e;
    }

    JsonObject catalog() { return root.getAsJsonObject("catalog"); }
    JsonArray cat(String key) { return catalog().getAsJsonArray(key); }
    JsonArray users() { return root.getAsJsonArray("users"); }
    JsonObject userByEmail(String email) { return email == null ? null : find(users(), "email", email); }

    JsonObject userById(String accountId) {
        for (JsonElement u : users())
            if (accountId(u.getAsJsonObject()).equals(accountId)) return u.getAsJsonObject();
        return null;
    }

    static String accountId(JsonObject user) { return str(user.getAsJsonObject("profile"), "accountId"); }
    /** A sign-in has a rewards account once a loyalty card is on it; without one its API calls answer 422. */
    static boolean hasRewardsAccount(JsonObject user) { return !arr(user, "loyaltyCards").isEmpty(); }
    JsonObject client(String clientId) { return find(root.getAsJsonObject("oauth").getAsJsonArray("clients"), "clientId", clientId); }
    long oauthSetting(String key) { return root.getAsJsonObject("oauth").get(key).getAsLong(); }

    /** Next value of a counter kept in the seed's "counters". */
    long next(String counter) {
        JsonObject c = root.getAsJsonObject("counters");
        long v = c.get(counter).getAsLong();
        c.addProperty(counter, v + 1);
        return v;
    }

    /** The user behind the Authorization header (raw token or "Bearer <token>"), else 401. */
    JsonObject authenticate(String header) {
        String token = header == null ? "" : header.trim();
        if (token.regionMatches(true, 0, "Bearer ", 0, 7)) token = token.substring(7).trim();
        access.values().removeIf(a -> a.expiresAt() <= System.currentTimeMillis());
        JsonObject user = access.containsKey(token) ? userById(access.get(token).accountId()) : null;
        if (user == null) throw new Http.ApiError(401, "Unauthorized", "A valid access token is required (Authorization header).");
        return user;
    }

    static String newToken() {
        byte[] b = new byte[32];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    // ---- JSON helpers ----

    /** The value under k, or null when o is null or the key is absent or JSON null. */
    static JsonElement val(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e;
    }

    static String str(JsonObject o, String k) { return val(o, k) == null ? null : val(o, k).getAsString(); }
    static int num(JsonObject o, String k) { return val(o, k) == null ? 0 : val(o, k).getAsInt(); }
    static double dbl(JsonObject o, String k) { return val(o, k) == null ? 0 : val(o, k).getAsDouble(); }
    static boolean bool(JsonObject o, String k) { return val(o, k) != null && val(o, k).getAsBoolean(); }

    /** The object under k, or null when absent or JSON null. */
    static JsonObject objOrNull(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The object under k, created empty when absent. */
    static JsonObject obj(JsonObject o, String k) {
        JsonObject x = objOrNull(o, k);
        if (x == null) o.add(k, x = new JsonObject());
        return x;
    }

    /** The array under k, created empty when absent. */
    static JsonArray arr(JsonObject o, String k) {
        if (!(o.get(k) instanceof JsonArray)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    /** First object whose key equals id as text (case-insensitive). */
    static JsonObject find(JsonArray a, String key, String id) {
        if (a == null || id == null) return null;
        for (JsonElement e : a)
            if (id.trim().equalsIgnoreCase(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    /** Exactly these keys (absent ones as null): a model gets every key it declares and nothing internal. */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, src == null || src.get(k) == null ? JsonNull.INSTANCE : src.get(k).deepCopy());
        return o;
    }

    static JsonArray pickAll(JsonArray a, String... keys) {
        JsonArray out = new JsonArray();
        if (a != null) for (JsonElement e : a) out.add(pick(e.getAsJsonObject(), keys));
        return out;
    }

    /** "yyyy-MM-dd'T'HH:mm:ss" or "yyyy-MM-dd" (start of day); null when blank or malformed. */
    static LocalDateTime parseTime(String s) {
        if (blank(s)) return null;
        try { return s.length() <= 10 ? LocalDate.parse(s).atStartOfDay() : LocalDateTime.parse(s.length() > 19 ? s.substring(0, 19) : s, DATE_TIME); }
        catch (DateTimeParseException e) { return null; }
    }

    static boolean after(String time, LocalDateTime now) { return parseTime(time) != null && parseTime(time).isAfter(now); }
    static String nowText(long plusDays) { return DATE_TIME.format(LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).plusDays(plusDays)); }

    // ---- request-body helpers ----

    static Integer intField(JsonObject b, String k) {
        try { return val(b, k) == null ? null : val(b, k).getAsInt(); }
        catch (RuntimeException x) { throw Http.ApiError.invalid(k, k + " must be a whole number."); }
    }

    /** The whole-number field k, at least min, else a 400 naming k. */
    static int need(JsonObject b, String k, int min) {
        Integer v = intField(b, k);
        if (v == null || v < min) throw Http.ApiError.invalid(k, k + (v == null ? " is required." : " must be at least " + min + "."));
        return v;
    }

    static Boolean boolField(JsonObject b, String k) {
        if (val(b, k) != null && !val(b, k).isJsonPrimitive()) throw Http.ApiError.invalid(k, k + " must be true or false.");
        return val(b, k) == null ? null : val(b, k).getAsBoolean();
    }

    static boolean needBool(JsonObject b, String k) {
        if (boolField(b, k) == null) throw Http.ApiError.invalid(k, k + " is required.");
        return boolField(b, k);
    }

    static boolean blank(String s) { return s == null || s.isBlank(); }

    /** The text field k, else a 400 naming k. */
    static String needStr(JsonObject b, String k) {
        if (blank(str(b, k))) throw Http.ApiError.invalid(k, k + " is required.");
        return str(b, k).trim();
    }

    /** The text field k; a missing or blank one is recorded as a failure on v. */
    static String required(JsonObject b, String k, Http.ApiError v) {
        if (blank(str(b, k))) v.fail(k, k + " is required.");
        return str(b, k);
    }

    static <T> T found(T x, String what) {
        if (x == null) throw Http.ApiError.notFound("No " + what + ".");
        return x;
    }

    /** Adds n to the number under k and returns the new value. */
    static int inc(JsonObject o, String k, int n) {
        o.addProperty(k, num(o, k) + n);
        return num(o, k);
    }

    /** Keeps a copy of a posted body (feedback, events, payments) in a list, stamped with the time. */
    static void keep(JsonObject o, String list, JsonObject body) {
        JsonObject copy = body.deepCopy();
        copy.addProperty("receivedAt", nowText(0));
        arr(o, list).add(copy);
    }
}
