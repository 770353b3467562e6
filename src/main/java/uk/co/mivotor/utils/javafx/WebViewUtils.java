/*
 * Makes a WebView hand link clicks to the system browser instead of following them itself. A
 * listener on the engine's load state waits for each load to succeed. It then attaches one shared
 * DOM click listener to every anchor element in the newly loaded document. That listener cancels
 * the default navigation and passes the anchor's href to BrowserOpener.
 */
package uk.co.mivotor.utils.javafx;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker.State;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

import uk.co.mivotor.utils.utils.BrowserOpener;

public class WebViewUtils
{
	static final Logger logger = LogManager.getLogger(WebViewUtils.class);

	private WebViewUtils()
	{ }

	/**
	 * A very simple implementation of setting the web view to open links in the system's web browser
	 */
	public static void openLinksInWebBrower(WebView webView)
	{
		// One listener instance is shared by all anchors. It reads the href from getCurrentTarget,
		// the anchor it was registered on, rather than the event target, which may be an element
		// nested inside the link.
		EventListener linklistener = new EventListener()
		{
			@Override
			public void handleEvent(Event ev)
			{
				String domEventType = ev.getType();
				logger.debug(()->"EventType: "+domEventType);
				if (domEventType.equals("click"))
				{
					// Without preventDefault the WebView would also navigate to the link inside
					// itself.
					ev.preventDefault();
					String href = ((Element)ev.getCurrentTarget()).getAttribute("href");
					BrowserOpener.open(href);
				}
			}
		};

		final WebEngine webEngine = webView.getEngine();
		webEngine.getLoadWorker().stateProperty().addListener(
			new ChangeListener<State>()
			{
				@Override
				public void changed(ObservableValue ov, State oldState, State newState)
				{
					logger.debug(()->"oldState: "+oldState+", newState: "+newState);
					// Listeners are attached after every successful load because each load
					// produces a new document. Only anchors present in the document at that moment
					// receive the listener.
					if(newState == State.SUCCEEDED)
					{
						Document doc = webEngine.getDocument();
						NodeList nodeList = doc.getElementsByTagName("a");
						for(int i=0; i<nodeList.getLength(); i++)
						{
						   ((EventTarget)nodeList.item(i)).addEventListener("click", linklistener, false);
						}
					}
				}
			}
		);
	}

}
