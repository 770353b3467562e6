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

/**
 * Owns one database connection and every table or ops object built on it; flushAll clears each
 * registered table.
 */
public class DataStore {
	private final Connection connection;
	private final UrlTable pageRepository;
	private final UniqueUrlIds linkRepository;
	private final LinksTable hrefLangRepository;
	private final CustomFilterMatchesTable redirectRepository;
	private final CustomExtractionTable titleRepository;
	private final TitleOps imageRepository;
	private final MetaDescriptionOps scriptRepository;
	private final MetaKeywordOps styleRepository;
	private final H1Table fontRepository;
	private final H2Table audioRepository;
	private final UriTable metaRepository;
	private final LoadedResourcesOps structuredDataRepository;
	private final GoogleAnalyticsTable outlinkRepository;
	private final GoogleSearchConsoleTable inlinkRepository;
	private final MozscapeApiOps rawRepository;
	private final AhrefsApiStore canonicalRepository;
	private final MajesticApiOps paginationRepository;
	private final LinkScoreTable analyticsRepository;
	private final AmpValidationStore cookieRepository;
	private final List<ClearableTable> repositories;

	/**
	 * Field names do not match the table types they hold, so check the type before using a getter.
	 */
	public DataStore( final String name, final SpiderConfig config, final SharedTableCounts counts,
	        final Normalizer normalizer ) {
		this.repositories = new ArrayList<>();
		// The connection must exist before any table is built, because every table takes it in its
		// constructor.
		this.connection = openConnection(name);
		this.pageRepository = new UrlTable(this.connection);
		this.linkRepository = new UniqueUrlIds(this.connection);
		// The links table depends on the unique URL ids table, so that one is built first.
		this.hrefLangRepository = new LinksTable(this.connection, this.linkRepository);
		this.redirectRepository = new CustomFilterMatchesTable(this.connection);
		this.titleRepository = new CustomExtractionTable(this.connection);
		this.imageRepository = new TitleOps(this.connection);
		this.scriptRepository = new MetaDescriptionOps(this.connection);
		this.styleRepository = new MetaKeywordOps(this.connection);
		this.fontRepository = new H1Table(this.connection);
		this.audioRepository = new H2Table(this.connection);
		this.metaRepository = new UriTable(this.connection);
		this.outlinkRepository = new GoogleAnalyticsTable(this.connection, config, counts.getGaTableSize(),
		        normalizer);
		this.inlinkRepository = new GoogleSearchConsoleTable(this.connection, config, counts.getGscTableSize(),
		        normalizer);
		this.rawRepository = new MozscapeApiOps(this.connection, counts.getMozscapeTableSize(), normalizer);
		this.canonicalRepository = new AhrefsApiStore(this.connection, counts.getHrefsTableSize(), normalizer);
		this.paginationRepository = new MajesticApiOps(this.connection, counts.getMajesticTableSize(), normalizer);
		this.structuredDataRepository = new LoadedResourcesOps(this.connection);
		this.analyticsRepository = new LinkScoreTable(this.connection, counts.getLinkScoreTableSize(), normalizer);
		this.cookieRepository = new AmpValidationStore(this.connection);
		// The link score table is never added here, so flushAll leaves it as it is.
		this.repositories.add(this.pageRepository);
		this.repositories.add(this.hrefLangRepository);
		this.repositories.add(this.linkRepository);
		this.repositories.add(this.redirectRepository);
		this.repositories.add(this.titleRepository);
		this.repositories.add(this.imageRepository);
		this.repositories.add(this.scriptRepository);
		this.repositories.add(this.styleRepository);
		this.repositories.add(this.fontRepository);
		this.repositories.add(this.audioRepository);
		this.repositories.add(this.metaRepository);
		this.repositories.add(this.structuredDataRepository);
		this.repositories.add(this.outlinkRepository);
		this.repositories.add(this.inlinkRepository);
		this.repositories.add(this.rawRepository);
		this.repositories.add(this.canonicalRepository);
		this.repositories.add(this.paginationRepository);
		this.repositories.add(this.cookieRepository);
	}

	public UrlTable getPageRepository() {
		return this.pageRepository;
	}

	public UniqueUrlIds getLinkRepository() {
		return this.linkRepository;
	}

	public LinksTable getHrefLangRepository() {
		return this.hrefLangRepository;
	}

	public CustomFilterMatchesTable getRedirectRepository() {
		return this.redirectRepository;
	}

	public CustomExtractionTable getTitleRepository() {
		return this.titleRepository;
	}

	public DuplicatesStore getImageRepository() {
		return this.imageRepository;
	}

	public DuplicatesStore getScriptRepository() {
		return this.scriptRepository;
	}

	public DuplicatesStore getStyleRepository() {
		return this.styleRepository;
	}

	public DuplicatesStore getFontRepository() {
		return this.fontRepository;
	}

	public DuplicatesStore getAudioRepository() {
		return this.audioRepository;
	}

	public UriTable getMetaRepository() {
		return this.metaRepository;
	}

	public LoadedResourcesOps getStructuredDataRepository() {
		return this.structuredDataRepository;
	}

	public GoogleAnalyticsTable getOutlinkRepository() {
		return this.outlinkRepository;
	}

	public GoogleSearchConsoleTable getInlinkRepository() {
		return this.inlinkRepository;
	}

	public MozscapeApiOps getRawRepository() {
		return this.rawRepository;
	}

	public AhrefsApiStore getCanonicalRepository() {
		return this.canonicalRepository;
	}

	public MajesticApiOps getPaginationRepository() {
		return this.paginationRepository;
	}

	public LinkScoreTable getAnalyticsRepository() {
		return this.analyticsRepository;
	}

	public AmpValidationStore getCookieRepository() {
		return this.cookieRepository;
	}

	/**
	 * Clears the tables in the order they were added to the list.
	 */
	public void flushAll() {
		this.repositories.forEach(repository -> repository.clear());
	}

	/**
	 * If opening fails, the error is logged at FATAL and null is returned, so every table is then
	 * built on a null connection.
	 */
	private Connection openConnection( final String name ) {
		Connection connection = null;
		try {
			connection = DbStrategyHolder.getDbStrategy().createConnection(name, Thread.currentThread().getName(),
			        ( final Connection opened ) -> {});
		} catch (final SQLException sqle) {
			DBHelpers.printSQLException(Level.FATAL, sqle);
		}
		return connection;
	}
}
