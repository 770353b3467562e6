/*
 * Starts a list-mode crawl from a file of URLs. After detecting the file type and reading the
 * file, readFile waits in onComplete until the reader's completion callback calls onAbort. An
 * empty list then stops the run; otherwise the spider starts with those URLs.
 */
package uk.co.mivotor.seospider.cli.handlers;

import java.io.File;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;

import seo.spider.io.CompletingReadListener;
import seo.spider.io.UrlListFileReader;
import seo.spider.io.UrlListFileReaderConfig;
import seo.spider.spider.SpiderStartData2;
import seo.spider.ui.UrlListFileTypeDetector;

import uk.co.mivotor.seospider.cli.SpiderCli;
import uk.co.mivotor.utils.app.CliException;

public class UrlListFileHandler extends SpiderHandler {

    private UrlListFileReader reader;

    public UrlListFileHandler(SpiderCli cli) {
        super(cli);
    }

    @Override
    public List<String> validate(List<String> values) {
        // No checks are made before the file is read; problems surface as exceptions when the
        // option is applied.
        return Collections.emptyList();
    }

    @Override
    @SneakyThrows
    public void process(List<String> values) {
        String pathToFile = values.get(0);
        readFile(pathToFile);
        if (reader.getUrlList().isEmpty()) throw new CliException("No urls found in list file " + pathToFile);
        SpiderStartData2 startData = new SpiderStartData2(ui.getResults(), ui.getConfiguration(), reader.getUrlList(), ui.getApiClient());
        spider.startSpider(startData);
    }

    private void readFile(String pathToFile) {
        File file = new File(pathToFile);
        UrlListFileReaderConfig config = new UrlListFileReaderConfig(UrlListFileTypeDetector.detectFileType(file), ui.getConfiguration());
        CompletingReadListener listener = this::onReadComplete;
        reader = new UrlListFileReader(listener, ui.getConfiguration());
        reader.read(file, config);
        this.listener.onComplete();
    }

    /**
     * Signals the end of the read by releasing the permit that readFile waits for.
     */
    private void onReadComplete() {
        listener.onAbort();
    }
}
