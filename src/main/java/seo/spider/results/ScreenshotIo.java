/*
 * Reads and writes screenshots on object streams as a name object, an int length and then that
 * many raw bytes. writeScreenshot takes the name from the file name minus its extension.
 * readScreenshot can re-encode the bytes as JPEG through ScreenshotStore.
 */
package seo.spider.results;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import lombok.SneakyThrows;

public class ScreenshotIo {
	private static final Logger logger = LogManager.getLogger(ScreenshotIo.class);

	private ScreenshotIo() {
	}

	public static Screenshot readScreenshot(final ObjectInputStream ois, final boolean encode) {
		byte[] data = null;
		String name = null;
		try {
			name = (String) ois.readObject();
			// readFully blocks until exactly this many bytes arrive, so the written length must
			// match the payload.
			final int length = ois.readInt();
			data = new byte[length];
			ois.readFully(data);
			if (encode) {
				data = encodeImage(data);
			}
		} catch (IOException | ClassNotFoundException e) {
			// A failed read is logged, and a Screenshot is still returned holding whatever was
			// read before the failure, which can include null fields.
			logger.error("Error reading screenshots " + e, e);
		}
		return new Screenshot(data, name);
	}

	public static void writeScreenshot(final File screenshot, final ObjectOutputStream oos) throws IOException {
		final String name = FilenameUtils.removeExtension(screenshot.getName());
		try (final ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
			oos.writeObject(name);
			baos.write(Files.readAllBytes(screenshot.toPath()));
			// The size is written before the bytes so that readScreenshot can allocate its buffer.
			oos.writeInt(baos.size());
			baos.writeTo(oos);
			oos.flush();
		} catch (IOException e) {
			logger.error("Error writing screenshots " + e, e);
			// Logged and then rethrown, whereas readScreenshot swallows its errors.
			throw e;
		}
	}

	@SneakyThrows
	private static byte[] encodeImage(final byte[] data) {
		return ScreenshotStore.encodeJpeg(ImageIO.read(new ByteArrayInputStream(data)));
	}
}
