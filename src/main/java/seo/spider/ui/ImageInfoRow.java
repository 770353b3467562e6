package seo.spider.ui;

/**
 * One row of the image info table: the page linking to an image, the image and its alt text.
 */
public class ImageInfoRow {

    private final String fromUrl;
    private final String toUrl;
    private final String altText;

    public ImageInfoRow(final String fromUrl, final String toUrl, final String altText) {
        // The fields are final, so a row never changes after construction.
        this.fromUrl = fromUrl;
        this.toUrl = toUrl;
        this.altText = altText;
    }

    public String getFromUrl() {
        return fromUrl;
    }

    public String getToUrl() {
        return toUrl;
    }

    public String getAltText() {
        return altText;
    }
}
