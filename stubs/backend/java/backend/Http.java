// Stand-in for the app's own backend and identity server (the real ones cannot be had): it serves
// on loopback only, keeps all state in memory over a seed file, and makes no network calls.
// This file holds the small HTTP plumbing: the parsed request, the response and the API error.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Http {
    /** Every key is written, nulls included, so Kotlin non-null fields never read a missing key. */
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Http() {
    }

    /** One parsed request: decoded path segments, query (keys lower-cased), raw body, headers. */
    static final class Req {
        final String method;
        final String path;
        final List<String> segs;
        final Map<String, List<String>> query;
        final String body;
        final Headers headers;
        /** Base URL as the client reached us (from the Host header), ending in '/'. */
        final String base;
        List<String> params = List.of();
        JsonObject user;
        private JsonObject json;

        Req(HttpExchange ex, String fallbackBase) throws IOException {
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String raw = ex.getRequestURI().getRawPath();
            segs = new ArrayList<>();
            for (String s : raw.split("/")) if (!s.isEmpty()) segs.add(decode(s));
            path = String.join("/", segs);
            query = parseForm(ex.getRequestURI().getRawQuery());
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            headers = ex.getRequestHeaders();
            String host = headers.getFirst("Host");
            base = host == null || host.isBlank() ? fallbackBase : "http://" + host + "/";
        }

        String param(int i) {
            return params.get(i);
        }

        String q(String key) {
            List<String> v = query.get(key.toLowerCase(Locale.ROOT));
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> qAll(String key) {
            return query.getOrDefault(key.toLowerCase(Locale.ROOT), List.of());
        }

        /** Form fields of a urlencoded body, merged over the query string. */
        Map<String, String> fields() {
            Map<String, String> out = new LinkedHashMap<>();
            query.forEach((k, v) -> out.put(k, v.isEmpty() ? null : v.get(0)));
            String type = headers.getFirst("Content-Type");
            if (type == null || type.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded"))
                parseForm(body).forEach((k, v) -> out.put(k, v.isEmpty() ? null : v.get(0)));
            return out;
        }

        /** The body as a JSON object; a missing or malformed body is a 400. */
        JsonObject json() {
            if (json != null) return json;
            if (body.isBlank()) throw ApiError.bad("A JSON request body is required.");
            try {
                JsonElement e = JsonParser.parseString(body);
                if (!e.isJsonObject()) throw ApiError.bad("The request body must be a JSON object.");
                return json = e.getAsJsonObject();
            } catch (JsonParseException e) {
                throw ApiError.bad("The request body is not valid JSON.");
            }
        }
    }

    /** A response: status, body bytes, content type and extra headers. */
    static final class Res {
        final int status;
        final byte[] body;
        final String type;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        Res header(String k, String v) {
            headers.put(k, v);
            return this;
        }
    }

    static Res json(int status, JsonElement e) {
        return new Res(status, GSON.toJson(e).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    static Res ok(JsonElement e) {
        return json(200, e);
    }

    /** 200 with an empty body: what Call<Void> and Call<ResponseBody> accept. */
    static Res empty() {
        return new Res(200, new byte[0], null);
    }

    static Res html(int status, String html) {
        return new Res(status, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    static Res redirect(String location) {
        return new Res(302, new byte[0], null).header("Location", location);
    }

    /**
     * Error answered with the app's Error body:
     * {"type","errorMessage","validationFailures":[{"message","errorMessage","entity"}]}.
     */
    static final class ApiError extends RuntimeException {
        final int status;
        final String type;
        final JsonArray failures = new JsonArray();
        final JsonObject extra = new JsonObject();

        ApiError(int status, String type, String message) {
            super(message);
            this.status = status;
            this.type = type;
        }

        ApiError fail(String entity, String message) {
            JsonObject f = new JsonObject();
            f.addProperty("message", message);
            f.addProperty("errorMessage", message);
            f.addProperty("entity", entity);
            failures.add(f);
            return this;
        }

        ApiError extra(String k, String v) {
            extra.addProperty(k, v);
            return this;
        }

        /** Throws a copy of this error, headed by its first failure, when it has any failures. */
        void throwIfAny() {
            if (failures.isEmpty()) return;
            ApiError e = new ApiError(status, type, failures.get(0).getAsJsonObject().get("message").getAsString());
            e.failures.addAll(failures);
            throw e;
        }

        static ApiError validation() {
            return new ApiError(400, "ValidationError", "The request is not valid.");
        }

        Res toRes() {
            JsonObject o = new JsonObject();
            o.addProperty("type", type);
            o.addProperty("errorMessage", getMessage());
            o.add("validationFailures", failures);
            extra.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            return json(status, o);
        }

        static ApiError bad(String message) {
            return new ApiError(400, "BadRequest", message);
        }

        /** 400 with one validation failure naming the offending field. */
        static ApiError invalid(String entity, String message) {
            return new ApiError(400, "ValidationError", message).fail(entity, message);
        }

        static ApiError notFound(String message) {
            return new ApiError(404, "NotFound", message);
        }
    }

    static Map<String, List<String>> parseForm(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = formDecode(eq < 0 ? pair : pair.substring(0, eq)).toLowerCase(Locale.ROOT);
            String v = eq < 0 ? "" : formDecode(pair.substring(eq + 1));
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return out;
    }

    /** Path segment: '+' stays literal. */
    static String decode(String s) {
        return formDecode(s.replace("+", "%2B"));
    }

    /** Query or form value: '+' is a space. */
    static String formDecode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static String enc(String s) {
        return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
