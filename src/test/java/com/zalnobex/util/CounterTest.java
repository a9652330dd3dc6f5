package com.zalnobex.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CounterTest {
    @Test
    public void countsFirstItemsAndLast() {
        Counter three = new Counter(new Object[3]);
        assertEquals(Counter.Where.first, three.next());
        assertEquals(Counter.Where.item, three.next());
        assertEquals(Counter.Where.last, three.next());
        Counter one = new Counter(new Object[1]);
        assertEquals(Counter.Where.one, one.next());
        assertEquals(Counter.Where.one, one.next());
    }
}
