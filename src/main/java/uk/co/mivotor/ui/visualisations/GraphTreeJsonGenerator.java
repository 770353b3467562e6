/*
 * Turns a crawl's URL list into a tree of GraphNode objects, one level per URL component, and
 * passes the tree's Gson JSON to a callback. buildTree walks the filtered URLs in order. For each
 * URL, insertPath matches the path against existing nodes and attachPath adds the unmatched rest
 * while enforcing the node and depth limits. nodeCount and truncationMessage are filled in while
 * the tree is built, so each instance serves one generateJson call.
 */
package uk.co.mivotor.ui.visualisations;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderURLList;
import seo.spider.url.UrlNormalizer;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

public class GraphTreeJsonGenerator {
    private final String baseUrl;
    private final ResultsManager spiderResults;
    private final RateLimitedMessageForwarder<Progress> progressForwarder;
    private final SpiderURLList urlList;
    private final WasCancelledChecker cancelChecker;
    private final int maxNodes;
    /**
     * Depth at which attachPath stops adding children and marks the node as truncated.
     */
    private int maxDepth = 100;
    /**
     * Counts nodes created through addChild; the root made in buildTree is not counted.
     */
    private int nodeCount;
    private String truncationMessage = "";

    public GraphTreeJsonGenerator(int maxNodes, String baseUrl, SpiderURLList urlList, ResultsManager spiderResults,
                                  RateLimitedMessageForwarder<Progress> progressForwarder,
                                  WasCancelledChecker cancelChecker) {
        this.baseUrl = baseUrl;
        this.urlList = urlList;
        this.spiderResults = spiderResults;
        this.progressForwarder = progressForwarder;
        this.cancelChecker = cancelChecker;
        this.maxNodes = maxNodes;
    }

    /**
     * Calls the callback once after building finishes or is interrupted. On interruption the JSON
     * is null and the last flag is true, while the count and message reflect what was built so
     * far.
     */
    public void generateJson(Consumer<CrawlMapResult> callback) {
        String resultJson = null;
        boolean wc = false;
        try {
            GraphNode root = buildTree();
            resultJson = new Gson().toJson(root);
        } catch (InterruptedException e) {
            UserEventLogger.logUserClick("canel during treeView json generation");
            wc = true;
        }
        callback.accept(new CrawlMapResult(resultJson, truncationMessage, nodeCount, wc));
    }

    private GraphNode buildTree() throws InterruptedException {
        // Only visualisable URLs that start with baseUrl are placed, and they are placed in list
        // order.
        final List<PageData> children = urlList.getList().stream().filter(VisualisationChecks::isVisualisable).filter(r -> r.getUrl().startsWith(baseUrl)).collect(Collectors.toList());
        final GraphNode root = new GraphNode("/");
        int childCount = 0;
        int n = children.size();
        for (PageData child : children) {
            childCount++;
            reportProgress(childCount, n);
            final List<String> components = UrlNormalizer.getUrlComponents(child.getUrl());
            // getUrlComponents must return at least one component, because get(0) is read here.
            final GraphNode matchingChild = findChild(root, components.get(0));
            if (matchingChild == null) {
                attachPath(null, root, components, child);
            } else {
                insertPath(root, components, child);
            }
            // Checked once per URL; buildTree declares InterruptedException, which generateJson
            // treats as a cancel.
            cancelChecker.check();
            // Stops when the count equals the cap exactly; with maxNodes 10000, the URL that
            // brings the count to 10000 is the last one handled.
            if (nodeCount == maxNodes) {
                truncationMessage = "Some nodes truncated";
                break;
            }
        }
        progressForwarder.forward(() -> new Progress(1.0f, "Generating Data"));
        progressForwarder.flush();
        return root;
    }

    private void insertPath(GraphNode root, List<String> components, PageData cachedData) {
        GraphNode lastNode = root;
        GraphNode parentNode = null;
        int i = 0;
        // walk down the nodes that already exist for the leading components
        while (i < components.size()) {
            final GraphNode nextNode = findChild(lastNode, components.get(i));
            if (nextNode == null) {
                break;
            }
            // parentNode trails lastNode by one level, so attachPath can add a sibling if the
            // matched node already holds a URL.
            parentNode = lastNode;
            lastNode = nextNode;
            i++;
        }
        // Passes only the unmatched tail. If every component matched, the tail is empty and
        // attachPath only assigns or splits the final node.
        attachPath(parentNode, lastNode, components.subList(i, components.size()), cachedData);
    }

    private void attachPath(GraphNode parentNode, GraphNode firstNode, List<String> path, PageData cachedData) {
        GraphNode lastNode = firstNode;
        for (String component: path) {
            // Checked before each add. Once either limit is hit, the remaining components are
            // dropped and the URL lands on the deepest node reached, which is flagged as
            // truncated.
            if (nodeCount >= maxNodes || lastNode.getDepth() >= maxDepth) {
                truncationMessage = "Some nodes truncated";
                lastNode.has_truncated_children = true;
                break;
            }
            lastNode = addChild(lastNode, component);
        }
        if (lastNode.getSpiderUrl() == null) {
            lastNode.assignSpiderUrlFields(cachedData, spiderResults);
        } else {
            final List<String> components = UrlNormalizer.getUrlComponents(cachedData.getUrl());
            String lastComponent = components.get(components.size() - 1);
            GraphNode expandedNode = addChild(parentNode, lastComponent);
            expandedNode.assignSpiderUrlFields(cachedData, spiderResults);

            //Move existing children to final node if an existing url/resource is expanding
            if (lastNode.hasChildren() && endsWithSlash(expandedNode.getNodeName())) {
                expandedNode.children = lastNode.children;
                lastNode.children = new ArrayList<>();
            }
        }
    }

    private GraphNode addChild(GraphNode parent, String path){
        nodeCount += 1;
        GraphNode child = new GraphNode(path);
        parent.addChild(child);
        return child;
    }

    private GraphNode findChild(GraphNode root, String childName) {
        // Scans the children linearly, comparing names after one trailing slash is dropped, so dir
        // and dir/ match; the first match wins.
        return root.children.stream().filter(c -> stripTrailingSlash(c.getNodeName()).equals(stripTrailingSlash(childName))).findFirst().orElse(null);
    }

    private String stripTrailingSlash(String s){
        return endsWithSlash(s) ? s.substring(0, s.length() - 1) : s;
    }

    /**
     * Expects a non-empty string, since charAt(-1) would throw.
     */
    private boolean endsWithSlash(String s){
        return s.charAt(s.length() - 1) == '/';
    }

    private void reportProgress(int n, int max){
        // Reports the fraction of URLs processed; for example, 250 of 1000 gives 0.25.
        progressForwarder.forward(() -> new Progress((float)n/max, "Generating Data"));
    }
}
