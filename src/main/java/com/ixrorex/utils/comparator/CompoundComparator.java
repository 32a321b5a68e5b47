package com.ixrorex.utils.comparator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Compares with each added comparator in turn; a later comparator only breaks the ties of the
 * earlier ones. It compares Objects so that it can sort an Object[] of records.
 */
public class CompoundComparator<T> implements Comparator<Object> {

    private List<Comparator> comparators = new ArrayList<Comparator>();

    public void addComparator(Comparator comparator) {
        comparators.add(comparator);
    }

    @SuppressWarnings("unchecked")
    public int compare(Object o1, Object o2) {
        for (Comparator comparator : comparators) {
            int result = comparator.compare(o1, o2);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
