/*
 * A JavaFX preloader that shows an undecorated, always-on-top window with an image, a progress bar
 * and a message label while the application starts. init must run before launch: it records the
 * image path and sets the javafx.preloader system property so the launcher picks this class. The
 * window and its controls are kept in static fields, so the nested notification classes can update
 * or hide them when they are delivered to handleApplicationNotification.
 */
package uk.co.mivotor.utils.ui.components;

import javafx.application.Preloader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import uk.co.mivotor.utils.ui.AppIcons;
import uk.co.mivotor.utils.utils.DontObfuscate;
import uk.co.mivotor.utils.utils.Progress;

@DontObfuscate
public class SplashScreen extends Preloader {

    /**
     * Set by init and read when start builds the scene. A null path here would leave the ImageView
     * without a valid URL.
     */
    private static String mSplashImagePath;

    private static Stage mStage;
    private static Label mProgressLabel;
    private static ProgressBar mProgressBar;

    @Override
    public void start(Stage primaryStage) throws Exception {
        primaryStage.getIcons().addAll(AppIcons.getImages());
        mStage = primaryStage;
        mProgressLabel = new Label("");
        mProgressBar = new ProgressBar(0.0);
        mStage.initStyle(StageStyle.UNDECORATED);
        mStage.setAlwaysOnTop(true);
        // getScene uses the progress bar and label created just above, so they must exist before
        // this call.
        mStage.setScene(getScene());
        mStage.centerOnScreen();
        mStage.show();
    }

    /**
     * Handles an application notification, which is expected to be a
     * {@link SplashNotification}, by running its action.
     *
     * @param info the application notification to handle.
     */
    @Override
    public void handleApplicationNotification(PreloaderNotification info) {
        SplashNotification notification = (SplashNotification) info;
        notification.doAction();
    }

    public static void init(String splashImagePath) {
        mSplashImagePath = splashImagePath;
        System.setProperty("javafx.preloader", SplashScreen.class.getCanonicalName());
    }

    public static Stage getStage() {
        return mStage;
    }

    private Scene getScene() {
        StackPane root = new StackPane();
        root.setStyle("-fx-background-color: white;");
        root.getChildren().add(new ImageView(mSplashImagePath));

        // progress bar
        mProgressBar.getStylesheets().add(SplashScreen.class.getResource("/css/splash_progress.css").toExternalForm());
        mProgressBar.setMaxWidth(350);
        // Bottom margins of 60 and 23 pixels stack the bar above the label near the lower edge of
        // the image.
        StackPane.setMargin(mProgressBar, new Insets(0, 0, 60, 0));
        StackPane.setAlignment(mProgressBar, Pos.BOTTOM_CENTER);

        root.getChildren().add(mProgressBar);

        // label
        mProgressLabel.setTextFill(Color.WHITE);
        StackPane.setMargin(mProgressLabel, new Insets(0, 0, 23, 0));
        StackPane.setAlignment(mProgressLabel, Pos.BOTTOM_CENTER);
        root.getChildren().add(mProgressLabel);

        Scene scene = new Scene(root);
        scene.setFill(Color.WHITE);
        scene.getStylesheets().add(SplashScreen.class.getResource("/css/sf_main_theme.css").toExternalForm());
        return scene;
    }

    /**
     * Hides the splash window through the shared static stage. It relies on start having run
     * first.
     */
    public static class CloseSplashNotification implements SplashNotification {

        @Override
        public void doAction() {
            mStage.hide();
        }
    }

    public static class ProgressSplashNotification implements SplashNotification {

        private final Progress progress;

        /**
         * The double is narrowed to float before being stored in the Progress value.
         */
        public ProgressSplashNotification(String msg, double percentComplete) {
            this.progress = new Progress(((float) percentComplete), msg);
        }

        @Override
        public void doAction() {
            mProgressBar.setProgress(this.progress.getProgressAsFloat());
            mProgressLabel.setText(this.progress.getMsg());
        }
    }

    public static interface SplashNotification extends PreloaderNotification {
        void doAction();
    }
}
