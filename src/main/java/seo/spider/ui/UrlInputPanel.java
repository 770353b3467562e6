/*
 * Input panel for the standard spider mode: a single clearable URL field. Its text is checked by
 * passing it through UrlProcessor.sanitizeUrl with the crawler mode and max URL length. A
 * successful check stores the cleaned URL, which buildUrlList later uses as the only start URL; a
 * failed check stores the exception message for getErrorMessage. isInputValid must run before
 * configureSpider, or an earlier result (at first empty) is used.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.text.Font;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.control.textfield.TextFields;

import seo.spider.config.RobotsTxtMode;
import seo.spider.config.SpiderConfig;
import seo.spider.io.UrlListItem;
import seo.spider.results.ResultsManager;
import seo.spider.spider.SpiderCommands;
import seo.spider.spider.SpiderStartData2;
import seo.spider.url.UrlProcessor;

import uk.co.mivotor.seospider.api.ApiManager;

public class UrlInputPanel
	extends BaseInputPanel
{
	private static final Logger log = LogManager.getLogger(UrlInputPanel.class);
	
	private UiPreferences owner;
	private SpiderConfig config;
	private TextField urlField;
	/**
	 * Written only by validateUrl; empty after a failed check.
	 */
	private String normalizedUrl = "";
	/**
	 * The message from the last failed check; a later success does not clear it.
	 */
	private String errorMessage = "";
	
	public UrlInputPanel(UiPreferences owner, SpiderConfig config, CrawlControls host, ApiManager apiManager)
	{
		super(host, apiManager, config);
		this.owner = owner;
		this.config = config;

		urlField = createUrlField();

		contentNodes.add(urlField);
		contentNodes.addAll(controlNodes);
	}
	
	
	/**
	 * Sets a fixed group of crawl options: unlimited search depth, respect robots.txt, crawl
	 * canonicals, no rel next/prev, no other subdomains and nothing outside the start folder.
	 */
	public static void applySpiderDefaults(SpiderConfig config)
	{
		// applyDefaults
		config.getCrawlConfig().setLimitSearchDepth(false);
		config.getCrawlConfig().setRobotsTxtMode(RobotsTxtMode.RESPECT);
		config.getCrawlConfig().setCrawlCanonicals(true);
		config.getCrawlConfig().setCrawlRelNextPrev(false);
		config.getPersistableState().mInteralURLConfig.setCrawlAllSubdomains(false);
		config.getPersistableState().mInteralURLConfig.setCrawlOutsideStartFolder(false);	
	}
	
	@Override
	public void setActive(boolean active)
	{
		super.setActive(active);
		urlField.setText("");

		// Deactivating the panel writes these defaults back into the shared config.
		if (!active)
		{
			applySpiderDefaults(config);
		}
	}

	@Override
	public void clearData()
	{
		// no real data to clear
	}

	@Override
	public boolean isInputValid()
	{
		return validateInput();
	}

	@Override
	public String getErrorMessage()
	{
		return errorMessage;
	}

	@Override
	public String getErrorTitle()
	{
		return "Invalid URL";
	}

	@Override
	public void onUrlsLoaded(List<UrlListItem> list)
	{
		// Only the first loaded URL is used; an empty list leaves the field unchanged.
		if (!list.isEmpty())
		{
			urlField.setText(list.get(0).getOrigUrl());
		}
	}

	public final boolean validateUrl(String txt)
	{
		boolean validated;

		try
		{
			normalizedUrl = UrlProcessor.sanitizeUrl(txt, this.config.getPersistableState().mCrawlConfig.getCrawlerMode(), this.config.getCrawlConfig().getMaxURLLength());
			validated = true;
		}
		catch (Exception ex)
		{
			// Any exception from sanitizing makes the input invalid and clears the stored URL, so
			// a failed check never leaves an earlier URL behind.
			normalizedUrl = "";
			// The exception's localized message becomes the text shown through getErrorMessage.
			errorMessage = ex.getLocalizedMessage();
			validated = false;

			log.warn("User input invalid url '" + txt + "' " + ex.toString(), ex);
		}

		return validated;
	}

	@Override
	public ActivityState createSpiderOptions()
	{
		return new ActivityState(SpiderMode.SPIDER);
	}

	@Override
	public void configureSpider(SpiderCommands spider, SpiderConfig config, ResultsManager results,
			ApiManager apiManager)
	{
		spider.startSpider(new SpiderStartData2(results, config, buildUrlList(), apiManager));
	}

	public void setUrlText(String text)
	{
		urlField.setText(text);
	}

	@Override
	protected void disableInput()
	{
		urlField.setDisable(true);
	}

	@Override
	protected void enableInput()
	{
		urlField.setDisable(false);
	}

	private TextField createUrlField()
	{
		TextField urlField = TextFields.createClearableTextField();

		urlField.setPromptText("Enter URL to spider");

		// Pressing Enter in the field calls resetCrawl.
		urlField.setOnAction(e -> resetCrawl());
		urlField.setMinWidth(200);
		urlField.setFont(new Font(14));
		urlField.setId("url_text_field");
		
		HBox.setHgrow(urlField, Priority.ALWAYS);
		return urlField;
	}


	private final boolean validateInput()
	{
		return validateUrl(urlField.getText());
	}

	private List<UrlListItem> buildUrlList()
	{
		// The raw field text is recorded as a recent crawl, while the list itself holds the
		// cleaned URL.
		owner.addRecentCrawl(urlField.getText());

		List<UrlListItem> list = new ArrayList<UrlListItem>(1);

		// The cleaned URL is passed as both constructor arguments.
		list.add(new UrlListItem(normalizedUrl, normalizedUrl));

		return list;
	}

	@Override
	public String getInputText()
	{
		return urlField.getText();
	}
}
