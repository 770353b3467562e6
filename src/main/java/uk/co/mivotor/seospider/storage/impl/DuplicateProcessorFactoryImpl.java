/*
 * Builds a DuplicateProcessorImpl over one repository of the shared context for each element kind.
 * For each one it also queues a KeyBulkImporter for that repository's table at the context's
 * database path, fed by the processor's uppercaseKeys. The queued importers build up in one list
 * across all create calls and are only exposed through getPendingImports, leaving running them to
 * the caller. The processor reaches its repository through a supplier on each use, while the table
 * name is read once at creation, so the context must already return the repository when a create
 * method is called.
 */
package uk.co.mivotor.seospider.storage.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import seo.spider.results.SpiderResultsBundle;
import seo.spider.results.SpiderURLList;
import seo.spider.seoelements.ElementKeyLookup;

import uk.co.mivotor.seospider.data.DataStore2;
import uk.co.mivotor.seospider.db.bulkimport.KeyBulkImporter;
import uk.co.mivotor.seospider.storage.DuplicateProcessor;
import uk.co.mivotor.seospider.storage.DuplicateProcessorFactory;

public class DuplicateProcessorFactoryImpl implements DuplicateProcessorFactory
{
	private final Supplier<SpiderResultsBundle> resultsSupplier;

	private final DataStore2 context;

	/**
	 * Nothing here clears this list, so calling a create method twice queues two importers for the
	 * same table.
	 */
	private final List<KeyBulkImporter> pendingImports;

	public DuplicateProcessorFactoryImpl(DataStore2 context, Supplier<SpiderResultsBundle> resultsSupplier)
	{
		pendingImports = new ArrayList<>();
		this.context = context;
		this.resultsSupplier = resultsSupplier;
	}

	@Override
	public DuplicateProcessor createForHtml(SpiderURLList urls, ElementKeyLookup keyExtractor)
	{
		DuplicateProcessorImpl processor = new DuplicateProcessorImpl(
				() -> context.getH1Repository(),
				resultsSupplier, urls, keyExtractor);
		// Unlike the supplier above, this calls getH1Repository right away; if the context returns
		// null here, getTableName throws.
		scheduleImport(context.getH1Repository().getTableName(), processor);
		return processor;
	}

	@Override
	public DuplicateProcessor createForLinks(SpiderURLList urls, ElementKeyLookup keyExtractor)
	{
		DuplicateProcessorImpl processor = new DuplicateProcessorImpl(
				() -> context.getUriRepository(),
				resultsSupplier, urls, keyExtractor);
		scheduleImport(context.getUriRepository().getTableName(), processor);
		return processor;
	}

	@Override
	public DuplicateProcessor createForImages(SpiderURLList urls, ElementKeyLookup keyExtractor)
	{
		DuplicateProcessorImpl processor = new DuplicateProcessorImpl(
				() -> context.getMetaKeywordRepository(),
				resultsSupplier, urls, keyExtractor);
		scheduleImport(context.getMetaKeywordRepository().getTableName(), processor);
		return processor;
	}

	@Override
	public DuplicateProcessor createForScripts(SpiderURLList urls, ElementKeyLookup keyExtractor)
	{
		DuplicateProcessorImpl processor = new DuplicateProcessorImpl(
				() -> context.getH2Repository(),
				resultsSupplier, urls, keyExtractor);
		scheduleImport(context.getH2Repository().getTableName(), processor);
		return processor;
	}

	@Override
	public DuplicateProcessor createForStylesheets(SpiderURLList urls, ElementKeyLookup keyExtractor)
	{
		DuplicateProcessorImpl processor = new DuplicateProcessorImpl(
				() -> context.getMetaDescriptionRepository(),
				resultsSupplier, urls, keyExtractor);
		scheduleImport(context.getMetaDescriptionRepository().getTableName(), processor);
		return processor;
	}

	@Override
	public DuplicateProcessor createForHreflang(SpiderURLList urls, ElementKeyLookup keyExtractor)
	{
		DuplicateProcessorImpl processor = new DuplicateProcessorImpl(
				() -> context.getTitleRepository(),
				resultsSupplier, urls, keyExtractor);
		scheduleImport(context.getTitleRepository().getTableName(), processor);
		return processor;
	}

	/**
	 * Returns the live list, not a copy, so changes the caller makes are seen by later calls and
	 * later create calls add to what the caller holds.
	 */
	public Collection<KeyBulkImporter> getPendingImports()
	{
		return pendingImports;
	}

	private void scheduleImport(String tableName, DuplicateProcessorImpl processor)
	{
		// processor::uppercaseKeys gives the importer the same upper-cased, non-empty keys the
		// processor uses, so imported keys match the processor's lookups.
		pendingImports.add(new KeyBulkImporter(
				context.getDatabasePath(),
				tableName,
				processor::uppercaseKeys));
	}
}
