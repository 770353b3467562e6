/*
 * Builds the window icon list by loading one frog PNG per size (128, 64, 32 and 16 pixels square)
 * from META-INF/icons, largest first.
 */
package uk.co.mivotor.utils.ui;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.image.Image;

public class AppIcons {
    private AppIcons() {
    }

    public static List<Image> getImages() {
        final int[] imageSizes = {128, 64, 32, 16};

        return Arrays.stream(imageSizes)
                .mapToObj(size -> "META-INF/icons/frog_" + size + "x" + size + ".png")
                .map(Image::new)
                .collect(Collectors.toList());
    }
}
