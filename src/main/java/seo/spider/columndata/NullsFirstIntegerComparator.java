package seo.spider.columndata;

import java.util.Comparator;

/**
 * Comparator for Integer values that tolerates nulls.
 * Nulls are ordered after all non-null values.
 */
public class NullsFirstIntegerComparator implements Comparator {


    /**
     * The class name says nulls first, but this code sorts null after every non-null value.
     */
    public int compareIntegers(Integer integer, Integer integer1) {
        final int result;
        if ((integer == null)&&(integer1==null)) {
            result = 0;
        } else if (integer == null) {
            // A null left side ranks greater.
            result = 1;
        } else if (integer1 == null) {
            result = -1;
        } else {
            result = integer.compareTo(integer1);
        }
        return result;
    }

    @Override
    public int compare(Object o, Object o1) {
        return compareIntegers( (Integer)o, (Integer)o1 );
    }
}
