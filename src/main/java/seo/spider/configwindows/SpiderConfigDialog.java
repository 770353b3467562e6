/*
 * Builds the resizable spider configuration dialog as a tab pane of up to five setting panes. Each
 * of the first four appears only when the ActivityState enables it, while Preferences is always
 * present. The tabs are built once in the constructor and handed to InfoDialog along with an OK
 * button.
 */
package seo.spider.configwindows;

import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.ActivityState;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.javafx.dialogs.DialogHelpers;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;

public class SpiderConfigDialog
{
	private final Window window;
	private final TabPane tabPane;
	private final SpiderConfig config;
	private final ActivityState settings;


	private SpiderConfigDialog(Window window, SpiderConfig config, ActivityState settings)
	{
		this.window = window;
		this.config = config;
		this.settings = settings;

		// Runs after all three fields are assigned, because buildTabs reads window, config and
		// settings.
		tabPane = buildTabs();
		tabPane.setId("spider_config_window");
	}

	public static void show(Window owner, SpiderConfig config, ActivityState settings)
	{
		InfoDialog.show(
				owner,
				"Spider Configuration",
				new SpiderConfigDialog(owner, config, settings).getContent(),
				DialogHelpers.Resizable.TRUE,
				ButtonType.OK
		);
	}

	private Node getContent()
	{
		return tabPane;
	}

	private TabPane buildTabs()
	{
		TabPane tabPane = new TabPane();
		// Tabs cannot be closed by the user, so the set shown stays fixed while the dialog is
		// open.
		tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
		// Every pane is built, even when its tab is left out.
		Node basicNode = new CrawlOptionsPane(config).getView();
		Node limitsNode = new CrawlLimitsPane(config).getView();
		Node renderingNode = new RenderingTab(window, config).getView();
		Node advancedNode = new AdvancedOptionsPanel(config).getView();
		Node preferencesNode = new PageWidthSettingsPane(config, settings).getView();


		if(settings.isBasicTabEnabled())
		{
			tabPane.getTabs().add(createTab("Basic", basicNode, "config_spider_basic_tab"));
		}
		if(settings.isLimitsTabEnabled())
		{
			// The tab id is derived from the same localized title the tab shows, rather than from
			// a fixed string.
			tabPane.getTabs().add(createTab(UiStrings.menuConfigurationTabLimits(), limitsNode, JavaFxIds.fromUserFacingString(UiStrings.menuConfigurationTabLimits())));
		}
		if(settings.isRenderingTabEnabled())
		{
			tabPane.getTabs().add(createTab(UiStrings.crawlerModeName(), renderingNode, "config_spider_rendering_tab"));
		}
		if(settings.isAdvancedTabEnabled())
		{
			tabPane.getTabs().add(createTab("Advanced", advancedNode, "config_spider_advanced_tab"));
		}
		
		// Added unconditionally and last, so a dialog with every flag off still has one tab.
		tabPane.getTabs().add(createTab("Preferences", preferencesNode, "config_spider_preferences_tab"));

		return tabPane;
	}

	private Tab createTab(String title, Node content, String id)
	{
		Tab tab = new Tab(title, content);
		tab.setId(id);
		return tab;
	}
}
