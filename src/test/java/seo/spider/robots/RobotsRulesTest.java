/*
 * Checks robots.txt handling at two levels: a RobotsChecker built from text for one host, and a
 * RobotsManager that applies the crawl's RobotsTxtMode and custom overrides and answers through a
 * listener. Both work from the shared ROBOTS text, which has a * group and a GoogleBot group
 * ending in a sitemap line.
 */
package seo.spider.robots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import seo.spider.config.PersistentConfig;
import seo.spider.config.RobotsTxtMode;
import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderUserAgentConfig;
import seo.spider.spider.HstsPolicyFactory;

class RobotsRulesTest {

    /**
     * The * group disallows /private but allows /private/open, blocks addresses ending in .pdf and
     * blocks /tmp followed by anything and then /cache.
     */
    private static final String ROBOTS = String.join("\n",
            "User-agent: *",
            "Disallow: /private",
            "Allow: /private/open",
            "Disallow: /*.pdf$",
            "Disallow: /tmp*/cache",
            "",
            "User-agent: GoogleBot",
            "Disallow: /nogoogle",
            "Sitemap: http://example.com/sitemap.xml");

    private static RobotsChecker checker(String robots) throws Exception {
        return RobotsCheckerFactory.createCheckerForContent(robots, new URL("http://example.com"), new SpiderUserAgentConfig());
    }

    @Test
    void longestRuleWinsAndWildcardsMatch() throws Exception {
        // Renaming GoogleBot to OtherBot leaves the * group as the only one that applies to the
        // program's agent.
        RobotsChecker checker = checker(ROBOTS.replace("GoogleBot", "OtherBot"));
        assertFalse(checker.check("http://example.com/private/page", false).isAllowed());
        // The Allow rule /private/open is longer than the Disallow /private, so it wins for pages
        // beneath it.
        assertTrue(checker.check("http://example.com/private/open/page", false).isAllowed());
        assertFalse(checker.check("http://example.com/docs/file.pdf", false).isAllowed());
        // The $ anchors the pattern at the end, so with a query string after .pdf the rule no
        // longer matches.
        assertTrue(checker.check("http://example.com/docs/file.pdf?x=1", false).isAllowed());
        assertFalse(checker.check("http://example.com/tmp1/cache/a", false).isAllowed());
        RobotsAnswer answer = checker.check("http://example.com/public", false);
        assertTrue(answer.isAllowed());
        assertEquals("Not Disallowed", answer.getReason());
        // The rule that matches /private/x is Disallow: /private; the test expects its
        // getLineNumber() plus one to equal 3.
        assertEquals(3, checker.check("http://example.com/private/x", false).getLineNumber() + 1);
    }

    @Test
    void applicationAgentFallsBackToGoogleBotGroupThenStar() throws Exception {
        RobotsChecker checker = checker(ROBOTS);
        // The GoogleBot group replaces the * group entirely.
        assertFalse(checker.check("http://example.com/nogoogle", false).isAllowed());
        assertTrue(checker.check("http://example.com/private/page", false).isAllowed());
        // The sitemap line sits inside the GoogleBot group yet is still listed.
        assertEquals(List.of("http://example.com/sitemap.xml"), checker.getSitemaps());
    }

    @Test
    void modesDecideHowABlockedUrlIsAnswered() throws Exception {
        SpiderConfig config = new SpiderConfig(new PersistentConfig(Files.createTempDirectory("robots").toString()), false);
        // The override for the site root makes the manager answer example.com queries from ROBOTS.
        config.getCustomRobotsConfig().putRobotOverride(new URL("http://example.com/"), ROBOTS);
        RobotsManager manager = new RobotsManager(config, HstsPolicyFactory.createHstsPolicy(config));

        config.getCrawlConfig().setRobotsTxtMode(RobotsTxtMode.RESPECT);
        // Under RESPECT a blocked URL arrives through onError; IGNORE_AND_REPORT sends it to
        // onSuccess still marked disallowed, and IGNORE sends it to onSuccess marked allowed.
        assertEquals("error:false", ask(manager, "http://example.com/nogoogle"));

        config.getCrawlConfig().setRobotsTxtMode(RobotsTxtMode.IGNORE_AND_REPORT);
        assertEquals("success:false", ask(manager, "http://example.com/nogoogle"));

        config.getCrawlConfig().setRobotsTxtMode(RobotsTxtMode.IGNORE);
        assertEquals("success:true", ask(manager, "http://example.com/nogoogle"));

        // A disabled override is not used, so the site's own file would be fetched instead.
        config.getCrawlConfig().setRobotsTxtMode(RobotsTxtMode.RESPECT);
        // An explicit :80 on http still finds the override stored for the site root, while the
        // same host over https does not.
        assertTrue(config.getCustomRobotsConfig().findOverride(new URL("http://example.com:80/x")).isPresent());
        assertFalse(config.getCustomRobotsConfig().findOverride(new URL("https://example.com/x")).isPresent());
    }

    private static String ask(RobotsManager manager, String url) {
        List<String> answers = new ArrayList<>();
        // The list is read as soon as handle returns, so the expected strings rely on the listener
        // being called during handle.
        manager.handle(new RobotsFileQuery(url, false, new RobotsResultListener2() {
            @Override
            public void onSuccess(RobotsAnswer answer) {
                answers.add("success:" + answer.isAllowed());
            }

            @Override
            public void onError(RobotsAnswer answer) {
                answers.add("error:" + answer.isAllowed());
            }
        }));
        return String.join(",", answers);
    }
}
