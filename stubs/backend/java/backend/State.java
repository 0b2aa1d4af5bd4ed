// Stand-in for the app's own backend and identity server (the real ones cannot be had): it serves
// on loopback only, keeps all state in memory over a seed file, and makes no network calls.
// This file holds that state: the seed (loaded from the classpath resource /backend/seed.json),
// the issued tokens and codes, and small JSON helpers. Callers synchronize on the State object.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class State {
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    static final DateTimeFormatter DATE = DateTimeFormatter.ISO_LOCAL_DATE;
    /** Seed strings "${now}", "${now+30d}", "${date-3d}" become dates relative to load time. */
    private static final Pattern DATE_TOKEN = Pattern.compile("^\\$\\{(now|date)(?:([+-]\\d+)d)?}$");
    private static final SecureRandom RANDOM = new SecureRandom();

    record Code(String accountId, String clientId, String redirectUri, String challenge, String method, long expiresAt) {
    }

    record Access(String accountId, String clientId, String refreshToken, long expiresAt) {
    }

    record Refresh(String accountId, String clientId) {
    }

    JsonObject root;
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, Access> access = new HashMap<>();
    final Map<String, Refresh> refresh = new HashMap<>();
    /** PLUS (KwikCard) applications by application id. */
    final Map<String, JsonObject> applications = new HashMap<>();

    /** Reloads the seed and forgets every token, code and application. */
    synchronized void load() {
        String text;
        try (InputStream in = State.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IllegalStateException("Classpath resource /backend/seed.json is missing");
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read /backend/seed.json", e);
        }
        root = resolveDates(JsonParser.parseString(text), LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS)).getAsJsonObject();
        codes.clear();
        access.clear();
        refresh.clear();
        applications.clear();
    }

    private static JsonElement resolveDates(JsonElement e, LocalDateTime now) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> en : o.entrySet()) en.setValue(resolveDates(en.getValue(), now));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveDates(a.get(i), now));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = DATE_TOKEN.matcher(e.getAsString());
            if (m.matches()) {
                LocalDateTime t = now.plusDays(m.group(2) == null ? 0 : Long.parseLong(m.group(2)));
                return new JsonPrimitive(m.group(1).equals("now") ? DATE_TIME.format(t) : DATE.format(t));
            }
        }
        return e;
    }

    // ---- lookups ----

    JsonObject catalog() {
        return root.getAsJsonObject("catalog");
    }

    JsonArray users() {
        return root.getAsJsonArray("users");
    }

    JsonObject userByEmail(String email) {
        if (email == null) return null;
        for (JsonElement u : users())
            if (email.trim().equalsIgnoreCase(str(u.getAsJsonObject(), "email"))) return u.getAsJsonObject();
        return null;
    }

    JsonObject userById(String accountId) {
        for (JsonElement u : users())
            if (accountId.equals(str(u.getAsJsonObject().getAsJsonObject("profile"), "accountId"))) return u.getAsJsonObject();
        return null;
    }

    static String accountId(JsonObject user) {
        return str(user.getAsJsonObject("profile"), "accountId");
    }

    JsonObject client(String clientId) {
        if (clientId == null) return null;
        return find(root.getAsJsonObject("oauth").getAsJsonArray("clients"), "clientId", clientId);
    }

    long accessLifetimeSeconds() {
        return root.getAsJsonObject("oauth").get("accessTokenLifetimeSeconds").getAsLong();
    }

    long codeLifetimeSeconds() {
        return root.getAsJsonObject("oauth").get("codeLifetimeSeconds").getAsLong();
    }

    /** Next value of a named counter kept in the seed's "counters". */
    long next(String counter) {
        JsonObject c = root.getAsJsonObject("counters");
        long v = c.get(counter).getAsLong();
        c.addProperty(counter, v + 1);
        return v;
    }

    /** Resolves the Authorization header (raw token or "Bearer <token>") to a signed-in user. */
    JsonObject authenticate(String header) {
        String token = header == null ? "" : header.trim();
        if (token.regionMatches(true, 0, "Bearer ", 0, 7)) token = token.substring(7).trim();
        Access a = token.isEmpty() ? null : access.get(token);
        if (a != null && a.expiresAt() <= System.currentTimeMillis()) {
            access.remove(token);
            a = null;
        }
        JsonObject user = a == null ? null : userById(a.accountId());
        if (user == null)
            throw new Http.ApiError(401, "Unauthorized", "A valid access token is required (Authorization header).");
        return user;
    }

    static String newToken() {
        byte[] b = new byte[32];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    // ---- JSON helpers ----

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static double dbl(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonObject()) {
            JsonObject n = new JsonObject();
            o.add(k, n);
            return n;
        }
        return e.getAsJsonObject();
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonArray()) {
            JsonArray n = new JsonArray();
            o.add(k, n);
            return n;
        }
        return e.getAsJsonArray();
    }

    /** First object of the array whose key (compared as text, case-insensitively) equals id. */
    static JsonObject find(JsonArray a, String key, String id) {
        if (a == null || id == null) return null;
        for (JsonElement e : a) {
            String v = str(e.getAsJsonObject(), key);
            if (v != null && v.equalsIgnoreCase(id.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    static boolean remove(JsonArray a, JsonObject item) {
        for (Iterator<JsonElement> it = a.iterator(); it.hasNext(); )
            if (it.next() == item) {
                it.remove();
                return true;
            }
        return false;
    }

    /** Copy of exactly these keys (missing ones become null), so a model gets every key it declares. */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            JsonElement e = src == null ? null : src.get(k);
            o.add(k, e == null ? JsonNull.INSTANCE : e.deepCopy());
        }
        return o;
    }

    static JsonArray pickAll(JsonArray a, String... keys) {
        JsonArray out = new JsonArray();
        if (a != null) for (JsonElement e : a) out.add(pick(e.getAsJsonObject(), keys));
        return out;
    }

    // ---- dates ----

    /** Parses "yyyy-MM-dd'T'HH:mm:ss" or "yyyy-MM-dd" (start of day); null when blank or malformed. */
    static LocalDateTime parseTime(String s) {
        if (s == null || s.isBlank()) return null;
        try {
            return s.length() <= 10 ? LocalDate.parse(s, DATE).atStartOfDay() : LocalDateTime.parse(s.length() > 19 ? s.substring(0, 19) : s, DATE_TIME);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static String nowText(long plusDays) {
        return DATE_TIME.format(LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).plusDays(plusDays));
    }
}
