package uk.co.mivotor.seospider.summary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import seo.spider.results.ResultsManager;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.HyperLink2;
import uk.co.mivotor.seospider.linkscore.LinkScoreUtils;
import uk.co.mivotor.seospider.task.ProgressableTask;

/**
 * Scores the internal HTML pages the crawl reached by the followed internal links between them.
 * Rank flows along the links for a fixed number of rounds, as in PageRank, and the ranks are then
 * scaled on a log scale to 0 to 100, where the best linked page scores 100.
 * <p>
 * The first step reads the links, each of the next steps is one round, and the last stores the
 * scores.
 */
class LinkScoreAnalysis implements ProgressableTask {
    private static final int ROUNDS = 20;
    private static final double DAMPING = 0.85;

    private final ResultsManager results;
    private final Map<String, List<String>> outlinks = new LinkedHashMap<>();
    /**
     * Ranks sum to 1 across all pages after every round.
     */
    private Map<String, Double> ranks = new HashMap<>();
    private int stepsTaken = 0;

    LinkScoreAnalysis(ResultsManager results) {
        this.results = results;
    }

    @Override
    public int getLoopCount() {
        // One step to read links, ROUNDS rounds, and one to store scores.
        return ROUNDS + 2;
    }

    @Override
    public boolean step() {
        if (stepsTaken == 0) {
            readLinks();
        } else if (stepsTaken <= ROUNDS) {
            runRound();
        } else if (stepsTaken == ROUNDS + 1) {
            storeScores();
        }
        stepsTaken++;
        // Calls past the last step do nothing but return false.
        return stepsTaken < getLoopCount();
    }

    @Override
    public void stop() {
        outlinks.clear();
        ranks.clear();
    }

    @Override
    public String getName() {
        return "LinkScoreCrawlAnalysis";
    }

    private void readLinks() {
        Map<String, AbstractSpiderUrl> urls = results.getCrawlData().urlMap;
        for (AbstractSpiderUrl url : urls.values()) {
            if (url.isInternal() && url.isProcessable()) {
                outlinks.put(url.getUrl(), new ArrayList<>());
            }
        }
        for (Map.Entry<String, List<String>> page : outlinks.entrySet()) {
            // A link listed twice is kept twice, giving its target two shares of the page's rank.
            for (HyperLink2 link : urls.get(page.getKey()).getInternalAhrefs()) {
                if (link.isFollow() && outlinks.containsKey(link.getDestination())) {
                    page.getValue().add(link.getDestination());
                }
            }
        }
        // Every page starts with an equal share; with no pages no ranks are set and later steps do
        // nothing.
        outlinks.keySet().forEach(url -> ranks.put(url, 1.0 / outlinks.size()));
    }

    /**
     * A page without links shares its rank with every page, so no rank is lost.
     */
    private void runRound() {
        int pageCount = outlinks.size();
        double unlinkedRank = 0;
        Map<String, Double> next = new HashMap<>();
        outlinks.keySet().forEach(url -> next.put(url, 0.0));
        for (Map.Entry<String, List<String>> page : outlinks.entrySet()) {
            double rank = ranks.get(page.getKey());
            List<String> targets = page.getValue();
            if (targets.isEmpty()) {
                unlinkedRank += rank;
            } else {
                for (String target : targets) {
                    next.merge(target, rank / targets.size(), Double::sum);
                }
            }
        }
        // Three pages A to B, B to C, C unlinked, each at 1/3: shared = 0.05 + 0.85/9 = 0.144, so
        // B and C get 0.428 and A 0.144, still summing to 1.
        double shared = (1 - DAMPING) / pageCount + DAMPING * unlinkedRank / pageCount;
        next.replaceAll((url, rank) -> shared + DAMPING * rank);
        ranks = next;
    }

    private void storeScores() {
        int pageCount = ranks.size();
        double best = ranks.values().stream().mapToDouble(Double::doubleValue).max().orElse(0);
        for (Map.Entry<String, Double> entry : ranks.entrySet()) {
            // Rank times page count is 1 for an average page. With 100 pages and best rank 0.05, a
            // page at 0.01 scores round(100 * log1p(1) / log1p(5)) = 39.
            int score = (int) Math.round(100 * Math.log1p(entry.getValue() * pageCount) / Math.log1p(best * pageCount));
            LinkScoreUtils.storeScore(results.getCrawlData().indexStore, entry.getKey(), score,
                    results.getStorageFactory().getNormalizer());
        }
    }
}
