// Stand-in for the app's own backend and identity server (the real ones cannot be had): it serves
// on loopback only, keeps all state in memory over a seed file, and makes no network calls.
// This file is the identity side: /connect/authorize (code + PKCE), /connect/token
// (authorization_code, rotating refresh_token, olo_token_exchange), /connect/revocation,
// /connect/endsession, and the password-reset request.
package backend;

import com.google.gson.*;
import java.nio.charset.*;
import java.security.*;
import java.util.*;
import static backend.Http.*;
import static backend.State.*;

/**
 * Each handler reads its fields from the request and works on the shared State. authorize checks
 * the client, the redirect_uri, response_type and the PKCE method, then returns a sign-in form
 * when neither username nor password is given. On matching credentials it stores a one-time code
 * with its expiry in s.codes and redirects with that code. token redeems one of three grants and
 * ends by issuing a new access and refresh pair into s.access and s.refresh. A used refresh token
 * is removed, and revoking a refresh token also drops the access tokens issued with it. Failures
 * are thrown as ApiError with the OAuth error fields added.
 */
final class Identity {
    private final State s;

    Identity(State s) { this.s = s; }

    private static boolean listed(JsonObject client, String list, String v) {
        for (JsonElement e : client.getAsJsonArray(list)) if (e.getAsString().equals(v)) return true;
        return false;
    }

    /** OAuth-style error: the app's Error body plus "error" and "error_description". */
    private static ApiError oauth(int status, String error, String message) {
        return new ApiError(status, error, message).extra("error", error).extra("error_description", message);
    }

    /** GET or POST /connect/authorize: client and redirect checked (400), then the user's credentials (wrong ones: error=access_denied). */
    Res authorize(Req r) {
        Map<String, String> p = r.fields();
        String clientId = p.get("client_id"), redirect = p.get("redirect_uri"), state = p.get("state");
        JsonObject client = s.client(clientId);
        if (client == null) throw oauth(400, "invalid_client", "Unknown client_id: " + clientId);
        if (!listed(client, "redirectUris", redirect)) throw oauth(400, "invalid_request", "redirect_uri is not registered: " + redirect);
        if (!"code".equals(p.get("response_type"))) throw oauth(400, "unsupported_response_type", "Only response_type=code is supported.");
        String challenge = p.get("code_challenge"), method = p.getOrDefault("code_challenge_method", "plain");
        if (challenge != null && challenge.isEmpty()) challenge = null;
        if (challenge != null && !method.equals("S256") && !method.equals("plain"))
            throw oauth(400, "invalid_request", "code_challenge_method must be S256 or plain.");
        String username = p.get("username"), password = p.get("password");
        if (username == null && password == null) return loginForm(p);
        JsonObject user = s.userByEmail(username);
        if (user == null || password == null || !password.equals(str(user, "password")))  // back to the app as an OAuth error
            return redirect(redirect + (redirect.contains("?") ? "&" : "?") + "error=access_denied&error_description="
                    + enc("The email or password is incorrect.") + (state == null ? "" : "&state=" + enc(state)));
        String code = State.newToken();
        s.codes.put(code, new State.Code(State.accountId(user), clientId, redirect, challenge, method,
                System.currentTimeMillis() + s.oauthSetting("codeLifetimeSeconds") * 1000));
        return redirect(redirect + (redirect.contains("?") ? "&" : "?") + "code=" + enc(code) + (state == null ? "" : "&state=" + enc(state)));
    }

    /** Without credentials, a plain sign-in page that resubmits the request with username and password. */
    private static Res loginForm(Map<String, String> p) {
        StringBuilder b = new StringBuilder("<!doctype html><title>Sign in</title><form method=get action='/connect/authorize'>");
        p.forEach((k, v) -> b.append("<input type=hidden name='").append(esc(k)).append("' value='").append(esc(v)).append("'>"));
        return html(b.append("<p>Email <input name=username type=email><p>Password <input name=password type=password>")
                .append("<p><button>Sign in</button></form>").toString());
    }

    private static String esc(String v) { return v == null ? "" : v.replace("&", "&amp;").replace("'", "&#39;").replace("<", "&lt;"); }

    /** POST /connect/token (form). */
    Res token(Req r) {
        Map<String, String> p = r.fields();
        String grant = String.valueOf(p.get("grant_type")), clientId = p.get("client_id");
        JsonObject client = s.client(clientId);
        if (client == null) throw oauth(400, "invalid_client", "Unknown client_id: " + clientId);
        if (!listed(client, "grantTypes", grant)) throw oauth(400, "unsupported_grant_type", "grant_type " + grant + " is not allowed here.");
        String accountId;
        if (grant.equals("authorization_code")) {
            State.Code c = s.codes.remove(p.getOrDefault("code", ""));  // one-time, even when the rest fails
            if (c == null || c.expiresAt() < System.currentTimeMillis())
                throw oauth(400, "invalid_grant", "The authorization code is unknown, used or expired.");
            if (!c.clientId().equals(clientId) || !c.redirectUri().equals(p.get("redirect_uri")))
                throw oauth(400, "invalid_grant", "client_id or redirect_uri differs from the authorization request.");
            if (c.challenge() != null && !pkce(c, p.get("code_verifier")))
                throw oauth(400, "invalid_grant", "code_verifier does not match the code_challenge.");
            accountId = c.accountId();
        } else if (grant.equals("refresh_token")) {
            State.Refresh old = s.refresh.get(p.getOrDefault("refresh_token", ""));
            if (old == null || !old.clientId().equals(clientId))
                throw oauth(400, "invalid_grant", "The refresh token is unknown, revoked or already used.");
            s.refresh.remove(p.get("refresh_token"));  // rotation: the old one stops working
            accountId = old.accountId();
        } else {  // olo_token_exchange: the refresh_token field carries a current ACCESS token
            State.Access a = s.access.get(p.getOrDefault("refresh_token", ""));
            if (a == null || a.expiresAt() <= System.currentTimeMillis())
                throw oauth(400, "invalid_grant", "The access token to exchange is unknown or expired.");
            accountId = a.accountId();
        }
        if (s.userById(accountId) == null) throw oauth(400, "invalid_grant", "The account no longer exists.");
        String at = State.newToken(), rt = State.newToken();
        long life = s.oauthSetting("accessTokenLifetimeSeconds");
        s.access.put(at, new State.Access(accountId, clientId, rt, System.currentTimeMillis() + life * 1000));
        s.refresh.put(rt, new State.Refresh(accountId, clientId));
        return ok(jo("access_token", at, "expires_in", life, "refresh_token", rt, "token_type", "Bearer"))
                .header("Cache-Control", "no-store");
    }

    private static boolean pkce(State.Code c, String verifier) {
        if (verifier == null || verifier.isEmpty()) return false;
        if (c.method().equals("plain")) return verifier.equals(c.challenge());
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash).equals(c.challenge());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** POST /connect/revocation (form: client_id, token, token_type_hint): 200 for a known client. */
    Res revoke(Req r) {
        Map<String, String> p = r.fields();
        if (s.client(p.get("client_id")) == null) throw oauth(400, "invalid_client", "Unknown client_id: " + p.get("client_id"));
        String token = p.get("token");
        if (token == null || token.isEmpty()) throw oauth(400, "invalid_request", "token is required.");
        if (s.refresh.remove(token) != null) s.access.values().removeIf(a -> token.equals(a.refreshToken()));
        else s.access.remove(token);
        return empty();
    }

    /** GET /connect/endsession: 302 to a registered post_logout_redirect_uri (with state). */
    Res endSession(Req r) {
        Map<String, String> p = r.fields();
        String target = p.get("post_logout_redirect_uri"), state = p.get("state");
        if (target == null || target.isEmpty()) return html("<!doctype html><p>You are signed out.");
        for (JsonElement c : s.root.getAsJsonObject("oauth").getAsJsonArray("clients"))
            if (listed(c.getAsJsonObject(), "postLogoutRedirectUris", target))
                return redirect(target + (state == null ? "" : (target.contains("?") ? "&" : "?") + "state=" + enc(state)));
        throw oauth(400, "invalid_request", "post_logout_redirect_uri is not registered: " + target);
    }

    /** POST api/usermanagement/native/base/password/reset {"email"}: 200 when that user exists, else 404. */
    Res resetPassword(Req r) {
        String email = needStr(r.json(), "email");
        if (s.userByEmail(email) == null) throw ApiError.notFound("No account uses the email " + email + ".");
        return empty();
    }
}
