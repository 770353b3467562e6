package seo.spider.ui;

import java.util.Optional;

import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Window;
import javafx.util.Pair;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.authentication.AuthenticationInputListener;
import seo.spider.authentication.AuthenticationRequestData;

import uk.co.mivotor.utils.ui.javafx.dialogs.InputDialog;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

/**
 * Handles the form prompting the user for credentials.
 *
 */
public class SpiderAuthenticationPrompt {

    private static final Logger logger = LogManager.getLogger(SpiderAuthenticationPrompt.class.getName());

    /**
     * Party requesting authentication.
     *
     */
    public enum Requester {

        /** proxy requesting authentication. */
        PROXY,
        /** Website crawled. */
        WEBSITE
    }

    private AuthenticationRequestData target;
    private AuthenticationInputListener credentials;
    private TextField usernameField;
    private PasswordField passwordField;
    private BorderPane root = new BorderPane();

    /**
     * Constructor <code>SpiderAuthenticationPrompt</code> The header and initial form are built into
     * content.
     *
     * <p>Note, when the prompt is shown the updates on the credentials will take place within the
     * show method.
     */
    private SpiderAuthenticationPrompt(AuthenticationRequestData target, Requester requester,
        AuthenticationInputListener credentials) {

        this.target = target;
        this.credentials = credentials;
        buildMessage(root, requester);
        buildForm(root);
    }

    /**
     * Show the prompt and update the credentials if username and password provided.
     *
     * @return true if the user has hit cancel and no credentials were set
     */
    public boolean show(Window window) {
        // Only the request target is logged; entered credentials are never logged here.
        logger.info("Asking user for authentication " + target.toString());

        // The supplier is read only when the dialog is confirmed; an empty result means it was
        // cancelled.
        Optional<Pair<String, String>> input = InputDialog.showAndWait(window, "Authentication Required", root,
            () -> new Pair<String, String>(usernameField.getText(), passwordField.getText()));

        // Credentials are only changed on confirmation; empty fields still set empty strings.
        input.ifPresent((Pair<String, String> pair) -> {
            credentials.setUsername(pair.getKey());
            credentials.setPassword(pair.getValue());
        });

        // True means cancelled, not success.
        return !input.isPresent();
    }

    /**
     * Handles displaying of prompt and updates credentials if user enters details.
     *
     * @param target      for the authentication request
     * @param requester   either the proxy or the website requesting
     * @param credentials to update with the details entered by the user
     * @return true if the user clicks on cancel and no credentials set
     */
    public static boolean prompt(Window window, AuthenticationRequestData target, Requester requester,
        AuthenticationInputListener credentials) {
        // Each call builds a fresh form so no earlier input shows up again.
        return new SpiderAuthenticationPrompt(target, requester, credentials).show(window);
    }

    private void buildMessage(BorderPane root, Requester requester) {
        StringBuilder builder = new StringBuilder();

        // Any requester other than PROXY is described as the website.
        if (requester == Requester.PROXY) {
            builder.append("The Proxy ");
        } else {
            builder.append("The website ");
        }

        builder.append(target.getHost());
        // The message is HTML markup rendered by TextFlowUtils, so line breaks must be br tags,
        // not newlines.
        builder.append(" is requesting login details.<br /><br />");

        // The extra cancel guidance is shown only to website requests.
        if (requester == Requester.WEBSITE) {
            builder.append("This is either the site currently crawled,<br />");
            builder.append("or an external link from the site being crawled.<br /><br />");
            builder.append("If you do not wish to crawl this password protected area, click cancel.<br /><br />");
        }

        builder.append("Please note, this is not a login for the SEO Spider.<br />");

        root.setTop(TextFlowUtils.createFromHtml(builder.toString()));
    }

    private void buildForm(BorderPane root) {
        GridPane form = new GridPane();
        int padding = 15;

        form.setHgap(padding);
        form.setVgap(padding);

        Label login = new Label("Username");
        login.setTooltip(new Tooltip("Username to use for authentication"));
        form.add(login, 0, 0);

        usernameField = new TextField();
        usernameField.setTooltip(new Tooltip("Username to use for authentication"));
        form.add(usernameField, 1, 0);

        Label password = new Label("Password");
        password.setTooltip(new Tooltip("Password to use for authentication"));
        form.add(password, 0, 1);

        passwordField = new PasswordField();
        passwordField.setTooltip(new Tooltip("Password to use for authentication"));
        form.add(passwordField, 1, 1);

        root.setBottom(form);
    }
}
