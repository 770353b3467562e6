/*
 * Supplies a Visualisations submenu for one row, with six entries that each open a view for that
 * row's URL through the shared VisualisationsMenu; the parent item's own action does nothing, only
 * its children act.
 */
package uk.co.mivotor.ui.contextmenus;

import java.util.Arrays;
import java.util.List;

import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.ui.menu.VisualisationsMenu;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.ui.visualisations.WordCloudType;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;

public class VisualisationsContextMenuItem extends ContextMenuItem {

	
	/**
	 * The URL is captured by each child's action and read only when that entry is clicked.
	 */
	public VisualisationsContextMenuItem(VisualisationsMenu menu, AbstractSpiderUrl url) {
		super(
		"Visualisations",
		handler -> {},
		createItems(menu, url),
		FontAwesome.Glyph.EYE);
	}
	
	
	/**
	 * Entries are shown as crawl tree, directory tree, force-directed crawl, force-directed
	 * directory, inlink anchor text cloud and body text cloud, which differs from the order they
	 * are built in. The returned list is fixed-size, as Arrays.asList gives.
	 */
	private static List<ContextMenuItem> createItems(VisualisationsMenu menu, AbstractSpiderUrl url){
	    	
	    	// Force-directed crawl diagram
	    	ContextMenuItem fdgl = new ContextMenuItem(UiStrings.menuVisualisationsForceDirectedCrawlTitle(),
	    			handler -> { menu.openForceDirectedCrawl(url.getUrl()); });

	    	// Directory tree
	    	ContextMenuItem directory = new ContextMenuItem(UiStrings.menuVisualisationsDirectoryTreeTitle(),
	    			handler -> { menu.openDirectoryTree(url.getUrl()); });
	    	
	    	// Crawl tree
	    	ContextMenuItem crawlTree = new ContextMenuItem(UiStrings.menuVisualisationsCrawlTreeTitle(),
	    			handler -> { menu.openCrawlTree(url.getUrl()); });
	    	
	    	
	    	// Force-directed directory tree
	    	ContextMenuItem fdDirTree = new ContextMenuItem(
	    			UiStrings.menuVisualisationsForceDirectedDirectoryTreeTitle(),
	    			handler -> { menu.openForceDirectedDirectory(url.getUrl()); });
	    	
	    	// Inlink word cloud
	    	ContextMenuItem inlinkAnchorWC = new ContextMenuItem(WordCloudType.INLINK_ANCHOR_TEXT + " Word Cloud",
	    			handler -> { menu.openWordCloud(url.getUrl(), WordCloudType.INLINK_ANCHOR_TEXT); });
	    						    
	    	//Body text word cloud	
	    	ContextMenuItem bodyWC = new ContextMenuItem(WordCloudType.BODY_TEXT + " Word Cloud",
	    			handler -> { menu.openWordCloud(url.getUrl(), WordCloudType.BODY_TEXT); });



	    	List<ContextMenuItem> menuItems = Arrays.asList(
	    			crawlTree, directory, fdgl, fdDirTree, inlinkAnchorWC, bodyWC);

	    	return menuItems;
	    
	    }
	
	
}
