/*
 * Answers credential requests by building an AuthenticationPromptTask for the stored window,
 * posting it to the JavaFX application thread, and then asking the task for its result on the
 * calling thread.
 */
package uk.co.mivotor.seospider.i;

import java.net.PasswordAuthentication;

import javafx.application.Platform;
import javafx.stage.Window;

import seo.spider.authentication.AuthenticationPrompter;
import seo.spider.authentication.AuthenticationPromptTask;
import seo.spider.authentication.AuthenticationRequestData;
import seo.spider.authentication.AuthenticationResponseHistory;

public class PasswordPromptHandler implements AuthenticationPrompter {

    /**
     * Window handed unchanged to every prompt task this handler creates.
     */
    private final Window requestPasswordAuthentication;

    public PasswordPromptHandler(Window requestPasswordAuthentication) {
        this.requestPasswordAuthentication = requestPasswordAuthentication;
    }

    @Override
    public PasswordAuthentication promptForCredentials(AuthenticationResponseHistory historyData,
                                                       AuthenticationRequestData requestData,
                                                       boolean userAttempted) {
        AuthenticationPromptTask promptTask =
                new AuthenticationPromptTask(requestPasswordAuthentication, historyData, requestData,
                        userAttempted);
        // The task runs later on the JavaFX application thread; awaitAuthentication is then called
        // on the requesting thread to get the credentials it produced.
        Platform.runLater(promptTask);
        return promptTask.awaitAuthentication();
    }
}
