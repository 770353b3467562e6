/*
 * Gives typed access to the user-facing text of the utilities, one static method per bundle key,
 * all served by a single shared Translator on the "translations.Utils" bundle. Methods without
 * parameters return the bundle text as it is. Methods with parameters pass their arguments by
 * position into the key's MessageFormat pattern. A key missing from the bundle makes the calling
 * method throw MissingResourceException when it is called, not when the class loads.
 */
package uk.co.mivotor.utils.i18n;

public class Keys
{
	/**
	 * Built during class initialization, so a bundle that cannot be loaded makes the first use of
	 * any method here fail.
	 */
	private static final Translator translator = new Translator("translations.Utils");

	private Keys()
	{
		//prevent instantiation of static resources class
	}

	public static String aboutVersion()
	{
		// A plain lookup returns the bundle text unchanged, with no placeholder substitution and
		// no quote handling.
		return translator.getString("about.version");
	}

	public static String aboutListTitle()
	{
		return translator.getString("about.list.title");
	}

	public static String licenceKeyInvalid(String keyMsg)
	{
		// keyMsg fills placeholder {0}; because compound messages pass through MessageFormat, an
		// apostrophe in this pattern must be doubled in the bundle to appear in the output.
		return translator.getCompoundString("licencedialog.keyinvalid", keyMsg);
	}
	
	public static String licenceKeyValid(String expiry)
	{
		return translator.getCompoundString("licencedialog.keyvalid", expiry);
	}
	
	public static String licenceKeyExpired(String expiry)
	{
		return translator.getCompoundString("licencedialog.expired", expiry);
	}
	
	public static String licenceReboot()
	{
		return translator.getString("licencedialog.reboot");
	}
	
	public static String licenceCannotWriteFileTitle()
	{
		return translator.getString("licencedialog.canotwritefile.title");
	}
	
	public static String licenceCannotWriteFileDescription(String licenceFilePath, String exceptionMsg)
	{
		// Arguments fill placeholders by position: the file path goes into {0} and the exception
		// message into {1}.
		return translator.getCompoundString("licencedialog.canotwritefile.description", licenceFilePath, exceptionMsg);
	}
	
	public static String licenceTitle()
	{
		return translator.getString("licencedialog.title");
	}
	
	public static String licenceUsername()
	{
		return translator.getString("licencedialog.username");
	}
	
	public static String licenceLicence()
	{
		return translator.getString("licencedialog.licence");
	}
	
	public static String crashWarningTitle()
	{
		return translator.getString("crashwarning.title");
	}
	
	public static String crashWarningMessage(String memoryLimit, String preUseRam, String lowerUrls)
	{
		// The three strings fill {0}, {1} and {2} in this order; callers format the memory figures
		// and URL text beforehand, since they arrive here as strings.
		return translator.getCompoundString("crashwarning.message", memoryLimit, preUseRam, lowerUrls);
	}
	
	public static String maxColsExceptionCsv(int num, int max)
	{
		// The ints are formatted with the default locale's number format, so under a UK locale
		// 16384 appears as "16,384".
		return translator.getCompoundString("column.exception.onlycsv", num, max);
	}
	
	public static String maxColsExceptionBoth(int num, int max)
	{
		return translator.getCompoundString("column.exception.both", num, max);
	}
	
	public static String buttonIgnore()
	{
		// The label for the ignore button is stored under the crash-warning key group, next to the
		// warning it answers.
		return translator.getString("crashwarning.ignore");
	}
	
	public static String licenceExpiredTitle()
	{
		return translator.getString("licenceexpired.title");
	}
	
	public static String licenceExpiredMessage()
	{
		return translator.getString("licenceexpired.message");
	}
	
	public static String newVersionDialogTitle()
	{
		return translator.getString("newversiondialog.title");
	}
	
	public static String newVersionDialogMessage(String newVersionInfo)
	{
		return translator.getCompoundString("newversiondialog.message", newVersionInfo);
	}
	
	public static String buttonSaveLogs()
	{
		return translator.getString("debug.button.savelogs");
	}
	
	public static String buttonCopyToClipboard()
	{
		return translator.getString("debug.button.copytoclipboard");
	}
	
	public static String debugInformation()
	{
		return translator.getString("debug.debuginformation");
	}
	
	public static String dialogLogZipFileWriterWritingOut(String filePath)
	{
		// The path is inserted as given, with no shortening or escaping of its text.
		return translator.getCompoundString("dialog.logzipfilewriter.writingout", filePath);
	}
	
	public static String eulaTitle()
	{
		return translator.getString("eula.title");
	}
	
	public static String eulaAccept()
	{
		return translator.getString("eula.accept");
	}
	
	public static String eulaDecline()
	{
		return translator.getString("eula.decline");
	}
	
	public static String estimatedTimeRemaining(String timeRemaining)
	{
		// The remaining time arrives as text that is already formatted; this method only places it
		// into {0}.
		return translator.getCompoundString("dialog.estimatedtimeremaining", timeRemaining);
	}
	
	public static String writingLogFile()
	{
		return translator.getString("writinglogzipfile");
	}
	
	public static String tableColumnPos()
	{
		return translator.getString("table.column.pos");
	}
	
	public static String menuHelpAbout()
	{
		return translator.getString("menu.help.about");
	}
	
	public static String contextMenuCopy()
	{
		return translator.getString("contextmenu.copy");
	}
	
	/**
	 * The URL context-menu labels from here on are plain lookups, one key per menu entry, all
	 * under the urlcontextmenu prefix.
	 */
	public static String urlContextMenuCheckIndex()
	{
		return translator.getString("urlcontextmenu.checkindex");
	}
	
	public static String urlContextMenuBacklinks()
	{
		return translator.getString("urlcontextmenu.backlinks");
	}
	
	public static String urlContextMenuOpenInBrowser()
	{
		return translator.getString("urlcontextmenu.openinbrowser");
	}
	
	public static String urlContextMenuCheckGoogleCache()
	{
		return translator.getString("urlcontextmenu.checkgooglecache");
	}
	
	public static String urlContextMenuWaybackMachine()
	{
		return translator.getString("urlcontextmenu.waybackmachine");
	}
	
	public static String urlContextMenuOtherDomainsOnIp()
	{
		return translator.getString("urlcontextmenu.otherdomainsonip");
	}
	
	public static String urlContextMenuOpenRobots()
	{
		return translator.getString("urlcontextmenu.openrobots");
	}
	
	public static String urlContextMenuW3CValidator()
	{
		return translator.getString("urlcontextmenu.w3cvalidator");
	}
	
	public static String urlContextMenuPageSpeedInsights()
	{
		return translator.getString("urlcontextmenu.pagespeedinsights");
	}
	
	public static String urlContextMenuMobileFriendly()
	{
		return translator.getString("urlcontextmenu.mobilefriendly");
	}
	
	public static String urlContextMenuGoogleStructuredDataTestingTool()
	{
		return translator.getString("urlcontextmenu.googlestructureddatatestingtool");
	}
	
	public static String urlContextMenuGoogleRichResultsTest()
	{
		return translator.getString("urlcontextmenu.googlerichresultstest");
	}
	
	public static String urlContextMenuAMPValidator()
	{
		return translator.getString("urlcontextmenu.ampvalidator");
	}
	
	/**
	 * The tree-view menu labels and the tree-level dialog texts that follow are plain lookups with
	 * no arguments.
	 */
	public static String contextMenuTreeViewExpandToLevel()
	{
		return translator.getString("contextmenu.treeview.expandtolevel");
	}
	
	public static String contextMenuTreeViewExpandAll()
	{
		return translator.getString("contextmenu.treeview.expandall");
	}
	
	public static String contextMenuTreeViewCollapseAll()
	{
		return translator.getString("contextmenu.treeview.collapseall");
	}
	
	public static String dialogTreeLevelTitle()
	{
		return translator.getString("dialog.treelevel.title");
	}
	
	public static String dialogTreeLevelHeader()
	{
		return translator.getString("dialog.treelevel.header");
	}
	
	public static String filterAll()
	{
		return translator.getString("filter.all");
	}
	
	public static String privacyMessage(String version)
	{
		// The version string fills {0}.
		return translator.getCompoundString("privacy.message", version);
	}
}
