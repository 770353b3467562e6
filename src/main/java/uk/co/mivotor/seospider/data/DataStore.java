/*
 * Opens one database connection, builds each table and store on it and hands them out through
 * getters. All of them share that one connection, and all but the link-score table are also kept
 * in a list so that flushAll can clear them together. Several stores take a preset size from
 * SharedTableCounts together with the shared Normalizer, and the two Google ones also take the
 * SpiderConfig. Build order matters where one store depends on another.
 */
package uk.co.mivotor.seospider.data;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Level;

import seo.spider.config.SpiderConfig;
import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.DbStrategyHolder;
import uk.co.mivotor.seospider.db.AhrefsApiStore;
import uk.co.mivotor.seospider.db.AmpValidationStore;
import uk.co.mivotor.seospider.db.ClearableTable;
import uk.co.mivotor.seospider.db.CustomExtractionTable;
import uk.co.mivotor.seospider.db.CustomFilterMatchesTable;
import uk.co.mivotor.seospider.db.DuplicatesStore;
import uk.co.mivotor.seospider.db.GoogleAnalyticsTable;
import uk.co.mivotor.seospider.db.GoogleSearchConsoleTable;
import uk.co.mivotor.seospider.db.H1Table;
import uk.co.mivotor.seospider.db.H2Table;
import uk.co.mivotor.seospider.db.LinkScoreTable;
import uk.co.mivotor.seospider.db.LinksTable;
import uk.co.mivotor.seospider.db.LoadedResourcesOps;
import uk.co.mivotor.seospider.db.MajesticApiOps;
import uk.co.mivotor.seospider.db.MetaDescriptionOps;
import uk.co.mivotor.seospider.db.MetaKeywordOps;
import uk.co.mivotor.seospider.db.MozscapeApiOps;
import uk.co.mivotor.seospider.db.TitleOps;
import uk.co.mivotor.seospider.db.UniqueUrlIds;
import uk.co.mivotor.seospider.db.UriTable;
import uk.co.mivotor.seospider.db.UrlTable;
import uk.co.mivotor.seospider.storage.Normalizer;

public class DataStore {
	/**
	 * Shared by every store below. It is null if opening failed (see openConnection).
	 */
	private final Connection connection;
	private final UrlTable pageRepository;
	private final UniqueUrlIds uniqueUrlIdsRepository;
	private final LinksTable linkRepository;
	private final CustomFilterMatchesTable customFilterMatchesRepository;
	private final CustomExtractionTable customExtractionRepository;
	private final TitleOps titleRepository;
	private final MetaDescriptionOps metaDescriptionRepository;
	private final MetaKeywordOps metaKeywordRepository;
	private final H1Table h1Repository;
	private final H2Table h2Repository;
	private final UriTable uriRepository;
	private final LoadedResourcesOps loadedResourcesRepository;
	private final GoogleAnalyticsTable googleAnalyticsRepository;
	private final GoogleSearchConsoleTable searchConsoleRepository;
	private final MozscapeApiOps mozscapeRepository;
	private final AhrefsApiStore ahrefsRepository;
	private final MajesticApiOps majesticRepository;
	private final LinkScoreTable linkScoreRepository;
	private final AmpValidationStore ampValidationRepository;
	/**
	 * Holds the tables that flushAll clears, filled in at the end of the constructor.
	 * LinkScoreTable is built but never added, so flushAll leaves it untouched.
	 */
	private final List<ClearableTable> repositories;

	public DataStore( final String name, final SpiderConfig config, final SharedTableCounts counts,
	        final Normalizer normalizer ) {
		// Created first so that the adds at the end of the constructor have a list to go into.
		this.repositories = new ArrayList<>();
		// Must be opened before any store is built, since each store takes this connection.
		this.connection = openConnection(name);
		this.pageRepository = new UrlTable(this.connection);
		this.uniqueUrlIdsRepository = new UniqueUrlIds(this.connection);
		// LinksTable receives the unique URL id store, so that store is built on the line before.
		this.linkRepository = new LinksTable(this.connection, this.uniqueUrlIdsRepository);
		this.customFilterMatchesRepository = new CustomFilterMatchesTable(this.connection);
		this.customExtractionRepository = new CustomExtractionTable(this.connection);
		this.titleRepository = new TitleOps(this.connection);
		this.metaDescriptionRepository = new MetaDescriptionOps(this.connection);
		this.metaKeywordRepository = new MetaKeywordOps(this.connection);
		this.h1Repository = new H1Table(this.connection);
		this.h2Repository = new H2Table(this.connection);
		this.uriRepository = new UriTable(this.connection);
		// The Analytics and Search Console stores take their sizes from the shared counts,
		// together with the config and the normalizer.
		this.googleAnalyticsRepository = new GoogleAnalyticsTable(this.connection, config, counts.getGaTableSize(),
		        normalizer);
		this.searchConsoleRepository = new GoogleSearchConsoleTable(this.connection, config, counts.getGscTableSize(),
		        normalizer);
		// The three API stores take their own sizes from the counts and share the normalizer.
		this.mozscapeRepository = new MozscapeApiOps(this.connection, counts.getMozscapeTableSize(), normalizer);
		this.ahrefsRepository = new AhrefsApiStore(this.connection, counts.getHrefsTableSize(), normalizer);
		this.majesticRepository = new MajesticApiOps(this.connection, counts.getMajesticTableSize(), normalizer);
		this.loadedResourcesRepository = new LoadedResourcesOps(this.connection);
		// Built like the API stores, but left out of the flush list below.
		this.linkScoreRepository = new LinkScoreTable(this.connection, counts.getLinkScoreTableSize(), normalizer);
		this.ampValidationRepository = new AmpValidationStore(this.connection);
		// The registration order here is the order flushAll clears in: pages, links and unique URL
		// ids, then the rest.
		this.repositories.add(this.pageRepository);
		this.repositories.add(this.linkRepository);
		this.repositories.add(this.uniqueUrlIdsRepository);
		this.repositories.add(this.customFilterMatchesRepository);
		this.repositories.add(this.customExtractionRepository);
		this.repositories.add(this.titleRepository);
		this.repositories.add(this.metaDescriptionRepository);
		this.repositories.add(this.metaKeywordRepository);
		this.repositories.add(this.h1Repository);
		this.repositories.add(this.h2Repository);
		this.repositories.add(this.uriRepository);
		this.repositories.add(this.loadedResourcesRepository);
		this.repositories.add(this.googleAnalyticsRepository);
		this.repositories.add(this.searchConsoleRepository);
		this.repositories.add(this.mozscapeRepository);
		this.repositories.add(this.ahrefsRepository);
		this.repositories.add(this.majesticRepository);
		this.repositories.add(this.ampValidationRepository);
	}

	public UrlTable getPageRepository() {
		return this.pageRepository;
	}

	public UniqueUrlIds getUniqueUrlIdsRepository() {
		return this.uniqueUrlIdsRepository;
	}

	public LinksTable getLinkRepository() {
		return this.linkRepository;
	}

	public CustomFilterMatchesTable getCustomFilterMatchesRepository() {
		return this.customFilterMatchesRepository;
	}

	public CustomExtractionTable getCustomExtractionRepository() {
		return this.customExtractionRepository;
	}

	/**
	 * The title, meta description, meta keyword, H1 and H2 getters return the wider
	 * DuplicatesStore type, so callers see only that interface's methods.
	 */
	public DuplicatesStore getTitleRepository() {
		return this.titleRepository;
	}

	public DuplicatesStore getMetaDescriptionRepository() {
		return this.metaDescriptionRepository;
	}

	public DuplicatesStore getMetaKeywordRepository() {
		return this.metaKeywordRepository;
	}

	public DuplicatesStore getH1Repository() {
		return this.h1Repository;
	}

	public DuplicatesStore getH2Repository() {
		return this.h2Repository;
	}

	public UriTable getUriRepository() {
		return this.uriRepository;
	}

	public LoadedResourcesOps getLoadedResourcesRepository() {
		return this.loadedResourcesRepository;
	}

	public GoogleAnalyticsTable getGoogleAnalyticsRepository() {
		return this.googleAnalyticsRepository;
	}

	public GoogleSearchConsoleTable getSearchConsoleRepository() {
		return this.searchConsoleRepository;
	}

	public MozscapeApiOps getMozscapeRepository() {
		return this.mozscapeRepository;
	}

	public AhrefsApiStore getAhrefsRepository() {
		return this.ahrefsRepository;
	}

	public MajesticApiOps getMajesticRepository() {
		return this.majesticRepository;
	}

	public LinkScoreTable getLinkScoreRepository() {
		return this.linkScoreRepository;
	}

	public AmpValidationStore getAmpValidationRepository() {
		return this.ampValidationRepository;
	}

	public void flushAll() {
		// Calls clear on each listed table in turn. An exception from one table stops the loop,
		// and the tables after it are not cleared.
		this.repositories.forEach(repository -> repository.clear());
	}

	private Connection openConnection( final String name ) {
		Connection connection = null;
		try {
			// The strategy comes from DbStrategyHolder. The connection is named with the store
			// name and the current thread's name, and the callback given for the opened connection
			// does nothing.
			connection = DbStrategyHolder.getDbStrategy().createConnection(name, Thread.currentThread().getName(),
			        ( final Connection opened ) -> {});
		} catch (final SQLException sqle) {
			// On SQLException the error is logged at FATAL level and null is returned instead of
			// an exception. The constructor then builds every store with a null connection.
			DBHelpers.printSQLException(Level.FATAL, sqle);
		}
		return connection;
	}
}
