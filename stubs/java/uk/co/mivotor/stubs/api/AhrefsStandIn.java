// Stand-in for the Ahrefs API server, on this machine; see the class comment.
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
 * Stand-in for the Ahrefs API server: answers the form-encoded POST requests (token, from, target,
 * mode) for subscription_info, metrics_extended, ahrefs_rank, pages_info and domain_rating. The
 * tokens and their rows, and the values for each target, come from the data file:
 * <pre>
 * {"subscriptions": {"TOKEN": {"rows_left": 1000, "rows_limit": 2000, "subscription": "Lite"}},
 *  "metrics_extended": {"MODE": {"TARGET": {"backlinks": 10, "refdomains": 2, ...}}},
 *  "ahrefs_rank": {"TARGET": {"ahrefs_rank": 5}},
 *  "pages_info": {"TARGET": {"facebook": 3, ...}},
 *  "domain_rating": {"TARGET": {"domain_rating": 40, "ahrefs_top": 100}}}
 * </pre>
 * Start: {@code java uk.co.mivotor.stubs.api.AhrefsStandIn PORT DATA_FILE}, then run the program with
 * {@code -Dahrefs.host=http://127.0.0.1:PORT}.
 */
public class AhrefsStandIn {

    public static HttpServer start(int port, Path dataFile) throws IOException {
        JsonObject data = StandInServer.readData(dataFile);
        return StandInServer.start(port, exchange -> handle(exchange, data));
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Ahrefs stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static void handle(HttpExchange exchange, JsonObject data) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            StandInServer.send(exchange, 405, "text/plain", "POST only");
            return;
        }
        Map<String, String> params = StandInServer.form(StandInServer.body(exchange));
        JsonObject subscription = StandInServer.object(data, "subscriptions").getAsJsonObject(params.getOrDefault("token", ""));
        String from = params.getOrDefault("from", "");
        String target = params.getOrDefault("target", "");
        JsonObject answer = new JsonObject();
        if (subscription == null) {
            answer.addProperty("error", "invalid token");
        } else {
            switch (from) {
                case "subscription_info":
                    answer.add("info", subscription);
                    break;
                case "metrics_extended":
                    JsonObject byMode = StandInServer.object(data, "metrics_extended");
                    answer.add("metrics", StandInServer.object(StandInServer.object(byMode, params.getOrDefault("mode", "")), target));
                    break;
                case "ahrefs_rank":
                case "pages_info":
                    JsonArray pages = new JsonArray();
                    JsonElement page = StandInServer.object(data, from).get(target);
                    if (page != null) {
                        pages.add(page);
                    }
                    answer.add("pages", pages);
                    break;
                case "domain_rating":
                    answer.add("domain", StandInServer.object(StandInServer.object(data, "domain_rating"), target));
                    break;
                default:
                    answer.addProperty("error", "unknown table: " + from);
            }
        }
        StandInServer.sendJson(exchange, 200, answer);
    }
}
