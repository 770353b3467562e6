/*
 * Supplies UrlDetailsTab with a function that keeps only a URL's JS, image and CSS links and
 * orders them by the declared order of LinkType. When nothing matches, the table shows a centred
 * placeholder.
 */
package seo.spider.ui;

import java.util.Comparator;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.scene.text.TextAlignment;

import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.LinkType;

/**
 * Shows links to resources such as images, CSS and JS, sorted by link type.
 */
public class ResourceLinksTab extends UrlDetailsTab
{
    public ResourceLinksTab(String name)
    {
        super(name, urlData -> urlData.getLinks().stream()
                .filter(linkResourceFilter())
                .sorted(linkTypeComparator)
                .collect(Collectors.toList()));
    }

    @Override
    protected void prepare()
    {
        setPlaceholder("No Resources found", TextAlignment.CENTER);
    }

    private static Predicate<Link> linkResourceFilter()
    {
        return link -> link.getType() == LinkType.JS
                || link.getType() == LinkType.IMAGE
                || link.getType() == LinkType.CSS;
    }

    /**
     * Enum compareTo follows declaration order, and sorting an ordered stream is stable, so links
     * of the same type keep their original order. As a static field, it is set before any
     * instance's lambda can use it.
     */
    private static Comparator<Link> linkTypeComparator = (l1, l2) -> l1.getType().compareTo(l2.getType());
}
