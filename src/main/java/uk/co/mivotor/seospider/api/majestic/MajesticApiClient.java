/*
 * Sends commands to the Majestic JSON API as form-encoded POSTs and turns the replies into typed
 * response objects. Each public method starts a parameter map with the access token and private
 * key, adds the command and its arguments, and passes the map to executeRequest. executeRequest
 * catches every exception: transport, parsing and empty-body failures all come back as an instance
 * of the requested class carrying an error message. Every command uses the token last passed to
 * getSubscriptionInfo.
 */
package uk.co.mivotor.seospider.api.majestic;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.util.ProductInfo;

import uk.co.mivotor.seospider.api.ApiResponse;
import uk.co.mivotor.seospider.api.EmptyStringToNullIntegerDeserialiser;
import uk.co.mivotor.seospider.api.majestic.response.MajesticAnchorText;
import uk.co.mivotor.seospider.api.majestic.response.MajesticIndexItemInfo;
import uk.co.mivotor.seospider.api.majestic.response.MajesticSubscriptionInfo;

public class MajesticApiClient {
    private static final Logger logger = LogManager.getLogger(MajesticApiClient.class);

    private final String privateKey;
    private final String apiUrl;
    private final Gson gson;

    /**
     * Shared by all calls and set only in getSubscriptionInfo; it is null until that method has
     * run.
     */
    private String accessToken;

    public MajesticApiClient(String privateKey, String apiUrl) {
        // Every Long field in a response is read through EmptyStringToNullIntegerDeserialiser.
        gson = new GsonBuilder().registerTypeAdapter(Long.class, new EmptyStringToNullIntegerDeserialiser()).create();
        this.privateKey = privateKey;
        this.apiUrl = apiUrl;
    }

    public MajesticSubscriptionInfo getSubscriptionInfo(String accessToken) {
        this.accessToken = accessToken;
        Map<String, String> params = defaultParams();
        params.put("cmd", "GetSubscriptionInfo");
        return executeRequest(params, MajesticSubscriptionInfo.class);
    }

    public MajesticIndexItemInfo getIndexItemInfo(List<String> items, String datasource) {
        Map<String, String>  params = defaultParams();
        params.put("cmd", "GetIndexItemInfo");
        // Items are sent as a count plus numbered keys; for [a, b] the form carries items=2,
        // item0=a and item1=b.
        params.put("items", Integer.toString(items.size()));
        for (int i = 0; i < items.size(); ++i) {
            params.put("item" + i, items.get(i));
        }
        params.put("datasource", datasource);
        // always request a fixed number of topics
        params.put("DesiredTopics", Integer.toString(5));
        return executeRequest(params, MajesticIndexItemInfo.class);
    }

    public MajesticAnchorText getAnchorText(String item, String datasource) {
        Map<String, String>  params = defaultParams();
        params.put("cmd", "GetAnchorText");
        params.put("item", item);
        params.put("datasource", datasource);
        return executeRequest(params, MajesticAnchorText.class);
    }

    private <T extends ApiResponse> T executeRequest(Map<String, String> params, Class<T> responseClass) {
        T result = null;
        try {
            String queryString = buildQueryString(params);
            // credentials are left out of the logged query
            Map<String, String> loggedParams = new HashMap<>(params);
            loggedParams.remove("accesstoken");
            loggedParams.remove("privatekey");
            logger.debug(() -> "queryString: " + buildQueryString(loggedParams));
            URL url = new URL(apiUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            // Connecting and reading each time out after 5000 ms; a timeout surfaces as an
            // exception and becomes an error response below.
            conn.setConnectTimeout(5000);
            conn.setDoOutput(true);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("User-Agent", ProductInfo.getUserAgent());
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream stream = conn.getOutputStream()) {
                stream.write(queryString.getBytes());
            }

            JsonElement tree;
            try (InputStreamReader reader = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                tree = gson.fromJson(reader, JsonElement.class);
            }
            logger.debug(() -> "Majestic json response: " + tree);

            // A reply with no JSON body parses to null and becomes an error response with a fixed
            // message.
            if (tree == null)  {
                result = createErrorResponse(responseClass, "No data found in response");
            } else {
                result = gson.fromJson(tree, responseClass);
                if (result == null) {
                    // When the tree maps to null, its JSON text is kept as the error message.
                    result = createErrorResponse(responseClass, tree.toString()); // error info
                }
            }
        } catch (Exception e) {
            logger.error("MajesticAPI.executeRequest error " + e, e);
            // The message is the exception's class name, then ": " and its localized message.
            result = createErrorResponse(responseClass, e.getClass().getName() + ": " + e.getLocalizedMessage());
        }
        return result;
    }

    private <T extends ApiResponse> T createErrorResponse(Class<T> responseClass, String errorMessage) {
        T response = newInstance(responseClass);
        response.setErrorMessage(errorMessage);
        return response;
    }

    /**
     * Joins key=value pairs with '&' in the HashMap's unspecified iteration order. Values are
     * URL-encoded as UTF-8, but keys are not. The final substring drops the trailing '&', so
     * {cmd=GetAnchorText, item=a b} gives cmd=GetAnchorText&item=a+b, in some order.
     */
    private String buildQueryString(Map<String, String> params) {
        try {
            StringBuilder builder = new StringBuilder();
            for (HashMap.Entry<String, String> stringStringEntry : params.entrySet()) {
                builder.append((String) stringStringEntry.getKey()).append("=");
                builder.append(URLEncoder.encode(stringStringEntry.getValue(), "UTF-8")).append("&");
            }
            return builder.substring(0, builder.length() - 1);
        } catch (Throwable e) {
            // sneakyThrow rethrows the caught exception unchanged without declaring it, and
            // executeRequest's catch turns it into an error response.
            throw sneakyThrow(e);
        }
    }

    private Map<String, String>  defaultParams() {
        Map<String, String> params = new HashMap<>();
        params.put("accesstoken", accessToken);
        params.put("privatekey", privateKey);
        return params;
    }

    private <T> T newInstance(Class<T> responseClass) {
        T result = null;
        try {
            // Building an error response needs the response class to have an accessible
            // no-argument constructor.
            result = responseClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            logger.fatal("Failed to create new instance, " + e, e);
            assert false; // should never happen
        }
        return result;
    }

    private static <T extends  Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T) t; }

}
