/*
 * Prepares the embedded Chromium browser at startup and reports back through an
 * InitialiserCallback. initialise sets the browser log level and the Chromium directory. If the
 * platform is unsupported or the browser is disabled, it completes at once; otherwise it hands the
 * work to a background thread. That thread holds a file lock while it optionally wipes the
 * Chromium directory, clears stale siblings and runs RenderingSupport.initialise, then records the
 * Chrome version and calls onComplete. forceInitialise only has effect if called before the worker
 * reads the flag.
 */
package seo.spider;

import com.teamdev.jxbrowser.chromium.BrowserPreferences;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.util.Pair;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.EmbeddedBrowserConfig;
import seo.spider.spider.pagerenderer.RenderingSupport;
import seo.spider.util.BrowserLogRedirector;
import seo.spider.util.AppDataLocations;

import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.utils.IpcLock;
import uk.co.mivotor.utils.utils.OneInstanceChecker;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.SystemInfo;

public class BrowserInitialiser
	{
	private static final Logger log = LogManager.getLogger( BrowserInitialiser.class );

	/**
	 * Read from the library at class load, before initialise calls setChromiumDir, so it is the
	 * last path element of whatever directory the library reports at that moment.
	 */
	private static final String chromiumDirName = computeChromiumDirName();

	/**
	 * Plain string concatenation with no separator added, so the result depends on how
	 * RenderingSupport.chromiumDir ends.
	 */
	private static final String chromiumDirPath = RenderingSupport.chromiumDir + chromiumDirName;

	/**
	 * When true, the worker deletes the Chromium directory even if the init flag is present.
	 */
	private static boolean forceInitialisation = false;

	private BrowserInitialiser()
		{
		}

	public static void initialise( final InitialiserCallback callback, boolean enableDebug, final OneInstanceChecker oneInstanceChecker, final SystemInfo systemInfo, final EmbeddedBrowserConfig embeddedBrowserConfig )
		{
		BrowserLogRedirector.setLogLevel( enableDebug );
		BrowserPreferences.setChromiumDir( chromiumDirPath );
		final File chromiumDir = new File( BrowserPreferences.getChromiumDir() );
		log.info( "chromiumDir: " + chromiumDir + ", mForceInitalisation: " + forceInitialisation + ", enableDebug: " + enableDebug + ", enableBrowser: " + embeddedBrowserConfig.getEnableBrowser() );

		// If the browser is not set up, onComplete runs synchronously on the caller's thread, with
		// no progress message and no Chrome version added to systemInfo.
		if ( RenderingSupport.isPlatformSupported() && embeddedBrowserConfig.getEnableBrowser() )
			{
			initialiseAsync( callback, oneInstanceChecker, systemInfo );
			}
		else
			{
			callback.onComplete();
			}
		}

	public static void forceInitialise()
		{
		forceInitialisation = true;
		}

	private static void initialiseAsync( final InitialiserCallback callback, final OneInstanceChecker oneInstanceChecker, final SystemInfo systemInfo )
		{
		callback.onProgress( new Progress( "Please wait, this can take up to 30 seconds." ) );
		// onProgress has already run on the caller's thread; the initialisation and onComplete
		// happen later on this named worker thread.
		Executors.newSingleThreadExecutor( new NamedThreadFactory( "JxBrowser Inititaliser" ) ).execute( () -> initialiseBrowser( oneInstanceChecker, callback, systemInfo ) );
		}

	private static void initialiseBrowser( final OneInstanceChecker oneInstanceChecker, final InitialiserCallback callback, final SystemInfo systemInfo )
		{
		IpcLock lock = null;
		try
			{
			// The lock file is created if absent and then held until after
			// RenderingSupport.initialise, across the directory deletion and stale-file cleanup.
			final File lockFile = new File( AppDataLocations.getHomeDataFolder() + File.separator + "renderinit.lck" );
			SFFileUtils.addToWhiteList( lockFile.getAbsolutePath() );

			if ( !lockFile.exists() )
				{
				SFFileUtils.createNewFile( lockFile );
				}
			lock = new IpcLock( lockFile );
			lock.aquire();
			if ( forceInitialisation || !RenderingSupport.isInitFlagPresent() )
				{
				deleteChromiumDir();
				}

			// Sibling files are removed only when no other instance is running.
			if ( oneInstanceChecker.isOnlyInstance() )
				{
				deleteStaleFiles();
				}
			RenderingSupport.initialise();
			}
		catch ( IOException | UncheckedIOException e )
			{
			RenderingSupport.recordErrors( e );
			}

		if ( lock != null )
			{
			lock.release();
			}

		systemInfo.addOtherInfo( Arrays.asList( new Pair<>( "Chrome Version", parseChromeVersion( chromiumDirName ) ) ) );

		callback.onComplete();
		}

	private static void deleteStaleFiles()
		{
		SFFileUtils.listFiles( new File( RenderingSupport.chromiumDir ), ( file, name ) -> {
			// Keeps every entry in the parent directory except the current Chromium directory and
			// the init flag file, and those kept entries are deleted.
			return !chromiumDirName.equals( name ) && !RenderingSupport.initFlagFile.getName().equals( name );
		}).forEach( SFFileUtils::forceDelete );
		}

	private static void deleteChromiumDir()
		{
		log.info( "deleting chromiumDir: " + BrowserPreferences.getChromiumDir() );
		SFFileUtils.forceDelete( BrowserPreferences.getChromiumDir() );
		}

	private static String computeChromiumDirName()
		{
		return new File( BrowserPreferences.getChromiumDir() ).getName();
		}

	private static String parseChromeVersion( final String chromiumDirName )
		{
		String chromeVer = null;
		// Matches four digit runs, each optionally followed by a dot; for example, a name
		// containing 64.0.3282.24 yields that text, but a bare four-digit run such as 1234 also
		// matches.
		final Matcher matcher = Pattern.compile( "(?<VER>(\\d+\\.??){4})" ).matcher( chromiumDirName );
		if ( matcher.find() )
			{
			chromeVer = matcher.group( "VER" );
			}

		// With assertions disabled, a failed parse returns null, and that null becomes the Chrome
		// Version entry.
		assert chromeVer != null : "Failed to parse Chrome version from [" + chromiumDirName + "]";
		return chromeVer;
		}
	}
