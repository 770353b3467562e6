package uk.co.mivotor.seospider.data;

/**
 * A link to a further document the crawler can fetch as media, such as a linked XML sitemap.
 */
public interface MediaLink extends Link {
}
