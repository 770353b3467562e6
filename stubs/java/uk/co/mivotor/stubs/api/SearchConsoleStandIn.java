// Stand-in for Google's Search Console (Webmasters v3) API server, on this machine; see the class comment.
package uk.co.mivotor.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for Google's Search Console (Webmasters v3) server: answers GET /webmasters/v3/sites
 * with the site list and POST /webmasters/v3/sites/SITE/searchAnalytics/query with the page rows of
 * that site, a page of startRow and rowLimit at a time. Requests need a bearer token (any that the
 * sign-in stand-in issues). The sites and rows come from the data file:
 * <pre>
 * {"sites": [{"siteUrl": "http://127.0.0.1:8080/", "permissionLevel": "siteOwner"}],
 *  "searchAnalytics": {"http://127.0.0.1:8080/": [{"keys": ["http://127.0.0.1:8080/a"], "clicks": 3, "impressions": 40, "ctr": 0.075, "position": 4.2}]}}
 * </pre>
 * Start: {@code java uk.co.mivotor.stubs.api.SearchConsoleStandIn PORT DATA_FILE}, then run the
 * program with {@code -Dgoogle.searchconsole.host=http://127.0.0.1:PORT} (and the sign-in stand-in).
 */
public class SearchConsoleStandIn {

    public static HttpServer start(int port, Path dataFile) throws IOException {
        JsonObject data = StandInServer.readData(dataFile);
        return StandInServer.start(port, exchange -> handle(exchange, data));
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Search Console stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static void handle(HttpExchange exchange, JsonObject data) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // Any Bearer token passes, issued or not, while Google answers 401 to one it did not
        // issue.
        if (auth == null || !auth.startsWith("Bearer ")) {
            StandInServer.sendJson(exchange, 401, StandInServer.googleError(401, "Login Required."));
        } else if (path.equals("/webmasters/v3/sites")) {
            JsonObject sites = new JsonObject();
            sites.add("siteEntry", data.has("sites") ? data.get("sites") : new JsonArray());
            StandInServer.sendJson(exchange, 200, sites);
        } else if (path.startsWith("/webmasters/v3/sites/") && path.endsWith("/searchAnalytics/query")) {
            String site = URLDecoder.decode(path.substring("/webmasters/v3/sites/".length(),
                    path.length() - "/searchAnalytics/query".length()), StandardCharsets.UTF_8);
            JsonObject query = JsonParser.parseString(StandInServer.body(exchange)).getAsJsonObject();
            StandInServer.sendJson(exchange, 200, query(StandInServer.object(data, "searchAnalytics").get(site), query));
        } else {
            StandInServer.sendJson(exchange, 404, StandInServer.googleError(404, "Not Found"));
        }
    }

    private static JsonObject query(JsonElement siteRows, JsonObject query) {
        // The dates, dimensions and filters in the query are ignored, while Search Console groups
        // rows by the dimensions asked for over those dates.
        JsonArray all = siteRows != null ? siteRows.getAsJsonArray() : new JsonArray();
        int startRow = query.has("startRow") ? query.get("startRow").getAsInt() : 0;
        int rowLimit = query.has("rowLimit") ? query.get("rowLimit").getAsInt() : 1000;
        JsonArray rows = new JsonArray();
        for (int i = startRow; i < all.size() && rows.size() < rowLimit; i++) {
            rows.add(all.get(i));
        }
        JsonObject answer = new JsonObject();
        // Like the real service, an empty page leaves the rows out.
        if (rows.size() > 0) {
            answer.add("rows", rows);
        }
        answer.addProperty("responseAggregationType", "byPage");
        return answer;
    }
}
