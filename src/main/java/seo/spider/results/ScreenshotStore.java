/*
 * Keeps page screenshots as JPEG files in a screenshots folder under a given location, one file
 * per URL, named from a filesystem-safe form of its encoded URL. encodeScreenshot turns an AWT
 * image into JPEG bytes after checking a memory estimate, and renders a message image instead when
 * memory is short; the bytes are then written, loaded back as JavaFX images, or cleared with the
 * folder. Export writes a count and then every file to an object stream through ScreenshotIo.
 * Import reads that count and the same number of screenshots back into the folder, and both report
 * progress and check for cancellation after each file.
 */
package seo.spider.results;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.function.Supplier;

import javafx.scene.image.Image;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import lombok.SneakyThrows;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.SpiderContentTypes;
import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.ResponseCodes;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.swing.ZoomScaler;
import uk.co.mivotor.utils.ui.Dimension;
import uk.co.mivotor.utils.utils.DigitalStorageConversions;
import uk.co.mivotor.utils.utils.MemUsage;
import uk.co.mivotor.utils.utils.NumberFormat;
import uk.co.mivotor.utils.utils.RateLimitedLogger;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

public class ScreenshotStore {

    private static final Logger logger = LogManager.getLogger(ScreenshotStore.class);
    /**
     * Used for the per-screenshot progress log lines, so they are limited rather than written for
     * every file.
     */
    private static final RateLimitedLogger rateLimitedLogger = new RateLimitedLogger(logger, 5);

    /**
     * Size of the image drawn when there is not enough memory for a real screenshot.
     */
    private static final Dimension DEFAULT_DIMENSION = new Dimension(1024, 768);

    private final File directory;


    public ScreenshotStore(String location) {
        String screenshotsDirectory = location + File.separator + "screenshots";
        SFFileUtils.createDirectoriesQuietly(screenshotsDirectory);
        this.directory = new File(screenshotsDirectory);
    }

    /**
     * Deletes the folder and recreates it empty. A failure is only logged, leaving the folder in
     * whatever state the delete reached.
     */
    public void clearDirectory() {
        try {
            SFFileUtils.deleteDirectory(directory);
            SFFileUtils.createDirectories(directory.getAbsolutePath());
        } catch (IOException e) {
            logger.error("clear failed " + e, e);
        }
    }

    /**
     * Gives the path that writeScreenshot and loadImage use for this URL; the file may not exist.
     */
    public File screenshotFile(AbstractSpiderUrl url) {
        String name = SFFileUtils.getFilesystemSafeName(url.getEncodedUrl(), ".jpg");
        return resolveFile(name);
    }



    /**
     * Replaces any earlier screenshot for the same URL. Write errors are logged and not thrown, so
     * the caller cannot tell that a write failed.
     */
    public void writeScreenshot(byte[] bytes, AbstractSpiderUrl url) {
        String name = SFFileUtils.getFilesystemSafeName(url.getEncodedUrl(), ".jpg");
        File outputFile = resolveFile(name);
        try (FileOutputStream fos = new FileOutputStream(outputFile)) {
            fos.write(bytes);
        } catch (IOException e) {
            logger.error("failed to write screenshot " + e, e);
        }
    }



    /**
     * Returns null for URLs that fail isScreenshotEnabled or have no file. The cast requires every
     * URL passed here to be a PageData.
     */
    public Image loadImage(AbstractSpiderUrl url) {
        Image image = null;
        if (isScreenshotEnabled((PageData) url)) {
            String name = SFFileUtils.getFilesystemSafeName(url.getEncodedUrl(), ".jpg");
            File file = resolveFile(name);
            logger.debug(() -> "Loading image file: " + file + ", exists? " +  file.exists());
            if (file.exists())
                image = new Image(file.toURI().toString());
        }
        return image;
    }

    /**
     * SneakyThrows lets a checked exception from the cancel check or a write error escape without
     * being declared, which aborts the export part way.
     */
    @SneakyThrows
    public void exportScreenshots(RateLimitedMessageForwarder<SpiderTaskUpdate> feedbackForwarder, ObjectOutputStream objectOutputStream, WasCancelledChecker cancelledChecker) {
        // The list is read once, so files added while the export runs are not included. The count
        // is written first so that readScreenshots knows how many entries follow.
        List<File> screenshotFiles = SFFileUtils.listFiles(directory);
        Integer total = screenshotFiles.size();
        try {

            objectOutputStream.writeInt(total);

            int count = 0;
            for (File file : screenshotFiles) {
                ScreenshotIo.writeScreenshot(file, objectOutputStream);
                count++;
                reportSaveProgress(feedbackForwarder, count, total);
                // Checked after each file, so a cancel stops the export between files.
                cancelledChecker.check();
            }

        } catch (IOException e) {
            logger.error("Error writing screenshots " + e, e);
            // Logged and then rethrown, so the caller sees the failure; in that case the final
            // flush does not run.
            throw e;
        }
        feedbackForwarder.flush();
    }

    /**
     * Passes false to ScreenshotIo.readScreenshot as the flag for reading the encoded form;
     * importScreenshotsFromDisk passes true.
     */
    public void importScreenshots(RateLimitedMessageForwarder<SpiderTaskUpdate> feedbackForwarder, ObjectInputStream objectInputStream, WasCancelledChecker cancelledChecker) {
        readScreenshots(feedbackForwarder, objectInputStream, false, cancelledChecker);
    }

    public void importScreenshotsFromDisk(RateLimitedMessageForwarder<SpiderTaskUpdate> feedbackForwarder, ObjectInputStream objectInputStream, WasCancelledChecker cancelledChecker) {
        readScreenshots(feedbackForwarder, objectInputStream, true, cancelledChecker);
    }



    /**
     * Synchronized on the class, so only one screenshot at a time, across all instances, is
     * checked and encoded. Free memory is the max minus the used MB, times 1,000,000; for example,
     * 2000 and 1500 give 500,000,000 bytes. The supplier is called only when the estimate is below
     * that, so the large image is not made otherwise.
     */
    public static synchronized byte[] encodeScreenshot(Dimension proposedDimension, String url, Supplier<java.awt.Image> screenshotSupplier) {
        byte[] bytes;

        long currentlyFreeMemory = (MemUsage.getMaxMB() - MemUsage.getUsedMB()) * 1000000L;
        long imageMemoryRequired = estimateMemory(proposedDimension);

        if (imageMemoryRequired < currentlyFreeMemory) {

            java.awt.Image image = screenshotSupplier.get();
            bytes = encodeJpeg(image);
        } else {

            logger.info("No memory to write out screenshot for " + url + ", proposedDimension=" +
                    proposedDimension + ", memoryHeadroomMb=" + DigitalStorageConversions.getDisplaySize(currentlyFreeMemory) +
                    ", image requirements=" + DigitalStorageConversions.getDisplaySize(imageMemoryRequired));

            BufferedImage errorImage = renderErrorImage("Not enough free memory to save screenshot.", " url " + url);
            bytes = encodeJpeg(errorImage);
        }
        return bytes;
    }



    /**
     * Returns null for a null image or when encoding fails. The image is first copied onto an RGB
     * image and the source is flushed; the copy is then written as JPEG at quality 0.70.
     */
    public static byte[] encodeJpeg(java.awt.Image image) {
        byte[] bytes = null;
        if (image != null) {
            BufferedImage bufferedImage = flattenOnWhite(image);
            image.flush();

            // encode bytes
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {

                ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
                ImageOutputStream ios = new MemoryCacheImageOutputStream(baos);
                writer.setOutput(ios);
                JPEGImageWriteParam param = new JPEGImageWriteParam(null);

                //Supply compression params here
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                param.setCompressionQuality(0.70f);

                writer.write(null, new IIOImage(bufferedImage, null, null), param);
                // Closing the image stream pushes its buffered data into baos before toByteArray
                // reads it.
                ios.close();

                bytes = baos.toByteArray();

                bufferedImage.flush();

                writer.dispose();
            } catch (IOException e) {
                logger.error("failed to write screenshot " + e, e);
            }
        }
        return bytes;
    }

    private File resolveFile(String screenshotName) {
        return new File(directory.getAbsolutePath() + File.separator + screenshotName);
    }

    /**
     * Only internal URLs that are HTML resources and have a success response code get screenshots.
     */
    public static boolean isScreenshotEnabled(PageData pageData) {
        return pageData.isInternal() && SpiderContentTypes.isHtmlResource(pageData) && ResponseCodes.isSuccess(pageData);
    }

    /**
     * Applies the same safe-name rule to the screenshot's stored name. Errors are logged, so an
     * import carries on with the next screenshot.
     */
    private void saveScreenshot(Screenshot screenshot) {
        String name = SFFileUtils.getFilesystemSafeName(screenshot.getName(), ".jpg");
        File outputFile = resolveFile(name);
        logger.debug("Saving to " +  outputFile);
        try {
            SFFileUtils.writeByteArrayToFile(outputFile, screenshot.getData());
        } catch (IOException e) {
            logger.error("failed to write screenshot " + e, e);
        }
    }




    private void reportSaveProgress(RateLimitedMessageForwarder<SpiderTaskUpdate> feedbackForwarder, int current, int total) {
        reportProgress("Saving", "Written", feedbackForwarder, current, total);
    }

    private void reportReadProgress(RateLimitedMessageForwarder<SpiderTaskUpdate> feedbackForwarder, int current, int total) {
        reportProgress("Reading", "Read", feedbackForwarder, current, total);
    }

    /**
     * The message to the user and the log line use the USER and DEV number formats, and each goes
     * through its own limiter.
     */
    private void reportProgress(String verb, String past, RateLimitedMessageForwarder<SpiderTaskUpdate> feedbackForwarder, int current, int total) {
        // Forwarded to the progress listener
        feedbackForwarder.forward(() ->
            new SpiderTaskUpdate(verb + " screenshot " + NumberFormat.USER.format(current)+ " of " +
                    NumberFormat.USER.format(total), current, total));
        // Shown in the log
        rateLimitedLogger.info(past + " " + NumberFormat.DEV.format(current)+ " of " +
                NumberFormat.DEV.format(total) + " screenshots");
    }

    /**
     * TYPE_INT_RGB has no alpha, so the white background colour passed to drawImage fills any
     * transparent pixels. The target is drawn at the source's own size, so nothing is scaled.
     */
    private static BufferedImage flattenOnWhite(java.awt.Image image) {
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        BufferedImage newBufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = newBufferedImage.createGraphics();
        g.drawImage(image, 0, 0, newBufferedImage.getWidth(), newBufferedImage.getHeight(), Color.WHITE, null);
        return newBufferedImage;
    }

    // 1024 x 768
    private static BufferedImage renderErrorImage(String line1, String line2) {
        // Both lines are centred horizontally in white on a solid background. The first is drawn
        // 30 pixels above the vertical middle and the second on it.
        BufferedImage bufferedImage = new BufferedImage(DEFAULT_DIMENSION.getWidth(), DEFAULT_DIMENSION.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = bufferedImage.getGraphics();
        g.setColor(new Color(0x6B, 0xAA, 0x28));
        g.fillRect(0, 0, DEFAULT_DIMENSION.getWidth(), DEFAULT_DIMENSION.getHeight());
        g.setColor(Color.WHITE);
        g.setFont(new Font("Arial Black", Font.BOLD, 20));
        String string = line1;
        Point2D pt = centerText(string, g, bufferedImage);
        g.drawString(string, (int) pt.getX(),  (int) pt.getY() - 30);
        String string2 = line2;
        Point2D pt2 = centerText(string2, g, bufferedImage);
        g.drawString(string2, (int) pt2.getX(),  (int) pt2.getY());

        return bufferedImage;
    }

    /**
     * x centres the measured width; for example, a 400-pixel-wide line on the 1024-wide image
     * starts at 312. y is half the height, 384, and is used as the text baseline.
     */
    private static Point2D centerText(final String title, Graphics g, BufferedImage image) {
        Rectangle2D bounds = g.getFontMetrics().getStringBounds(title, g);
        int x = (image.getWidth() - (int) bounds.getWidth()) / 2;
        int y = image.getHeight() / 2;
        return new Point2D.Float(x, y);
    }

    @SneakyThrows
    private void readScreenshots(RateLimitedMessageForwarder<SpiderTaskUpdate> feedbackForwarder, ObjectInputStream objectInputStream, boolean shouldReadEncoded, WasCancelledChecker cancelledChecker) {
        try {

            Integer count = objectInputStream.readInt();
            int c = 0;
            for (int i = 0; i < count; i ++) {
                Screenshot screenshot = ScreenshotIo.readScreenshot(objectInputStream, shouldReadEncoded);
                saveScreenshot(screenshot);
                c++;
                reportReadProgress(feedbackForwarder, c, count);
                cancelledChecker.check();
            }

        } catch (IOException e) {
            logger.error("Error reading screenshots " + e, e);
        }
        feedbackForwarder.flush();
    }

    // Two full-size copies of the image, one scaled copy and a fixed headroom for the JPEG encoding
    private static long estimateMemory(Dimension proposedDimension) {

        // bytes per pixel (r g b a)
        int BPP = 4;

        int screenshotAndResultsImage = proposedDimension.getWidth() * proposedDimension.getHeight() * BPP;

        int resizeResultsImage = (int) (proposedDimension.getWidth() * ZoomScaler.getImageScale()) *
                                                        (int) (proposedDimension.getHeight() * ZoomScaler.getImageScale()) * BPP;

        int memoryHeadroom = 50000000;
        return screenshotAndResultsImage * 2 + resizeResultsImage + memoryHeadroom;
    }

}
