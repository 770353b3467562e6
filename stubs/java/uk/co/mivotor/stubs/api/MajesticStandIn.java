// Stand-in for the Majestic API server, on this machine; see the class comment.
package uk.co.mivotor.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

/**
 * Stand-in for the Majestic API server: answers the form-encoded POST commands GetSubscriptionInfo,
 * GetIndexItemInfo and GetAnchorText at /api/json. The access tokens and their units, the metrics
 * of each item and the anchor texts come from the data file:
 * <pre>
 * {"subscriptions": {"TOKEN": {"TotalIndexItemInfoResUnits": 100, "TotalAnalysisResUnits": 100, "TotalRetrievalResUnits": 100}},
 *  "items": {"ITEM": {"ExtBackLinks": 10, "RefDomains": 2, "TrustFlow": 30, ...}},
 *  "anchorTexts": {"ITEM": [{"AnchorText": "home", "RefDomains": 2}]}}
 * </pre>
 * Start: {@code java uk.co.mivotor.stubs.api.MajesticStandIn PORT DATA_FILE}, then run the program
 * with {@code -Dmajestic.host=http://127.0.0.1:PORT}.
 */
public class MajesticStandIn {

    public static HttpServer start(int port, Path dataFile) throws IOException {
        JsonObject data = StandInServer.readData(dataFile);
        return StandInServer.start(port, exchange -> handle(exchange, data));
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Majestic stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static void handle(HttpExchange exchange, JsonObject data) throws IOException {
        // Only POST with a form body is answered here, unlike the real Majestic API, which also
        // takes its parameters as a GET query string.
        if (!exchange.getRequestURI().getPath().equals("/api/json") || !exchange.getRequestMethod().equals("POST")) {
            StandInServer.send(exchange, 404, "text/plain", "Not found");
            return;
        }
        Map<String, String> params = StandInServer.form(StandInServer.body(exchange));
        JsonObject subscription = StandInServer.object(data, "subscriptions").getAsJsonObject(params.getOrDefault("accesstoken", ""));
        JsonObject answer;
        if (subscription == null) {
            answer = status("InvalidAccessToken", "The access token is not valid or has expired.");
        } else {
            String cmd = params.getOrDefault("cmd", "");
            switch (cmd) {
                case "GetSubscriptionInfo":
                    answer = status("OK", "");
                    for (Map.Entry<String, JsonElement> units : subscription.entrySet()) {
                        answer.add(units.getKey(), units.getValue());
                    }
                    break;
                // Nothing is taken from the subscription's units here, so GetSubscriptionInfo
                // keeps reporting the same totals; the real service uses up index item units for
                // each item it looks up.
                case "GetIndexItemInfo":
                    answer = indexItemInfo(params, data);
                    break;
                case "GetAnchorText":
                    answer = anchorText(params, data);
                    break;
                default:
                    answer = status("UnknownCommand", "Unknown command: " + cmd);
            }
        }
        StandInServer.sendJson(exchange, 200, answer);
    }

    private static JsonObject indexItemInfo(Map<String, String> params, JsonObject data) {
        JsonObject answer = status("OK", "");
        JsonArray rows = new JsonArray();
        int count = Integer.parseInt(params.getOrDefault("items", "0"));
        for (int i = 0; i < count; i++) {
            String item = params.get("item" + i);
            JsonObject row = new JsonObject();
            row.addProperty("ItemNum", i);
            row.addProperty("Item", item);
            for (Map.Entry<String, JsonElement> metric : StandInServer.object(StandInServer.object(data, "items"), item).entrySet()) {
                row.add(metric.getKey(), metric.getValue());
            }
            rows.add(row);
        }
        answer.add("Data", rows);
        return answer;
    }

    private static JsonObject anchorText(Map<String, String> params, JsonObject data) {
        JsonObject answer = status("OK", "");
        String item = params.getOrDefault("item", "");
        JsonElement anchors = StandInServer.object(data, "anchorTexts").get(item);
        answer.addProperty("OrigItem", item);
        answer.add("Data", anchors != null ? anchors : new JsonArray());
        return answer;
    }

    private static JsonObject status(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Code", code);
        answer.addProperty("ErrorMessage", message);
        answer.addProperty("FullError", code.equals("OK") ? "" : code + ": " + message);
        return answer;
    }
}
