package uk.co.mivotor.utils.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.util.Supplier;

/**
 * Inter-process-communication locking primitive. Must be used with a lock file
 * (which MUST exist).
 */
public class IpcLock {
	/**
	 * Lock state is per instance. Calling aquire or tryAquire again on a held lock returns at once
	 * without reacquiring.
	 */
	private static final Logger logger = LogManager.getLogger(IpcLock.class);
	private final File lockFile;
	private volatile FileChannel channel;
	private volatile FileLock lock;
	private volatile boolean locked = false;

	public IpcLock(final File lockFile) {
		this.lockFile = Objects.requireNonNull(lockFile, "Lock file can't be null");
		// Only checked when assertions are enabled.
		assert lockFile.exists() && !lockFile.isDirectory() : "Lock file must exist";
	}

	/**
	 * Block until we acquire a lock on the given file
	 */
	public synchronized void aquire() {
		try {
			if(!locked) {
				logger.debug((Supplier<Object>) () -> "Blocking to acquire lock on " + lockFile);
				// channel.lock() blocks until another process releases its lock. On IOException
				// the lock stays unheld and the error is logged and rethrown as an unchecked
				// exception.
				channel = new RandomAccessFile(lockFile, "rw").getChannel();
				lock = channel.lock();
				locked = true;
				logger.debug((Supplier<Object>) () -> "Acquired lock on " + lockFile);
			}
		} catch (final IOException ex) {
			logger.error("Failed to aquire a lock on " + lockFile + ": " + ex, ex);
			throw new UncheckedIOException(ex);
		}
	}

	/**
	 * Try to acquire a lock on the lock file, return true if successful
	 */
	public synchronized boolean tryAquire() {
		if(locked) {
			return true;
		} else {
			logger.debug((Supplier<Object>) () -> "Trying to acquire lock on " + lockFile);
			boolean isNowLocked = false;
			try {
				final FileChannel newChannel = new RandomAccessFile(lockFile, "rw").getChannel();
				final FileLock newLock = newChannel.tryLock();
				// A null result means another process holds the lock, so the new channel is closed
				// to avoid a leak.
				if(newLock == null) {
					newChannel.close();
				} else {
					isNowLocked = true;
					channel = newChannel;
					lock = newLock;
				}
			} catch (final IOException ex) {
				logger.error("Failed to aquire lock: " + ex, ex);
			}
			locked = isNowLocked;
			final boolean lockResult = isNowLocked;
			logger.debug((Supplier<Object>) () -> "Lock on " + lockFile + ": " + lockResult);
			return isNowLocked;
		}
	}

	/**
	 * Release the lock we currently hold
	 */
	public synchronized void release() {
		logger.debug((Supplier<Object>) () -> "Releasing lock on " + lockFile);
		try {
			// The fields are not cleared, so a second release acts on the same objects again. If
			// release throws, locked stays true.
			if(lock != null) {
				lock.release();
			}
			if(channel != null) {
				channel.close();
			}
			locked = false;
		} catch (final IOException e) {
			logger.error("Failed to release the lock on " + lockFile + ": " + e, e);
		}
	}
}
