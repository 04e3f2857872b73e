// Stand-in for the Kotlin runtime's int iterator (kotlin.collections.IntIterator): a gives the next int.
package re;

import java.util.Iterator;

public abstract class d0_2 implements Iterator<Integer> {
    public abstract int a();

    @Override
    public final Integer next() {
        return a();
    }
}
