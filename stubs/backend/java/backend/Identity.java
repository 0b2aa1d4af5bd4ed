// Stand-in for the app's own backend and identity server (the real ones cannot be had): it serves
// on loopback only, keeps all state in memory over a seed file, and makes no network calls.
// This file is the identity side: /connect/authorize (authorization code + PKCE), /connect/token
// (authorization_code, refresh_token with rotation, olo_token_exchange), /connect/revocation,
// /connect/endsession, discovery, and the password-reset request.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;

import static backend.Http.ApiError;
import static backend.Http.Req;
import static backend.Http.Res;
import static backend.State.str;

final class Identity {
    private final State s;

    Identity(State s) {
        this.s = s;
    }

    private static boolean contains(JsonArray a, String v) {
        if (a == null || v == null) return false;
        for (JsonElement e : a) if (e.getAsString().equals(v)) return true;
        return false;
    }

    private static ApiError oauth(int status, String error, String message) {
        return new ApiError(status, error, message).extra("error", error).extra("error_description", message);
    }

    /** GET (or POST form) /connect/authorize: checks client and redirect, then the credentials. */
    Res authorize(Req r) {
        Map<String, String> p = r.fields();
        String clientId = p.get("client_id"), redirect = p.get("redirect_uri"), state = p.get("state");
        JsonObject client = s.client(clientId);
        if (client == null) throw oauth(400, "invalid_client", "Unknown client_id: " + clientId);
        if (!contains(client.getAsJsonArray("redirectUris"), redirect))
            throw oauth(400, "invalid_request", "redirect_uri is not registered for this client: " + redirect);
        if (!"code".equals(p.get("response_type")))
            throw oauth(400, "unsupported_response_type", "Only response_type=code is supported.");
        String challenge = p.get("code_challenge"), method = p.get("code_challenge_method");
        if (challenge != null && challenge.isEmpty()) challenge = null;
        if (challenge != null) {
            if (method == null || method.isEmpty()) method = "plain";
            if (!method.equals("S256") && !method.equals("plain"))
                throw oauth(400, "invalid_request", "code_challenge_method must be S256 or plain.");
        }
        String username = p.get("username"), password = p.get("password");
        if (username == null && password == null) return loginForm(p);
        JsonObject user = s.userByEmail(username);
        if (user == null || password == null || !password.equals(str(user, "password")))
            throw new ApiError(401, "InvalidCredentials", "The email or password is incorrect.");
        String code = State.newToken();
        s.codes.put(code, new State.Code(State.accountId(user), clientId, redirect, challenge, method,
                System.currentTimeMillis() + s.codeLifetimeSeconds() * 1000));
        String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + Http.enc(code)
                + (state == null ? "" : "&state=" + Http.enc(state));
        return Http.redirect(location);
    }

    /** Without credentials the authorize endpoint shows a plain sign-in form that resubmits them. */
    private static Res loginForm(Map<String, String> p) {
        StringBuilder b = new StringBuilder("<!doctype html><html><head><meta name=viewport content='width=device-width'>"
                + "<title>Sign in</title></head><body><h1>Sign in</h1><form method=get action='/connect/authorize'>");
        p.forEach((k, v) -> {
            if (!k.equals("username") && !k.equals("password"))
                b.append("<input type=hidden name='").append(esc(k)).append("' value='").append(esc(v)).append("'>");
        });
        b.append("<p><label>Email <input name=username type=email></label></p>")
                .append("<p><label>Password <input name=password type=password></label></p>")
                .append("<p><button type=submit>Sign in</button></p></form></body></html>");
        return Http.html(200, b.toString());
    }

    private static String esc(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("'", "&#39;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    /** POST /connect/token (form). */
    Res token(Req r) {
        Map<String, String> p = r.fields();
        String grant = p.get("grant_type"), clientId = p.get("client_id");
        if (grant == null) throw oauth(400, "invalid_request", "grant_type is required.");
        JsonObject client = s.client(clientId);
        if (client == null) throw oauth(400, "invalid_client", "Unknown client_id: " + clientId);
        if (!contains(client.getAsJsonArray("grantTypes"), grant))
            throw oauth(400, "unauthorized_client", "This client may not use grant_type " + grant + ".");
        switch (grant) {
            case "authorization_code": {
                State.Code c = s.codes.remove(p.getOrDefault("code", ""));
                if (c == null || c.expiresAt() < System.currentTimeMillis())
                    throw oauth(400, "invalid_grant", "The authorization code is unknown, used or expired.");
                if (!c.clientId().equals(clientId) || !c.redirectUri().equals(p.get("redirect_uri")))
                    throw oauth(400, "invalid_grant", "client_id or redirect_uri does not match the authorization request.");
                if (c.challenge() != null && !pkceMatches(c, p.get("code_verifier")))
                    throw oauth(400, "invalid_grant", "code_verifier does not match the code_challenge.");
                return issue(c.accountId(), clientId);
            }
            case "refresh_token": {
                String rt = p.getOrDefault("refresh_token", "");
                State.Refresh old = s.refresh.get(rt);
                if (old == null || !old.clientId().equals(clientId) || s.userById(old.accountId()) == null)
                    throw oauth(400, "invalid_grant", "The refresh token is unknown, revoked or already used.");
                s.refresh.remove(rt);
                return issue(old.accountId(), clientId);
            }
            case "olo_token_exchange": {
                // The app sends its current ACCESS token in the refresh_token field.
                String at = p.getOrDefault("refresh_token", "");
                State.Access a = s.access.get(at);
                if (a == null || a.expiresAt() <= System.currentTimeMillis() || s.userById(a.accountId()) == null)
                    throw oauth(400, "invalid_grant", "The access token to exchange is unknown or expired.");
                return issue(a.accountId(), clientId);
            }
            default:
                throw oauth(400, "unsupported_grant_type", "Unsupported grant_type: " + grant);
        }
    }

    private static boolean pkceMatches(State.Code c, String verifier) {
        if (verifier == null || verifier.isEmpty()) return false;
        if (c.method().equals("plain")) return verifier.equals(c.challenge());
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash).equals(c.challenge());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Res issue(String accountId, String clientId) {
        String at = State.newToken(), rt = State.newToken();
        long life = s.accessLifetimeSeconds();
        s.access.put(at, new State.Access(accountId, clientId, rt, System.currentTimeMillis() + life * 1000));
        s.refresh.put(rt, new State.Refresh(accountId, clientId));
        JsonObject o = new JsonObject();
        o.addProperty("access_token", at);
        o.addProperty("expires_in", life);
        o.addProperty("refresh_token", rt);
        o.addProperty("token_type", "Bearer");
        return Http.ok(o).header("Cache-Control", "no-store").header("Pragma", "no-cache");
    }

    /** POST /connect/revocation (form: client_id, token, token_type_hint): always 200 for a known client. */
    Res revoke(Req r) {
        Map<String, String> p = r.fields();
        if (s.client(p.get("client_id")) == null) throw oauth(400, "invalid_client", "Unknown client_id: " + p.get("client_id"));
        String token = p.get("token");
        if (token == null || token.isEmpty()) throw oauth(400, "invalid_request", "token is required.");
        if (s.refresh.remove(token) != null) {
            s.access.values().removeIf(a -> token.equals(a.refreshToken()));
        } else {
            s.access.remove(token);
        }
        return Http.empty();
    }

    /** GET /connect/endsession: redirects to a registered post-logout URI, else a plain page. */
    Res endSession(Req r) {
        Map<String, String> p = r.fields();
        String target = p.get("post_logout_redirect_uri");
        if (target == null || target.isEmpty()) return Http.html(200, "<!doctype html><p>You are signed out.</p>");
        for (JsonElement c : s.root.getAsJsonObject("oauth").getAsJsonArray("clients")) {
            if (contains(c.getAsJsonObject().getAsJsonArray("postLogoutRedirectUris"), target)) {
                String state = p.get("state");
                return Http.redirect(target + (state == null ? "" : (target.contains("?") ? "&" : "?") + "state=" + Http.enc(state)));
            }
        }
        throw oauth(400, "invalid_request", "post_logout_redirect_uri is not registered: " + target);
    }

    /** POST api/usermanagement/native/base/password/reset {"email"}: 200 when the user exists. */
    Res resetPassword(Req r) {
        String email = str(r.json(), "email");
        if (email == null || email.isBlank()) throw ApiError.invalid("email", "An email address is required.");
        if (s.userByEmail(email) == null) throw ApiError.notFound("No account uses the email " + email + ".");
        return Http.empty();
    }

    Res discovery(Req r) {
        JsonObject o = new JsonObject();
        String b = r.base;
        o.addProperty("issuer", b.substring(0, b.length() - 1));
        o.addProperty("authorization_endpoint", b + "connect/authorize");
        o.addProperty("token_endpoint", b + "connect/token");
        o.addProperty("revocation_endpoint", b + "connect/revocation");
        o.addProperty("end_session_endpoint", b + "connect/endsession");
        o.addProperty("jwks_uri", b + ".well-known/openid-configuration/jwks");
        JsonArray types = new JsonArray();
        types.add("code");
        o.add("response_types_supported", types);
        JsonArray grants = new JsonArray();
        for (String g : new String[]{"authorization_code", "refresh_token", "olo_token_exchange"}) grants.add(g);
        o.add("grant_types_supported", grants);
        JsonArray pkce = new JsonArray();
        pkce.add("S256");
        pkce.add("plain");
        o.add("code_challenge_methods_supported", pkce);
        JsonArray subject = new JsonArray();
        subject.add("public");
        o.add("subject_types_supported", subject);
        JsonArray alg = new JsonArray();
        alg.add("RS256");
        o.add("id_token_signing_alg_values_supported", alg);
        return Http.ok(o);
    }

    Res jwks(Req r) {
        JsonObject o = new JsonObject();
        o.add("keys", new JsonArray());
        return Http.ok(o);
    }
}
