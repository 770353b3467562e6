/*
 * Input panel for SERP mode. An Upload File button opens a chooser for spreadsheet or CSV files,
 * and the chosen file is read into a SerpDataStore while a progress dialog is shown. Input counts
 * as valid only once the store holds results, and configureSpider then starts a SpiderSERPData run
 * over them. Clearing data or cancelling the dialog cancels the store; OK in the dialog starts the
 * crawl through the host controls.
 */
package seo.spider.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javafx.scene.control.Button;
import javafx.stage.Window;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.io.SerpDataStore;
import seo.spider.io.UrlListItem;
import seo.spider.results.ResultsManager;
import seo.spider.spider.SpiderCommands;
import seo.spider.spider.SpiderSERPData;
import seo.spider.ui.filters.FileFilters;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.utils.ui.FileChooserUtils;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooser;
import uk.co.mivotor.utils.ui.javafx.util.Padding;

public class SerpUploadPanel
	extends BaseInputPanel
	implements ActionListener, DialogCallback
{
	private static final Logger log = LogManager.getLogger(SerpUploadPanel.class.getName());

	/**
	 * Parent window for the file chooser.
	 */
	private Window owner;
	/**
	 * Stores the open/save directory; updated with the folder of each chosen file.
	 */
	private UiPreferences directoryPrefs;
	private Button uploadButton;
	private CrawlControls host;
	private final SerpDataStore serpData;

	public SerpUploadPanel(Window owner, UiPreferences directoryPrefs, SpiderConfig config, CrawlControls host, ApiManager apiManager)
	{
		super(host, apiManager, config);
		this.owner = owner;

		this.directoryPrefs = directoryPrefs;

		uploadButton = new Button("Upload File");
		uploadButton.setMinHeight(30);
		// The JavaFX action goes straight to the chooser; actionPerformed offers the same path for
		// AWT events.
		uploadButton.setOnAction(event -> {chooseSerpFile();});

		this.host = host;

		// The store gets a supplier rather than a value, so each time it asks it sees the current
		// max URL length from the config.
		serpData = new SerpDataStore(() -> config.getCrawlConfig().getMaxURLLength() );

		// Glue, then the button and a strut of 15, then the base class's controls, then glue; the
		// glue at both ends centres the group.
		contentNodes.addAll(Arrays.asList(Padding.createHorizontalGlue(), uploadButton, Padding.createHorizontalStrut(15)));

		contentNodes.addAll(controlNodes);
		contentNodes.add(Padding.createHorizontalGlue());
	}


	@Override
	public void onUrlsLoaded(List<UrlListItem> patternUrls)
	{
		// Nothing to do
	}

	@Override
	public boolean isInputValid()
	{
		// Valid only when the store holds at least one result; otherwise the SERP error title and
		// message are used.
		return !serpData.getResults().isEmpty();
	}

	@Override
	public String getErrorMessage()
	{
		return "Please upload a valid SERP Summary file.";
	}

	@Override
	public String getErrorTitle()
	{
		return "Invalid SERP file list";
	}

	@Override
	public void setActive(boolean active)
	{
		super.setActive(active);
		// The button label is reset on every change of activation.
		uploadButton.setText("Upload File");
	}

	@Override
	public void clearData()
	{
		serpData.cancel();
	}

	@Override
	public void disableInput()
	{
		uploadButton.setDisable(true);
	}

	@Override
	public void enableInput()
	{
		uploadButton.setDisable(false);
	}
	
	@Override
	public void onOk()
	{
		// Called when the file-read dialog is accepted, since this panel is passed as the dialog's
		// callback.
		host.start();
	}

	@Override
	public void onCancel()
	{
		log.info("User clicked Cancel clearing SERP data"); 
		// Cancelling the read dialog cancels the store's read.
		serpData.cancel();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource().equals(uploadButton))
		{
			chooseSerpFile();
		}
	}

	@Override
	public ActivityState createSpiderOptions()
	{
		// SERP-mode options: every chained boolean setter gets false except H, and b also receives
		// the two column names "Page Titles" and "Meta Description".
		return new ActivityState(SpiderMode.SERP)
									.a(false)
									.b(false)
									.c(false)
									.d(false)
									.e(false)
									.f(false)
									.g(false)
									.h(false)
									.i(false)
									.j(false)
									.k(false)
									.l(false)
									.m(false)
									.m(false)
									.n(false)
									.o(false)
									.p(false)
									.q(false)
									.r(false)
									.s(false)
									.t(false)
									.u(false)
									.v(false)
									.w(false)
									.x(false)
									.y(false)
									.z(false)
									.A(false)
									.B(false)
									.C(false)
									.D(false)
									.E(false)
									.F(false)
									.G(false)
									.H(true)
									.I(false)
									.b("Page Titles")
									.b("Meta Description")
									.J(false)
									.K(false)
									.L(false)
									.M(false)
									.N(false);
	}

	@Override
	public void configureSpider(SpiderCommands commands, SpiderConfig config, ResultsManager results,
			ApiManager apiManager)
	{
		// Passes the store's current results, so the crawl uses whichever file was read last.
		commands.startSpider(new SpiderSERPData(results, config, serpData.getResults()));
	}

	private void chooseSerpFile()
	{
		log.info("Asking user to upload a SERP file");

		CheckedFileChooser fc = createFileChooser();

		File f = (fc.showOpenDialog(owner));
		// A null file means the chooser was closed without picking anything, so nothing is read.
		if (f != null)
		{
			loadSerpFile(f);
		}
		else
		{
			log.info("SERP file selection cancelled");
		}
	}

	private void loadSerpFile(File file)
	{
		// Saves the chosen file's folder, without a trailing separator, as the open/save
		// directory.
		directoryPrefs.setOpenSaveDir(FilenameUtils.getFullPathNoEndSeparator(file.toString()));
		
		// Progress goes from the store's read, through the buffered listener, to SerpReadListener,
		// which updates this panel inside the dialog.
		ProgressPanel p = new ProgressPanel();
		SerpReadListener progressListener = new SerpReadListener(p);
		BufferedProgressListener listener = new BufferedProgressListener(progressListener); 
		
		serpData.readFile(file, listener);
		
		// The dialog reports back to this panel's onOk and onCancel.
		new FileReadDialog(p, null, this).show();
	}
	
	private CheckedFileChooser createFileChooser()
	{
		CheckedFileChooser fc = new CheckedFileChooser();
		// Drops the default filters so only the three spreadsheet filters are offered.
		fc.getExtensionFilters().clear();
		fc.getExtensionFilters().addAll(FileFilters.allSpreadsheetFiles(), FileFilters.csvFilter(), FileFilters.excelFilter());
		fc.setInitialFileName("serp_summary");
		FileChooserUtils.setInitialDirectory(fc, directoryPrefs.getOpenSaveDir2());
		return fc;
	}

	@Override
	public String getInputText()
	{
		// This panel has no text input to report.
		return "";
	}
}
