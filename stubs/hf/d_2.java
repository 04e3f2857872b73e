// Stand-in for the Kotlin runtime's ranges (kotlin.ranges.RangesKt): l is the int range from, until (exclusive).
package hf;

import java.util.NoSuchElementException;

import re.d0_2;

public final class d_2 {
    public static Iterable<Integer> l(int from, int until) {
        return () -> new d0_2() {
            int next = from;

            @Override
            public boolean hasNext() {
                return next < until;
            }

            @Override
            public int a() {
                if (next >= until) {
                    throw new NoSuchElementException();
                }
                return next++;
            }
        };
    }
}
