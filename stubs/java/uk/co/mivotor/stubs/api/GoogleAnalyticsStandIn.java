// Stand-in for Google's Analytics (v3) API server, on this machine; see the class comment.
package uk.co.mivotor.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google's Analytics (v3) server: answers the account summaries and segments lists,
 * and the Core Reporting queries (/analytics/v3/data/ga), sent alone or inside a multipart batch
 * (/batch/analytics/v3). A query's rows are the entries of its view and dimension in the data file,
 * filtered ("DIMENSION=@TEXT"), sorted ("-METRIC") and paged (start-index, max-results) as asked;
 * a metric the data leaves out is 0. Requests need a bearer token (any that the sign-in stand-in
 * issues). The data file:
 * <pre>
 * {"accountSummaries": {"username": "...", "items": [...]},
 *  "segments": {"items": [...]},
 *  "reports": {"VIEW_ID": {"ga:landingPagePath": {"127.0.0.1:8080/a": {"ga:sessions": "12", ...}},
 *                          "ga:pagePath": {...}}}}
 * </pre>
 * With ga:hostname among the dimensions a key is split into the hostname and the path at its first
 * "/". Start: {@code java uk.co.mivotor.stubs.api.GoogleAnalyticsStandIn PORT DATA_FILE}, then run
 * the program with {@code -Dgoogle.analytics.host=http://127.0.0.1:PORT} (and the sign-in stand-in).
 */
public class GoogleAnalyticsStandIn {

    public static HttpServer start(int port, Path dataFile) throws IOException {
        JsonObject data = StandInServer.readData(dataFile);
        return StandInServer.start(port, exchange -> handle(exchange, data));
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Google Analytics stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static void handle(HttpExchange exchange, JsonObject data) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/batch/")) {
            batch(exchange, data);
        } else {
            Answer answer = answer(exchange.getRequestURI(), exchange.getRequestHeaders().getFirst("Authorization"), data);
            StandInServer.sendJson(exchange, answer.status, answer.body);
        }
    }

    /**
     * Each part of the request is an HTTP request of its own; the answer holds one HTTP response
     * for each, in the same order.
     */
    private static void batch(HttpExchange exchange, JsonObject data) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        String responseBoundary = "batch_" + UUID.randomUUID();
        StringBuilder out = new StringBuilder();
        int id = 1;
        for (String part : StandInServer.body(exchange).split("--" + boundary)) {
            int start = part.indexOf("\r\n\r\n");
            if (start < 0) {
                continue;
            }
            String[] request = part.substring(start + 4).split("\r\n");
            String target = request[0].split(" ")[1];
            String auth = null;
            for (String header : Arrays.asList(request).subList(1, request.length)) {
                if (header.toLowerCase().startsWith("authorization:")) {
                    auth = header.substring("authorization:".length()).trim();
                }
            }
            Answer answer = answer(URI.create(target), auth, data);
            String json = answer.body.toString();
            // Parts are numbered from 1 here; Google's server instead answers each with response-
            // and the part's own Content-ID.
            out.append("--").append(responseBoundary).append("\r\n")
                    .append("Content-Type: application/http\r\n")
                    .append("Content-ID: <response-").append(id++).append(">\r\n\r\n")
                    .append("HTTP/1.1 ").append(answer.status).append(answer.status == 200 ? " OK" : " Error").append("\r\n")
                    .append("Content-Type: application/json; charset=UTF-8\r\n")
                    .append("Content-Length: ").append(json.getBytes(java.nio.charset.StandardCharsets.UTF_8).length).append("\r\n\r\n")
                    .append(json).append("\r\n");
        }
        out.append("--").append(responseBoundary).append("--\r\n");
        StandInServer.send(exchange, 200, "multipart/mixed; boundary=" + responseBoundary, out.toString());
    }

    private static Answer answer(URI uri, String auth, JsonObject data) {
        String path = uri.getPath();
        Answer answer;
        // Any value after "Bearer " passes; Google's server answers 401 to a token it did not
        // issue.
        if (auth == null || !auth.startsWith("Bearer ")) {
            answer = new Answer(401, StandInServer.googleError(401, "Login Required."));
        } else if (path.equals("/analytics/v3/management/accountSummaries")) {
            answer = new Answer(200, StandInServer.object(data, "accountSummaries"));
        } else if (path.equals("/analytics/v3/management/segments")) {
            answer = new Answer(200, StandInServer.object(data, "segments"));
        } else if (path.equals("/analytics/v3/data/ga")) {
            answer = new Answer(200, report(StandInServer.form(uri.getRawQuery()), data));
        } else {
            answer = new Answer(404, StandInServer.googleError(404, "Not Found"));
        }
        return answer;
    }

    private static JsonObject report(Map<String, String> query, JsonObject data) {
        List<String> dimensions = Arrays.asList(query.getOrDefault("dimensions", "").split(","));
        // Google's server refuses a query without metrics; here each row then gets one "0" column.
        List<String> metrics = Arrays.asList(query.getOrDefault("metrics", "").split(","));
        String view = query.getOrDefault("ids", "").replaceFirst("^ga:", "");
        JsonObject entries = StandInServer.object(StandInServer.object(StandInServer.object(data, "reports"), view),
                dimensions.get(dimensions.size() - 1));

        List<List<String>> rows = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : entries.entrySet()) {
            List<String> row = new ArrayList<>();
            String key = entry.getKey();
            if (dimensions.size() > 1 && dimensions.get(0).equals("ga:hostname")) {
                int slash = key.indexOf('/') < 0 ? key.length() : key.indexOf('/');
                row.add(key.substring(0, slash));
                row.add(key.substring(slash));
            } else {
                row.add(key);
            }
            JsonObject values = entry.getValue().getAsJsonObject();
            for (String metric : metrics) {
                row.add(values.has(metric) ? values.get(metric).getAsString() : "0");
            }
            if (matches(row, dimensions, query.get("filters"))) {
                rows.add(row);
            }
        }
        String sort = query.getOrDefault("sort", "");
        int sortColumn = dimensions.size() + metrics.indexOf(sort.replaceFirst("^-", ""));
        // Only a single metric sorts here; Google's server also sorts by dimensions and by several
        // comma-separated fields.
        if (sortColumn >= dimensions.size()) {
            Comparator<List<String>> bySort = Comparator.comparingDouble(row -> Double.parseDouble(row.get(sortColumn)));
            rows.sort(sort.startsWith("-") ? bySort.reversed() : bySort);
        }

        int startIndex = Integer.parseInt(query.getOrDefault("start-index", "1"));
        int maxResults = Integer.parseInt(query.getOrDefault("max-results", "1000"));
        JsonArray page = new JsonArray();
        for (int i = startIndex - 1; i < rows.size() && page.size() < maxResults; i++) {
            JsonArray row = new JsonArray();
            rows.get(i).forEach(row::add);
            page.add(row);
        }
        // Google's answer also carries columnHeaders and totalsForAllResults; this one leaves them
        // out.
        JsonObject answer = new JsonObject();
        answer.addProperty("kind", "analytics#gaData");
        answer.addProperty("itemsPerPage", maxResults);
        answer.addProperty("totalResults", rows.size());
        // Like the real service, an empty page leaves the rows out.
        if (page.size() > 0) {
            answer.add("rows", page);
        }
        return answer;
    }

    /**
     * Only the "contains" operator is known; a filter on a dimension the query lacks keeps no row.
     */
    private static boolean matches(List<String> row, List<String> dimensions, String filter) {
        boolean result = true;
        if (filter != null && !filter.isEmpty()) {
            String[] condition = filter.split("=@", 2);
            int column = dimensions.indexOf(condition[0]);
            result = condition.length == 2 && column >= 0 && row.get(column).contains(condition[1]);
        }
        return result;
    }

    private static final class Answer {
        final int status;
        final JsonObject body;

        Answer(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }
}
