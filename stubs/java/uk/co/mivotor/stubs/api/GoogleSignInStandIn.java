// Stand-in for Google's sign-in (OAuth) server, on this machine; see the class comment.
package uk.co.mivotor.stubs.api;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google's sign-in (the OAuth 2.0 authorization and token endpoints that the Google
 * client library calls). It approves every request at once: the authorization page redirects
 * straight back to the redirect URI with a new code, and the token endpoint exchanges any code or
 * refresh token for a new bearer token.
 * <p>
 * Start: {@code java uk.co.mivotor.stubs.api.GoogleSignInStandIn PORT}, then run the program with
 * {@code -Dgoogle.accounts.host=http://127.0.0.1:PORT -Dgoogle.oauth2.host=http://127.0.0.1:PORT}.
 */
public class GoogleSignInStandIn {

    public static HttpServer start(int port) throws IOException {
        return StandInServer.start(port, GoogleSignInStandIn::handle);
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Google sign-in stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/o/oauth2/auth")) {
            authorize(exchange);
        } else if (path.equals("/token") && exchange.getRequestMethod().equals("POST")) {
            token(exchange);
        } else {
            StandInServer.send(exchange, 404, "text/plain", "Not found: " + path);
        }
    }

    private static void authorize(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.form(exchange.getRequestURI().getRawQuery());
        String redirectUri = params.get("redirect_uri");
        if (redirectUri == null || params.get("client_id") == null) {
            StandInServer.send(exchange, 400, "text/plain", "redirect_uri and client_id are required");
            return;
        }
        // Redirects at once with a new code, with no sign-in or consent page as Google shows, and
        // scope is not checked.
        String location = redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + UUID.randomUUID();
        if (params.containsKey("state")) {
            location += "&state=" + URLEncoder.encode(params.get("state"), StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
    }

    private static void token(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.form(StandInServer.body(exchange));
        String grantType = params.getOrDefault("grant_type", "");
        // Any code or refresh token passes, while Google rejects ones it did not issue.
        boolean granted = (grantType.equals("authorization_code") && params.containsKey("code"))
                || (grantType.equals("refresh_token") && params.containsKey("refresh_token"));
        if (!granted) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "invalid_grant");
            StandInServer.sendJson(exchange, 400, error);
            return;
        }
        JsonObject token = new JsonObject();
        token.addProperty("access_token", "access-" + UUID.randomUUID());
        token.addProperty("token_type", "Bearer");
        token.addProperty("expires_in", 3600);
        token.addProperty("refresh_token", params.getOrDefault("refresh_token", "refresh-" + UUID.randomUUID()));
        StandInServer.sendJson(exchange, 200, token);
    }
}
