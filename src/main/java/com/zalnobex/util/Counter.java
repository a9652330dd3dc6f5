package com.zalnobex.util;

import java.util.Collection;

/**
 * Counts the position along a list and indicates if it is the first, last or 
 * an intermediate item. Useful for flattening arrays, eg. "This, that, the
 * other and everything else". If instantiated with a Collection, you cannot
 * guarantee a stable iteration order other than by reference.
 */
public class Counter {
    private int size;

    public enum Where {
        one,
        first,
        last,
        item
    }
    
    public Counter(Collection c) {
        size = c.size();
    }
    
    public Counter(Object[] a) {
        size = a.length;
    }
    
    private int nextIndex = 0;
    
    /**
     * Call repeatedly to count through the list.
     * @return  Enum indicating whether this is the first, last or intermediate
     * item in the list.
     */
    public Where next() {
        // A single-item list always gives one and never advances nextIndex. Otherwise the
        // increment happens before the last check, so with size 3 the calls give first, item,
        // last.
        return (size==1 ? (Where.one) : nextIndex++ == 0 ? Where.first : nextIndex == size ? Where.last : Where.item);
    }
    
    /**
     * The index into the list that the last next() call corresponded to, with value 0 for the first item.
     * @return 0 unless next() has been called at least twice. Otherwise, the index that next() is currently up to.
     */
    public int index() {
        // Because next() has already incremented nextIndex, subtracting 1 gives the index that
        // next() just returned.
        return nextIndex == 0 ? 0 :nextIndex - 1;
    }
}
