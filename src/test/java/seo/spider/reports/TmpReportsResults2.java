package seo.spider.reports;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import seo.spider.config.PersistentConfig;
import seo.spider.config.SpiderConfig;
import seo.spider.results.*;
import seo.spider.spider.SpiderTaskUpdate;
import seo.spider.ui.SpiderMode;
import uk.co.mivotor.seospider.data.*;
import uk.co.mivotor.seospider.persistence.ReadCancelReason;
import uk.co.mivotor.utils.utils.Cancellable;

class TmpReportsResults2 {
    static String SITE = "https://example.com/";
    @Test
    void dump(@TempDir Path dir) throws Exception {
        ResultsManager results = new ResultsManager(new SpiderConfig(new PersistentConfig(dir.toString()), false));
        MemorySpiderUrl first = page(SITE + "a", "Duplicate title for two pages", "Duplicate description");
        first.addImage(SITE + "logo.png", "");
        first.addInternalLink(SITE + "b", "to b", "", true);
        first.addInternalLink(SITE + "missing", "broken", "", true);
        first.addExternalLink("http://other.example.org/x", "x", "", true);
        first.addHreflangLink(new HtmlHreflangLink("en-GB", SITE + "a", SITE + "b"));
        add(results, first);
        MemorySpiderUrl b = page(SITE + "b", "Duplicate title for two pages", "Duplicate description");
        b.addInternalLink(SITE + "a", "to a", "", true);
        b.addInternalLink(SITE + "r1", "to r1", "", true);
        add(results, b);
        MemorySpiderUrl e = page(SITE + "e", "A canonicalised page of the site", "Its own description");
        e.addCanonical(SITE + "a");
        add(results, e);
        MemorySpiderUrl r1 = url(SITE + "r1", 301, "text/html"); r1.addHttpRedirect(SITE + "r2"); add(results, r1);
        MemorySpiderUrl r2 = url(SITE + "r2", 302, "text/html"); r2.addHttpRedirect(SITE + "a"); add(results, r2);
        add(results, url(SITE + "missing", 404, "text/html"));
        add(results, url(SITE + "logo.png", 200, "image/png"));
        MemorySpiderUrl ext = url("http://other.example.org/x", 200, "text/html"); ext.setInternal(false); add(results, ext);

        int n = 0;
        Runnable[] reports = {
            new ImagesMissingAltTextInlinksReport(p(results, dir, "alt")),
            new OversizedImagesReport(p(results, dir, "oversized")),
            new RedirectChainReport(p(results, dir, "chains"), SpiderMode.SPIDER),
            new HreflangMissingConfirmationReport(p(results, dir, "hmissing")),
            new HreflangNonCanonicalConfirmationReport(p(results, dir, "hnoncanon")),
            new HreflangNoIndexConfirmationReport(p(results, dir, "hnoindex")),
            new HreflangIncorrectLanguageReport(p(results, dir, "hlang")),
            new CrawlOverviewReport(p(results, dir, "overview")),
            new OrphanPagesReport(p(results, dir, "orphan")),
            new SerpSummaryReport(new SerpReportConfig(results, dir.resolve("serp.csv").toFile(), new L("serp"), SerpDataFilter.DEFAULT)),
            new CrawlPathReport(new CrawlPathRequest(results.getUrlData(SITE + "missing"), results, dir.resolve("path.csv").toFile(), new L("path"))),
        };
        for (Runnable r : reports) run(r);
        java.nio.file.Files.createDirectories(dir.resolve("sm"));
        run(new SiteMapReportTask(new ReportContext(results, dir.resolve("sm/sitemap.xml").toFile(), new L("sitemap"), seo.spider.sitemap.SiteMapConfig.create())));
        run(new SiteMapReportTask(new ReportContext(results, dir.resolve("sm/images.xml").toFile(), new L("imagesitemap"), seo.spider.sitemap.SiteMapConfig.createImageSitemap())));
        try (var s = Files.walk(dir.resolve("sm"))) { s.filter(Files::isRegularFile).forEach(f -> { try { System.out.println("==== " + f); Files.readAllLines(f).forEach(l -> System.out.println("  " + l)); } catch (Exception x) { throw new RuntimeException(x); } }); }
        for (ReportType t : ReportType.values()) {
            ReportDescriptor d = t == ReportType.SEO_ELEMENT_FILTER_INLINKS ? new ReportDescriptor(t, "Response Codes", "Client Error (4xx)")
                : t == ReportType.XML_SITEMAPS ? new ReportDescriptor(t, "Sitemaps", "Orphan URLs") : new ReportDescriptor(t);
            File f = dir.resolve("job_" + t + ".csv").toFile();
            run(new LinkDetailsReport(new ReportJob(d, results, f, new L(t.toString()))));
        }
        try (var s = Files.list(dir)) {
            for (Path f : (Iterable<Path>) s.sorted()::iterator) {
                if (!f.toString().endsWith(".csv") || true) continue;
                System.out.println("==== " + f.getFileName());
                Files.readAllLines(f).stream().limit(25).forEach(l -> System.out.println("  " + l));
            }
        }
    }

    static void run(Runnable r) {
        try { r.run(); } catch (Throwable t) { System.out.println("THROWN " + r.getClass().getSimpleName() + " " + t); t.printStackTrace(System.out); }
    }

    static ReportParams p(ResultsManager r, Path dir, String name) { return new ReportParams(r, dir.resolve(name + ".csv").toFile(), new L(name)); }

    static class L implements ReportListener {
        String name; L(String n) { name = n; }
        public void attachCancellable(Cancellable c) {}
        public void onStatusChange(ReadCancelReason s) { System.out.println("STATUS " + name + " " + s); }
        public void onProgress(SpiderTaskUpdate s) {}
        public void onStart() {}
        public void onFinish() {}
        public void onMessage(StatusMessage m) { System.out.println("MESSAGE " + name + " " + m.getMessage()); }
    }

    static void add(ResultsManager r, MemorySpiderUrl u) { u.updateLinkCounts(); r.addUrl(r.createRecord(u), seo.spider.results.ProcessMode.CRAWL); }

    static MemorySpiderUrl page(String path, String title, String description) {
        MemorySpiderUrl url = url(path, 200, "text/html");
        if (title != null) url.addTitle(title);
        if (description != null) url.addMetaTag(new MetaTag("description", description));
        return url;
    }

    static MemorySpiderUrl url(String path, int code, String ct) {
        MemorySpiderUrl url = new MemorySpiderUrl(path);
        url.setInternal(true);
        url.setResponseCode(code);
        url.setContentType2(ct);
        url.setCrawlCount(1);
        return url;
    }
}
