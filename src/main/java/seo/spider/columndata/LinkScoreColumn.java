package seo.spider.columndata;

import java.util.Comparator;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.linkscore.LinkScoreUtils;
import seo.spider.results.ResultsManager;

/**
 * The 'Link Score' column.
 * Shows null where no link score is available (a score of -1),
 * otherwise the score itself.
 */
public class LinkScoreColumn extends ColumnData {
    final ResultsManager results;

    public LinkScoreColumn(ResultsManager results) {
        super("Link Score", 90);
        this.results = results;
    }

    @Override
    public Object getValue(AbstractSpiderUrl link) {
        Integer score = null;

        // A stored -1 means no score and becomes null.
        int linkScore = LinkScoreUtils.loadScore(link, results);
        if (linkScore != -1) {
            score = linkScore;
        }

        return score;
    }

    @Override
    public Comparator<Integer> getComparator() {
        // This comparator puts null first, so URLs without a score sort before scored ones.
        return new NullsLastIntegerComparator();
    }

    @Override
    public Class<?> getValueType() {
        return Integer.class;
    }
}
