// Stand-in for the app's own backend and identity server (the real ones cannot be had): it serves
// on loopback only, keeps all state in memory over a seed file, and makes no network calls.
// This file holds the HTTP plumbing: the parsed request, the response, the API error (the app's
// Error body) and small JSON helpers shared by the handlers.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.util.*;

final class Http {
    /** Nulls are written too, so every key a model declares is present. */
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Http() { }

    /** One request: decoded path segments, query (keys lower-cased), body, headers, signed-in user. */
    static final class Req {
        final String method, path, body, base;
        final List<String> segs = new ArrayList<>();
        final Map<String, List<String>> query;
        final Headers headers;
        List<String> params = List.of();
        JsonObject user;
        private JsonObject json;

        Req(HttpExchange ex, String fallbackBase) throws IOException {
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            for (String s : ex.getRequestURI().getRawPath().split("/"))
                if (!s.isEmpty()) segs.add(decode(s.replace("+", "%2B")));
            path = String.join("/", segs);
            query = parseForm(ex.getRequestURI().getRawQuery());
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            headers = ex.getRequestHeaders();
            String host = headers.getFirst("Host");
            base = host == null || host.isBlank() ? fallbackBase : "http://" + host + "/";
        }

        String param(int i) { return params.get(i); }
        String q(String key) { List<String> v = qAll(key); return v.isEmpty() ? null : v.get(0); }
        List<String> qAll(String key) { return query.getOrDefault(key.toLowerCase(Locale.ROOT), List.of()); }

        /** Query parameters, overridden by the fields of a urlencoded body. */
        Map<String, String> fields() {
            Map<String, String> out = new LinkedHashMap<>();
            query.forEach((k, v) -> out.put(k, v.get(0)));
            String type = headers.getFirst("Content-Type");
            if (type == null || type.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded"))
                parseForm(body).forEach((k, v) -> out.put(k, v.get(0)));
            return out;
        }

        /** The body as a JSON object; missing or malformed is a 400. */
        JsonObject json() {
            JsonElement e;
            try { e = json != null ? json : JsonParser.parseString(body); }
            catch (JsonParseException x) { throw ApiError.bad("The request body is not valid JSON."); }
            if (!e.isJsonObject()) throw ApiError.bad("A JSON object is required as the request body.");
            return json = e.getAsJsonObject();
        }
    }

    record Res(int status, byte[] body, String type, Map<String, String> headers) {
        Res(int status, byte[] body, String type) { this(status, body, type, new LinkedHashMap<>()); }
        Res header(String k, String v) { headers.put(k, v); return this; }
    }

    static Res ok(JsonElement e) {
        return new Res(200, GSON.toJson(e).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** 200 with an empty body, which Call<Void> and Call<ResponseBody> accept. */
    static Res empty() { return new Res(200, new byte[0], null); }
    static Res html(String html) { return new Res(200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8"); }
    static Res redirect(String location) { return new Res(302, new byte[0], null).header("Location", location); }

    /** Answered as {"type","errorMessage","validationFailures":[{"message","errorMessage","entity"}]}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String type;
        final transient JsonArray failures = new JsonArray();
        final transient JsonObject extra = new JsonObject();

        ApiError(int status, String type, String message) { super(message); this.status = status; this.type = type; }

        ApiError fail(String entity, String message) {
            failures.add(jo("message", message, "errorMessage", message, "entity", entity));
            return this;
        }

        ApiError extra(String k, String v) { extra.addProperty(k, v); return this; }

        /** Throws a copy headed by the first failure's message, when there is any failure. */
        void throwIfAny() {
            if (failures.isEmpty()) return;
            ApiError e = new ApiError(status, type, failures.get(0).getAsJsonObject().get("message").getAsString());
            e.failures.addAll(failures);
            throw e;
        }

        Res toRes() {
            JsonObject o = jo("type", type, "errorMessage", getMessage(), "validationFailures", failures);
            extra.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            return new Res(status, ok(o).body(), ok(o).type());
        }

        static ApiError bad(String message) { return new ApiError(400, "BadRequest", message); }
        static ApiError validation() { return new ApiError(400, "ValidationError", "The request is not valid."); }

        /** 400 with one validation failure naming the field. */
        static ApiError invalid(String entity, String message) { return new ApiError(400, "ValidationError", message).fail(entity, message); }
        static ApiError notFound(String message) { return new ApiError(404, "NotFound", message); }
    }

    // ---- JSON helpers ----

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        return new JsonPrimitive(v.toString());
    }

    /** Object from key/value pairs: jo("a", 1, "b", "x"). */
    static JsonObject jo(Object... kv) { return with(new JsonObject(), kv); }

    /** Sets the key/value pairs on o and returns o. */
    static JsonObject with(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static String[] keys(String spaced) { return spaced.trim().split("\\s+"); }

    static Map<String, List<String>> parseForm(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq)).toLowerCase(Locale.ROOT);
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return out;
    }

    /** Form/query decoding ('+' is a space); path segments escape '+' first. */
    static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); }
        catch (IllegalArgumentException e) { return s; }
    }

    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20"); }
}
