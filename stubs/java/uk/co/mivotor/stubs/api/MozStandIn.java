// Stand-in for the Moz URL metrics API server, on this machine; see the class comment.
package uk.co.mivotor.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.time.Instant;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Moz (Mozscape) URL metrics server: answers POST /linkscape/url-metrics/ with a
 * JSON array of URLs in the body and the signed query AccessID, Expires and Signature (Base64
 * HMAC-SHA1 of "AccessID\nExpires" under the secret key). A wrong or expired signature gets 401; a
 * request for another Scope gets 403. The credentials and the metrics of each URL come from the
 * data file:
 * <pre>
 * {"credentials": {"ACCESS_ID": "SECRET_KEY"},
 *  "urls": {"example.com/page": {"upa": 35.5, "pda": 40.0, "uid": 12, ...}}}
 * </pre>
 * Every row carries "uu", the canonical URL, which is the requested URL unless the data gives one.
 * <p>
 * Start: {@code java uk.co.mivotor.stubs.api.MozStandIn PORT DATA_FILE}, then run the program with
 * {@code -Dmoz.host=http://127.0.0.1:PORT}.
 */
public class MozStandIn {

    public static HttpServer start(int port, Path dataFile) throws IOException {
        JsonObject data = StandInServer.readData(dataFile);
        return StandInServer.start(port, exchange -> handle(exchange, data));
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Moz stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static void handle(HttpExchange exchange, JsonObject data) throws IOException {
        if (!exchange.getRequestURI().getPath().startsWith("/linkscape/url-metrics") || !exchange.getRequestMethod().equals("POST")) {
            StandInServer.send(exchange, 404, "text/plain", "Not found");
            return;
        }
        Map<String, String> params = StandInServer.form(exchange.getRequestURI().getRawQuery());
        if (!isSigned(params, StandInServer.object(data, "credentials"))) {
            StandInServer.sendJson(exchange, 401, error("401", "Permission denied"));
            return;
        }
        if (params.containsKey("Scope")) {
            StandInServer.sendJson(exchange, 403, error("403", "Scope not allowed for this account"));
            return;
        }
        JsonArray rows = new JsonArray();
        for (JsonElement url : JsonParser.parseString(StandInServer.body(exchange)).getAsJsonArray()) {
            JsonObject row = new JsonObject();
            row.addProperty("uu", url.getAsString());
            // Cols is ignored and every metric in the data comes back, while Mozscape returns only
            // the columns that the Cols bit flags ask for.
            for (Map.Entry<String, JsonElement> metric : StandInServer.object(StandInServer.object(data, "urls"), url.getAsString()).entrySet()) {
                row.add(metric.getKey(), metric.getValue());
            }
            rows.add(row);
        }
        StandInServer.sendJson(exchange, 200, rows);
    }

    private static boolean isSigned(Map<String, String> params, JsonObject credentials) {
        String accessId = params.getOrDefault("AccessID", "");
        JsonElement secret = credentials.get(accessId);
        boolean signed = false;
        try {
            long expires = Long.parseLong(params.getOrDefault("Expires", "0"));
            if (secret != null && expires >= Instant.now().getEpochSecond()) {
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(secret.getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
                String expected = Base64.getEncoder().encodeToString(
                        mac.doFinal((accessId + "\n" + expires).getBytes(StandardCharsets.UTF_8)));
                signed = expected.equals(params.get("Signature"));
            }
        } catch (NumberFormatException | GeneralSecurityException e) {
            signed = false;
        }
        return signed;
    }

    private static JsonObject error(String status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("status", status);
        error.addProperty("error_message", message);
        return error;
    }
}
