/*
 * Builds the settings pane for cookie-based login: a list of sites whose cookies are stored, with
 * buttons to add a site by logging in through an embedded browser window and to remove one. Adding
 * asks for a login URL and shows the login dialog through AuthBrowserController. It then stores
 * the collected cookies in the cookie auth config and lists the URL as reduced by stripPath.
 * Removing drops both the list entry and the matching config. When rendering is unavailable, a
 * plain disabled notice replaces the pane; unlicensed or unsupported setups keep the list visible
 * but disabled.
 */
package seo.spider.configwindows.authentication;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Optional;

import javafx.beans.InvalidationListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.spider.pagerenderer.RenderingSupport;
import seo.spider.ui.TitleProvider;
import seo.spider.url.UrlNormalizer;
import seo.spider.urls.HelpUrls;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.javafx.dialogs.InputDialog;
import uk.co.mivotor.utils.ui.javafx.util.Padding;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

class EmbeddedBrowserPane
{
	private static final Logger log = LogManager.getLogger(EmbeddedBrowserPane.class);

	private final SpiderConfig config;
	private final TitleProvider ui;
	private final Pane pane;
	private final Window owner;
	/**
	 * Replaced by a fresh controller on every Add click and closed at the end of that click,
	 * whether or not the login was shown; null until the first click.
	 */
	private AuthBrowserController urlManager;

	public static Pane create(final SpiderConfig config, final TitleProvider ui, final Window owner)
	{
		return new EmbeddedBrowserPane(config, ui, owner).pane;
	}

	private EmbeddedBrowserPane(final SpiderConfig config, final TitleProvider ui, final Window owner)
	{
		this.config = config;
		this.ui = ui;
		this.owner = owner;

		// The choice is made once, at construction; the pane is not rebuilt if rendering
		// availability changes later.
		pane = RenderingSupport.isAvailable() ? buildBrowserPane() : buildDisabledPane();
	}

	private Pane buildBrowserPane()
	{
		final BorderPane infoPane = new BorderPane();

		final Pane listPane = buildListPane();

		final BorderPane mainPane = new BorderPane();
		mainPane.setPadding(new Insets(10));
		mainPane.setTop(infoPane);
		mainPane.setCenter(listPane);

		// A reason for not rendering disables the list and takes the info area's centre, which
		// also suppresses the data-loss warning below.
		RenderingSupport.getUnavailableReason(config.getEmbeddedBrowserConfig()).ifPresent(reason -> {
			mainPane.getCenter().setDisable(true);

			final Label content = new Label(reason.getReason());
			content.setWrapText(true);
			infoPane.setCenter(content);
		});

		if (!config.isFullVersionEnabled())
		{
			mainPane.getCenter().setDisable(true);
			infoPane.setTop(new Label(UiStrings.configurationLicencedUsersOnly()));
		}

		// Shown only when nothing else occupies the info centre, so an unavailable reason always
		// takes precedence over the warning.
		if (RenderingSupport.isAvailable() && config.isFullVersionEnabled() && infoPane.getCenter() == null)
		{
			infoPane.setCenter(TextFlowUtils.createFromHtml("<font color=red>WARNING!</font> Potential data loss. " +
					"If you log into a website and then crawl it, the SEO Spider will click every link on the " +
					"page; this includes links to add or delete data. " +
					"See <a href = \"" + HelpUrls.getExcludeHelpUrl() + "\">here</a> " +
					"for information on our exclude feature."));
		}

		mainPane.setPrefSize(500, 400);
		return mainPane;
	}

	private Pane buildDisabledPane()
	{
		final Label infoLabel = new Label("Embedded Browser is disabled");
		final VBox vBox = new VBox(10);
		vBox.getChildren().addAll(Padding.createVerticalGlue(), infoLabel);
		return vBox;
	}

	private Pane buildListPane()
	{
		final ListView<String> urlList = createUrlList();
		urlList.setStyle("-fx-background-insets: 0;" +
				"-fx-padding: 0;" +
				"-fx-border-color: rgb(210, 210, 210);" +
				"-fx-border-width: 0 0 1 0");

		// Button bar
		final Pane buttonBar = buildButtonBar(urlList);
		buttonBar.setStyle("-fx-background-color: rgb(250, 250, 250);");

		final BorderPane root = new BorderPane();
		root.setStyle("-fx-border-color: rgb(210, 210, 210);" +
				"-fx-border-width: 1;");
		root.setCenter(urlList);
		root.setBottom(buttonBar);
		return root;
	}

	private ListView<String> createUrlList()
	{
		final ObservableList<String> items = FXCollections.observableArrayList();
		// One row per distinct value: several stored configs whose sites strip to the same string
		// collapse into a single entry.
		config.getAuthConfigs().getCookieAuthConfig().getAuthConfigs().stream()
				.map(authConfig -> stripPath(authConfig.getLoggedInSite()))
				.distinct()
				.forEach(items::add);

		final ListView<String> list = new ListView<>(items);
		list.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		return list;
	}

	private Pane buildButtonBar(final ListView<String> urlList)
	{
		final ObservableList<String> urls = urlList.getItems();

		final Button add = new Button(UiStrings.authenticationFormsBasedAdd());
		add.setId(JavaFxIds.fromUserFacingString(UiStrings.authenticationFormsBasedAdd()));
		add.setOnAction(event -> addCurrentUrl(urls));

		final Button remove = new Button("Remove");
		remove.setOnAction(event -> removeSelected(urlList));
		// The disabled state is re-evaluated only when the selection changes, based on whether the
		// list has any items.
		remove.setDisable(urls.isEmpty());

		urlList.getSelectionModel().selectedItemProperty()
				.addListener((InvalidationListener) observable -> remove.setDisable(urls.isEmpty()));

		final BorderPane buttonBar = new BorderPane();
		buttonBar.setPadding(new Insets(5));
		buttonBar.setLeft(add);
		buttonBar.setRight(remove);
		return buttonBar;
	}

	private void addCurrentUrl(final ObservableList<String> list)
	{
		urlManager = new AuthBrowserController(owner, config);
		if (promptForUrl(ui.getTitle()))
		{
			// Cookies are read only when the login dialog returned a value. The listed entry comes
			// from the browser's current URL, not from the URL typed in the prompt.
			final List cookies = urlManager.collectCookies();
			config.getAuthConfigs().getCookieAuthConfig().addAuthConfigs(cookies);
			list.add(stripPath(urlManager.getCurrentUrl()));
		}
		urlManager.close();
	}

	private void removeSelected(final ListView<String> urlList)
	{
		final int index = urlList.getSelectionModel().getSelectedIndex();
		// -1 means nothing is selected, so the click is ignored.
		if (index != -1)
		{
			final ObservableList<String> items = urlList.getItems();
			final String selected = items.get(index);
			items.remove(index);
			// Removal from the config is keyed by the stripped string shown in the list.
			config.getAuthConfigs().getCookieAuthConfig().removeAuthConfig(selected);
		}
	}

	private boolean promptForUrl(final String currentCrawl)
	{
		// The first prompt is pre-filled with the title provider's text.
		Optional<String> url = Optional.of(currentCrawl);

		// Re-prompts while the user confirms an empty field. Cancelling yields an empty Optional
		// and ends the loop, which makes the method return false.
		do
		{
			url = InputDialog.showAndWait(owner, "Input", "Please enter the login URL",
					url.orElse(""));
		}
		while (url.isPresent() && url.get().isEmpty());

		final boolean shown;
		if (url.isPresent())
		{
			shown = urlManager.showLoginDialog(url.get()).isPresent();
		}
		else
		{
			shown = false;
		}
		return shown;
	}

	private String stripPath(final String url)
	{
		// Returns null, after logging a warning, when the input is not a valid URL.
		String stripped = null;
		try
		{
			stripped = UrlNormalizer.stripPath(new URL(url)).toString();
		}
		catch (final MalformedURLException e)
		{
			log.warn("Malformed URL removing path " + e, e);
		}
		return stripped;
	}
}
